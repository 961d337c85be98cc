/*
 * Packs the arguments for one of five callbacks so they can be passed on as a single-argument
 * function. The kind field picks which target invoke calls.
 */
package unnamed;

import android.app.Dialog;
import android.view.View;
import android.widget.TextView;

import com.drake.net.request.BodyRequest;
import com.kongzue.dialogx.dialogs.CustomDialog;
import com.cynoza.qkyz.presentation.KMatchReservationWriter$set$3$1;
import com.cynoza.qkyz.screen.event.KBasketballDetailFragment;
import com.cynoza.qkyz.screen.event.KFootballDetailActivity;
import com.cynoza.qkyz.screen.live.KLiveGuestPromptController;
import com.dorvetor.qyty.data.MatchItem;

public final class ReservationLambda implements UnaryCallback
{
    public final int kind;
    public final Object captured;
    public final Object extra;
    public final boolean flag;

    /**
     * General constructor: the caller supplies kind, and captured must match the type that kind's
     * branch casts it to, or invoke fails with a ClassCastException.
     */
    public ReservationLambda(final Object captured, final MatchItem extra, final boolean b, final int kind) {
        this.kind = kind;
        this.captured = captured;
        this.extra = extra;
        this.flag = b;
    }

    /**
     * Fixes kind 1, so invoke forwards these values to ConfirmDialogBinder.
     */
    public ReservationLambda(final ActionCallback captured, final boolean flag, final CustomDialog extra) {
        this.kind = 1;
        this.captured = captured;
        this.flag = flag;
        this.extra = extra;
    }

    /**
     * Fixes kind 3, so invoke goes to KLiveGuestPromptController.show$lambda$2.
     */
    public ReservationLambda(final boolean flag, final Dialog captured, final KLiveGuestPromptController extra) {
        this.kind = 3;
        this.flag = flag;
        this.captured = captured;
        this.extra = extra;
    }

    @Override
    public final Object invoke(final Object o) {
        // The argument o is cast differently in each branch: a BodyRequest by default, a View for
        // 3, a Boolean for 0 and 2, and a TextView for 1. Kinds outside 0 to 3 reach the default
        // branch, which expects captured to be a String.
        switch (this.kind) {
            default: {
                return KMatchReservationWriter$set$3$1.invokeSuspend$lambda$0((String)this.captured, (MatchItem)this.extra, this.flag, (BodyRequest)o);
            }
            case 3: {
                return KLiveGuestPromptController.show$lambda$2(this.flag, (Dialog)this.captured, (KLiveGuestPromptController)this.extra, (View)o);
            }
            case 2: {
                return KFootballDetailActivity.toggleReservation$lambda$33((KFootballDetailActivity)this.captured, (MatchItem)this.extra, this.flag, (Boolean)o);
            }
            case 1: {
                return ConfirmDialogBinder.onBind$lambda$4$lambda$3$lambda$2((ActionCallback)this.captured, this.flag, (CustomDialog)this.extra, (TextView)o);
            }
            case 0: {
                return KBasketballDetailFragment.toggleReservation$lambda$31((KBasketballDetailFragment)this.captured, (MatchItem)this.extra, this.flag, (Boolean)o);
            }
        }
    }
}
