/*
 * Maps a fixed index to one of the live detail activity's no-argument static handlers, so one
 * callback class can serve every action that needs only the activity. invoke() reads the index and
 * activity set in the constructor, runs the matching handler and returns its result. The handlers
 * are grouped by the feature they belong to: view setup, casting, gestures, danmaku, lifecycle,
 * replay seeking, display, floating window, tracks, guest prompts, playback quality and heartbeat.
 * An index's meaning depends entirely on this order, so inserting or reordering cases silently
 * rebinds every callback already created with a later index.
 */
package unnamed;

import com.cynoza.qkyz.screen.live.KLiveDetailActivity;

public final class LiveDetailLambda2 implements ActionCallback {
    public final int index;
    public final KLiveDetailActivity activity;

    public LiveDetailLambda2(KLiveDetailActivity activity, int i) {
        this.index = i;
        this.activity = activity;
    }

    @Override
    public final Object invoke() {
        int i = this.index;
        KLiveDetailActivity activity = this.activity;
        switch (i) {
            case 0:
                return KLiveDetailActivity.initView$lambda$57(activity);
            // Indices 1 to 4 are the cast-controller handlers. The numbering skips the 134 suffix,
            // so four indices cover five suffix numbers.
            case 1:
                return KLiveDetailActivity.setupCastController$lambda$137$lambda$132(activity);
            case 2:
                return KLiveDetailActivity.setupCastController$lambda$137$lambda$133(activity);
            case 3:
                return KLiveDetailActivity.setupCastController$lambda$137$lambda$135(activity);
            case 4:
                return KLiveDetailActivity.setupCastController$lambda$137$lambda$136(activity);
            // Indices 5 and 6 are the two gesture-control handlers, and 7 is the danmaku
            // renderer's handler.
            case 5:
                return KLiveDetailActivity.setupPlayerGestureControl$lambda$131$lambda$129(activity);
            case 6:
                return KLiveDetailActivity.setupPlayerGestureControl$lambda$131$lambda$130(activity);
            case 7:
                return KLiveDetailActivity.danmakuRenderer_delegate$lambda$37$lambda$36(activity);
            case 8:
                return KLiveDetailActivity.onStart$lambda$177(activity);
            // Indices 9 to 11 cover the replay seek controller. Index 12 is the display
            // controller's handler, and 13 requests the floating window from its button.
            case 9:
                return KLiveDetailActivity.replaySeekController_delegate$lambda$35$lambda$32(activity);
            case 10:
                return KLiveDetailActivity.replaySeekController_delegate$lambda$35$lambda$33(activity);
            case 11:
                return KLiveDetailActivity.replaySeekController_delegate$lambda$35$lambda$34(activity);
            case 12:
                return KLiveDetailActivity.displayController_delegate$lambda$31$lambda$30(activity);
            case 13:
                return KLiveDetailActivity.requestOpenFloatingWindowByButton$lambda$192(activity);
            case 14:
                return KLiveDetailActivity.trackController_delegate$lambda$9$lambda$8(activity);
            // Indices 15 to 20 map in order to the six guest-prompt handlers, suffixes 44 through
            // 49.
            case 15:
                return KLiveDetailActivity.guestPromptController_delegate$lambda$50$lambda$44(activity);
            case 16:
                return KLiveDetailActivity.guestPromptController_delegate$lambda$50$lambda$45(activity);
            case 17:
                return KLiveDetailActivity.guestPromptController_delegate$lambda$50$lambda$46(activity);
            case 18:
                return KLiveDetailActivity.guestPromptController_delegate$lambda$50$lambda$47(activity);
            case 19:
                return KLiveDetailActivity.guestPromptController_delegate$lambda$50$lambda$48(activity);
            case 20:
                return KLiveDetailActivity.guestPromptController_delegate$lambda$50$lambda$49(activity);
            // Indices 21 to 24 map to the playback quality tracker's handlers, suffixes 10 through
            // 13.
            case 21:
                return KLiveDetailActivity.playbackQualityTracker_delegate$lambda$15$lambda$10(activity);
            case 22:
                return KLiveDetailActivity.playbackQualityTracker_delegate$lambda$15$lambda$11(activity);
            case 23:
                return KLiveDetailActivity.playbackQualityTracker_delegate$lambda$15$lambda$12(activity);
            case 24:
                return KLiveDetailActivity.playbackQualityTracker_delegate$lambda$15$lambda$13(activity);
            // Indices 25 to 27 and the default are the heartbeat controller's handlers. The
            // default takes suffix 20, skipping 19.
            case 25:
                return KLiveDetailActivity.heartbeatController_delegate$lambda$21$lambda$16(activity);
            case 26:
                return KLiveDetailActivity.heartbeatController_delegate$lambda$21$lambda$17(activity);
            case 27:
                return KLiveDetailActivity.heartbeatController_delegate$lambda$21$lambda$18(activity);
            // Index 28 and every unmatched value, including negatives, run the last heartbeat
            // handler.
            default:
                return KLiveDetailActivity.heartbeatController_delegate$lambda$21$lambda$20(activity);
        }
    }
}
