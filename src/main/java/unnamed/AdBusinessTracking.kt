/*
 * Builds flat string maps of event properties and passes each event to TrackReporter.track.
 */
package unnamed

/** Business events for ad attribution, sent through [TrackReporter]. */
object AdBusinessTracking {
    fun trackEvent(name: String, props: Map<String, String>) = TrackReporter.track(name, props)

    /**
     * Keys in extra win over action_type, because the right-hand map wins on a clash.
     */
    fun actionFields(action: String, extra: Map<String, String>): Map<String, String> =
        mapOf("action_type" to action) + extra

    /**
     * Maps {" ": "x", "k": " v "} to {"k": "v"}.
     */
    fun extraFields(props: Map<String, String>): Map<String, String> =
        props.filterKeys { it.isNotBlank() }.mapValues { it.value.trim() }
}
