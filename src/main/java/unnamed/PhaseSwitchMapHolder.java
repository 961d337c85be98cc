/*
 * Lookup table for switching on Phase: slots 0, 1 and 2 hold case labels 1, 2 and 3, and any
 * further slot stays 0, which matches no case.
 */
package unnamed;

public abstract class PhaseSwitchMapHolder {
    public static final int[] $SwitchMap$unnamed$Phase;

    static {
        int[] map = new int[Phase.values().length];
        try {
            map[0] = 1;
        } catch (NoSuchFieldError e) {
        }
        try {
            map[1] = 2;
        } catch (NoSuchFieldError e) {
        }
        try {
            map[2] = 3;
        } catch (NoSuchFieldError e) {
        }
        $SwitchMap$unnamed$Phase = map;
    }
}
