/*
 * Routes OkHttp calls for hosts that HostManager manages, moves replayable requests to another
 * host when a call fails, and turns expired-session replies into a SessionInvalidHandler call.
 * intercept first re-points a non-replayable request that carries a bound token to that token's
 * host. It then proceeds and passes the response through handleResponseFailure, which handles host
 * health and failover, and then through handleSessionInvalidOrRetry, which handles session checks.
 * Both retry helpers rebuild the request with rebuildRequest, proceed on the same chain and record
 * the new host's success or failure. All host state lives in the HostManager object and the
 * current token in UserCache; the interceptor keeps no fields of its own.
 */
package com.dorvetor.qyty.api

import android.util.Log
import com.cynoza.qkyz.bootstrap.KTyApplication
import com.cynoza.qkyz.screen.login.KOneKeyLoginLocalLogger
import com.dorvetor.qyty.security.SessionInvalidHandler
import com.dorvetor.tybase.cache.UserCache
import okhttp3.HttpUrl.Companion.toHttpUrlOrNull
import okhttp3.Interceptor
import okhttp3.Request
import okhttp3.Response
import org.json.JSONObject
import unnamed.FailoverRules
import unnamed.HostRetryException
import unnamed.LoginErrorMessages
import java.io.IOException
import java.util.Locale
import java.util.concurrent.TimeUnit

class HostFailoverInterceptor : Interceptor {

    companion object {
        /**
         * Applied only to managed requests that FailoverRules calls retryable, so an unreachable
         * host fails sooner and the request can move on to another host.
         */
        private const val REPLAYABLE_CONNECT_TIMEOUT_SECONDS = 8
        private const val TAG = "AuthTrace"

        /**
         * A successful POST to one of these exact paths supplies the token that is bound to the
         * answering host.
         */
        private val LOGIN_PATHS = setOf(
            "/api/login/phonecode",
            "/api/login/phonepass",
            "/api/login/onekey",
        )

        /**
         * Copies the request onto the scheme, host and port of the given base URL.
         * Returns null when the base URL cannot be parsed.
         */
        fun rebuildRequest(request: Request, baseUrl: String): Request? {
            // Only scheme, host and port come from the base; path, query, method, headers and body
            // are kept. For example, a request for /api/user?id=1 keeps that path and query but
            // takes the base's scheme, host and port 8080.
            val target = baseUrl.toHttpUrlOrNull() ?: return null
            val newUrl = request.url.newBuilder()
                .scheme(target.scheme)
                .host(target.host)
                .port(target.port)
                .build()
            return request.newBuilder().url(newUrl).build()
        }
    }

    /**
     * Every retry and the shortened connect timeout hinge on this method-and-path test from
     * FailoverRules.
     */
    private fun canRetry(request: Request): Boolean {
        return FailoverRules.isRetryable(request.method, request.url.encodedPath)
    }

    /**
     * Check if the response of a managed host reports an expired session and extract its reason if so.
     * Returns null for hosts that HostManager does not manage, for unreadable bodies and for any other response.
     */
    private fun extractInvalidReason(response: Response): String? {
        if (!HostManager.isManagedHost(response.request.url.host)) return null

        // peekBody copies at most 8192 bytes without consuming the body, so later readers still
        // get it. A failed read counts as an empty body.
        val body = runCatching {
            response.peekBody(8192).string()
        }.getOrDefault("")
        if (body.isBlank()) return null

        // Any JSON parse error ends up as null through getOrNull.
        return runCatching<String?> {
            val json = JSONObject(body)
            val code = json.optString("code", "")
            val msg = json.optString("msg", "")
            val status = response.code
            val path = response.request.url.encodedPath
            when {
                // Only 2xx, 401 and 403 replies can report an expired session, and never on login
                // or sms paths. The code must be "error" and the trimmed msg must be one of
                // LoginErrorMessages.MESSAGES, so other business errors give null.
                status in 200..299 || status == 401 || status == 403 -> {
                    if (!path.startsWith("/api/login/") &&
                        !path.startsWith("/api/sms/") &&
                        code == "error"
                    ) {
                        val trimmed = msg.trim()
                        if (trimmed in LoginErrorMessages.MESSAGES) trimmed else null
                    } else null
                }
                else -> null
            }
        }.getOrNull()
    }

