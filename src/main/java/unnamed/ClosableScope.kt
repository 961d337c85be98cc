/*
 * Exposes a fixed coroutine context as a scope; close() cancels that context's Job, if it has one.
 */
package unnamed

import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.cancel

class ClosableScope(val context: CoroutineContext) : AutoCloseable, CoroutineScope {

    override val coroutineContext: CoroutineContext
        get() = context

    override fun close() {
        context.cancel()
    }

}
