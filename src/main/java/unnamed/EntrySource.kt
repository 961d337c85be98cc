package unnamed

/** Reports which screen a settings page was opened from. */
fun recordEntrySource(source: String) = TrackReporter.track("entry_source", mapOf("source" to source))
