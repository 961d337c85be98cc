package unnamed

/** A failed outcome kept in place of a value, as kotlin.Result keeps a failure. */
class FailureResult(@JvmField val exception: Throwable)

object ResultUtils2 {
    @JvmStatic fun exceptionOrNull(result: Any?): Throwable? = (result as? FailureResult)?.exception
}
