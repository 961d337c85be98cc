package unnamed

import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.lifecycleScope
import kotlinx.coroutines.CoroutineScope

/** "live_" + 42 → "live_42". */
fun Int.prefixId(prefix: String): String = prefix + this

/** The first element; throws NoSuchElementException on an empty list. */
fun <T> List<T>.firstElement(): T = first()

/** The owner's lifecycle-bound coroutine scope. */
fun LifecycleOwner.scopeOf(): CoroutineScope = lifecycleScope
