/*
 * Retries a suspending network action with exponential backoff, random jitter and Retry-After
 * support, bounded by an attempt count and a 30 second total budget. execute runs the action in a
 * loop, and isTransient decides which failures may be retried. retryAfterMillis can lengthen the
 * wait, and requireCurrent aborts with a CancellationException once isOwner reports false.
 * awaitResponse wraps a single Deferred with a per-attempt timeout and always cancels it and runs
 * cleanup afterwards.
 */
package com.cynoza.qkyz.presentation

import com.drake.net.exception.HttpFailureException
import com.drake.net.exception.HttpResponseException
import com.drake.net.exception.NetException
import com.drake.net.exception.ResponseException
import java.io.IOException
import java.net.SocketTimeoutException
import java.text.ParsePosition
import java.text.SimpleDateFormat
import java.util.Locale
import java.util.TimeZone
import java.util.concurrent.CancellationException
import kotlin.random.Random
import kotlinx.coroutines.Deferred
import kotlinx.coroutines.delay
import kotlinx.coroutines.withTimeoutOrNull

internal object KLiveDetailRetryPolicy {
    const val ATTEMPT_TIMEOUT_MS = 10_000L
    private const val MAX_ATTEMPTS = 3
    const val TOTAL_TIMEOUT_MS = 30_000L
    private const val BACKOFF_BASE_MS = 1_000L
    private const val MAX_JITTER_MS = 250L

    suspend fun <T> awaitResponse(
        request: Deferred<T>,
        timeoutMs: Long = ATTEMPT_TIMEOUT_MS,
        cleanup: () -> Unit
    ): T {
        try {
            // On timeout withTimeoutOrNull yields null, which becomes a SocketTimeoutException;
            // that is an IOException, so execute treats it as transient.
            return withTimeoutOrNull(timeoutMs) { request.await() }
                ?: throw SocketTimeoutException("Live room request timed out")
        } finally {
            // The request is always cancelled and cleaned up, whether it succeeded, failed or timed out.
            request.cancel()
            cleanup()
        }
    }

    suspend fun <T> execute(
        maxAttempts: Int = MAX_ATTEMPTS,
        isOwner: () -> Boolean = { true },
        delayFn: suspend (Long) -> Unit = { delay(it) },
        jitter: () -> Long = { Random.nextLong(0L, MAX_JITTER_MS + 1L) },
        clock: () -> Long = { System.nanoTime() / 1_000_000L },
        nowMillis: () -> Long = System::currentTimeMillis,
        action: suspend () -> T
    ): T {
        // Out-of-range counts are clamped, e.g. 0 becomes 1 and 10 becomes 3.
        val attempts = maxAttempts.coerceIn(1, MAX_ATTEMPTS)
        val startedAt = clock()
        var attempt = 0
        while (attempt < attempts) {
            requireCurrent(isOwner)
            try {
                // A result that arrives after the owner changed is dropped in favour of a
                // CancellationException.
                return action().also { requireCurrent(isOwner) }
            } catch (e: Exception) {
                // Non-transient failures and the last attempt's failure rethrow the original
                // exception unchanged.
                if (!isTransient(e) || attempt == attempts - 1) throw e
                requireCurrent(isOwner)
                val retryAfterDelay = retryAfterMillis(e, nowMillis())
                // Backoff is 1000 ms, then 2000 ms; a longer Retry-After wins, e.g. "5" gives 5000
                // ms.
                val backoff = maxOf(BACKOFF_BASE_MS shl attempt, retryAfterDelay ?: 0L)
                // clock is based on nanoTime, so wall-clock changes do not shrink or stretch the
                // budget; with 29000 ms left, a 2000 ms backoff passes because it is under 28750.
                val remainingBudget = TOTAL_TIMEOUT_MS - (clock() - startedAt)
                // Give up when the wait plus the largest jitter would exceed the overall budget.
                if (backoff >= remainingBudget - MAX_JITTER_MS) throw e
                delayFn((backoff + jitter().coerceIn(0L, MAX_JITTER_MS)))
                attempt++
            }
        }
        error("unreachable")
    }

    /**
     * Branch order matters: specific types are matched before the NetException and IOException
     * fallbacks.
     */
    fun isTransient(e: Exception): Boolean = when (e) {
        is CancellationException -> false
        is ResponseException -> e.response.code in 200..299 && e.message == "服务异常，请稍后再试"
        is HttpResponseException -> e.response.code == 408 || e.response.code == 429 || e.response.code in 500..599
        is HttpFailureException -> true
        is NetException -> false
        is IOException -> true
        else -> false
    }

    fun requireCurrent(isOwner: () -> Boolean) {
        if (!isOwner()) throw CancellationException("Live room request owner changed")
    }

    fun retryAfterMillis(e: Exception, nowMillis: Long): Long? {
        val response = (e as? HttpResponseException)?.response ?: return null
        val header = response.header("Retry-After")?.trim() ?: return null
        // An all-digit value counts seconds; too many digits, or overflow when converting to
        // milliseconds, saturate to Long.MAX_VALUE, which makes execute give up.
        if (header.isNotEmpty() && header.all { it in '0'..'9' }) {
            val seconds = header.toLongOrNull() ?: return Long.MAX_VALUE
            return if (seconds > Long.MAX_VALUE / 1_000L) Long.MAX_VALUE else seconds * 1_000L
        }
        // Otherwise the header must be an HTTP-date in GMT; strict parsing rejects invalid fields.
        val formatter = SimpleDateFormat("EEE, dd MMM yyyy HH:mm:ss zzz", Locale.US).apply {
            timeZone = TimeZone.getTimeZone("GMT")
            isLenient = false
        }
        val parsePosition = ParsePosition(0)
        val retryAt = formatter.parse(header, parsePosition) ?: return null
        // Trailing text after the date rejects the header.
        if (parsePosition.index != header.length) return null
        // A date already in the past yields 0.
        return (retryAt.time - nowMillis).coerceAtLeast(0L)
    }
}
