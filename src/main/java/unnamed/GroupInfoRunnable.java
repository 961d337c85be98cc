package unnamed;

import com.cynoza.qkyz.screen.social.KGroupInfoActivity;

/**
 * Runs a deferred KGroupInfoActivity continuation. Mode 0 runs the clear-chat confirmation step
 * and any other mode runs the exit-group step, each receiving the stored flag and activity.
 */
public final class GroupInfoRunnable implements Runnable {
    public final KGroupInfoActivity activity;
    public final boolean flag;
    public final int mode;

    /**
     * Arguments come as flag, activity, mode.
     */
    public GroupInfoRunnable(boolean flag, KGroupInfoActivity activity, int mode) {
        this.mode = mode;
        this.flag = flag;
        this.activity = activity;
    }

    @Override
    public final void run() {
        switch (this.mode) {
            case 0:
                KGroupInfoActivity.confirmClearChat$lambda$15$lambda$14$lambda$13(this.flag, this.activity);
                break;
            default:
                KGroupInfoActivity.confirmExitGroup$lambda$18$lambda$17$lambda$16(this.flag, this.activity);
                break;
        }
    }
}
