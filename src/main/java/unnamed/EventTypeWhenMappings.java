/*
 * Builds a lookup from EventType ordinal to a fixed case number (YELLOW 1, RED 2, GOAL 3, SUB 4)
 * for switch statements over EventType.
 */
package unnamed;

import com.dorvetor.qyty.data.EventType;

public abstract class EventTypeWhenMappings {
    // Maps EventType ordinals to the case numbers used by switches over EventType
    public static final int[] $SwitchMap$com$tyzb$qyty$data$EventType;

    static {
        int[] mapping = new int[EventType.values().length];
        // Each assignment is guarded, so a constant absent at run time leaves its slot at 0, the
        // same as any unlisted constant.
        try {
            mapping[EventType.YELLOW.ordinal()] = 1;
        } catch (NoSuchFieldError e) {
        }
        try {
            mapping[EventType.RED.ordinal()] = 2;
        } catch (NoSuchFieldError e) {
        }
        try {
            mapping[EventType.GOAL.ordinal()] = 3;
        } catch (NoSuchFieldError e) {
        }
        try {
            mapping[EventType.SUB.ordinal()] = 4;
        } catch (NoSuchFieldError e) {
        }
        $SwitchMap$com$tyzb$qyty$data$EventType = mapping;
    }
}
