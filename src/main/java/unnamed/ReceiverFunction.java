/*
 * Function reference whose invoke acts according to lambdaId. Ids 0 and 1 call perform on the
 * receiver as an ActionTarget and return UnitValue.INSTANCE. Any other id returns the result of
 * PushScopeHolder.obtain().
 */
package unnamed;

public final class ReceiverFunction extends FunctionReferenceBase implements ActionCallback {
    public final int lambdaId;

    public ReceiverFunction(int i, Object obj, Class cls, String str, String str2, int i2, int i3) {
        super(i, obj, cls, str, str2, i2);
        this.lambdaId = i3;
    }

    @Override
    public final Object invoke() {
        switch (this.lambdaId) {
            case 0:
                ((ActionTarget) this.receiver).perform();
                break;
            case 1:
                ((ActionTarget) this.receiver).perform();
                break;
            default:
                ((PushScopeHolder) this.receiver).getClass();
                return PushScopeHolder.obtain();
        }
        return UnitValue.INSTANCE;
    }
}
