package unnamed

/** An iterator over transformed elements. */
class MappedIterator(inner: Iterator<Any?>) : Iterator<Any?> by inner
