/*
 * Adapts a KLiveDetailActivity to a two-argument callback that forwards to one of two static
 * activity helpers, chosen by the id given to the constructor.
 */
package unnamed;

import com.cynoza.qkyz.screen.live.KLiveDetailActivity;

public final class LiveDetailLambda implements Function2Callback {
    public final int id;
    public final KLiveDetailActivity activity;

    public LiveDetailLambda(KLiveDetailActivity kLiveDetailActivity, int id) {
        this.id = id;
        this.activity = kLiveDetailActivity;
    }

    @Override
    public final Object invoke(Object first, Object second) {
        int id = this.id;
        // Id 0 expects a String and a ZeroArgFunction; any other id expects a String and a Long,
        // and other argument types throw ClassCastException.
        switch (id) {
            case 0:
                KLiveDetailActivity kLiveDetailActivity = this.activity;
                return KLiveDetailActivity.commentInputController_delegate$lambda$26$lambda$25(kLiveDetailActivity, (String) first, (ZeroArgFunction) second);
            default:
                KLiveDetailActivity detailActivity = this.activity;
                return KLiveDetailActivity.doJoinRoom$lambda$222(detailActivity, (String) first, (Long) second);
        }
    }
}
