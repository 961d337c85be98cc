package unnamed

import com.dorvetor.qyty.data.LiveFeatureStore
import kotlinx.coroutines.flow.StateFlow

/** The remote switch of the live feature. */
object LiveFeatureSwitch {
    val state: StateFlow<Boolean> get() = LiveFeatureStore.getChanges()

    fun isEnabled(): Boolean = LiveFeatureStore.getEnabled()
}
