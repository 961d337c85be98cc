/*
 * Defers one of three static NativeClient calls that each take a client, a list and a progress
 * callback, so the call can run later as an IAction; the type code chosen at construction decides
 * which call action makes.
 */
package unnamed;

import io.rong.imlib.IProgressResultCallback;
import io.rong.imlib.NativeClient;
import io.rong.imlib.thread.IAction;

import java.util.List;

public final class NativeClientAction implements IAction {
    public final int type;
    public final NativeClient client;
    public final IProgressResultCallback iProgressResultCallback;
    public final List list;

    public NativeClientAction(NativeClient nativeClient, List list, int i, IProgressResultCallback iProgressResultCallback) {
        this.type = i;
        this.client = nativeClient;
        this.list = list;
        this.iProgressResultCallback = iProgressResultCallback;
    }

    @Override
    public final void action() {
        int i = this.type;
        IProgressResultCallback iProgressResultCallback = this.iProgressResultCallback;
        List list = this.list;
        NativeClient nativeClient = this.client;
        switch (i) {
            case 0:
                NativeClient.C(nativeClient, list, iProgressResultCallback);
                break;
            case 1:
                NativeClient.v0(nativeClient, list, iProgressResultCallback);
                break;
            // Every type other than 0 and 1 lands here, with the same arguments in the same order.
            default:
                NativeClient.w(nativeClient, list, iProgressResultCallback);
                break;
        }
    }
}
