/*
 * Runnable that also exposes a name, which each subclass supplies.
 */
package unnamed;

public abstract class NamedRunnable implements Runnable {
    public abstract String getName();
}
