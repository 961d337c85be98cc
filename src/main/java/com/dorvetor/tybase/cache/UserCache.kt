/*
 * Process-wide store for the login token, IM token and user profile, all persisted in MMKV, with
 * the profile also published through userFlow. Token writes pass through an AccountSession, so
 * each change raises the identity generation. Background work can snapshot an identity and later
 * check or commit against it. The session is built lazily from the stored token. Each identity
 * accessor first resyncs it with MMKV, so a token written straight to storage still counts as a
 * change. Helpers mask tokens and capture callers for logging token clears.
 */
package com.dorvetor.tybase.cache

import android.util.Log
import com.cynoza.qkyz.foundation.support.json
import com.dorvetor.tybase.model.AccountIdentity
import com.dorvetor.tybase.model.UseInfo
import com.dorvetor.tybase.utils.MMKVUtil
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.serialization.decodeFromString
import kotlinx.serialization.encodeToString

class UserCache private constructor() {
    private var accountSession: AccountSession? = null
    private val tag = "AuthTrace"
    private val _userFlow = MutableStateFlow<UseInfo?>(null)
    val userFlow: StateFlow<UseInfo?> = _userFlow.asStateFlow()

    init {
        // A stored profile that fails to decode leaves userFlow at null instead of failing
        // construction.
        MMKVUtil.getString(KEY_USER_INFO, "")?.takeIf { it.isNotBlank() }?.let { infoJson ->
            _userFlow.value = try {
                json.decodeFromString<UseInfo>(infoJson)
            } catch (e: Exception) {
                e.printStackTrace()
                null
            }
        }
        maskToken(MMKVUtil.getString(KEY_USER_TOKEN, ""))
        maskToken(MMKVUtil.getString(KEY_IM_TOKEN, ""))
        MMKVUtil.processLabel()
    }

    var imToken: String
        get() = MMKVUtil.getString(KEY_IM_TOKEN, "") ?: ""
        set(value) {
            val oldToken = MMKVUtil.getString(KEY_IM_TOKEN, "") ?: ""
            maskToken(oldToken)
            maskToken(value)
            callerHint()
            MMKVUtil.put(KEY_IM_TOKEN, value)
        }

    var token: String
        get() = MMKVUtil.getString(KEY_USER_TOKEN, "") ?: ""
        set(value) {
            val oldToken = MMKVUtil.getString(KEY_USER_TOKEN, "") ?: ""
            // A full log line, with the masked old token and up to ten caller frames, is written
            // only when a non-blank token becomes blank.
            if (oldToken.isNotBlank() && value.isBlank()) {
                Log.w(tag, "token cleared: old=${maskToken(oldToken)}, new=(blank), process=${MMKVUtil.processLabel()}, thread=${Thread.currentThread().name}, caller=${callerHint()}, stack=${callerStack()}")
            } else {
                maskToken(oldToken)
                maskToken(value)
                callerHint()
            }
            // Stored under the session lock; a changed token also drops the IM token.
            session().updateToken(value) {
                if (oldToken != value) {
                    MMKVUtil.put(KEY_IM_TOKEN, "")
                }
                MMKVUtil.put(KEY_USER_TOKEN, value)
            }
        }

    var user: UseInfo?
        get() = _userFlow.value
        set(value) {
            // The flow is updated before persisting. If encoding fails, a blank string is stored,
            // so the next start loads no profile.
            _userFlow.value = value
            if (value != null) {
                MMKVUtil.put(KEY_USER_INFO, try {
                    json.encodeToString(value)
                } catch (e: Exception) {
                    e.printStackTrace()
                    ""
                })
            } else {
                MMKVUtil.put(KEY_USER_INFO, "")
            }
        }

    /**
     * The session is created at most once, under UserCache's monitor, and is seeded with the token
     * stored at that moment.
     */
    private fun session(): AccountSession = synchronized(this) {
        this.accountSession ?: AccountSession(token).also { this.accountSession = it }
    }

    private fun currentSession(): AccountSession {
        val session = session()
        synchronized(session) {
            // If MMKV holds a token that differs from the session's, updateToken adopts it and
            // bumps the generation before any snapshot or check.
            session.updateToken(token)
        }
        return session
    }

    /** A guest (visitor) has no stored token or profile. */
    val isGuest: Boolean get() = token.isBlank() || user == null
    /**
     * Each of these flags is just isGuest, or its inverse for isLogin, so a stored token without a
     * profile still counts as a guest.
     */
    val isEmpty: Boolean get() = isGuest
    fun isVisitor(): Boolean = isGuest
    fun isLogin(): Boolean = !isGuest
    fun isLoggedOut(): Boolean = isGuest

    fun identitySnapshot(): AccountIdentity = currentSession().snapshot()

    fun isCurrentIdentity(identity: AccountIdentity): Boolean =
        currentSession().isCurrent(identity)

    /**
     * Returns false without running the action when the identity is stale, for example after a
     * logout or re-login.
     */
    fun withCurrentIdentity(identity: AccountIdentity, action: () -> Unit): Boolean =
        currentSession().commit(identity, action)

    private fun maskToken(value: String?): String {
        if (value.isNullOrBlank()) return "(blank)"
        // A ten-character token becomes its first three characters plus "***". A twenty-character
        // one keeps its first six and last four around "***".
        return if (value.length <= 12) "${value.take(3)}***" else "${value.take(6)}***${value.takeLast(4)}"
    }

    private fun callerHint(): String {
        // Takes the first stack frame outside UserCache and Throwable, and returns an empty string
        // when none is left.
        val element = Throwable().stackTrace.firstOrNull {
            !it.className.contains("UserCache") && !it.className.contains("Throwable")
        }
        return element?.let { "${it.className}.${it.methodName}:${it.lineNumber}" } ?: ""
    }

    private fun callerStack(): String {
        return Throwable().stackTrace
            .filterNot { it.className.contains("UserCache") || it.className.contains("Throwable") }
            .take(10)
            .joinToString(" <- ") { "${it.className}.${it.methodName}:${it.lineNumber}" }
    }

    companion object {
        private const val KEY_USER_TOKEN = "user_token"
        private const val KEY_IM_TOKEN = "im_token"
        private const val KEY_USER_INFO = "user_info"

        /**
         * The JvmName keeps this getter from clashing with the explicit getInstance below, which
         * Java callers use. SYNCHRONIZED lazy builds exactly one instance across threads.
         */
        @get:JvmName("lazyInstance")
        val instance by lazy(LazyThreadSafetyMode.SYNCHRONIZED) { UserCache() }

        @JvmStatic
        fun getInstance(): UserCache = instance
    }
}
