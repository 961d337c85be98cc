/*
 * Pairs a timestamp and a target object with one of three handlers chosen by mode. The
 * two-argument constructor fixes mode 0 with a List target; the three-argument one takes any
 * target and mode, and the mode then decides how target and the invoke argument are cast.
 */
package unnamed;

import com.drake.net.request.UrlRequest;
import com.cynoza.qkyz.presentation.KChatViewModel$refreshTestMediaUrls$2;
import com.cynoza.qkyz.presentation.KMineViewModel;
import com.cynoza.qkyz.screen.live.KLiveDetailPrivateChatFragment;

import java.util.List;

public final class ParameterizedCallback implements SingleArgCallback {
    public final int mode;
    public final long timestamp;
    public final Object target;

    public ParameterizedCallback(long timestamp, List target) {
        this.mode = 0;
        this.timestamp = timestamp;
        this.target = target;
    }

    @Override
    public final Object invoke(Object value) {
        int mode = this.mode;
        long timestamp = this.timestamp;
        Object target = this.target;
        // Mode 0 treats target as a List and value as a UrlRequest; mode 1 treats target as the
        // fragment and value as a List; any other mode treats target as the view model and value
        // as an Exception.
        switch (mode) {
            case 0:
                return KChatViewModel$refreshTestMediaUrls$2.invokeSuspend$lambda$1(timestamp, (List) target, (UrlRequest) value);
            case 1:
                return KLiveDetailPrivateChatFragment.refreshTestChatMedia$lambda$49((KLiveDetailPrivateChatFragment) target, timestamp, (List) value);
            default:
                return KMineViewModel.fetchAnchorProfile$lambda$21((KMineViewModel) target, timestamp, (Exception) value);
        }
    }

    /**
     * Passing mode 0 here still requires a List target, as the other constructor supplies.
     */
    public ParameterizedCallback(Object target, long timestamp, int mode) {
        this.mode = mode;
        this.target = target;
        this.timestamp = timestamp;
    }
}
