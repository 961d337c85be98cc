package unnamed

/** A predicate over one element, as Java anonymous classes implement it. */
interface ItemPredicate : (Any?) -> Boolean
