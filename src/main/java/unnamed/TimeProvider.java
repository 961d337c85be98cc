/*
 * Supplies a current time and a start time as millisecond long values.
 */
package unnamed;

public interface TimeProvider {
    long getCurrentMillis();

    long getStartMillis();
}