    /**
     * Yields data.token from a successful POST to one of LOGIN_PATHS whose code equals "success"
     * in any case. A blank token, a non-JSON body or any other request gives null.
     */
    private fun extractSuccessfulLoginToken(request: Request, response: Response): String? {
        if (request.method != "POST" || !response.isSuccessful) return null
        if (request.url.encodedPath !in LOGIN_PATHS) return null

        return runCatching<String?> {
            val json = JSONObject(response.peekBody(8192).string())
            if (!json.optString("code", "").equals("success", ignoreCase = true)) return@runCatching null
            json.optJSONObject("data")?.optString("token", "")?.takeIf { it.isNotBlank() }
        }.getOrNull()
    }

    /**
     * Handle failover responses (blocked 403/451 pages, 5xx) with FIXED ORDER:
     *
     * Step 1: If canRetry && retryOnNextHost returns a response → return it immediately.
     *         markFailure is NOT called on the original response.
     * Step 2: If no retry response → markFailure(original host). Requests that cannot be
     *         retried only mark 5xx failures and otherwise prepare the next host asynchronously.
     * Step 3: Return original response for business-layer handling.
     */
    private fun handleResponseFailure(
        chain: Interceptor.Chain,
        request: Request,
        response: Response,
        isLoginRequest: Boolean,
    ): Response {
        // intercept passes isManaged into this argument, so responses from unmanaged hosts skip
        // all host bookkeeping and are returned untouched.
        if (!isLoginRequest) return response

        val currentHost = response.request.url.host
        val hostManager = HostManager
        // The response's request can differ from the request passed in; the request's host is
        // blamed only when the response host is not managed.
        val hostForFailure = if (hostManager.isManagedHost(currentHost)) currentHost else request.url.host
        // Non-failover responses, including ordinary 4xx errors, count as success for the host.
        // They may also bind a fresh login token to it or restore a lost binding from a
        // user-profile reply.
        if (!isFailoverResponse(response)) {
            hostManager.markSuccess(currentHost)
            extractSuccessfulLoginToken(request, response)?.let { token ->
                hostManager.markAuthenticatedHost(currentHost, token)
            }
            restoreVerifiedAuthBinding(response)
            return response
        }

        hostManager.recordRequestFailure(response.request, "http_failover", response.code)

        // Non-replayable requests are never resent. A 5xx marks the host failed, while a 403 or
        // 451 block page only asks HostManager to prepare another host in the background, tagged
        // for example write_block_response_451.
        if (!canRetry(request)) {
            if (response.code in 500..599) {
                hostManager.markFailure(hostForFailure)
                return response
            }
            hostManager.prepareNextHostAsync(hostForFailure, "write_block_response_${response.code}")
            return response
        }

        // Step 1: Try business failover on a different host.
        val retryResponse = retryOnNextHost(chain, request, hostForFailure) {
            response.close()
        }
        if (retryResponse != null) {
            return retryResponse
        }

        // Step 2: No successful business failover retry candidate, so record that the current host failed.
        hostManager.markFailure(hostForFailure)

        // Step 3: Return original response.
        return response
    }

