/*
 * Adapts the live detail screen to portrait or landscape and keeps the danmaku and
 * orientation-lock toggles in step with their icons. renderOrientationUi reads the current
 * configuration and applies the fullscreen window setup. It then resizes the video container,
 * swaps which panels are visible and calls back so the input bar can follow. toggleOrientation and
 * toggleOrientationLock only change the activity's requested orientation and do not redraw the
 * layout themselves. Entering landscape saves the video container's portrait padding in
 * portraitVideoPadding, and returning to portrait restores it.
 */
package com.cynoza.qkyz.screen.live

import android.app.Activity
import android.content.pm.ActivityInfo
import android.content.res.Configuration
import android.view.View
import android.view.ViewGroup
import androidx.core.content.ContextCompat
import com.cynoza.qkyz.R
import com.cynoza.qkyz.binding.KActivityLiveDetailBinding
import com.cynoza.qkyz.foundation.support.KStatusBarHelper
import com.cynoza.qkyz.foundation.support.getDp
import com.cynoza.qkyz.foundation.support.gone
import com.cynoza.qkyz.foundation.support.showToast
import com.cynoza.qkyz.foundation.support.visible
import com.cynoza.qkyz.foundation.support.visibleOrGone
import com.cynoza.qkyz.support.appString
import unnamed.ResourceIds

