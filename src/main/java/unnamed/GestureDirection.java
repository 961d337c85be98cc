package unnamed;

/** The axis a drag on DirectionalViewPagerHost was locked to. */
public enum GestureDirection { NONE, HORIZONTAL, VERTICAL, ANCESTOR }
