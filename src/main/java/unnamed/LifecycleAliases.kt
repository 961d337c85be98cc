package unnamed

import androidx.lifecycle.DefaultLifecycleObserver
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.repeatOnLifecycle
import kotlinx.coroutines.CoroutineScope

/** androidx.lifecycle types and helpers under their obfuscated names. */
typealias uc0 = LifecycleOwner
typealias lc0 = Lifecycle.State
typealias bq = DefaultLifecycleObserver

object lz1 {
    fun r(owner: LifecycleOwner) = owner.lifecycleScope
}

object y80 {
    suspend fun P(owner: LifecycleOwner, state: Lifecycle.State, block: suspend CoroutineScope.() -> Unit) =
        owner.repeatOnLifecycle(state, block)
}
