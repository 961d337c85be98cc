/*
 * Loads the live login-prompt policy from app config, using a default policy when the config
 * request returns null.
 */
package com.cynoza.qkyz.presentation

import android.os.SystemClock
import com.dorvetor.qyty.data.LiveLoginPromptPolicy

internal suspend fun KLiveViewModel.loadLoginPromptPolicy(force: Boolean) {
    try {
        val policy = KAppConfigRepository.request(force)
            ?.let { LiveLoginPromptPolicy.from(it.liveLoginPrompt) }
            ?: LiveLoginPromptPolicy()
        liveLoginPromptPolicy.value = policy
        // elapsedRealtime does not change with wall-clock adjustments, so the age of this load
        // stays comparable.
        liveLoginPromptPolicyLoadedAt = SystemClock.elapsedRealtime()
    } finally {
        liveLoginPromptPolicyLoading = false
    }
}
