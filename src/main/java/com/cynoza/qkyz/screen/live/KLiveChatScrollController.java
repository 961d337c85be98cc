/*
 * Keeps a chat RecyclerView pinned to its newest item while it is following the latest message,
 * and counts unread messages once the user scrolls away. A scroll listener turns following off
 * when a drag starts and re-evaluates it from the last item's position when scrolling settles. A
 * pre-draw listener pushes the last item fully into view before each frame while following.
 * pinPending marks a programmatic scroll still in progress, so those scrolls are not read as the
 * user leaving the bottom. close detaches both listeners and turns later jumpToLatest,
 * onListChanged and onMessagesAdded calls into no-ops.
 */
package com.cynoza.qkyz.screen.live;

import android.graphics.Rect;
import android.view.View;
import android.view.ViewTreeObserver;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import kotlin.jvm.functions.Function1;
import unnamed.RecyclerScrollListener;

public final class KLiveChatScrollController implements AutoCloseable {
	public final RecyclerView list;
	public final Rect bounds = new Rect();
	/**
	 * A ViewTreeObserver can die when the view is re-attached, which is why close checks isAlive
	 * before removing from it.
	 */
	public final ViewTreeObserver observer;
	/**
	 * This receives the unread count, and is called only when the count actually changes.
	 */
	public final Function1<Integer, kotlin.Unit> onUnreadChanged;
	public final RecyclerScrollListener scrollListener;
	public final ViewTreeObserver.OnPreDrawListener preDrawListener;

	public boolean closed;
	/**
	 * This starts true, so a fresh list is pinned to the bottom from its first frame.
	 */
	public boolean followingLatest = true;
	/**
	 * This is true while a scroll towards the last item has been requested but has not landed;
	 * scroll-idle and onScrolled skip re-evaluation while it is set.
	 */
	public boolean pinPending;
	public boolean dragging;
	/**
	 * These hold the viewport size from the last pre-draw; onScrolled ignores scrolls caused by a
	 * resize by comparing the current size against them.
	 */
	public int viewportWidth;
	public int viewportHeight;
	public int unread;

	public final boolean getFollowingLatest() {
		return followingLatest;
	}

	public final void jumpToLatest() {
		if (closed)
			return;

		dragging = false;
		followingLatest = true;
		setUnread(0);
		// This goes through onListChanged so the list also scrolls to the last item, not just the
		// flags.
		onListChanged();
	}

	public final void onListChanged() {
		if (closed || !followingLatest)
			return;

		RecyclerView.Adapter<?> adapter = list.getAdapter();
		// The value is the last index, and it is -1 when there is no adapter or no items, so no
		// scroll or pin is started then.
		int itemCount = (adapter != null ? adapter.getItemCount() : 0) - 1;
		pinPending = itemCount >= 0;
		if (itemCount >= 0)
			list.scrollToPosition(itemCount);
	}

	public final void onMessagesAdded(int count) {
		// This only counts while not following, because while following the list is held at the
		// bottom.
		if (closed || followingLatest || count <= 0)
			return;

		// The unread badge is capped at 100.
		int next = unread + Math.min(count, 100);
		setUnread(Math.min(next, 100));
	}

	/**
	 * Unlike jumpToLatest, this neither scrolls nor checks closed; it only restores the initial
	 * flags.
	 */
	public final void reset() {
		pinPending = false;
		dragging = false;
		followingLatest = true;
		setUnread(0);
	}

	@Override
	public void close() {
		closed = true;

		list.removeOnScrollListener(scrollListener);
		// Removing from a dead observer throws IllegalStateException, so the list's current
		// observer is used instead.
		if (observer.isAlive()) {
			observer.removeOnPreDrawListener(preDrawListener);
		} else {
			list.getViewTreeObserver().removeOnPreDrawListener(preDrawListener);
		}
	}

	public final void updateReadingPosition() {
		followingLatest = isAtBottom();
		if (followingLatest)
			setUnread(0);
	}

