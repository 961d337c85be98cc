/*
 * Sends a one-argument callback to a team detail activity's static handlers, chosen by a fixed
 * index. Indices 0–3 are the observer callbacks set up in initObserve, and any other index is the
 * image-view handler from initView. Each branch casts the argument to the type its handler takes.
 */
package unnamed;

import android.widget.ImageView;

import com.cynoza.qkyz.screen.database.KBasketballTeamDetailActivity;
import com.dorvetor.qyty.data.BasketballTeamOverviewData;

import java.util.List;

import kotlinx.serialization.json.JsonElement;

public final class TeamDetailLambda implements ArgumentCallback {
    public final int index;
    public final KBasketballTeamDetailActivity activity;

    public TeamDetailLambda(KBasketballTeamDetailActivity activity, int i) {
        this.index = i;
        this.activity = activity;
    }

    @Override
    public final Object invoke(Object obj) {
        int i = this.index;
        KBasketballTeamDetailActivity activity = this.activity;
        // Indices 0 and 1 expect a JsonElement, 2 a BasketballTeamOverviewData, 3 a List, and the
        // default an ImageView. A mismatched argument throws ClassCastException at the cast.
        switch (i) {
            case 0:
                return KBasketballTeamDetailActivity.initObserve$lambda$12(activity, (JsonElement) obj);
            case 1:
                return KBasketballTeamDetailActivity.initObserve$lambda$15(activity, (JsonElement) obj);
            case 2:
                return KBasketballTeamDetailActivity.initObserve$lambda$16(activity, (BasketballTeamOverviewData) obj);
            case 3:
                return KBasketballTeamDetailActivity.initObserve$lambda$17(activity, (List) obj);
            default:
                return KBasketballTeamDetailActivity.initView$lambda$0(activity, (ImageView) obj);
        }
    }
}