class KLiveDisplayController(
    private val activity: Activity,
    private val binding: KActivityLiveDetailBinding,
    private val noticeController: KLiveNoticeController,
    // 回调：横竖屏布局刷新后通知输入栏可见性变化。
    private val onInputBarVisibilityChanged: () -> Unit
) {
    // 全屏时记录的竖屏播放器 padding，退出全屏后恢复。
    private var portraitVideoPadding: IntArray? = null

    // 用户手动锁定方向后，点击全屏按钮不再切换方向。
    var orientationLocked = false
        private set

    /**
     * Starts on and is flipped only by toggleDanmaku; renderDanmakuUi reads it to pick the icon
     * and alpha.
     */
    var danmakuEnabled = true
        private set

    // 横竖屏以 Activity 当前配置为准。
    fun isLandscapeMode(): Boolean = activity.resources.configuration.orientation ==
            Configuration.ORIENTATION_LANDSCAPE

    // 竖屏视频高度：配置开启时按屏幕宽度 16:9 计算，否则使用固定高度。
    fun portraitVideoHeight(): Int {
        // When the ratio flag is off, the height is a fixed getDp(258), and neither the screen
        // width nor the status bar is taken into account.
        if (!activity.resources.getBoolean(R.bool.live_detail_ratio_video_height_enabled)) {
            return getDp(258)
        }
        val smallestScreenWidthDp = activity.resources.configuration.screenWidthDp
        // Uses the configuration's screenWidthDp through getDp when it is positive; zero or less
        // falls back to the display width in pixels.
        val screenWidth = if (smallestScreenWidthDp > 0) {
            getDp(smallestScreenWidthDp)
        } else {
            activity.resources.displayMetrics.widthPixels
        }
        // Integer 16:9 height: a width of 1080 gives 1080 * 9 / 16 = 607. coerceAtLeast keeps the
        // result at 1 or more for tiny widths, where the division would give 0.
        val ratioHeight = (screenWidth * 9 / 16).coerceAtLeast(1)
        // With edge-to-edge video no inset is added; otherwise the status bar height is added on
        // top of the ratio height.
        val topInset = if (activity.resources.getBoolean(R.bool.live_detail_edge_to_edge_video_enabled)) {
            0
        } else {
            KStatusBarHelper.getStatusBarHeight(activity)
        }
        return ratioHeight + topInset
    }

    fun renderDanmakuUi() {
        // A dimmed alpha and a close icon mark danmaku as off.
        binding.ivDanmakuToggle.alpha = if (danmakuEnabled) 1f else 0.55f
        binding.ivDanmakuToggle.setImageResource(
            if (danmakuEnabled) R.mipmap.ic_barrage
            else android.R.drawable.ic_menu_close_clear_cancel
        )
    }

    fun renderOrientationLockUi() {
        binding.ivOrientationLock.alpha = if (orientationLocked) 1f else 0.6f
        binding.ivOrientationLock.setImageResource(
            if (orientationLocked) android.R.drawable.ic_lock_lock
            else android.R.drawable.ic_lock_idle_lock
        )
    }

    fun renderOrientationUi() {
        val isLandscape = isLandscapeMode()
        // The window setup is applied before the container is resized and the panels below are
        // changed.
        KLiveFullscreenWindowController.apply(
            activity,
            isLandscape
        )
        binding.root.setBackgroundColor(
            ContextCompat.getColor(
                activity,
                // 播放布局背景色
                if (isLandscape) ResourceIds.Color2.black else ResourceIds.Color2.surface_primary
            )
        )

        if (isLandscape) {
            val currentPadding = intArrayOf(
                binding.layoutVideoContainer.paddingLeft,
                binding.layoutVideoContainer.paddingTop,
                binding.layoutVideoContainer.paddingRight,
                binding.layoutVideoContainer.paddingBottom
            )
            // Saves padding only if nothing is saved yet or the current padding is non-zero. A
            // second landscape render, after the padding is already zeroed, therefore keeps the
            // saved portrait values instead of overwriting them with zeros.
            if (portraitVideoPadding == null || currentPadding.any { it != 0 }) {
                portraitVideoPadding = currentPadding
            }
            binding.layoutVideoContainer.setPadding(0, 0, 0, 0)
        } else {
            // Restores the padding saved on entering landscape and then clears it, so the next
            // landscape entry records fresh values. If nothing was saved, the padding is left as
            // it is.
            portraitVideoPadding?.let { padding ->
                binding.layoutVideoContainer.setPadding(
                    padding[0],
                    padding[1],
                    padding[2],
                    padding[3]
                )
            }
            portraitVideoPadding = null
        }
        // Landscape fills the parent, while portrait recomputes portraitVideoHeight on every call,
        // so the height follows the current width and flags.
        val videoHeight = if (isLandscape) ViewGroup.LayoutParams.MATCH_PARENT else portraitVideoHeight()
        binding.layoutVideoContainer.layoutParams =
            binding.layoutVideoContainer.layoutParams.apply { height = videoHeight }
        binding.layoutTabBar.visibility = if (isLandscape) View.GONE else View.VISIBLE
        if (isLandscape) {
            gone(binding.layoutNotice)
            gone(binding.layoutContentContainer)
            // reset = false halts the notice scroll without resetting it; in portrait the notice
            // controller decides the notice's visibility itself.
            noticeController.stopAutoScroll(reset = false)
        } else {
            noticeController.applyVisibilityForState()
            visible(binding.layoutContentContainer)
        }
        // Runs after the panel visibility changes, so the listener sees the final layout.
        onInputBarVisibilityChanged()
        binding.tvVideoScale.visibleOrGone(isLandscape)
        // The resize mode and the scale label both come from KLiveVideoScalePreference; the label
        // text is set in both orientations, but it is only visible in landscape.
        binding.playerView.resizeMode = KLiveVideoScalePreference.resizeMode(isLandscape)
        binding.tvVideoScale.setText(
            if (KLiveVideoScalePreference.fill()) R.string.live_video_scale_fill
            else R.string.live_video_scale_fit
        )
        binding.ivOrientationLock.visibleOrGone(isLandscape)
        binding.layoutLandscapeInput.visibleOrGone(isLandscape)
    }

    fun toggleDanmaku() {
        danmakuEnabled = !danmakuEnabled
        if (!danmakuEnabled) {
            // Turning danmaku off clears the danmaku views already on screen; turning it back on
            // does not restore them.
            binding.danmakuContainer.removeAllViews()
            showToast(appString(R.string.livedetailactivity_code_text_9))
        } else {
            showToast(appString(R.string.livedetailactivity_code_text_10))
        }
        renderDanmakuUi()
    }


    // 切换横竖屏；方向锁定时仅提示，不切换。
    fun toggleOrientation() {
        if (orientationLocked) {
            showToast(appString(R.string.livedetailactivity_code_text_6))
            return
        }
        // Asks for the opposite of the current orientation; this only sets requestedOrientation
        // and changes no layout here.
        val targetOrientation = if (isLandscapeMode()) {
            ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
        } else {
            ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE
        }
        activity.requestedOrientation = targetOrientation
    }

    fun toggleOrientationLock() {
        orientationLocked = !orientationLocked
        if (orientationLocked) {
            // Locking pins whichever orientation is current. Unlocking only flips the flag and
            // leaves requestedOrientation as it was.
            val lockedOrientation = if (isLandscapeMode()) {
                ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE
            } else {
                ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
            }
            activity.requestedOrientation = lockedOrientation
            showToast(appString(R.string.livedetailactivity_code_text_7))
        } else {
            showToast(appString(R.string.livedetailactivity_code_text_8))
        }
        renderOrientationLockUi()
    }
}
