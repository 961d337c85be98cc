/*
 * A Runnable that calls one of three static lambda bodies on the login manager, chosen by action
 * and passed argument and manager.
 */
package unnamed;

import com.cynoza.qkyz.screen.login.KAliyunOneKeyLoginManager;

public final class LoginTaskRunnable implements Runnable {
    /**
     * The last int parameter is the action and the first is the argument, so the two are easy to
     * swap by mistake.
     */
    public LoginTaskRunnable(int i, KAliyunOneKeyLoginManager kAliyunOneKeyLoginManager, int i2) {
        this.action = i2;
        this.argument = i;
        this.manager = kAliyunOneKeyLoginManager;
    }

    public final int action;
    public final int argument;
    public final KAliyunOneKeyLoginManager manager;

    @Override
    public final void run() {
        // Any action other than 0 or 1 goes to the third handler.
        switch (this.action) {
            case 0:
                KAliyunOneKeyLoginManager.preload$lambda$8(this.argument, this.manager);
                break;
            case 1:
                KAliyunOneKeyLoginManager.launchAuthPage$lambda$29(this.argument, this.manager);
                break;
            default:
                KAliyunOneKeyLoginManager.markAuthLoginRequested$lambda$53(this.argument, this.manager);
                break;
        }
    }
}
