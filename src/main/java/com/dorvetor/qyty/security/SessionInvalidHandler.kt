/*
 * Logs the user out when a request reports an invalid session. It clears the stored token, IM
 * token and profile, clears the authenticated host, disconnects the chat room, shows a toast and
 * opens the login screen. handle may be called from any thread and posts the work to the main
 * looper, so the toast and the activity start run there. runSessionInvalid ignores calls when no
 * token is stored or when the token differs from the one given for the failure. An AtomicBoolean
 * stops a nested call while one is running. When debug logging is enabled for the tag, the toast
 * also names the environment, method and path.
 */
package com.dorvetor.qyty.security

import android.content.Intent
import android.os.Handler
import android.os.Looper
import android.util.Log
import android.widget.Toast
import com.cynoza.qkyz.bootstrap.KTyApplication
import com.cynoza.qkyz.screen.login.KLoginActivity
import com.dorvetor.qyty.api.HostManager
import com.dorvetor.tybase.cache.UserCache
import com.dorvetor.tybase.im.RongChatRoomManager
import java.util.concurrent.atomic.AtomicBoolean

object SessionInvalidHandler {
    fun handle(msg: String = "登录已失效，请重新登录", method: String = "", url: String = "", responseText: String = "", callerStack: String = "") {
        val app = KTyApplication.inst
        Handler(Looper.getMainLooper()).post {
            runSessionInvalid(callerStack, method, url, responseText, msg, app)
        }
    }

    private const val TAG = "AuthTrace"
    private val handling = AtomicBoolean(false)

    private fun runSessionInvalid(tokenAtFailure: String, method: String, url: String, responseText: String, uiMessage: String, app: KTyApplication) {
        val currentToken = UserCache.instance.token
        if (currentToken.isBlank()) return
        // A blank tokenAtFailure skips this staleness check. A non-blank one must equal the
        // current token, or the failure belongs to an older login and is ignored.
        if (tokenAtFailure.isBlank().not() && currentToken != tokenAtFailure) {
            Log.w(TAG, "skip stale session invalid handling because token has changed")
            return
        }
        // Once a run has cleared the token, a second failure queued behind it returns at the
        // blank-token check above. The flag covers re-entry during the run itself and is reset in
        // finally even if a step throws.
        if (!handling.compareAndSet(false, true)) return
        try {
            Log.w(TAG, "session invalid handler invoked: method=$method, path=${safePath(url)}, responsePresent=${responseText.isBlank().not()}")
            // Setting a blank token through UserCache also blanks the IM token when the old token
            // differed, and it bumps the identity generation so in-flight work tied to the old
            // identity no longer commits.
            UserCache.instance.token = ""
            UserCache.instance.imToken = ""
            UserCache.instance.user = null
            HostManager.clearAuthenticatedHost()
            RongChatRoomManager.disconnect()
            val toastText = if (shouldShowDiagnosticToast()) {
                buildDiagnosticToast(uiMessage, method, url)
            } else {
                uiMessage
            }
            Toast.makeText(app, toastText, Toast.LENGTH_LONG).show()
            Intent(app, KLoginActivity::class.java).run {
                // NEW_TASK is needed because the activity is started from the application context
                // rather than an Activity.
                addFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TOP)
                runCatching { app.startActivity(this) }.onFailure { Log.e(TAG, "open login after session invalid failed", it) }
            }
        } finally {
            handling.set(false)
        }
    }

    private fun shouldShowDiagnosticToast(): Boolean =
        Log.isLoggable(TAG, Log.DEBUG) || Log.isLoggable(TAG, Log.VERBOSE)

    /**
     * The query and fragment are dropped and the result is capped at 160 characters, so parameter
     * values stay out of the log.
     */
    private fun safePath(url: String): String =
        url.substringBefore('?').substringBefore('#').take(160)

    private fun buildDiagnosticToast(baseMessage: String, method: String, url: String): String {
        val hostKey = url
            .substringAfter("://", "")
            .substringBefore('/')
            .substringBefore(':')
        val environment = when {
            hostKey.contains("api-hk", ignoreCase = true) -> "HK"
            hostKey.contains("api-main", ignoreCase = true) -> "MAIN"
            hostKey.isNotBlank() -> hostKey
            else -> "UNKNOWN"
        }
        // With an empty hostKey, substringAfter returns the whole URL. A blank result falls back
        // to the URL, and either way it is capped at 48 characters.
        val endpoint = url.substringAfter(hostKey, "")
            .substringBefore('?')
            .ifBlank { url }
            .take(48)

        return buildString {
            appendLine(baseMessage)
            append(environment)
            append(' ')
            // A blank method or endpoint is dropped, so no double space is left behind.
            append(listOf(method, endpoint).filterNot { it.isBlank() }.joinToString(" "))
        }
    }
}
