/*
 * Lets one class stand in for nine single-argument callbacks of the football detail activity. The
 * kind picked at construction decides which static activity helper receives the activity and the
 * argument, and that helper's return value is passed back. Kinds 0 to 2 take a
 * FootballDetailParsed, a List and a Boolean, kind 3 takes an ImageView, and kinds 4 and above
 * take a TextView.
 */
package unnamed;

import android.widget.ImageView;
import android.widget.TextView;

import com.cynoza.qkyz.screen.event.KFootballDetailActivity;
import com.dorvetor.qyty.data.FootballDetailParsed;

import java.util.List;

// Dispatches to one of the activity's observer or click lambdas, selected by kind.
public final class FootballDetailCallback implements UnaryCallback {

    /**
     * Any value above 7 or below 0 reaches the default branch, setupTabs$lambda$13$lambda$12.
     */
    public final int kind;

    public final KFootballDetailActivity activity;

    public FootballDetailCallback(KFootballDetailActivity kFootballDetailActivity, int i) {
        this.kind = i;
        this.activity = kFootballDetailActivity;
    }

    @Override
    public final Object invoke(Object obj) {
        int i = this.kind;
        KFootballDetailActivity kFootballDetailActivity = this.activity;
        switch (i) {
            case 0:
                return KFootballDetailActivity.initObserve$lambda$6(kFootballDetailActivity, (FootballDetailParsed) obj);
            case 1:
                return KFootballDetailActivity.initObserve$lambda$7(kFootballDetailActivity, (List) obj);
            case 2:
                return KFootballDetailActivity.initObserve$lambda$8(kFootballDetailActivity, (Boolean) obj);
            case 3:
                return KFootballDetailActivity.initView$lambda$0(kFootballDetailActivity, (ImageView) obj);
            case 4:
                return KFootballDetailActivity.initView$lambda$1(kFootballDetailActivity, (TextView) obj);
            case 5:
                return KFootballDetailActivity.initView$lambda$2(kFootballDetailActivity, (TextView) obj);
            case 6:
                return KFootballDetailActivity.setupTabs$lambda$13$lambda$10(kFootballDetailActivity, (TextView) obj);
            case 7:
                return KFootballDetailActivity.setupTabs$lambda$13$lambda$11(kFootballDetailActivity, (TextView) obj);
            default:
                return KFootballDetailActivity.setupTabs$lambda$13$lambda$12(kFootballDetailActivity, (TextView) obj);
        }
    }
}
