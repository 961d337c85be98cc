/*
 * Handles the vivo push registration-id query. A non-blank id is cached under
 * push_vivo_cached_reg_id and uploaded. A failure code, or a null or blank id, is reported as a
 * registration failure and logged along with label. The class also works as a split strategy that
 * builds SplitIterator objects.
 */
package unnamed;

import android.util.Log;

import com.dorvetor.tybase.utils.MMKVUtil;
import com.vivo.push.listener.IPushQueryActionListener;

import java.util.Iterator;

public final class VivoRegIdCallback implements SplitStrategy, IPushQueryActionListener
{
    public String label;

    @Override
    public Iterator splitIterator(final StringSplitter splitter, final CharSequence charSequence) {
        return new SplitIterator(this, splitter, charSequence, 1);
    }

    @Override
    public void onFail(final Integer o) {
        final Integer errorCode = (Integer)o;
        PushScopeHolder.reportRegistrationFailure("vivo");
        Log.e("VivoPush", "getRegId onFail(" + this.label + "): errorCode=" + errorCode);
    }

    @Override
    public void onSuccess(final String o) {
        final String regId = (String)o;
        // The log records only whether an id is present, never its value.
        Log.i("VivoPush", "getRegId onSuccess(" + this.label + "): present=" + (regId != null && !StringUtils.isBlank(regId)));
        if (regId != null && !StringUtils.isBlank(regId)) {
            MMKVUtil.INSTANCE.putString("push_vivo_cached_reg_id", regId);
            VivoPushManager.uploadRegId(regId, true);
            return;
        }
        PushScopeHolder.reportRegistrationFailure("vivo");
    }
}
