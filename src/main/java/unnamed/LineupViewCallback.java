/*
 * Adapts two lineup callbacks to a Kotlin one-argument function. The kind chosen at construction
 * decides which KFootballLineupFragment helper receives the stored fragment, binding and context
 * along with the TextView passed to invoke. That helper's result is returned unchanged.
 */
package unnamed;

import android.content.Context;
import android.widget.TextView;

import com.cynoza.qkyz.binding.KFragmentFootballDetailBinding;
import com.cynoza.qkyz.screen.event.KFootballLineupFragment;

public final class LineupViewCallback implements kotlin.jvm.functions.Function1 {
    public final int kind;
    public final KFootballLineupFragment fragment;
    public final KFragmentFootballDetailBinding binding;
    public final Context context;

    public LineupViewCallback(final KFootballLineupFragment fragment, final KFragmentFootballDetailBinding binding, final Context context, final int kind) {
        this.kind = kind;
        this.fragment = fragment;
        this.binding = binding;
        this.context = context;
    }

    @Override
    public final Object invoke(final Object argument) {
        // Only kind 0 selects the first helper; every other value, including negatives, selects
        // the second. The argument must be a TextView, or the cast throws ClassCastException.
        switch (this.kind) {
            case 0: {
                return KFootballLineupFragment.setupLineup$lambda$6$lambda$4(this.fragment, this.binding, this.context, (TextView)argument);
            }
            default: {
                return KFootballLineupFragment.setupLineup$lambda$6$lambda$5(this.fragment, this.binding, this.context, (TextView)argument);
            }
        }
    }
}
