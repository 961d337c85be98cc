/*
 * Checked-state listener that forwards each toggle, with the button and its new state, to one of
 * two static handlers on a chat detail activity chosen at construction.
 */
package unnamed;

import android.widget.CompoundButton;

import com.cynoza.qkyz.screen.social.KChatDetailActivity;

public final class CheckedChangeListener implements CompoundButton.OnCheckedChangeListener {
    /**
     * 0 selects the first handler; every other value selects the second.
     */
    public final int switching_field;
    public final KChatDetailActivity activity;

    public CheckedChangeListener(KChatDetailActivity kChatDetailActivity, int i) {
        this.switching_field = i;
        this.activity = kChatDetailActivity;
    }

    @Override
    public final void onCheckedChanged(CompoundButton compoundButton, boolean z) {
        switch (this.switching_field) {
            case 0:
                KChatDetailActivity.initView$lambda$3(this.activity, compoundButton, z);
                break;
            default:
                KChatDetailActivity.initView$lambda$4(this.activity, compoundButton, z);
                break;
        }
    }
}
