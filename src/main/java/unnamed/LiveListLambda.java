/*
 * Adapts a KLiveListFragment to a no-argument callback whose result comes from one of two static
 * fragment helpers, chosen by an id fixed at construction.
 */
package unnamed;

import com.cynoza.qkyz.screen.live.KLiveListFragment;

public final class LiveListLambda implements ZeroArgFunction {
    public final int id;
    public final KLiveListFragment fragment;

    public LiveListLambda(KLiveListFragment kLiveListFragment, int id) {
        this.id = id;
        this.fragment = kLiveListFragment;
    }

    @Override
    public final Object invoke() {
        int id = this.id;
        // Id 0 calls the class-id helper; every other id, not just 1, calls the follow-only
        // helper.
        switch (id) {
            case 0:
                KLiveListFragment kLiveListFragment = this.fragment;
                return KLiveListFragment.classId_delegate$lambda$0(kLiveListFragment);
            default:
                KLiveListFragment listFragment = this.fragment;
                return KLiveListFragment.followOnly_delegate$lambda$1(listFragment);
        }
    }
}
