package unnamed;

import android.content.Context;
import android.view.View;

import androidx.media3.exoplayer.audio.AudioRendererEventListener;

import com.google.android.material.sidesheet.SideSheetBehavior;
import com.cynoza.qkyz.screen.live.KAnchorLiveCategoryFragment;
import com.cynoza.qkyz.screen.login.KAliyunOneKeyLoginPreheater;

import io.rong.imlib.IRongCoreCallback;

/**
 * Defers one of several calls until the runnable runs. kind picks the call, target is the object
 * or context the call uses, and arg is the int passed along. The two-argument constructor always
 * sets kind 0, the login preheater warm-up, while the three-argument constructor takes any kind.
 */
public final class DispatchRunnable implements Runnable {
    public final Object target;
    public final int kind;
    public final int arg;

    public DispatchRunnable(int id, Context context) {
        // id becomes arg and context becomes target for the preheater call.
        this.kind = 0;
        this.arg = id;
        this.target = context;
    }

    @Override
    public final void run() {
        int kind = this.kind;
        int arg = this.arg;
        Object obj = this.target;
        // target is cast according to kind, so the kind given to the constructor must match the
        // target's type or run throws ClassCastException.
        switch (kind) {
            case 0:
                KAliyunOneKeyLoginPreheater.warm$lambda$4(arg, (Context) obj);
                break;
            case 1:
                KAnchorLiveCategoryFragment.animateCategorySwitch$lambda$53((KAnchorLiveCategoryFragment) obj, arg);
                break;
            case 2:
                AudioRendererEventListener.EventDispatcher.k((AudioRendererEventListener.EventDispatcher) obj, arg);
                break;
            case 3:
                IRongCoreCallback.CreateGroupCallback.b((IRongCoreCallback.CreateGroupCallback) obj, arg);
                break;
            case 4:
                IRongCoreCallback.ExamineCreateGroupCallback.b((IRongCoreCallback.ExamineCreateGroupCallback) obj, arg);
                break;
            case 5:
                IRongCoreCallback.PageResultCallback.c((IRongCoreCallback.PageResultCallback) obj, arg);
                break;
            // Kind 6 hands arg to the ItemCallback's handle.
            case 6:
                ((ItemCallback) obj).handle(arg);
                break;
            // Any kind above 6 lands here. The call to y is skipped when p.get() yields null.
            default:
                SideSheetBehavior sideSheetBehavior = (SideSheetBehavior) obj;
                View view = (View) sideSheetBehavior.p.get();
                if (view != null) {
                    sideSheetBehavior.y(arg, view, false);
                    break;
                }
                break;
        }
    }

    public DispatchRunnable(Object target, int arg, int kind) {
        this.kind = kind;
        this.target = target;
        this.arg = arg;
    }
}
