/*
 * Relays the native OnOperationComplete callback to one of NativeClient's static handlers. The
 * handler is chosen by the opType fixed at construction. The client, the stored IOperationCallback
 * and all three completion arguments are passed on unchanged, so which handler runs decides how
 * the completion is reported to the callback. The three fields never change, so each instance
 * always routes to the same handler.
 */
package unnamed;

import io.rong.imlib.IOperationCallback;
import io.rong.imlib.NativeClient;
import io.rong.imlib.NativeObject;

public final class OperationCallbackDispatcher implements NativeObject.OperationCallback {
    public final IOperationCallback callback;
    public final NativeClient client;
    /**
     * The operation type is chosen once by whoever creates this object. Values 0 to 12 pick
     * specific handlers, and any other value falls to the default one.
     */
    public final int opType;

    public OperationCallbackDispatcher(NativeClient nativeClient, int i, IOperationCallback iOperationCallback) {
        this.opType = i;
        this.client = nativeClient;
        this.callback = iOperationCallback;
    }

    @Override // io.rong.imlib.NativeObject.OperationCallback
    public final void OnOperationComplete(int i, int i2, String str) {
        int i3 = this.opType;
        IOperationCallback iOperationCallback = this.callback;
        NativeClient nativeClient = this.client;
        // The switch works on the local copy of opType. Adding a new operation type needs a new
        // case here as well as the matching handler in NativeClient.
        switch (i3) {
            case 0:
                NativeClient.a(nativeClient, iOperationCallback, i, i2, str);
                break;
            case 1:
                NativeClient.h0(nativeClient, iOperationCallback, i, i2, str);
                break;
            case 2:
                NativeClient.i0(nativeClient, iOperationCallback, i, i2, str);
                break;
            case 3:
                NativeClient.e0(nativeClient, iOperationCallback, i, i2, str);
                break;
            case 4:
                NativeClient.i(nativeClient, iOperationCallback, i, i2, str);
                break;
            case 5:
                NativeClient.x0(nativeClient, iOperationCallback, i, i2, str);
                break;
            case 6:
                NativeClient.H(nativeClient, iOperationCallback, i, i2, str);
                break;
            case 7:
                NativeClient.m(nativeClient, iOperationCallback, i, i2, str);
                break;
            case 8:
                NativeClient.D(nativeClient, iOperationCallback, i, i2, str);
                break;
            case 9:
                NativeClient.U(nativeClient, iOperationCallback, i, i2, str);
                break;
            case 10:
                NativeClient.X(nativeClient, iOperationCallback, i, i2, str);
                break;
            case 11:
                NativeClient.G(nativeClient, iOperationCallback, i, i2, str);
                break;
            case 12:
                NativeClient.b(nativeClient, iOperationCallback, i, i2, str);
                break;
            // Type 13, and any value outside 0 to 12, goes to this handler, so an unexpected
            // opType still gets a callback instead of being dropped.
            default:
                NativeClient.n0(nativeClient, iOperationCallback, i, i2, str);
                break;
        }
    }
}
