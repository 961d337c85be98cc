/*
 * Holds typed references to the views of the activity_live_detail layout, so callers can reach
 * them without looking each one up again. A caller either inflates the layout through one of the
 * inflate overloads or passes an already inflated root to bind, and both routes end in bind. bind
 * looks up each child by resource ID in a fixed order and stops at the first one that comes back
 * null. When every lookup succeeds, bind passes the root and all children to the constructor,
 * which stores them in final fields. getRoot returns that root, so the binding can be used
 * wherever a RootHolder is expected.
 */
package com.cynoza.qkyz.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatEditText;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.media3.ui.PlayerView;
import androidx.viewpager2.widget.ViewPager2;

import com.cynoza.qkyz.R;

import unnamed.RootHolder;
import unnamed.CharLogger;
import unnamed.ExceptionThrower;

/**
 * Each instance describes one inflated view tree. All fields are public and final, so callers read
 * the views directly, and no method shown here changes any of them after construction.
 */
public final class KActivityLiveDetailBinding implements RootHolder {

    public KActivityLiveDetailBinding(FrameLayout rootView, FrameLayout danmakuContainer, AppCompatEditText etComment, AppCompatEditText etCommentLandscape, AppCompatImageView ivBack, AppCompatImageView ivDanmakuToggle, AppCompatImageView ivFloatWindow, AppCompatImageView ivFullscreen, AppCompatImageView ivLiveAnchorAvatar, AppCompatImageView ivNoticeClose, AppCompatImageView ivNoticeIcon, AppCompatImageView ivOrientationLock, AppCompatImageView ivRotate, FrameLayout layoutBelowVideo, LinearLayout layoutBelowVideoContent, LinearLayout layoutBrightnessPanel, FrameLayout layoutCastButton, ViewPager2 layoutContentContainer, ConstraintLayout layoutInputBar, ConstraintLayout layoutLandscapeInput, LinearLayout layoutLiveTabStrip, ConstraintLayout layoutNotice, LinearLayout layoutOffline, ConstraintLayout layoutReplaySeek, ConstraintLayout layoutTabBar, LinearLayout layoutTabPrivateChat, FrameLayout layoutVideoContainer, FrameLayout layoutVideoControls, PlayerView playerView, HorizontalScrollView scrollLiveTabs, ScrollView scrollNotice, SeekBar seekBrightness, SeekBar seekReplayProgress, View tabIndicatorChat, View tabIndicatorLineup, View tabIndicatorMatch, View tabIndicatorPrivateChat, View tabIndicatorSchedule, TextView tvBrightnessValue, TextView tvFollow, TextView tvKqhMessageLabel, TextView tvLiveRoomStateLabel, TextView tvLiveRoomStateMeta, TextView tvLiveTitle, TextView tvNotice, TextView tvQuality, TextView tvReplayCurrentTime, TextView tvReplayDuration, TextView tvReport, TextView tvTabChat, TextView tvTabLineup, TextView tvTabMatch, TextView tvTabPrivateChat, TextView tvTabSchedule, TextView tvVideoScale, View viewTabPrivateChatUnreadDot) {
        this.rootView = rootView;
        this.danmakuContainer = danmakuContainer;
        this.etComment = etComment;
        this.etCommentLandscape = etCommentLandscape;
        this.ivBack = ivBack;
        this.ivDanmakuToggle = ivDanmakuToggle;
        this.ivFloatWindow = ivFloatWindow;
        this.ivFullscreen = ivFullscreen;
        this.ivLiveAnchorAvatar = ivLiveAnchorAvatar;
        this.ivNoticeClose = ivNoticeClose;
        this.ivNoticeIcon = ivNoticeIcon;
        this.ivOrientationLock = ivOrientationLock;
        this.ivRotate = ivRotate;
        this.layoutBelowVideo = layoutBelowVideo;
        this.layoutBelowVideoContent = layoutBelowVideoContent;
        this.layoutBrightnessPanel = layoutBrightnessPanel;
        this.layoutCastButton = layoutCastButton;
        this.layoutContentContainer = layoutContentContainer;
        this.layoutInputBar = layoutInputBar;
        this.layoutLandscapeInput = layoutLandscapeInput;
        this.layoutLiveTabStrip = layoutLiveTabStrip;
        this.layoutNotice = layoutNotice;
        this.layoutOffline = layoutOffline;
        this.layoutReplaySeek = layoutReplaySeek;
        this.layoutTabBar = layoutTabBar;
        this.layoutTabPrivateChat = layoutTabPrivateChat;
        this.layoutVideoContainer = layoutVideoContainer;
        this.layoutVideoControls = layoutVideoControls;
        this.playerView = playerView;
        this.scrollLiveTabs = scrollLiveTabs;
        this.scrollNotice = scrollNotice;
        this.seekBrightness = seekBrightness;
        this.seekReplayProgress = seekReplayProgress;
        this.tabIndicatorChat = tabIndicatorChat;
        this.tabIndicatorLineup = tabIndicatorLineup;
        this.tabIndicatorMatch = tabIndicatorMatch;
        this.tabIndicatorPrivateChat = tabIndicatorPrivateChat;
        this.tabIndicatorSchedule = tabIndicatorSchedule;
        this.tvBrightnessValue = tvBrightnessValue;
        this.tvFollow = tvFollow;
        this.tvKqhMessageLabel = tvKqhMessageLabel;
        this.tvLiveRoomStateLabel = tvLiveRoomStateLabel;
        this.tvLiveRoomStateMeta = tvLiveRoomStateMeta;
        this.tvLiveTitle = tvLiveTitle;
        this.tvNotice = tvNotice;
        this.tvQuality = tvQuality;
        this.tvReplayCurrentTime = tvReplayCurrentTime;
        this.tvReplayDuration = tvReplayDuration;
        this.tvReport = tvReport;
        this.tvTabChat = tvTabChat;
        this.tvTabLineup = tvTabLineup;
        this.tvTabMatch = tvTabMatch;
        this.tvTabPrivateChat = tvTabPrivateChat;
        this.tvTabSchedule = tvTabSchedule;
        this.tvVideoScale = tvVideoScale;
        // This is the last assignment. Each field is set exactly once here and is final, so a
        // binding can never be pointed at a different view tree.
        this.viewTabPrivateChatUnreadDot = viewTabPrivateChatUnreadDot;
    }

