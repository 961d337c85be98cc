/*
 * Implements Function1 by pairing a kind code with one captured object and one boolean. invoke
 * casts the captured object and its argument to the types the chosen branch needs and forwards
 * them, with the flag, to a static helper. Kinds 0 to 4 each go to a named helper. Any other kind
 * sets two parameters on a BodyRequest directly.
 */
package unnamed;

import android.widget.TextView;

import com.drake.net.request.BodyRequest;
import com.cynoza.qkyz.presentation.KFootballDetailViewModel;
import com.cynoza.qkyz.presentation.KMineViewModel;
import com.cynoza.qkyz.presentation.KMineViewModel$syncScheduleReservation$1;
import com.cynoza.qkyz.screen.event.KBasketballDetailFragment;
import com.cynoza.qkyz.screen.event.KEventPageFragment;
import com.dorvetor.qyty.data.LiveReservationItem;

// Dispatches to one of several captured callbacks selected by kind.
public final class CallbackDispatcher4 implements Function1 {
    /**
     * Kinds 0 to 4 pick a named helper, and every other value, including negatives, takes the
     * default branch.
     */
    public final int kind;
    public final boolean ordinal;
    /**
     * Captured target, cast at call time to the type its branch expects; a mismatch with kind
     * throws ClassCastException.
     */
    public final Object values;

    /**
     * Takes the same three values as the constructor that leads with the boolean, only in a
     * different order.
     */
    public CallbackDispatcher4(Object value, boolean flag, int kind) {
        this.kind = kind;
        this.values = value;
        this.ordinal = flag;
    }

    @Override
    public final Object invoke(Object argument) {
        int kind = this.kind;
        Object target = this.values;
        Object param = argument;
        boolean flag = this.ordinal;
        switch (kind) {
            case 0:
                return KBasketballDetailFragment.setupMainTabs$lambda$49$lambda$47(flag, (KBasketballDetailFragment) target, (TextView) param);
            case 1:
                return KEventPageFragment.toggleHeroAction$lambda$33((KEventPageFragment) target, flag, (Boolean) param);
            case 2:
                return KFootballDetailViewModel.loadDetail$lambda$3(flag, (KFootballDetailViewModel) target, (Exception) param);
            case 3:
                return KMineViewModel.fetchUserRelationList$lambda$14(flag, (KMineViewModel) target, (Exception) param);
            case 4:
                return KMineViewModel$syncScheduleReservation$1.invokeSuspend$lambda$0((LiveReservationItem) target, flag, (BodyRequest) param);
            // The flag is sent as an integer, so true gives enabled=1 and false gives enabled=0.
            // The captured object is sent as channel, and Unit is returned.
            default:
                String channel = (String) target;
                BodyRequest request = (BodyRequest) param;
                request.param("enabled", Integer.valueOf(flag ? 1 : 0));
                request.param("channel", channel);
                return UnitValue.INSTANCE;
        }
    }

    public CallbackDispatcher4(boolean flag, Object value, int kind) {
        this.kind = kind;
        this.ordinal = flag;
        this.values = value;
    }
}
