/*
 * A single type that is a SourceListener, a ChangeListener and a ResultListener at once.
 */
package unnamed;

public interface CombinedListener extends SourceListener, ChangeListener, ResultListener {
}
