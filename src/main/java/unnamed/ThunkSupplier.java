/*
 * Zero-argument ActionCallback whose invoke returns the value of one of 30 static functions,
 * picked by _classId. Ids 0 through 28 each map to their own function, and any other id falls to
 * the last one, so an unlisted id returns that function's value rather than failing. The instance
 * keeps no state besides the id, so each call runs the chosen function again, and callers receive
 * Object and must cast it to what that function produces.
 */
package unnamed;

import com.cynoza.qkyz.presentation.KLiveDetailRetryPolicy;
import com.cynoza.qkyz.presentation.KLiveViewModel;
import com.cynoza.qkyz.screen.live.KLiveCastController;
import com.cynoza.qkyz.screen.live.KLiveDetailActivity;
import com.cynoza.qkyz.screen.live.KLivePageFragment;
import com.cynoza.qkyz.screen.live.KLivePlaybackQualityTracker;
import com.cynoza.qkyz.screen.live.KLivePlaybackRestart;
import com.cynoza.qkyz.screen.live.KLivePlaybackWatchAccumulator;
import com.cynoza.qkyz.service.KLiveFloatingWindowService;
import com.cynoza.qkyz.service.KLiveServicePlaybackRecovery;
import com.dorvetor.qyty.data.LiveItem;
import com.dorvetor.qyty.data.LivePageData;
import com.dorvetor.qyty.data.LiveReservationItem;

import kotlinx.serialization.json.JsonElementSerializer;

public final class ThunkSupplier implements ActionCallback {
    /**
     * Fixed at construction; it alone decides which function every invoke call runs.
     */
    public final int _classId;

    public ThunkSupplier(int i) {
        this._classId = i;
    }

    @Override // unnamed.ActionCallback
    public final Object invoke() {
        switch (this._classId) {
            case 0:
                // Ids 0 to 4 call static helpers on JsonElementSerializer.
                return JsonElementSerializer.d();
            case 1:
                return JsonElementSerializer.b();
            case 2:
                return JsonElementSerializer.c();
            case 3:
                return JsonElementSerializer.f();
            case 4:
                return JsonElementSerializer.e();
            case 5:
                // Ids 5 to 13, 16 to 21 and 23 onward call lambda bodies of classes in the
                // presentation, screen and service packages.
                return KLiveCastController._init_$lambda$0();
            case 6:
                return KLiveCastController._init_$lambda$1();
            case 7:
                return KLiveDetailActivity.setupCastController$lambda$137$lambda$134();
            case 8:
                return KLiveDetailActivity.playbackQualityTracker_delegate$lambda$15$lambda$14();
            case 9:
                return KLiveDetailActivity.exitCleanupHandler_delegate$lambda$3();
            case 10:
                return KLiveDetailRetryPolicy.execute$lambda$2();
            case 11:
                return KLiveDetailRetryPolicy.execute$lambda$3();
            case 12:
                return KLiveDetailRetryPolicy.execute$lambda$4();
            case 13:
                return KLiveFloatingWindowService.mainHandler_delegate$lambda$0();
            case 14:
                // Ids 14, 15 and 22 call the static a helpers of LiveItem, LivePageData and
                // LiveReservationItem.
                return LiveItem.a();
            case 15:
                return LivePageData.a();
            case 16:
                return KLivePageFragment.anchorLiveFragment_delegate$lambda$0();
            case 17:
                return KLivePlaybackQualityTracker._init_$lambda$0();
            case 18:
                return KLivePlaybackQualityTracker._init_$lambda$1();
            case 19:
                return KLivePlaybackQualityTracker._init_$lambda$2();
            case 20:
                return KLivePlaybackRestart.recoverLiveEdge$lambda$0();
            case 21:
                return KLivePlaybackWatchAccumulator._init_$lambda$0();
            case 22:
                return LiveReservationItem.a();
            case 23:
                return KLiveServicePlaybackRecovery._init_$lambda$0();
            case 24:
                return KLiveServicePlaybackRecovery._init_$lambda$1();
            case 25:
                return KLiveServicePlaybackRecovery._init_$lambda$2();
            case 26:
                return KLiveViewModel.liveListLoader_delegate$lambda$3$lambda$0();
            case 27:
                return KLiveViewModel.liveListLoader_delegate$lambda$3$lambda$1();
            case 28:
                return KLiveViewModel.imTokenGate$lambda$4();
            default:
                // Id 29 and any id not listed above land here.
                return KLiveViewModel.imTokenGate$lambda$5();
        }
    }
}