    /**
     * Checks run in a fixed order, and any that matches returns the response without ending the
     * session: no token or no reason, a token that no longer matches UserCache, an ignored path,
     * or a non-replayable request answered off the authenticated host. A replayable request
     * answered off that host is then retried there. Whatever remains reaches
     * triggerSessionInvalid.
     */
    private fun handleSessionInvalidOrRetry(
        chain: Interceptor.Chain,
        request: Request,
        originalResponse: Response,
        hasToken: Boolean,
    ): Response {
        val reason = if (hasToken) extractInvalidReason(originalResponse) else null
        if (reason == null) return originalResponse

        // Read from the request actually sent, which may be a rebuilt copy. A reply for a token
        // that was replaced after the call started is only logged.
        val requestToken = originalResponse.request.header("token").orEmpty()
        if (requestToken.isBlank() || requestToken != UserCache.getInstance().token) {
            Log.w(
                TAG,
                "ignore stale session invalid response: method=${originalResponse.request.method}, " +
                    "path=${originalResponse.request.url.encodedPath}, reason=$reason",
            )
            return originalResponse
        }

        if (shouldIgnoreSessionInvalid(request)) {
            Log.w(
                TAG,
                "ignore optional token invalid response: method=${originalResponse.request.method}, " +
                    "path=${originalResponse.request.url.encodedPath}, reason=$reason",
            )
            return originalResponse
        }

        // A non-replayable request answered by a host other than authenticatedHostOrCurrent cannot
        // be resent to check the reply, so the reply is returned without ending the session.
        if (shouldDeferUnsafeCrossHostSessionInvalid(request, originalResponse)) {
            Log.w(
                TAG,
                "defer cross-host token invalid for non-replayable request: method=${request.method}, " +
                    "url=${originalResponse.request.url}, reason=$reason",
            )
            return originalResponse
        }

        // Example: the token is bound to host A and host B answers that it expired, so the request
        // is resent to A. If A answers with no reason, the session stays; if A also reports a
        // reason, A's reason triggers invalidation.
        if (shouldRetrySessionInvalid(request, originalResponse)) {
            val retryResponse = retryOnAuthenticatedHost(
                chain,
                request,
                originalResponse.request.url.host,
            ) {
                originalResponse.close()
            }

            if (retryResponse != null) {
                val retryReason = extractInvalidReason(retryResponse)
                if (retryReason == null) {
                    Log.w(
                        TAG,
                        "token invalid on ${originalResponse.request.url.host}, " +
                            "recovered on ${retryResponse.request.url.host}: " +
                            "method=${request.method}, url=${request.url}",
                    )

                    // The retry host is bound only if the token it was sent with is still the
                    // current one.
                    val retryToken = retryResponse.request.header("token").orEmpty()
                    if (retryToken == UserCache.getInstance().token) {
                        HostManager.markAuthenticatedHost(retryResponse.request.url.host, retryToken)
                    }
                    return retryResponse
                }

                triggerSessionInvalid(retryResponse.request, retryResponse, retryReason)
                return retryResponse
            }
        }

        // Reached when the reply came from the authenticated host itself, or when no retry request
        // could be built.
        triggerSessionInvalid(originalResponse.request, originalResponse, reason)
        return originalResponse
    }

