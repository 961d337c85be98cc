/*
 * Holds one TransitionState reference, set once when the object is constructed.
 */
package unnamed;

public final class TargetHolder {
    public final TransitionState target;

    public TargetHolder(TransitionState target) {
        this.target = target;
    }
}
