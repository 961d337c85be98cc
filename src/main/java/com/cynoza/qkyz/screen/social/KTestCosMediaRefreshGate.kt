package com.cynoza.qkyz.screen.social

/**
 * Limits how often expiring media URLs of one scope are refreshed: one request at a time,
 * a pause between attempts, and a cap on attempts per URL.
 */
class KTestCosMediaRefreshGate {
    private val attempts = LinkedHashMap<String, Int>()
    private var inFlight = false
    private var nextAttemptAt = 0L
    private var scope = ""

    /**
     * Returns true when the caller should request a refresh now; the caller must then call finish
     * with the same scope.
     */
    fun start(scope: String, urls: List<String>, nowMillis: Long = System.currentTimeMillis()): Boolean {
        // A new scope drops the old state, so a request still running for the old scope no longer
        // blocks, and its finish is ignored.
        if (scope != this.scope) {
            this.scope = scope
            inFlight = false
            nextAttemptAt = 0L
            attempts.clear()
        }
        val candidates = urls.distinct()
            .filter { KTestCosMediaUrls.needsRefresh(it, nowMillis / 1000L) }
            .take(100)
        // Counters for URLs that no longer need refreshing are dropped, which keeps the map
        // bounded by the 100 candidates.
        attempts.keys.retainAll(candidates.toSet())
        // Refuses once every candidate has had 3 attempts.
        if (inFlight || nowMillis < nextAttemptAt || candidates.isEmpty() || candidates.none { (attempts[it] ?: 0) < 3 }) {
            return false
        }
        candidates.forEach { attempts[it] = (attempts[it] ?: 0) + 1 }
        inFlight = true
        // The 60-second pause counts from the start, regardless of when finish is called.
        nextAttemptAt = nowMillis + 60_000L
        return true
    }

    fun finish(scope: String) {
        if (scope == this.scope) {
            inFlight = false
        }
    }

    /** Ends the request with its results; true when it still belonged to the current scope. */
    fun finish(scope: String, vararg results: Any?): Boolean = (scope == this.scope).also { finish(scope) }

    fun fail(scope: String) = finish(scope)
}
