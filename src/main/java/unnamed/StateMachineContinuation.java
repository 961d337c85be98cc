/*
 * Holds the saved state of a suspended TrackReporter.tryFlush call; on resume it stores the
 * result, sets the sign bit of label and calls tryFlush again with itself.
 */
package unnamed;

public final class StateMachineContinuation extends ResumableContinuation {
    int label;
    Object result;
    final TrackReporter trackReporter;
    boolean savedFlag;
    long savedLong;

    public StateMachineContinuation(TrackReporter tr, ResumableContinuation rc) {
        super(rc);
        this.trackReporter = tr;
    }

    @Override
    public final Object invokeSuspend(Object result) {
        this.result = result;
        this.label |= Integer.MIN_VALUE;
        return TrackReporter.tryFlush(this.trackReporter, false, this);
    }
}
