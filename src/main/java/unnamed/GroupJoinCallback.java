/*
 * Adapts two KMessagePageFragment lambdas that act on an ImGroup to ObjectFunction. Kind 0 handles
 * a View argument from initView. Any other kind handles a Boolean passed after joining, and
 * another argument type fails the cast.
 */
package unnamed;

import android.view.View;

import com.cynoza.qkyz.screen.social.KMessagePageFragment;
import com.dorvetor.qyty.data.ImGroup;

public final class GroupJoinCallback implements ObjectFunction {
    public final int kind;
    public final KMessagePageFragment fragment;
    public final ImGroup group;

    public GroupJoinCallback(KMessagePageFragment kMessagePageFragment, ImGroup imGroup, int i) {
        this.kind = i;
        this.fragment = kMessagePageFragment;
        this.group = imGroup;
    }

    @Override
    public final Object invoke(Object obj) {
        switch (this.kind) {
            case 0:
                return KMessagePageFragment.initView$lambda$22$lambda$21$lambda$20(this.fragment, this.group, (View) obj);
            default:
                return KMessagePageFragment.enterDiscoverGroupAfterJoin$lambda$73(this.fragment, this.group, (Boolean) obj);
        }
    }
}
