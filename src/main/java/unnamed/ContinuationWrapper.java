/*
 * Continuation step that passes the incoming result through ResultUtils.checkResult and then
 * returns it unchanged as the step's result.
 */
package unnamed;

public final class ContinuationWrapper extends ResumableContinuation {
    public ContinuationWrapper(ResumeHandle continuation, RunContext coroutineContext) {
        super(continuation, coroutineContext);
    }

    @Override // unnamed.ResumableContinuation
    public final Object invokeSuspend(Object obj) {
        ResultUtils.checkResult(obj);
        return obj;
    }
}
