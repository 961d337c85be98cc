/*
 * Abstract hooks that fill CapturedValues with start and end values, plus a holder field.
 */
package unnamed;

public abstract class TransitionValuesCapturer {
    public TaggedHolder holder;

    public abstract void captureEndValues(CapturedValues values);

    public abstract void captureStartValues(CapturedValues values);
}
