/*
 * Constant int arrays of attribute identifiers, grouped under separate names, with each array
 * listed in ascending order. Some values appear in more than one array; for example, iconAttrs
 * repeats two entries of layoutAttrs and one of textAttrs.
 */
package unnamed;

public abstract class StyleableAttrs {
    public static final int[] themeAttrs = {16843173, 16843551, 16844359, 2130968625, 2130969296};
    public static final int[] layoutAttrs = {2130969171, 2130969172, 2130969173, 2130969174, 2130969175, 2130969176, 2130969177, 2130969178};
    public static final int[] textAttrs = {16844082, 16844083, 16844095, 16844143, 16844144, 2130969169, 2130969179, 2130969180, 2130969181, 2130970115};
    public static final int[] iconAttrs = {2130969177, 2130969178, 2130969180};
    public static final int[] sizeAttrs = {16843165, 16843166, 16843169, 16843170, 16843171, 16843172, 16843265, 16843275, 16844048, 16844049, 16844050, 16844051};
    public static final int[] colorAttrs = {16843173, 16844052};
}
