package unnamed;

/** UserLevelBadgeView's styled attributes: index 0 is the pill height. */
public final class StyleableAttrs2 {
    public static final int[] ATTRS = {android.R.attr.height};
}
