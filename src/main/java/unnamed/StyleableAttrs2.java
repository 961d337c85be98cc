package unnamed;

/** UserLevelBadgeView's attributes: index 0 is the pill's height. */
public final class StyleableAttrs2 {
    public static final int[] ATTRS = {android.R.attr.height};
}
