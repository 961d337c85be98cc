package unnamed

import java.io.IOException

/** What makes a request safe to send again to another host, and what marks a response as a CDN/WAF block page. */
object FailoverRules {
    private val idempotent = setOf("GET", "HEAD", "OPTIONS")
    /** POSTs that only read, or that the server dedupes, may be retried on another host. */
    private val retryablePosts = listOf("/api/track/batch", "/api/session/heartbeat", "/api/session/offline", "/api/push/register", "/api/config")

    /** A JSON error body (an API answer rather than a block page). */
    val jsonPattern = Regex("""^\{\s*"(code|msg|message|error|status|data)"[\s\S]*\}\s*$""")
    val blockedHeaderNames = setOf("x-eo-blocked", "x-waf-blocked", "x-cache-status", "x-tencent-ua", "x-swift-error")
    val bodyMarkers = listOf("block", "deny", "forbidden", "captcha")
    val bodyHints = listOf("access denied", "forbidden", "blocked", "verify you are human", "waf", "安全验证", "访问被拒绝", "拦截")
    val serverMarkers = listOf("cloudflare", "tengine", "edgeone", "waf", "cdn", "akamai", "nginx")

    fun isRetryable(method: String, path: String): Boolean =
        method.uppercase() in idempotent || (method.equals("POST", true) && retryablePosts.any { path.startsWith(it) })
}

/** Thrown by a failover retry that failed; the interceptor rethrows its cause. */
class HostRetryException(message: String, cause: Throwable?) : IOException(message, cause)
