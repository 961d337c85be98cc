/*
 * One-argument function that runs one of three schedule or reservation handlers chosen by variant.
 * The stored fields are reused with different types per variant and cast back in invoke. The typed
 * constructor always builds the profile-page variant. The generic constructor takes the variant
 * explicitly.
 */
package unnamed;

import android.content.Context;
import android.widget.TextView;

import com.cynoza.qkyz.binding.KItemLiveAnchorScheduleBinding;
import com.cynoza.qkyz.presentation.KMyReservationViewModel;
import com.cynoza.qkyz.presentation.KMyReservationViewModel$cancelReservation$3;
import com.cynoza.qkyz.screen.live.KLiveDetailScheduleFragment;
import com.cynoza.qkyz.screen.mine.adapter.KProfilePageAdapter;
import com.dorvetor.qyty.data.LiveReservationItem;
import com.dorvetor.qyty.data.MatchItem;
import com.dorvetor.qyty.data.MatchSport;
import com.dorvetor.tybase.model.AccountIdentity;

public final class ScheduleItemAction implements OneArgFunction {
    public final int variant;
    public final Object matchItem;
    public final Object matchSport;
    public final Object context;
    public final Object holder;
    public final Object reservation;
    public final Object binding;

    public ScheduleItemAction(MatchItem matchItem, MatchSport matchSport, Context context,
            KProfilePageAdapter.PageViewHolder holder, LiveReservationItem reservation,
            KItemLiveAnchorScheduleBinding binding) {
        // This constructor always selects the profile-page handler, which is the default branch in
        // invoke.
        this.variant = 2;
        this.matchItem = matchItem;
        this.matchSport = matchSport;
        this.context = context;
        this.holder = holder;
        this.reservation = reservation;
        this.binding = binding;
    }

    @Override
    public final Object invoke(Object o) {
        switch (this.variant) {
            // The detail-fragment handler reads context as the fragment itself and receives the
            // clicked TextView as the argument.
            case 0:
                return KLiveDetailScheduleFragment.bindScheduleItem$lambda$11$lambda$10((MatchItem) this.matchItem, (MatchSport) this.matchSport, (KLiveDetailScheduleFragment) this.context, (LiveReservationItem) this.reservation, (KItemLiveAnchorScheduleBinding) this.binding, this.holder, (TextView) o);
            // The reservation-cancel handler reinterprets the fields. matchItem is a MutableRef,
            // matchSport the view model, context the account and holder a function. reservation
            // and binding are strings, and the argument is a Boolean.
            case 1:
                return KMyReservationViewModel$cancelReservation$3.invokeSuspend$lambda$0((MutableRef) this.matchItem, (KMyReservationViewModel) this.matchSport, (AccountIdentity) this.context, (String) this.reservation, (String) this.binding, (OneArgFunction) this.holder, (Boolean) o);
            default:
                return KProfilePageAdapter.PageViewHolder.bindScheduleItem$lambda$8$lambda$7((MatchItem) this.matchItem, (MatchSport) this.matchSport, (Context) this.context, (KProfilePageAdapter.PageViewHolder) this.holder, (LiveReservationItem) this.reservation, (KItemLiveAnchorScheduleBinding) this.binding, (TextView) o);
        }
    }

    /**
     * The last three arguments map to reservation, binding and holder in that order, unlike the
     * typed constructor, which takes holder before reservation.
     */
    public ScheduleItemAction(Object obj, Object obj2, Object obj3, Object obj4, Object obj5, Object obj6, int i) {
        this.variant = i;
        this.matchItem = obj;
        this.matchSport = obj2;
        this.context = obj3;
        this.reservation = obj4;
        this.binding = obj5;
        this.holder = obj6;
    }
}
