package unnamed

/** A level badge tier: its icon and the pill's background and text colours. */
class LevelTier(@JvmField val iconRes: Int, @JvmField val bgColorRes: Int, @JvmField val textColorRes: Int)
