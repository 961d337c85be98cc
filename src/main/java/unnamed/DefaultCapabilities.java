/*
 * Both capability checks answer false unless a subclass overrides them.
 */
package unnamed;

public abstract class DefaultCapabilities {
    public boolean isEnabled() {
        return false;
    }

    public boolean supportsAttributes(int[] attrs) {
        return false;
    }
}