	public final boolean isAtBottom() {
		RecyclerView.Adapter<?> adapter = list.getAdapter();
		int itemCount = (adapter != null ? adapter.getItemCount() : 0) - 1;
		// An empty list counts as being at the bottom.
		if (itemCount < 0)
			return true;

		RecyclerView.LayoutManager layoutManager = list.getLayoutManager();
		LinearLayoutManager linearLayoutManager = layoutManager instanceof LinearLayoutManager ?
				(LinearLayoutManager) layoutManager : null;
		// With other layout managers the position cannot be read, so the current state is kept.
		if (linearLayoutManager == null)
			return followingLatest;

		View view = linearLayoutManager.findViewByPosition(itemCount);
		// When the last item has no view, it is off-screen, so the list is not at the bottom.
		if (view == null)
			return false;

		linearLayoutManager.getDecoratedBoundsWithMargins(view, bounds);
		// One pixel of slack absorbs rounding. With height 800 and bottom padding 16, any bottom
		// up to 785 counts as at the bottom.
		return bounds.bottom <= list.getHeight() - list.getPaddingBottom() + 1;
	}

	public final void setUnread(int unread) {
		// The equality check means the callback fires only on real changes.
		if (this.unread == unread)
			return;

		this.unread = unread;
		onUnreadChanged.invoke(unread);
	}

	public KLiveChatScrollController(RecyclerView list, Function1<Integer, kotlin.Unit> onUnreadChanged) {
		super();

		this.list = list;
		this.onUnreadChanged = onUnreadChanged;
		// Before layout these are 0; the first pre-draw replaces them with the real size.
		viewportWidth = list.getWidth();
		viewportHeight = list.getHeight();
		observer = list.getViewTreeObserver();
		scrollListener = new RecyclerScrollListener() {
			@Override
			public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
				switch (newState) {
					case RecyclerView.SCROLL_STATE_IDLE: {
						dragging = false;

						// Skipping this while a pin is pending stops a half-finished programmatic
						// scroll from switching following off.
						if (!pinPending)
							updateReadingPosition();

						break;
					}

					case RecyclerView.SCROLL_STATE_DRAGGING: {
						// A drag hands control to the user: any pin is cancelled and following
						// stays off until the idle check finds the bottom again.
						dragging = true;
						pinPending = false;
						followingLatest = false;
						break;
					}

					default:
						break;
				}
			}

			@Override
			public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
				boolean sizeUnchanged = list.getWidth() == viewportWidth && list.getHeight() == viewportHeight;
				// Scrolls from pinning, live drags, resizes or pending adapter updates are
				// ignored; only settled user scrolling updates the reading position.
				if (pinPending || dragging || !sizeUnchanged || list.hasPendingAdapterUpdates())
					return;

				updateReadingPosition();
			}
		};
		// While following the latest message, keep the last item pinned to the bottom before each draw.
		preDrawListener = () -> {
			if (!closed && followingLatest && !dragging && !list.isLayoutRequested()
					&& !list.hasPendingAdapterUpdates()) {
				RecyclerView.LayoutManager layoutManager = list.getLayoutManager();
				LinearLayoutManager linearLayoutManager = layoutManager instanceof LinearLayoutManager ?
						(LinearLayoutManager) layoutManager : null;
				RecyclerView.Adapter<?> adapter = list.getAdapter();
				int itemCount = (adapter != null ? adapter.getItemCount() : 0) - 1;
				View view = linearLayoutManager != null ? linearLayoutManager.findViewByPosition(itemCount) : null;
				// When the last item is not laid out, the list jumps to it and stays pending until
				// a later frame can measure it.
				if (itemCount >= 0 && view == null) {
					pinPending = true;
					list.scrollToPosition(itemCount);
				} else if (linearLayoutManager != null && view != null) {
					linearLayoutManager.getDecoratedBoundsWithMargins(view, bounds);
					// A positive overflow is how far the last item sticks out below the padded
					// bottom. For example, a bottom of 830 in an 800px list with no padding
					// scrolls by 30.
					int overflow = bounds.bottom - (list.getHeight() - list.getPaddingBottom());
					if (overflow > 0) {
						pinPending = true;
						list.scrollBy(0, overflow);
					}

					// The pin stays pending only if that scroll did not bring the item fully into
					// view.
					pinPending = !isAtBottom();
				} else {
					pinPending = false;
				}
			}

			// The size is refreshed every frame, even when not pinning, so onScrolled compares
			// against the latest layout.
			viewportWidth = list.getWidth();
			viewportHeight = list.getHeight();
			// Returning true lets the frame draw.
			return true;
		};
		list.addOnScrollListener(scrollListener);
		observer.addOnPreDrawListener(preDrawListener);
	}
}