    /**
     * Narrows the RootHolder return type to FrameLayout, the same object that bind cast its
     * argument to, so callers get the concrete container type without casting it themselves.
     */
    @Override
    @NonNull
    public FrameLayout getRoot() {
        return rootView;
    }

    /**
     * This is the view that was passed to bind, or the freshly inflated layout root. Every other
     * field was looked up from it.
     */
    @NonNull
    public final FrameLayout rootView;

    @NonNull
    public final FrameLayout danmakuContainer;

    @NonNull
    public final AppCompatEditText etComment;

    @NonNull
    public final AppCompatEditText etCommentLandscape;

    @NonNull
    public final AppCompatImageView ivBack;

    @NonNull
    public final AppCompatImageView ivDanmakuToggle;

    @NonNull
    public final AppCompatImageView ivFloatWindow;

    @NonNull
    public final AppCompatImageView ivFullscreen;

    @NonNull
    public final AppCompatImageView ivLiveAnchorAvatar;

    @NonNull
    public final AppCompatImageView ivNoticeClose;

    @NonNull
    public final AppCompatImageView ivNoticeIcon;

    @NonNull
    public final AppCompatImageView ivOrientationLock;

    @NonNull
    public final AppCompatImageView ivRotate;

    @NonNull
    public final FrameLayout layoutBelowVideo;

    @NonNull
    public final LinearLayout layoutBelowVideoContent;

    @NonNull
    public final LinearLayout layoutBrightnessPanel;

    @NonNull
    public final FrameLayout layoutCastButton;

    /**
     * Held as a ViewPager2, which matches the cast in bind. If the layout puts a different view
     * class under this ID, bind fails with a ClassCastException instead of reporting a missing
     * view.
     */
    @NonNull
    public final ViewPager2 layoutContentContainer;

    @NonNull
    public final ConstraintLayout layoutInputBar;

    @NonNull
    public final ConstraintLayout layoutLandscapeInput;

    @NonNull
    public final LinearLayout layoutLiveTabStrip;

    @NonNull
    public final ConstraintLayout layoutNotice;

    @NonNull
    public final LinearLayout layoutOffline;

    @NonNull
    public final ConstraintLayout layoutReplaySeek;

    @NonNull
    public final ConstraintLayout layoutTabBar;

    @NonNull
    public final LinearLayout layoutTabPrivateChat;

    @NonNull
    public final FrameLayout layoutVideoContainer;

    @NonNull
    public final FrameLayout layoutVideoControls;

    @NonNull
    public final PlayerView playerView;

    @NonNull
    public final HorizontalScrollView scrollLiveTabs;

