/*
 * Lets one class stand for several KPointsRecordActivity callbacks, with each instance fixed to
 * one of them by the id passed at construction.
 */
package unnamed;

import android.widget.ImageView;

import com.drake.brv.BindingAdapter;
import com.drake.brv.PageRefreshLayout;
import com.cynoza.qkyz.screen.mine.KPointsRecordActivity;
import com.dorvetor.qyty.data.PointLogPageData;

/**
 * Routes one Function1 invocation to a KPointsRecordActivity handler chosen by lambdaId. The argument is
 * cast to the type that handler expects.
 */
public final class PointsRecordLambda implements kotlin.jvm.functions.Function1 {
    public final int lambdaId;
    public final KPointsRecordActivity activity;

    public PointsRecordLambda(KPointsRecordActivity activity, int i) {
        this.lambdaId = i;
        this.activity = activity;
    }

    @Override
    public final Object invoke(Object p0) {
        // Ids 0 to 2 are explicit, and every other id, including negatives, reaches the
        // view-holder handler. A mismatched argument type throws ClassCastException, and the
        // handler's return value is passed straight back as the result.
        switch (this.lambdaId) {
            case 0:
                return KPointsRecordActivity.initObserve$lambda$11(this.activity, (PointLogPageData) p0);
            case 1:
                return KPointsRecordActivity.initView$lambda$0(this.activity, (ImageView) p0);
            case 2:
                return KPointsRecordActivity.initView$lambda$9(this.activity, (PageRefreshLayout) p0);
            default:
                return KPointsRecordActivity.initView$lambda$8$lambda$7(this.activity, (BindingAdapter.BindingViewHolder) p0);
        }
    }
}
