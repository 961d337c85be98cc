package unnamed

/** The capacity a mapped copy of an Iterable needs: its size when it is a Collection, else the default. */
object CollectionSizes {
    @JvmStatic fun sizeOrDefault(it: Iterable<*>, default: Int) = if (it is Collection<*>) it.size else default
    @JvmStatic fun collectionSizeOrDefault(it: Iterable<*>, default: Int) = sizeOrDefault(it, default)
}
