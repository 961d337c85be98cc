/*
 * Single-argument callback for the football lineup fragment. It casts its argument to a binding
 * view holder and forwards it, with the stored fragment, to one of two static lambda bodies.
 */
package unnamed;

import com.drake.brv.BindingAdapter;
import com.cynoza.qkyz.screen.event.KFootballLineupFragment;

public final class LineupPlayerLambda implements UnaryFunction {
    public final int id;
    public final KFootballLineupFragment fragment;

    public LineupPlayerLambda(KFootballLineupFragment kFootballLineupFragment, int i) {
        this.id = i;
        this.fragment = kFootballLineupFragment;
    }

    @Override
    public final Object invoke(Object obj) {
        // Only id 0 selects the first body; every other id runs the second.
        switch (this.id) {
            case 0:
                return KFootballLineupFragment.setupLineupPlayerRecyclers$lambda$12$lambda$11$lambda$10(this.fragment, (BindingAdapter.BindingViewHolder) obj);
            default:
                return KFootballLineupFragment.setupLineupPlayerRecyclers$lambda$12$lambda$9$lambda$8(this.fragment, (BindingAdapter.BindingViewHolder) obj);
        }
    }
}
