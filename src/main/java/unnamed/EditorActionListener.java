/*
 * Routes an editor action from a text field to one of four fragment callbacks, chosen by the
 * action code fixed at construction; the fragment passed in must be of the class that code casts
 * to.
 */
package unnamed;

import android.view.KeyEvent;
import android.widget.TextView;

import com.cynoza.qkyz.foundation.base.KShyBaseFragment;
import com.cynoza.qkyz.screen.event.KBasketballMatchFragment;
import com.cynoza.qkyz.screen.event.KHotMatchFragment;
import com.cynoza.qkyz.screen.event.KMatchListFragment;
import com.cynoza.qkyz.screen.live.KLiveDetailPrivateChatFragment;

public final class EditorActionListener implements TextView.OnEditorActionListener {
    public final int action;
    public final KShyBaseFragment fragment;

    public EditorActionListener(KShyBaseFragment fragment, int action) {
        this.action = action;
        this.fragment = fragment;
    }

    @Override
    public final boolean onEditorAction(TextView textView, int actionId, KeyEvent keyEvent) {
        // Codes 0, 1 and 2 pick the KBasketballMatchFragment, KHotMatchFragment and
        // KLiveDetailPrivateChatFragment handlers, and any other value goes to KMatchListFragment;
        // the handler's boolean is returned as whether the action was consumed.
        switch (action) {
            case 0:
                return KBasketballMatchFragment.setupSearch$lambda$15((KBasketballMatchFragment) fragment, textView, actionId, keyEvent);
            case 1:
                return KHotMatchFragment.setupSearch$lambda$42((KHotMatchFragment) fragment, textView, actionId, keyEvent);
            case 2:
                return KLiveDetailPrivateChatFragment.initView$lambda$8((KLiveDetailPrivateChatFragment) fragment, textView, actionId, keyEvent);
            default:
                return KMatchListFragment.setupSearch$lambda$15((KMatchListFragment) fragment, textView, actionId, keyEvent);
        }
    }
}
