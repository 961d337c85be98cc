package unnamed

/** kotlin.sequences operations as Java callers reach them. */
object SequenceOps {
    @JvmStatic fun filter(source: Sequence<Any?>, predicate: (Any?) -> Boolean): FilteredSequence = FilteredSequence(source, predicate)
}
