/*
 * Holds a fixed two-element int array as a shared static constant.
 */
package unnamed;

public abstract class ThemeAttributes {
    public static final int[] themeAttrs = new int[]{2130969041, 2130969042};
}
