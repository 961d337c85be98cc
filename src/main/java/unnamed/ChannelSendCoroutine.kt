/*
 * Hands one track event to TrackReporter's event channel, suspending until the channel accepts it.
 */
package unnamed

suspend fun sendTrackEvent(event: TrackEventRecord) {
    TrackReporter.eventChannel.send(event)
}
