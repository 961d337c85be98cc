/*
 * Holds a lookup table from the ten SVG preserveAspectRatio alignment keywords to
 * AspectRatioAlignment constants, filled once in the static initializer.
 */
package unnamed;

import java.util.HashMap;

// Maps alignment keywords to their alignment values.
public abstract class AspectRatioAlignMap {

    /**
     * Lookup is case-sensitive and returns null for any keyword not listed, so callers must handle
     * unknown values.
     */
    public static final HashMap ALIGNMENTS;

    static {
        // Capacity 10 rounds up to a table of 16 with a threshold of 12, so the ten puts never
        // trigger a resize.
        HashMap map = new HashMap(10);
        ALIGNMENTS = map;
        map.put("none", AspectRatioAlignment.none);
        ALIGNMENTS.put("xMinYMin", AspectRatioAlignment.xMinYMin);
        ALIGNMENTS.put("xMidYMin", AspectRatioAlignment.xMidYMin);
        ALIGNMENTS.put("xMaxYMin", AspectRatioAlignment.xMaxYMin);
        ALIGNMENTS.put("xMinYMid", AspectRatioAlignment.xMinYMid);
        ALIGNMENTS.put("xMidYMid", AspectRatioAlignment.xMidYMid);
        ALIGNMENTS.put("xMaxYMid", AspectRatioAlignment.xMaxYMid);
        ALIGNMENTS.put("xMinYMax", AspectRatioAlignment.xMinYMax);
        ALIGNMENTS.put("xMidYMax", AspectRatioAlignment.xMidYMax);
        ALIGNMENTS.put("xMaxYMax", AspectRatioAlignment.xMaxYMax);
    }
}
