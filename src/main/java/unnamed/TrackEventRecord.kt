package unnamed

/** One queued analytics event of TrackReporter. */
data class TrackEventRecord(
    val eventType: String,
    val params: Map<String, String>,
    val clearQueueAfter: Boolean,
    val expireAfterMs: Long,
    val createdAt: Long
)
