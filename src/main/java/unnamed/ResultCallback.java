/*
 * Single-method callback that hands a MathUtils value to its implementer.
 */
package unnamed;

public interface ResultCallback {
    void onResult(MathUtils result);
}
