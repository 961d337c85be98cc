/*
 * Implements Function1 for one KLiveFloatingWindowService by choosing, from kind, which
 * attachFloatWindow helper receives the service and the argument. Kind 0 expects an ImageView,
 * kind 1 a FrameLayout, and any other value a PlayerView. An argument of the wrong view type
 * throws ClassCastException.
 */
package unnamed;

import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.media3.ui.PlayerView;

import com.cynoza.qkyz.service.KLiveFloatingWindowService;

public final class FloatWindowCallback implements Function1 {
    public final int kind;
    public final KLiveFloatingWindowService values;

    public FloatWindowCallback(KLiveFloatingWindowService service, int kind) {
        this.kind = kind;
        this.values = service;
    }

    @Override
    public final Object invoke(Object argument) {
        int kind = this.kind;
        KLiveFloatingWindowService service = this.values;
        Object param = argument;
        switch (kind) {
            case 0:
                return KLiveFloatingWindowService.attachFloatWindow$lambda$18$lambda$17(service, (ImageView) param);
            case 1:
                return KLiveFloatingWindowService.attachFloatWindow$lambda$19(service, (FrameLayout) param);
            default:
                return KLiveFloatingWindowService.attachFloatWindow$lambda$20(service, (PlayerView) param);
        }
    }
}
