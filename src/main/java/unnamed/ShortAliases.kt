package unnamed

/** Library types and an R8 string-concat outline under their obfuscated names. */
typealias yd0<T> = com.google.common.util.concurrent.ListenableFuture<T>
typealias ql = androidx.constraintlayout.widget.ConstraintLayout.LayoutParams

object g41 {
    fun f(a: String, b: String, c: String): String = a + b + c
}