    @NonNull
    public final ScrollView scrollNotice;

    @NonNull
    public final SeekBar seekBrightness;

    @NonNull
    public final SeekBar seekReplayProgress;

    @NonNull
    public final View tabIndicatorChat;

    @NonNull
    public final View tabIndicatorLineup;

    @NonNull
    public final View tabIndicatorMatch;

    @NonNull
    public final View tabIndicatorPrivateChat;

    @NonNull
    public final View tabIndicatorSchedule;

    @NonNull
    public final TextView tvBrightnessValue;

    @NonNull
    public final TextView tvFollow;

    @NonNull
    public final TextView tvKqhMessageLabel;

    @NonNull
    public final TextView tvLiveRoomStateLabel;

    @NonNull
    public final TextView tvLiveRoomStateMeta;

    @NonNull
    public final TextView tvLiveTitle;

    @NonNull
    public final TextView tvNotice;

    @NonNull
    public final TextView tvQuality;

    @NonNull
    public final TextView tvReplayCurrentTime;

    @NonNull
    public final TextView tvReplayDuration;

    @NonNull
    public final TextView tvReport;

    @NonNull
    public final TextView tvTabChat;

    @NonNull
    public final TextView tvTabLineup;

    @NonNull
    public final TextView tvTabMatch;

    @NonNull
    public final TextView tvTabPrivateChat;

    @NonNull
    public final TextView tvTabSchedule;

    @NonNull
    public final TextView tvVideoScale;

    @NonNull
    public final View viewTabPrivateChatUnreadDot;

    /**
     * Inflates with no parent and without attaching. The root therefore gets no layout params from
     * a container, and the caller must add it to a hierarchy itself.
     */
    @NonNull
    public static KActivityLiveDetailBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    /**
     * A true attachToParent with a null parent reaches parent.addView on null and fails with a
     * NullPointerException, so callers that want attaching must supply a parent.
     */
    @NonNull
    public static KActivityLiveDetailBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        // Always inflates with attach set to false, even when attachToParent is true. Passing
        // parent still lets LayoutInflater build the root's layout params from that parent, and
        // the explicit addView below does the attaching.
        View root = inflater.inflate(R.layout.activity_live_detail, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        // bind runs after the root has been added, so if a child ID is missing, the failure
        // surfaces while the root is already inside parent.
        return bind(root);
    }

