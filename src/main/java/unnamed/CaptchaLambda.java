/*
 * Zero-argument callback that uses the id fixed at construction to forward to one of three static
 * lambda bodies on the captcha activity, passing the stored activity.
 */
package unnamed;

import com.cynoza.qkyz.screen.login.KGeetestCaptchaActivity;

public final class CaptchaLambda implements ZeroArgFunction {
    public final int id;
    public final KGeetestCaptchaActivity activity;

    public CaptchaLambda(KGeetestCaptchaActivity kGeetestCaptchaActivity, int i) {
        this.id = i;
        this.activity = kGeetestCaptchaActivity;
    }

    @Override
    public final Object invoke() {
        // Ids 0 and 1 pick fixed bodies; every other id, not only 2, falls through to the last
        // one.
        switch (this.id) {
            case 0:
                return KGeetestCaptchaActivity.finishWithCancel$lambda$13(this.activity);
            case 1:
                return KGeetestCaptchaActivity.captchaId_delegate$lambda$0(this.activity);
            default:
                return KGeetestCaptchaActivity.apiServer_delegate$lambda$1(this.activity);
        }
    }
}
