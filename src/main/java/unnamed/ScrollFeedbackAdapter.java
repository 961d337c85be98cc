package unnamed;

import android.view.ScrollFeedbackProvider;

import androidx.core.widget.NestedScrollView;

/**
 * Forwards scroll-limit and scroll-progress events from a NestedScrollView to a platform
 * ScrollFeedbackProvider, which turns them into feedback such as haptics.
 */
public final class ScrollFeedbackAdapter implements ScrollFeedbackListener {

    public final ScrollFeedbackProvider feedbackProvider;

    public ScrollFeedbackAdapter(NestedScrollView scrollView) {
        // Each adapter creates its own provider, tied to the given view.
        this.feedbackProvider = ScrollFeedbackProvider.createProvider(scrollView);
    }

    @Override
    public void onScrollLimit(int deltaDirection, int scrollingDirection, int sourceType, boolean scrolledToLimit) {
        // Arguments pass through unchanged and in the same order.
        feedbackProvider.onScrollLimit(deltaDirection, scrollingDirection, sourceType, scrolledToLimit);
    }

    @Override
    public void onScrollProgress(int deltaDirection, int axis, int tool, int progress) {
        feedbackProvider.onScrollProgress(deltaDirection, axis, tool, progress);

    }
}