    /**
     * Any 5xx counts as failover, and otherwise only 403 and 451 can. A body that starts with "{"
     * and matches FailoverRules.jsonPattern is treated as an application reply and never counts.
     */
    private fun isFailoverResponse(response: Response): Boolean {
        // Peeks up to 16384 bytes. Headers with several values are joined with commas so each name
        // maps to one string.
        val body = runCatching { response.peekBody(16384).string() }.getOrDefault("")
        val headers = mutableMapOf<String, String>()
        response.headers.names().forEach { name ->
            headers[name] = response.headers(name).joinToString(",")
        }
        val statusCode = response.code

        if (statusCode in 500..599) return true

        if (statusCode !in listOf(403, 451)) return false

        val trimmedBody = body.trimStart()
        if (trimmedBody.startsWith("{") && FailoverRules.jsonPattern.matches(trimmedBody)) {
            return false
        }

        // A 451 that is not an application JSON reply is blocked outright; a 403 still needs
        // header or body evidence.
        if (statusCode == 451) return true

        val headersLower = mutableMapOf<String, String>()
        // Names and values are trimmed and lowercased so the marker and header comparisons below
        // ignore case.
        headers.forEach { (name, value) ->
            headersLower[name.trim().lowercase(Locale.ROOT)] = value.trim().lowercase(Locale.ROOT)
        }

        for ((name, value) in headersLower) {
            if (name in FailoverRules.blockedHeaderNames) {
                if (FailoverRules.bodyMarkers.any { value.contains(it) }) {
                    return true
                }

                // Checked only for names in blockedHeaderNames. x-eo-blocked and x-waf-blocked
                // mean blocked for any value except empty, 0, false or pass.
                if (name == "x-eo-blocked" && value !in setOf("", "0", "false", "pass")) {
                    return true
                }

                if (name == "x-waf-blocked" && value !in setOf("", "0", "false", "pass")) {
                    return true
                }
            }
        }

        val lowerBody = body.lowercase(Locale.ROOT)
        // A body hint alone is not enough. It must come with a server or x-powered-by marker, or
        // the response must look like HTML by content type or by a doctype or html tag in the
        // body.
        if (FailoverRules.bodyHints.any { lowerBody.contains(it) }) {
            val server = headersLower["server"].orEmpty()
            val xPoweredBy = headersLower["x-powered-by"].orEmpty()
            val hasCdnMarker = FailoverRules.serverMarkers.any {
                server.contains(it) || xPoweredBy.contains(it)
            }

            val contentType = headersLower["content-type"].orEmpty()
            val isHtmlResponse = contentType.contains("text/html") ||
                lowerBody.contains("<!doctype html") ||
                lowerBody.contains("<html")

            if (hasCdnMarker || isHtmlResponse) {
                return true
            }
        }

        return false
    }

    /**
     * Writes a one-line local log for failed one-key logins. Each listed data field is kept only
     * if it is at most 80 letters, digits, underscores, dots or dashes; otherwise it is written
     * empty, so an error_code with a space becomes error_code=.
     */
    private fun recordOneKeyFailure(response: Response) {
        if (response.request.url.encodedPath != "/api/login/onekey") return
        runCatching {
            val json = JSONObject(response.peekBody(8192).string())
            // This return leaves recordOneKeyFailure itself, because runCatching is inline, so a
            // non-error code writes nothing.
            if (json.optString("code") != "error") return
            val data = json.optJSONObject("data")
            val safeNotes = listOf("stage", "error_code", "provider_code", "request_id", "trace_id")
                .joinToString(" ") { key ->
                    val value = data?.optString(key).orEmpty().takeIf { it.matches(Regex("[A-Za-z0-9_.-]{0,80}")) }.orEmpty()
                    "$key=$value"
                }
            KOneKeyLoginLocalLogger.write(KTyApplication.inst, "W backend http=${response.code} $safeNotes")
        }
    }

    /**
     * Binds the current token to the answering host after a successful GET of /api/user or
     * /api/user/index whose code is success and whose data.id is above 0. This happens only while
     * the token has no bound host, and the token is compared with UserCache again after parsing.
     */
    private fun restoreVerifiedAuthBinding(response: Response) {
        val request = response.request
        if (request.method != "GET" || request.url.encodedPath !in listOf("/api/user", "/api/user/index") || !response.isSuccessful) return
        val token = request.header("token").orEmpty()
        if (token.isBlank() || token != UserCache.getInstance().token || HostManager.authenticatedHostForToken(token) != null) return
        val hasValidUser = runCatching {
            val data = JSONObject(response.peekBody(65536).string())
            if (!data.optString("code").equals("success", ignoreCase = true)) return@runCatching false
            (data.optJSONObject("data")?.optLong("id") ?: 0) > 0
        }.getOrDefault(false)
        if (hasValidUser && token == UserCache.getInstance().token) HostManager.markAuthenticatedHost(request.url.host, token)
    }

