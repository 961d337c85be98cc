/*
 * A no-argument callback bound to a KMainActivity that returns the result of one of two static
 * handlers. Mode 0 calls the match-goal-updates delegate lambda, and any other mode calls the
 * lambda from the VPN policy check on resume.
 */
package unnamed;

import com.cynoza.qkyz.screen.KMainActivity;
import com.cynoza.qkyz.screen.KMainActivity$checkVpnPolicyOnResume$1;

public final class MainActivitySupplier implements ActionCallback
{
    public final int mode;
    public final KMainActivity activity;

    public MainActivitySupplier(final KMainActivity activity, final int mode) {
        this.mode = mode;
        this.activity = activity;
    }

    @Override
    public final Object invoke() {
        switch (this.mode) {
            case 0:
                return KMainActivity.matchGoalUpdates_delegate$lambda$0(this.activity);
            default:
                return KMainActivity$checkVpnPolicyOnResume$1.invokeSuspend$lambda$0(this.activity);
        }
    }
}
