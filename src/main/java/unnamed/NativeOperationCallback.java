/*
 * Receives completion of a native string-vector operation. The error code, state, message and
 * result array go, with the stored client and examine callback, to one of two NativeClient
 * handlers chosen by kind.
 */
package unnamed;

import io.rong.imlib.IExamineCallback;
import io.rong.imlib.NativeClient;
import io.rong.imlib.NativeObject;

public final class NativeOperationCallback implements NativeObject.OperationStringVectorCallback {
    public final int kind;
    public final NativeClient client;
    public final IExamineCallback callback;

    public NativeOperationCallback(NativeClient client, IExamineCallback callback, int kind) {
        this.kind = kind;
        this.client = client;
        this.callback = callback;
    }

    @Override // io.rong.imlib.NativeObject.OperationStringVectorCallback
    public final void OnOperationComplete(int errorCode, int globalState, String errorMessage, String[] data) {
        // Only 0 is matched explicitly; every other kind reaches the second handler.
        switch (this.kind) {
            case 0:
                NativeClient.A(this.client, this.callback, errorCode, globalState, errorMessage, data);
                break;
            default:
                NativeClient.K(this.client, this.callback, errorCode, globalState, errorMessage, data);
                break;
        }
    }
}
