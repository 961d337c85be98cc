/*
 * Routes a CompoundButton checked-state change to one of three static handlers in the settings
 * screens, chosen by the kind given at construction. The two stored objects are passed on
 * unchanged, cast to the types each handler expects.
 */
package unnamed;

import android.widget.CompoundButton;

import com.cynoza.qkyz.binding.KActivityMatchSettingBinding;
import com.cynoza.qkyz.binding.KActivityMineSettingBinding;
import com.cynoza.qkyz.screen.event.KMatchSettingActivity;
import com.cynoza.qkyz.screen.mine.KMineSettingActivity;

public final class CheckedChangeHandler implements CompoundButton.OnCheckedChangeListener {
    public final int kind;
    /**
     * For kinds 0 and 1 this holds the mine-settings binding, but for any other kind it holds the
     * match-settings activity, so binding and owner swap roles by kind.
     */
    public final Object binding;
    public final Object owner;

    public CheckedChangeHandler(Object binding, Object owner, int kind) {
        this.kind = kind;
        this.binding = binding;
        this.owner = owner;
    }

    @Override
    public final void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        int kind = this.kind;
        Object binding = this.binding;
        Object owner = this.owner;
        switch (kind) {
            case 0:
                KMineSettingActivity.syncFloatSettingState$lambda$16$lambda$15((KActivityMineSettingBinding) binding, (KMineSettingActivity) owner, buttonView, isChecked);
                return;
            case 1:
                KMineSettingActivity.initView$lambda$8((KActivityMineSettingBinding) binding, (KMineSettingActivity) owner, buttonView, isChecked);
                return;
            // Any kind other than 0 or 1 arrives here; the casts are the other way round, with
            // binding cast to the activity and owner to the binding.
            default:
                KMatchSettingActivity.bindActions$lambda$3((KMatchSettingActivity) binding, (KActivityMatchSettingBinding) owner, buttonView, isChecked);
                return;
        }
    }
}
