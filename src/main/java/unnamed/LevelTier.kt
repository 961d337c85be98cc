package unnamed

/** A user-level badge tier: icon, pill background colour and text colour (resource ids). */
class LevelTier(@JvmField val iconRes: Int, @JvmField val bgColorRes: Int, @JvmField val textColorRes: Int)
