package unnamed

object Equality {
    @JvmStatic fun isEqual(a: Any?, b: Any?) = a == b
}
