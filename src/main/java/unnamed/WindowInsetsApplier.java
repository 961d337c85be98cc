/*
 * Holds four integer values and forwards them, with the view and insets, to one of five insets
 * handlers chosen by kind. Each handler produces the CompatInsets returned to the caller; this
 * class only selects the target and adds no logic of its own.
 */
package unnamed;

import android.view.View;

import com.cynoza.qkyz.foundation.base.KShyBaseActivity;
import com.cynoza.qkyz.screen.live.KLiveDetailActivity;
import com.cynoza.qkyz.screen.live.KLivePlaybackInsets;
import com.cynoza.qkyz.screen.social.KChatInsetsHelper;

public final class WindowInsetsApplier implements InsetsListener {
    public final int kind;
    public final int first;
    public final int second;
    public final int third;
    public final int fourth;

    /**
     * Parameters are stored positionally as first to fourth and every handler receives them in
     * that same order, so their meaning is set by the handler called, not by these parameter
     * names.
     */
    public WindowInsetsApplier(int horizontalPadding, int bottomMargin, int topMargin, int bottomPadding, int kind) {
        this.kind = kind;
        this.first = horizontalPadding;
        this.second = bottomMargin;
        this.third = topMargin;
        this.fourth = bottomPadding;
    }

    @Override
    public final CompatInsets onApplyWindowInsets(View view, CompatInsets insets) {
        // Kinds 0 to 3 select the chat bottom-sheet, live video controls, playback and
        // bottom-padding handlers; any other value, such as 4 or -1, reaches the root navigation
        // bar handler.
        switch (this.kind) {
            case 0:
                {
                    int topMargin = this.third;
                    int bottomPadding = this.fourth;
                    return KChatInsetsHelper.applyNavigationBarInsetToBottomSheetContent$lambda$0(
                            this.first, this.second, topMargin, bottomPadding, view, insets);
                }
            case 1:
                {
                    int topMargin = this.third;
                    int bottomPadding = this.fourth;
                    return KLiveDetailActivity.applyVideoControlsStatusInset$lambda$54$lambda$53(
                            this.first, this.second, topMargin, bottomPadding, view, insets);
                }
            case 2:
                {
                    int topMargin = this.third;
                    int bottomPadding = this.fourth;
                    return KLivePlaybackInsets.install$lambda$0(
                            this.first, this.second, topMargin, bottomPadding, view, insets);
                }
            case 3:
                {
                    int topMargin = this.third;
                    int bottomPadding = this.fourth;
                    return KShyBaseActivity.applyNavigationBarInsetToBottomPadding$lambda$8(
                            this.first, this.second, topMargin, bottomPadding, view, insets);
                }
            default:
                {
                    int topMargin = this.third;
                    int bottomPadding = this.fourth;
                    return KShyBaseActivity.applyNavigationBarInsetToRoot$lambda$10(
                            this.first, this.second, topMargin, bottomPadding, view, insets);
                }
        }
    }
}
