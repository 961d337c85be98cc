/*
 * A callback pair: it is told a boolean state for an el0 menu, and it is asked whether it accepts
 * that menu.
 */
package unnamed;

public interface StateListener2 {
    void notifyState(el0 menu, boolean flag);

    boolean isAccepted(el0 menu);
}