    private fun shouldIgnoreSessionInvalid(request: Request): Boolean {
        val path = request.url.encodedPath
        // && binds tighter than ||, so /api/message/home is ignored only for GET, while push paths
        // are ignored for every method.
        return request.method == "GET" && path == "/api/message/home" ||
            path == "/api/push" ||
            path.startsWith("/api/push/")
    }

    /**
     * This check and the next use the same host mismatch but split on canRetry: replayable
     * requests get retried and non-replayable ones deferred. An unparsable
     * authenticatedHostOrCurrent turns both off.
     */
    private fun shouldRetrySessionInvalid(request: Request, response: Response): Boolean {
        if (!canRetry(request)) return false

        val activeHost = HostManager.authenticatedHostOrCurrent.toHttpUrlOrNull()?.host ?: return false
        return !response.request.url.host.equals(activeHost, ignoreCase = true)
    }

    private fun shouldDeferUnsafeCrossHostSessionInvalid(request: Request, response: Response): Boolean {
        if (canRetry(request)) return false

        val activeHost = HostManager.authenticatedHostOrCurrent.toHttpUrlOrNull()?.host ?: return false
        return !response.request.url.host.equals(activeHost, ignoreCase = true)
    }

    /**
     * Follows the same flow as retryOnNextHost but targets authenticatedHostOrCurrent without
     * switching hosts. It returns null before any cleanup when the rebuilt request would go back
     * to sourceHost.
     */
    private fun retryOnAuthenticatedHost(
        chain: Interceptor.Chain,
        request: Request,
        sourceHost: String,
        cleanup: (() -> Unit)? = null,
    ): Response? {
        val hostManager = HostManager
        val activeHost = hostManager.authenticatedHostOrCurrent
        val retryRequest = rebuildRequest(request, activeHost) ?: return null
        if (retryRequest.url.host.equals(sourceHost, ignoreCase = true)) return null

        cleanup?.invoke()

        return try {
            chain.proceed(retryRequest).also { retryResponse ->
                if (isFailoverResponse(retryResponse)) {
                    hostManager.markFailure(retryResponse.request.url.host)
                } else {
                    hostManager.markSuccess(retryResponse.request.url.host)
                }
            }
        } catch (e: IOException) {
            // With a cleanup given, the original response is already closed, so the IOException is
            // wrapped in HostRetryException for intercept to unwrap. Without one, null lets the
            // caller keep its own result.
            HostManager.markFailure(retryRequest.url.host)
            if (cleanup != null) {
                throw HostRetryException("Host failover retry failed", e)
            }
            null
        }
    }

    private fun triggerSessionInvalid(request: Request, response: Response, reason: String) {
        Log.w(
            TAG,
            "token invalid response: method=${request.method}, " +
                "path=${request.url.encodedPath}, httpCode=${response.code}, reason=$reason",
        )

        // Query and fragment are stripped from the reported URL, and the request's token header is
        // passed as callerStack.
        SessionInvalidHandler.handle(
            responseText = reason,
            method = request.method,
            url = request.url.newBuilder().query(null).fragment(null).build().toString(),
            callerStack = request.header("token").orEmpty(),
        )
    }

