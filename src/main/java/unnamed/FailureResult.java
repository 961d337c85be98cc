package unnamed;

/** A failed result holding its exception (the failure side of a result value). */
public final class FailureResult {
    public final Throwable exception;

    public FailureResult(Throwable exception) {
        this.exception = exception;
    }
}
