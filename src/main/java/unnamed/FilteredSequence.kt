package unnamed

/** The elements of [source] that [predicate] accepts (kotlin.sequences filter). */
class FilteredSequence(private val source: Sequence<Any?>, private val predicate: (Any?) -> Boolean) : Sequence<Any?> {
    override fun iterator(): Iterator<Any?> = source.filter(predicate).iterator()
}
