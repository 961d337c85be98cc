/*
 * Packs the many single-argument callbacks of KProfileEditActivity into one Function1 class. A
 * caller creates an instance with the activity to act on and the id of the callback it needs.
 */
package unnamed;

import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.drake.brv.BindingAdapter;
import com.cynoza.qkyz.screen.mine.KProfileEditActivity;
import com.dorvetor.tybase.model.UseInfo;

import java.util.List;

/**
 * Dispatches one Function1 invocation to a KProfileEditActivity handler picked by lambdaId, binding each
 * id to exactly one handler and one argument type.
 */
public final class ProfileEditLambda implements kotlin.jvm.functions.Function1 {
    public final int lambdaId;
    public final KProfileEditActivity activity;

    public ProfileEditLambda(KProfileEditActivity activity, int i) {
        this.lambdaId = i;
        this.activity = activity;
    }

    @Override
    public final Object invoke(Object p0) {
        // The id alone chooses the handler. Ids 3 and 11 both take a Boolean and ids 1 and 2 both
        // take a TextView, so swapped ids silently call the wrong handler.
        switch (this.lambdaId) {
            case 0:
                KProfileEditActivity kProfileEditActivity = this.activity;
                // The cast is to a raw List, so its element type is only enforced when the handler
                // reads the elements.
                return KProfileEditActivity.initObserve$lambda$7(kProfileEditActivity, (List) p0);
            case 1:
                return KProfileEditActivity.showSportsNicknameDialog$lambda$22(this.activity, (TextView) p0);
            case 2:
                return KProfileEditActivity.showSportsNicknameDialog$lambda$23(this.activity, (TextView) p0);
            case 3:
                return KProfileEditActivity.initObserve$lambda$8(this.activity, (Boolean) p0);
            case 4:
                return KProfileEditActivity.initView$lambda$0(this.activity, (ImageView) p0);
            case 5:
                return KProfileEditActivity.initView$lambda$2(this.activity, (FrameLayout) p0);
            case 6:
                return KProfileEditActivity.initView$lambda$3(this.activity, (ConstraintLayout) p0);
            case 7:
                return KProfileEditActivity.initView$lambda$4(this.activity, (EditText) p0);
            case 8:
                return KProfileEditActivity.initView$lambda$5(this.activity, (TextView) p0);
            case 9:
                return KProfileEditActivity.showSportsNicknameDialog$lambda$18$lambda$17(this.activity, (BindingAdapter.BindingViewHolder) p0);
            case 10:
                return KProfileEditActivity.initObserve$lambda$10(this.activity, (UseInfo) p0);
            case 11:
                return KProfileEditActivity.initObserve$lambda$11(this.activity, (Boolean) p0);
            case 12:
                // An argument of any class other than KeyValuePair throws ClassCastException
                // before the handler runs.
                return KProfileEditActivity.initObserve$lambda$13(this.activity, (KeyValuePair) p0);
            // Ids 13 and above, and negatives, all land on the String handler.
            default:
                return KProfileEditActivity.initObserve$lambda$14(this.activity, (String) p0);
        }
    }
}
