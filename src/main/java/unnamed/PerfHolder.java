/*
 * A plain mutable holder pairing a CoroutineScopeFactory with a PerfSnapshot.
 */
package unnamed;

public final class PerfHolder {
    public CoroutineScopeFactory store;
    public PerfSnapshot snapshot;
}
