/*
 * Turns vertical swipes on the player into brightness (left half) or music volume (right half) and
 * shows the level as a percent panel. The side and the starting level are fixed on touch-down.
 * Each scroll event then sets the level from the whole distance moved since touch-down, so the
 * result does not drift with the event rate. The panel hides 800 ms after the finger lifts, or at
 * once through hide.
 */
package com.cynoza.qkyz.screen.live

import android.annotation.SuppressLint
import android.content.Context
import android.media.AudioManager
import android.view.GestureDetector
import android.view.MotionEvent
import android.view.View
import android.view.Window
import android.widget.SeekBar
import android.widget.TextView
import androidx.media3.ui.PlayerView

/** Vertical swipes on the player: left half sets the window brightness, right half the music volume; shows the level panel. */
@SuppressLint("ClickableViewAccessibility")
class KLivePlayerGestureController(
    private val context: Context,
    private val window: Window,
    private val playerView: PlayerView,
    private val volumePanel: View,
    private val volumeSeekBar: SeekBar,
    private val volumeValue: TextView,
    private val canUseGuestGesture: () -> Boolean,
    private val onGuestGestureBlocked: () -> Unit,
) {
    private val audio = context.getSystemService(Context.AUDIO_SERVICE) as AudioManager
    private val hideRunnable = Runnable { volumePanel.visibility = View.GONE }
    private var brightnessSide = false
    private var startLevel = 0f

    private val detector = GestureDetector(context, object : GestureDetector.SimpleOnGestureListener() {
        override fun onDown(e: MotionEvent): Boolean {
            brightnessSide = e.x < playerView.width / 2f
            // Volume is read as a fraction of the stream maximum, so both sides share a 0 to 1
            // scale.
            startLevel = if (brightnessSide) currentBrightness() else audio.getStreamVolume(AudioManager.STREAM_MUSIC).toFloat() / maxVolume()
            return true
        }

        override fun onScroll(e1: MotionEvent?, e2: MotionEvent, dx: Float, dy: Float): Boolean {
            val start = e1 ?: return false
            val dyTotal = start.y - e2.y
            // Swipes more horizontal than vertical are left to the view.
            if (Math.abs(dyTotal) < Math.abs(e2.x - start.x) || playerView.height == 0) return false
            if (!canUseGuestGesture()) { onGuestGestureBlocked(); return true }
            // Upward is positive. With a 1000 px tall view, a start of 0.4 and a 300 px swipe up,
            // the level is 0.7; at a volume maximum of 15 that sets round(10.5) = 11.
            val level = (startLevel + dyTotal / playerView.height).coerceIn(0f, 1f)
            if (brightnessSide) {
                // Brightness is never written below 0.01.
                window.attributes = window.attributes.apply { screenBrightness = level.coerceAtLeast(0.01f) }
            } else {
                audio.setStreamVolume(AudioManager.STREAM_MUSIC, Math.round(level * maxVolume()), 0)
            }
            show(level)
            return true
        }
    })

    init {
        volumeSeekBar.max = 100
        playerView.setOnTouchListener { _, event ->
            val handled = detector.onTouchEvent(event)
            if (event.actionMasked == MotionEvent.ACTION_UP || event.actionMasked == MotionEvent.ACTION_CANCEL) {
                volumePanel.removeCallbacks(hideRunnable)
                volumePanel.postDelayed(hideRunnable, 800L)
            }
            // Only handled MOVE events are consumed, so DOWN and UP still reach PlayerView's own
            // handling.
            handled && event.actionMasked == MotionEvent.ACTION_MOVE
        }
    }

    private fun maxVolume() = audio.getStreamMaxVolume(AudioManager.STREAM_MUSIC).coerceAtLeast(1).toFloat()

    /**
     * A negative value means the window follows the system brightness, and 0.5 is assumed in that
     * case.
     */
    private fun currentBrightness(): Float = window.attributes.screenBrightness.takeIf { it >= 0f } ?: 0.5f

    private fun show(level: Float) {
        val percent = Math.round(level * 100)
        volumePanel.visibility = View.VISIBLE
        volumeSeekBar.progress = percent
        volumeValue.text = "$percent%"
    }

    fun hide() {
        volumePanel.removeCallbacks(hideRunnable)
        volumePanel.visibility = View.GONE
    }
}