    /**
     * Works on any view whose children came from this layout, not only on views created by
     * inflate. A binding is returned only when all 55 child lookups come back non-null; any null
     * sends control past the return to the code after the labeled block.
     */
    public static KActivityLiveDetailBinding bind(@NonNull View rootView) {
        // Reassigned before every lookup, so after a break it still holds the ID of the first view
        // that came back null. The error message is built from that value.
        int id;
        // Every required child must be found; otherwise fall through to the error after this block.
        missingId: {
            // Lookups run in this fixed order and stop at the first null, so when several views
            // are missing only the earliest one is reported. For example, with both iv_back and
            // tvReport absent, the loop breaks at iv_back, id keeps R.id.iv_back, and the message
            // names iv_back.
            id = R.id.danmakuContainer;
            // A null result passes the cast unchanged and is caught by the check below. A non-null
            // view of another class is not treated as missing: it raises ClassCastException here.
            FrameLayout danmakuContainer = (FrameLayout) CharLogger.findChildViewById(id, rootView);
            if (danmakuContainer == null) {
                break missingId;
            }

            id = R.id.etComment;
            AppCompatEditText etComment = (AppCompatEditText) CharLogger.findChildViewById(id, rootView);
            if (etComment == null) {
                break missingId;
            }

            id = R.id.etCommentLandscape;
            AppCompatEditText etCommentLandscape = (AppCompatEditText) CharLogger.findChildViewById(id, rootView);
            if (etCommentLandscape == null) {
                break missingId;
            }

            // The resource ID here is the snake_case iv_back while the field is ivBack. Error text
            // for this view therefore shows iv_back, not the field name.
            id = R.id.iv_back;
            AppCompatImageView ivBack = (AppCompatImageView) CharLogger.findChildViewById(id, rootView);
            if (ivBack == null) {
                break missingId;
            }

            id = R.id.ivDanmakuToggle;
            AppCompatImageView ivDanmakuToggle = (AppCompatImageView) CharLogger.findChildViewById(id, rootView);
            if (ivDanmakuToggle == null) {
                break missingId;
            }

            id = R.id.ivFloatWindow;
            AppCompatImageView ivFloatWindow = (AppCompatImageView) CharLogger.findChildViewById(id, rootView);
            if (ivFloatWindow == null) {
                break missingId;
            }

            id = R.id.ivFullscreen;
            AppCompatImageView ivFullscreen = (AppCompatImageView) CharLogger.findChildViewById(id, rootView);
            if (ivFullscreen == null) {
                break missingId;
            }

            id = R.id.ivLiveAnchorAvatar;
            AppCompatImageView ivLiveAnchorAvatar = (AppCompatImageView) CharLogger.findChildViewById(id, rootView);
            if (ivLiveAnchorAvatar == null) {
                break missingId;
            }

            id = R.id.ivNoticeClose;
            AppCompatImageView ivNoticeClose = (AppCompatImageView) CharLogger.findChildViewById(id, rootView);
            if (ivNoticeClose == null) {
                break missingId;
            }

            id = R.id.ivNoticeIcon;
            AppCompatImageView ivNoticeIcon = (AppCompatImageView) CharLogger.findChildViewById(id, rootView);
            if (ivNoticeIcon == null) {
                break missingId;
            }

            id = R.id.ivOrientationLock;
            AppCompatImageView ivOrientationLock = (AppCompatImageView) CharLogger.findChildViewById(id, rootView);
            if (ivOrientationLock == null) {
                break missingId;
            }

            id = R.id.ivRotate;
            AppCompatImageView ivRotate = (AppCompatImageView) CharLogger.findChildViewById(id, rootView);
            if (ivRotate == null) {
                break missingId;
            }

            id = R.id.layoutBelowVideo;
            FrameLayout layoutBelowVideo = (FrameLayout) CharLogger.findChildViewById(id, rootView);
            if (layoutBelowVideo == null) {
                break missingId;
            }

            id = R.id.layoutBelowVideoContent;
            LinearLayout layoutBelowVideoContent = (LinearLayout) CharLogger.findChildViewById(id, rootView);
            if (layoutBelowVideoContent == null) {
                break missingId;
            }

            id = R.id.layoutBrightnessPanel;
            LinearLayout layoutBrightnessPanel = (LinearLayout) CharLogger.findChildViewById(id, rootView);
            if (layoutBrightnessPanel == null) {
                break missingId;
            }

            id = R.id.layoutCastButton;
            FrameLayout layoutCastButton = (FrameLayout) CharLogger.findChildViewById(id, rootView);
            if (layoutCastButton == null) {
                break missingId;
            }

            id = R.id.layoutContentContainer;
            ViewPager2 layoutContentContainer = (ViewPager2) CharLogger.findChildViewById(id, rootView);
            if (layoutContentContainer == null) {
                break missingId;
            }

            id = R.id.layoutInputBar;
            ConstraintLayout layoutInputBar = (ConstraintLayout) CharLogger.findChildViewById(id, rootView);
            if (layoutInputBar == null) {
                break missingId;
            }

            id = R.id.layoutLandscapeInput;
            ConstraintLayout layoutLandscapeInput = (ConstraintLayout) CharLogger.findChildViewById(id, rootView);
            if (layoutLandscapeInput == null) {
                break missingId;
            }

            id = R.id.layoutLiveTabStrip;
            LinearLayout layoutLiveTabStrip = (LinearLayout) CharLogger.findChildViewById(id, rootView);
            if (layoutLiveTabStrip == null) {
                break missingId;
            }

            // Each lookup follows the same three steps: record the ID, fetch and cast, then break
            // on null. Binding a new view from the layout needs all three steps, plus a matching
            // field and a constructor parameter in the same position.
            id = R.id.layoutNotice;
            ConstraintLayout layoutNotice = (ConstraintLayout) CharLogger.findChildViewById(id, rootView);
            if (layoutNotice == null) {
                break missingId;
            }

            id = R.id.layoutOffline;
            LinearLayout layoutOffline = (LinearLayout) CharLogger.findChildViewById(id, rootView);
            if (layoutOffline == null) {
                break missingId;
            }

            id = R.id.layoutReplaySeek;
            ConstraintLayout layoutReplaySeek = (ConstraintLayout) CharLogger.findChildViewById(id, rootView);
            if (layoutReplaySeek == null) {
                break missingId;
            }

            id = R.id.layoutTabBar;
            ConstraintLayout layoutTabBar = (ConstraintLayout) CharLogger.findChildViewById(id, rootView);
            if (layoutTabBar == null) {
                break missingId;
            }

            id = R.id.layoutTabPrivateChat;
            LinearLayout layoutTabPrivateChat = (LinearLayout) CharLogger.findChildViewById(id, rootView);
            if (layoutTabPrivateChat == null) {
                break missingId;
            }

            id = R.id.layoutVideoContainer;
            FrameLayout layoutVideoContainer = (FrameLayout) CharLogger.findChildViewById(id, rootView);
            if (layoutVideoContainer == null) {
                break missingId;
            }

            id = R.id.layoutVideoControls;
            FrameLayout layoutVideoControls = (FrameLayout) CharLogger.findChildViewById(id, rootView);
            if (layoutVideoControls == null) {
                break missingId;
            }

            // A missing playerView stops binding here, so none of the lookups after it in this
            // sequence run.
            id = R.id.playerView;
            PlayerView playerView = (PlayerView) CharLogger.findChildViewById(id, rootView);
            if (playerView == null) {
                break missingId;
            }

            id = R.id.scrollLiveTabs;
            HorizontalScrollView scrollLiveTabs = (HorizontalScrollView) CharLogger.findChildViewById(id, rootView);
            if (scrollLiveTabs == null) {
                break missingId;
            }

            id = R.id.scrollNotice;
            ScrollView scrollNotice = (ScrollView) CharLogger.findChildViewById(id, rootView);
            if (scrollNotice == null) {
                break missingId;
            }

            id = R.id.seekBrightness;
            SeekBar seekBrightness = (SeekBar) CharLogger.findChildViewById(id, rootView);
            if (seekBrightness == null) {
                break missingId;
            }

            id = R.id.seekReplayProgress;
            SeekBar seekReplayProgress = (SeekBar) CharLogger.findChildViewById(id, rootView);
            if (seekReplayProgress == null) {
                break missingId;
            }

            // This and the other View-typed lookups take no cast. Any widget class under the ID is
            // accepted as long as a view is returned.
            id = R.id.tabIndicatorChat;
            View tabIndicatorChat = CharLogger.findChildViewById(id, rootView);
            if (tabIndicatorChat == null) {
                break missingId;
            }

            id = R.id.tabIndicatorLineup;
            View tabIndicatorLineup = CharLogger.findChildViewById(id, rootView);
            if (tabIndicatorLineup == null) {
                break missingId;
            }

            id = R.id.tabIndicatorMatch;
            View tabIndicatorMatch = CharLogger.findChildViewById(id, rootView);
            if (tabIndicatorMatch == null) {
                break missingId;
            }

            id = R.id.tabIndicatorPrivateChat;
            View tabIndicatorPrivateChat = CharLogger.findChildViewById(id, rootView);
            if (tabIndicatorPrivateChat == null) {
                break missingId;
            }

            id = R.id.tabIndicatorSchedule;
            View tabIndicatorSchedule = CharLogger.findChildViewById(id, rootView);
            if (tabIndicatorSchedule == null) {
                break missingId;
            }

            // A Java cast succeeds for subclasses too, so a layout that places any TextView
            // subclass under this ID still binds. Only an unrelated class raises
            // ClassCastException.
            id = R.id.tvBrightnessValue;
            TextView tvBrightnessValue = (TextView) CharLogger.findChildViewById(id, rootView);
            if (tvBrightnessValue == null) {
                break missingId;
            }

            id = R.id.tvFollow;
            TextView tvFollow = (TextView) CharLogger.findChildViewById(id, rootView);
            if (tvFollow == null) {
                break missingId;
            }

            id = R.id.tvKqhMessageLabel;
            TextView tvKqhMessageLabel = (TextView) CharLogger.findChildViewById(id, rootView);
            if (tvKqhMessageLabel == null) {
                break missingId;
            }

            id = R.id.tvLiveRoomStateLabel;
            TextView tvLiveRoomStateLabel = (TextView) CharLogger.findChildViewById(id, rootView);
            if (tvLiveRoomStateLabel == null) {
                break missingId;
            }

            id = R.id.tvLiveRoomStateMeta;
            TextView tvLiveRoomStateMeta = (TextView) CharLogger.findChildViewById(id, rootView);
            if (tvLiveRoomStateMeta == null) {
                break missingId;
            }

            id = R.id.tvLiveTitle;
            TextView tvLiveTitle = (TextView) CharLogger.findChildViewById(id, rootView);
            if (tvLiveTitle == null) {
                break missingId;
            }

            id = R.id.tvNotice;
            TextView tvNotice = (TextView) CharLogger.findChildViewById(id, rootView);
            if (tvNotice == null) {
                break missingId;
            }

            id = R.id.tvQuality;
            TextView tvQuality = (TextView) CharLogger.findChildViewById(id, rootView);
            if (tvQuality == null) {
                break missingId;
            }

            id = R.id.tvReplayCurrentTime;
            TextView tvReplayCurrentTime = (TextView) CharLogger.findChildViewById(id, rootView);
            if (tvReplayCurrentTime == null) {
                break missingId;
            }

            id = R.id.tvReplayDuration;
            TextView tvReplayDuration = (TextView) CharLogger.findChildViewById(id, rootView);
            if (tvReplayDuration == null) {
                break missingId;
            }

            id = R.id.tvReport;
            TextView tvReport = (TextView) CharLogger.findChildViewById(id, rootView);
            if (tvReport == null) {
                break missingId;
            }

            id = R.id.tvTabChat;
            TextView tvTabChat = (TextView) CharLogger.findChildViewById(id, rootView);
            if (tvTabChat == null) {
                break missingId;
            }

            id = R.id.tvTabLineup;
            TextView tvTabLineup = (TextView) CharLogger.findChildViewById(id, rootView);
            if (tvTabLineup == null) {
                break missingId;
            }

            id = R.id.tvTabMatch;
            TextView tvTabMatch = (TextView) CharLogger.findChildViewById(id, rootView);
            if (tvTabMatch == null) {
                break missingId;
            }

            id = R.id.tvTabPrivateChat;
            TextView tvTabPrivateChat = (TextView) CharLogger.findChildViewById(id, rootView);
            if (tvTabPrivateChat == null) {
                break missingId;
            }

            id = R.id.tvTabSchedule;
            TextView tvTabSchedule = (TextView) CharLogger.findChildViewById(id, rootView);
            if (tvTabSchedule == null) {
                break missingId;
            }

            id = R.id.tvVideoScale;
            TextView tvVideoScale = (TextView) CharLogger.findChildViewById(id, rootView);
            if (tvVideoScale == null) {
                break missingId;
            }

            // This is the last lookup. Reaching the return below means every one of the 55
            // children was found non-null.
            id = R.id.viewTabPrivateChatUnreadDot;
            View viewTabPrivateChatUnreadDot = CharLogger.findChildViewById(id, rootView);
            if (viewTabPrivateChatUnreadDot == null) {
                break missingId;
            }

            // The root is cast only here, after every child check. A root that is not a
            // FrameLayout therefore raises ClassCastException even though all its children were
            // found. The argument list must match the constructor's parameter order.
            return new KActivityLiveDetailBinding((FrameLayout) rootView, danmakuContainer, etComment, etCommentLandscape, ivBack, ivDanmakuToggle, ivFloatWindow, ivFullscreen, ivLiveAnchorAvatar, ivNoticeClose, ivNoticeIcon, ivOrientationLock, ivRotate, layoutBelowVideo, layoutBelowVideoContent, layoutBrightnessPanel, layoutCastButton, layoutContentContainer, layoutInputBar, layoutLandscapeInput, layoutLiveTabStrip, layoutNotice, layoutOffline, layoutReplaySeek, layoutTabBar, layoutTabPrivateChat, layoutVideoContainer, layoutVideoControls, playerView, scrollLiveTabs, scrollNotice, seekBrightness, seekReplayProgress, tabIndicatorChat, tabIndicatorLineup, tabIndicatorMatch, tabIndicatorPrivateChat, tabIndicatorSchedule, tvBrightnessValue, tvFollow, tvKqhMessageLabel, tvLiveRoomStateLabel, tvLiveRoomStateMeta, tvLiveTitle, tvNotice, tvQuality, tvReplayCurrentTime, tvReplayDuration, tvReport, tvTabChat, tvTabLineup, tvTabMatch, tvTabPrivateChat, tvTabSchedule, tvVideoScale, viewTabPrivateChatUnreadDot);
        }
        // Reached only through a break. getResourceName turns the stored ID into its full
        // package:type/entry name for the message, and it throws Resources.NotFoundException if
        // these resources do not know the ID. The finished message is passed to
        // ExceptionThrower.throwNullPointer.
        ExceptionThrower.throwNullPointer("Missing required view with ID: ".concat(rootView.getResources().getResourceName(id)));
        // Gives the method a return on every path. A caller receives null from bind only if the
        // preceding call returns normally.
        return null;
    }
}
