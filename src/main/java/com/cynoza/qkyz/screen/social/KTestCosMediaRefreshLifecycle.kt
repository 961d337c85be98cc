/*
 * While the owner is resumed, calls check at once and then every 30 seconds; repeatOnLifecycle
 * cancels the loop on leaving RESUMED and restarts it on return.
 */
package com.cynoza.qkyz.screen.social

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.repeatOnLifecycle
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

fun LifecycleOwner.watchTestCosMediaUrls(check: () -> Unit) {
    lifecycleScope.launch {
        repeatOnLifecycle(Lifecycle.State.RESUMED) {
            while (true) {
                check()
                delay(30_000)
            }
        }
    }
}
