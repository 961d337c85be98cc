package unnamed

/** kotlin.sequences operations as Java callers reach them; iterators come as [MappedIterator]. */
object SequenceUtils {
    @JvmStatic fun mapNotNull(source: Sequence<Any?>, transform: (Any?) -> Any?): Sequence<Any?> =
        Sequence { MappedIterator(source.mapNotNull(transform).iterator()) }
}
