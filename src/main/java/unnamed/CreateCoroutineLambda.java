/*
 * Runs a two-argument block once, passing the receiver and this continuation itself, then steps a
 * label. Label 0 starts the block, label 1 returns the resumed result after rethrowing any
 * failure, and any later resume throws an illegal-state error.
 */
package unnamed;

public final class CreateCoroutineLambda extends ResumableContinuation {
    private int label;
    final Function2Callback block;
    final Object receiver;

    @Override
    public final Object invokeSuspend(Object result) {
        switch (this.label) {
            case 0:
                this.label = 1;
                CommonUtils.throwOnFailure(result);
                // Confirms the block takes two parameters, matching the receiver and continuation
                // passed next.
                CommonUtils.checkArity(2, this.block);
                return this.block.invoke(this.receiver, this);
            case 1:
                this.label = 2;
                CommonUtils.throwOnFailure(result);
                return result;
            default:
                CoroutineErrorsKt.throwIllegalState("This coroutine had already completed");
                return null;
        }
    }

    public CreateCoroutineLambda(CoroutineContinuation completion, ContinuationContext context, Function2Callback block, Object receiver) {
        super(completion, context);
        this.block = block;
        this.receiver = receiver;
    }
}
