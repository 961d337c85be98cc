package unnamed

/** Iterates a [FilteredSequence]. */
class FilteredIterator(sequence: FilteredSequence) : Iterator<Any?> by sequence.iterator()
