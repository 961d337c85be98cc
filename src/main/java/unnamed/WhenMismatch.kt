package unnamed

/** A `when` over an enum reached no branch. */
object WhenMismatch {
    @JvmStatic fun raise(): Nothing = throw NoWhenBranchMatchedException()
}
