/*
 * Wire shapes for uploading queued analytics events in batches and reading the server's per-id
 * outcome, plus request bodies for a viewer's live review and a live content report. @SerialName
 * maps the snake_case JSON keys onto camelCase properties. Every property has a default, so an
 * answer that leaves out keys still decodes, with zeros, empty strings and empty lists in their
 * place. A TrackEvent keeps its params as ready-made JSON text rather than a nested object.
 */
package com.dorvetor.qyty.data

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/** A queued analytics event; [params] is the JSON text of its string map. */
@Serializable
data class TrackEvent(
    @SerialName("event_id") val eventId: String = "",
    @SerialName("event_name") val eventName: String = "",
    val params: String = "{}",
    @SerialName("session_id") val sessionId: String = "",
    @SerialName("anon_device_id") val anonDeviceId: String = "",
    val timestamp: Long = 0L,
    @SerialName("retry_count") val retryCount: Int = 0,
)

/**
 * Carries a batch of TrackEvents under one "events" key. TrackBatchResponse then reports the
 * outcome for this body as counts and as lists of event ids per outcome.
 */
@Serializable
data class TrackBatchRequest(val events: List<TrackEvent> = emptyList())

/** What the server did with a batch; ids not acknowledged are retried. */
@Serializable
data class TrackBatchResponse(
    val queued: Boolean? = null,
    @SerialName("queued_events") val queuedEvents: Int = 0,
    val dropped: Int = 0,
    val accepted: Int = 0,
    val duplicate: Int = 0,
    val rejected: Int = 0,
    val failed: Int = 0,
    @SerialName("accepted_event_ids") val acceptedEventIds: List<String> = emptyList(),
    @SerialName("duplicate_event_ids") val duplicateEventIds: List<String> = emptyList(),
    @SerialName("rejected_event_ids") val rejectedEventIds: List<String> = emptyList(),
    @SerialName("failed_event_ids") val failedEventIds: List<String> = emptyList(),
)

/** The end-of-live review a viewer submits. */
@Serializable
data class LiveFeedbackSubmitRequest(
    @SerialName("live_id") val liveId: Int = 0,
    @SerialName("match_id") val matchId: Int = 0,
    val sport: String = "",
    @SerialName("anchor_score") val anchorScore: Int = 0,
    @SerialName("watch_score") val watchScore: Int = 0,
    @SerialName("anchor_reasons") val anchorReasons: List<String> = emptyList(),
    @SerialName("watch_reasons") val watchReasons: List<String> = emptyList(),
    val remark: String = "",
)

/** A report of a live room or of one of its chat messages. */
@Serializable
data class LiveContentReportRequest(
    @SerialName("live_id") val liveId: Int = 0,
    @SerialName("report_type") val reportType: String = "",
    @SerialName("chatroom_id") val chatroomId: String = "",
    @SerialName("message_uid") val messageUid: String = "",
    @SerialName("message_sent_time") val messageSentTime: Long = 0L,
    @SerialName("sender_id") val senderId: String = "",
    @SerialName("sender_name") val senderName: String = "",
    @SerialName("content_snapshot") val contentSnapshot: String = "",
    val reason: String = "",
)
