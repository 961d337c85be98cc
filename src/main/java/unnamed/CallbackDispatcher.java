/*
 * Adapts a two-argument callback to one of four screen-specific static handlers, chosen by
 * selector. Each handler receives the stored owner object first, followed by both arguments cast
 * to the types it expects.
 */
package unnamed;

import androidx.recyclerview.widget.RecyclerView;

import com.drake.brv.BindingAdapter;
import com.cynoza.qkyz.screen.database.KTeamMatchesFragment;
import com.cynoza.qkyz.screen.database.KTeamSquadFragment;
import com.cynoza.qkyz.screen.mine.KUserProfileActivity;
import com.cynoza.qkyz.screen.social.KSystemNoticeActivity;
import com.dorvetor.qyty.data.LiveReservationItem;

public final class CallbackDispatcher implements Function2Callback {
    /**
     * Chooses the target handler; 0, 1 and 2 are explicit cases and every other value uses the
     * default branch.
     */
    public final int selector;
    /**
     * The owner passed as each handler's first argument, cast to the class that selector expects.
     */
    public final Object obj;

    public CallbackDispatcher(int selector, Object obj) {
        this.selector = selector;
        this.obj = obj;
    }

    @Override
    public final Object invoke(Object arg0, Object arg1) {
        // Selectors 0 to 2 take an adapter and a recycler view, while any other value, not just 3,
        // expects a reservation item and a Boolean. Mismatched arguments fail with
        // ClassCastException.
        switch (this.selector) {
            case 0:
                return KSystemNoticeActivity.initView$lambda$10(
                        (KSystemNoticeActivity) this.obj,
                        (BindingAdapter) arg0,
                        (RecyclerView) arg1
                );
            case 1:
                return KTeamMatchesFragment.initView$lambda$2(
                        (KTeamMatchesFragment) this.obj,
                        (BindingAdapter) arg0,
                        (RecyclerView) arg1
                );
            case 2:
                return KTeamSquadFragment.initView$lambda$1(
                        (KTeamSquadFragment) this.obj,
                        (BindingAdapter) arg0,
                        (RecyclerView) arg1
                );
            default:
                return KUserProfileActivity.setupTabsAndPager$lambda$18(
                        (KUserProfileActivity) this.obj,
                        (LiveReservationItem) arg0,
                        (Boolean) arg1
                );
        }
    }
}