    /**
     * Intercept: pre-route to appropriate host → proceed → handle failures + token invalid.
     */
    override fun intercept(chain: Interceptor.Chain): Response {
        // Declared var because a token-bound request may be replaced by its rerouted copy before
        // anything is sent.
        var originalRequest = chain.request()

        val isManaged = HostManager.isManagedHost(originalRequest.url.host)
        val authenticatedHost = if (isManaged) {
            HostManager.authenticatedHostForToken(originalRequest.header("token").orEmpty())
        } else null
        if (isManaged) {
            val requestToken = originalRequest.header("token").orEmpty()
            if (requestToken.isNotBlank() && authenticatedHost != null) {
                val method = originalRequest.method
                val requestPath = originalRequest.url.encodedPath
                // Non-replayable business requests go to the host the token was issued on.
                if (requestPath.trimEnd('/') !in listOf("/api/login/phonecode", "/api/login/phonepass", "/api/login/onekey") &&
                    requestPath.trimEnd('/') != "/api/sms" && !requestPath.trimEnd('/').startsWith("/api/sms/") &&
                    !FailoverRules.isRetryable(method, requestPath)
                ) {
                    val routedRequest = rebuildRequest(originalRequest, authenticatedHost)
                    if (routedRequest != null) originalRequest = routedRequest
                }
            }
        }

        // True for any request with a non-blank token header; it is passed on as hasToken.
        val isLoginRequest = originalRequest.header("token").orEmpty().isNotBlank()
        val shortConnectTimeout = isManaged && canRetry(originalRequest)
        val requestChain = if (shortConnectTimeout) {
            // The shorter timeout chain is also used for every retry made from this call.
            chain.withConnectTimeout(REPLAYABLE_CONNECT_TIMEOUT_SECONDS, TimeUnit.SECONDS)
        } else {
            chain
        }

        try {
            val response = requestChain.proceed(originalRequest)
            if (isManaged) recordOneKeyFailure(response)

            // isManaged is passed as the isLoginRequest argument.
            val finalResponse = handleResponseFailure(requestChain, originalRequest, response, isManaged)

            return handleSessionInvalidOrRetry(requestChain, originalRequest, finalResponse, isLoginRequest)
        } catch (e: HostRetryException) {
            // Unwraps a failed retry so callers see the underlying IOException rather than the
            // wrapper.
            throw e.cause ?: e
        } catch (e: IOException) {
            // IOExceptions from unmanaged hosts propagate unchanged, with no bookkeeping.
            if (!isManaged) throw e

            // Step 1: Network exception → record the request failure
            HostManager.recordRequestFailure(originalRequest, e.javaClass.simpleName)

            if (!canRetry(originalRequest)) {
                HostManager.prepareNextHostAsync(originalRequest.url.host, "write_io_failure")
                throw e
            }

            // Step 2: Try business failover on different host
            val retryResponse = retryOnNextHost(requestChain, originalRequest, originalRequest.url.host)

            // Step 3: Retry failed/not allowed → throw original exception
            val finalResponse = retryResponse ?: throw e

            // A retry response still goes through the session check, even one that was itself a
            // failover response.
            return handleSessionInvalidOrRetry(requestChain, originalRequest, finalResponse, isLoginRequest)
        }
    }

    /**
     * Retry business request on different host.
     * If retry succeeds with non-failover → markSuccess(new host).
     * If retry Also fails → markFailure(new host), return that response.
     */
    private fun retryOnNextHost(
        chain: Interceptor.Chain,
        request: Request,
        sourceHost: String,
        cleanup: (() -> Unit)? = null,
    ): Response? {
        // Gives null when the request is not replayable, HostManager offers no next host for
        // sourceHost, or that host cannot be parsed. switchToNextHostAndGet is called before the
        // request is built.
        if (!canRetry(request)) return null

        val hostManager = HostManager
        val nextHost = hostManager.switchToNextHostAndGet(sourceHost) ?: return null

        val retryRequest = rebuildRequest(request, nextHost) ?: return null

        cleanup?.invoke()

        Log.w(TAG, "host retry on next: method=${request.method}, path=${request.url.encodedPath}, " +
            "from=$sourceHost, to=${retryRequest.url.host}")

        return try {
            // The retry response is returned even when it is itself a failover response; only the
            // host's health record differs.
            chain.proceed(retryRequest).also { retryResponse ->
                if (isFailoverResponse(retryResponse)) {
                    hostManager.markFailure(retryResponse.request.url.host)
                } else {
                    hostManager.markSuccess(retryResponse.request.url.host)
                }
            }
        } catch (e: IOException) {
            HostManager.markFailure(retryRequest.url.host)
            if (cleanup != null) {
                throw HostRetryException("Host failover retry failed", e)
            }
            null
        }
    }

}
