/*
 * Every track method accepts any arguments and returns Unit without using them, so nothing is
 * recorded or sent. Only channelTypeOf computes a result.
 */
package unnamed

/** Analytics facade (a plain stand-in: the analytics service isn't part of this build); events are dropped. */
object AnalyticsTracker {
    /**
     * Lower-cases the key before comparing, so "HXTY" finds HXTY; a key that matches no entry
     * gives null.
     */
    @JvmStatic fun channelTypeOf(key: String): ChannelType? = ChannelType.entries.firstOrNull { it.key == key.lowercase() }
    @JvmStatic fun track(vararg args: Any?) = Unit
    @JvmStatic fun trackEvent(vararg args: Any?) = Unit
    @JvmStatic fun trackFollow(vararg args: Any?) = Unit
    @JvmStatic fun trackSceneTab(vararg args: Any?) = Unit
    @JvmStatic fun trackAnchorClick(vararg args: Any?) = Unit
    @JvmStatic fun trackReservation(vararg args: Any?) = Unit
    @JvmStatic fun trackTab(vararg args: Any?) = Unit
    @JvmStatic fun trackStart(vararg args: Any?) = Unit
    @JvmStatic fun trackCancel(vararg args: Any?) = Unit
    @JvmStatic fun trackMatchClick(vararg args: Any?) = Unit
}

/**
 * Its tab tracking also does nothing.
 */
object TabTracker {
    @JvmStatic fun trackTab(vararg args: Any?) = Unit
}
