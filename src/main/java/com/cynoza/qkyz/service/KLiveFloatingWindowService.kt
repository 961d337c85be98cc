/*
 * Plays a live stream or replay in a small draggable overlay window that a started service keeps
 * above other apps. onStartCommand merges intent extras into the stored stream fields, stops
 * KLivePlaybackService, attaches the overlay once, then posts a relayout and a playback start to
 * the main thread. Playback builds one ExoPlayer lazily, binds it to the PlayerView, swaps media
 * only when identity, replay flag or quality differ, and rebinds the surface after a short delay.
 * Drag, edge snapping, clamping and relayout all mutate one shared LayoutParams object and push it
 * through updateViewLayout. A LiveFeatureStore collector and several entry points stop the service
 * whenever ChannelConfig disallows live features.
 */
package com.cynoza.qkyz.service

import android.app.Service
import android.content.Intent
import android.content.res.Configuration
import android.graphics.PixelFormat
import android.graphics.drawable.GradientDrawable
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.os.Handler
import android.os.IBinder
import android.os.Looper
import android.provider.Settings
import android.util.Log
import android.view.Gravity
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.WindowManager
import android.widget.FrameLayout
import android.widget.ImageView

import androidx.media3.common.MediaItem
import androidx.media3.common.MediaMetadata
import androidx.media3.common.Player
import androidx.media3.exoplayer.ExoPlayer
import androidx.media3.ui.PlayerView

import com.cynoza.qkyz.R
import com.cynoza.qkyz.foundation.support.click
import com.cynoza.qkyz.screen.live.KLiveDetailActivity
import com.cynoza.qkyz.screen.live.KLivePlaybackRestart
import com.cynoza.qkyz.support.appColor
import com.dorvetor.qyty.data.LiveFeatureStore

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.cancel
import kotlinx.coroutines.launch

import unnamed.ChannelConfig
import unnamed.ResourceIds
import unnamed.isNullOrEmptyText

class KLiveFloatingWindowService : Service() {

    /**
     * Runs on Main.immediate so the collector touches the player on the main thread, like the
     * other methods; SupervisorJob keeps one failed child from cancelling the scope, which
     * onDestroy cancels.
     */
    private val liveFeatureScope = CoroutineScope(SupervisorJob() + Dispatchers.Main.immediate)
    private var windowManager: WindowManager? = null
    private var exoPlayer: ExoPlayer? = null
    private var playbackRecovery: KLiveServicePlaybackRecovery? = null
    private var playerView: PlayerView? = null
    private var floatRootView: FrameLayout? = null
    private var layoutParams: WindowManager.LayoutParams? = null
    /**
     * Created without locking because it is only used from main-thread callbacks.
     */
    private val mainHandler by lazy(LazyThreadSafetyMode.NONE) {
        Handler(Looper.getMainLooper())
    }

    /**
     * The runnables are held as fields so each schedule and onDestroy can cancel the same instance
     * it posted.
     */
    private val startPlaybackRunnable = Runnable { startPlayback() }

    private val rebindPlayerSurfaceRunnable = Runnable { rebindPlayerSurface() }

    private val relayoutFloatWindowRunnable = Runnable { relayoutFloatWindow() }

    /**
     * The fields below outlive one start command; each acts as the default when a later intent
     * omits its extra.
     */
    private var liveId = 0
    private var liveTitle = ""
    /**
     * RATIO_4_3 gives a 4:3 height; any other value falls back to 16:9.
     */
    private var ratioType = RATIO_16_9
    private var streamUrl = ""
    private var secureScreen = false
    private var replay = false
    private var initialPositionMs = 0L
    private var playWhenReady = true
    private var quality = ""
    /**
     * When false, onDestroy leaves KLivePlaybackService running; only openLiveDetailFromFloat
     * clears it.
     */
    private var stopPlaybackWhenDestroy = true

    override fun onBind(intent: Intent?): IBinder? = null

    override fun onCreate() {
        super.onCreate()
        // Re-checks availability on every store emission and halts playback at once, because
        // stopSelf only leads to onDestroy later.
        liveFeatureScope.launch {
            LiveFeatureStore.getChanges().collect {
                if (!ChannelConfig.canUseLiveFeatures()) {
                    playbackRecovery?.close()
                    playbackRecovery = null
                    exoPlayer?.apply {
                        playWhenReady = false
                        stop()
                        clearMediaItems()
                    }
                    stopSelf()
                }
            }
        }
    }

    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
        // Overlay size depends on screen width, so a rotation recomputes it.
        relayoutFloatWindow()
    }

    override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int {
        if (!ChannelConfig.canUseLiveFeatures()) {
            stopSelf(startId)
            return START_NOT_STICKY
        }
        val newLiveId = intent?.getIntExtra(EXTRA_LIVE_ID, liveId) ?: liveId
        val newUrl = intent?.getStringExtra(EXTRA_STREAM_URL).orEmpty()
        // A different live id that brings no URL of its own is ignored: with id 5 playing, an
        // intent for id 7 without URL returns and 5 keeps playing; the service stops only if
        // nothing was playing.
        if (newLiveId != liveId && newUrl.isNullOrEmptyText()) {
            if (streamUrl.isNullOrEmptyText()) stopSelf(startId)
            return START_NOT_STICKY
        }
        liveId = newLiveId
        // An empty or missing title keeps the previous one; the stream URL below follows the same
        // rule.
        liveTitle = (intent?.getStringExtra(EXTRA_TITLE).orEmpty()).let { value ->
            if (value.isNullOrEmptyText()) liveTitle else value
        }
        ratioType = intent?.getIntExtra(EXTRA_RATIO_TYPE, ratioType) ?: ratioType
        streamUrl = (intent?.getStringExtra(EXTRA_STREAM_URL).orEmpty()).let { value ->
            if (value.isNullOrEmptyText()) streamUrl else value
        }
        secureScreen = intent?.getBooleanExtra(EXTRA_SECURE_SCREEN, secureScreen) ?: secureScreen
        replay = intent?.getBooleanExtra(EXTRA_REPLAY, replay) ?: replay
        initialPositionMs = intent?.getLongExtra(EXTRA_POSITION, initialPositionMs)
            ?: initialPositionMs
        playWhenReady = intent?.getBooleanExtra(EXTRA_PLAY_WHEN_READY, playWhenReady)
            ?: playWhenReady
        // Unlike title and URL, an empty quality string replaces the old value; only a missing
        // extra keeps it.
        quality = intent?.getStringExtra(EXTRA_QUALITY) ?: quality
        // Even after merging there may be no URL at all, so the start is abandoned.
        if (streamUrl.isNullOrEmptyText()) {
            stopSelf(startId)
            return START_NOT_STICKY
        }
        stopService(Intent(this, KLivePlaybackService::class.java))

        // Without the overlay permission the window cannot be added, so the whole service stops.
        if (!canDrawOverlay()) {
            stopSelf()
            return START_NOT_STICKY
        }
        // The window is attached once; later starts only update state and reschedule.
        if (floatRootView == null) {
            runCatching {
                attachFloatWindow()
            }.onFailure {
                Log.e(TAG, "attach floating window failed", it)
                stopSelf(startId)
                // Returns from onStartCommand itself, since onFailure is inline.
                return START_NOT_STICKY
            }
        }
        // Relayout applies a changed ratio or secure flag; the playback start decides whether the
        // media must change.
        scheduleFloatWindowRelayout()
        schedulePlaybackStart()
        return START_NOT_STICKY
    }

    /**
     * Teardown order: cancel the collector, close recovery, drop pending posts so none runs
     * afterwards, detach the view from the player, then release it; each risky step is wrapped so
     * one failure does not skip the rest.
     */
    override fun onDestroy() {
        liveFeatureScope.cancel()
        runCatching {
            playbackRecovery?.close()
        }.onFailure {
            Log.w(TAG, "close float recovery failed", it)
        }
        playbackRecovery = null
        mainHandler.removeCallbacks(startPlaybackRunnable)
        mainHandler.removeCallbacks(rebindPlayerSurfaceRunnable)
        mainHandler.removeCallbacks(relayoutFloatWindowRunnable)
        runCatching {
            playerView?.player = null
        }.onFailure {
            Log.w(TAG, "detach float surface failed", it)
        }
        val playerToRelease = exoPlayer
        // The field is cleared before release so code reading exoPlayer sees null rather than a
        // released player.
        exoPlayer = null
        runCatching { playerToRelease?.release() }.onFailure {
            Log.w(TAG, "release float player failed", it)
        }
        if (stopPlaybackWhenDestroy) {
            stopService(Intent(this, KLivePlaybackService::class.java))
        }
        floatRootView?.let { rootView ->
            runCatching { windowManager?.removeView(rootView) }
        }
        floatRootView = null
        playerView = null
        layoutParams = null
        super.onDestroy()
    }

    private fun attachFloatWindow() {
        windowManager = getSystemService(WINDOW_SERVICE) as WindowManager
        val density = resources.displayMetrics.density
        val screenWidth = resources.displayMetrics.widthPixels
        // Example at density 3 on a 1080 px wide screen: 1080 * 0.52 = 561, raised to the 720 px
        // minimum (240 dp), so the window is 720 x 405 at 16:9.
        val baseWidth = (screenWidth * 0.52f).toInt().coerceIn(
            (240 * density).toInt(),
            (340 * density).toInt()
        )
        val baseHeight = calcHeightByRatio(baseWidth)

        val container = FrameLayout(this).apply {
            background = GradientDrawable().apply {
                cornerRadius = 10f * density
                setColor(appColor(ResourceIds.Color2.color_CC000000))
            }
        }

        // Inflated with the container as parent but not attached, so layout params fit a
        // FrameLayout; addView attaches it next.
        val player = (LayoutInflater.from(this).inflate(
            R.layout.layout_float_player,
            container,
            false
        ) as PlayerView).apply {
                keepScreenOn = true
            }
        container.addView(player)
        playerView = player

        val closeButton = ImageView(this).apply {
            setImageResource(android.R.drawable.ic_menu_close_clear_cancel)
            setColorFilter(0xFFFFFFFF.toInt())
            contentDescription = getString(R.string.live_float_close)
            val buttonSize = (44 * density).toInt()
            val buttonPadding = (11 * density).toInt()
            setPadding(buttonPadding, buttonPadding, buttonPadding, buttonPadding)
            // Inside apply this layoutParams is the ImageView's own property, not the service
            // field.
            layoutParams = FrameLayout.LayoutParams(buttonSize, buttonSize).apply {
                gravity = Gravity.TOP or Gravity.END
            }
            click {
                // Closing from the button also stops KLivePlaybackService in onDestroy.
                stopPlaybackWhenDestroy = true
                stopSelf()
            }
        }
        container.addView(closeButton)
        // Drag listeners return false on ACTION_DOWN, so these click handlers still fire unless
        // the touch became a drag.
        container.click { openLiveDetailFromFloat() }
        player.click { openLiveDetailFromFloat() }

        // NOT_FOCUSABLE leaves key input to the app underneath, LAYOUT_NO_LIMITS lets positions
        // extend past the screen bounds, and FLAG_SECURE blocks screenshots when secureScreen is
        // set.
        val flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE or
            WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS or
            WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED or
            (if (secureScreen) WindowManager.LayoutParams.FLAG_SECURE else 0)
        val params = WindowManager.LayoutParams(
            baseWidth,
            baseHeight,
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY
            } else {
                @Suppress("DEPRECATION")
                WindowManager.LayoutParams.TYPE_PHONE
            },
            flags,
            PixelFormat.TRANSLUCENT
        ).apply {
            gravity = Gravity.START or Gravity.TOP
            val margin = (12 * density).toInt()
            val screenHeight = resources.displayMetrics.heightPixels
            // Starts at the right edge and vertically centered; with the 1080 px example and 36 px
            // margin, x = 1080 - 720 - 36 = 324, and either coordinate falls back to the margin on
            // tiny screens.
            x = (screenWidth - baseWidth - margin).let { if (it < margin) margin else it }
            y = ((screenHeight - baseHeight) / 2).let { if (it < margin) margin else it }
        }
        layoutParams = params
        // Both bindings share params with relayout, so all changes land on one object; the !!
        // relies on the assignment above.
        bindDrag(container, container, params, windowManager!!)
        bindDrag(player, container, params, windowManager!!)
        windowManager?.addView(container, params)
        floatRootView = container
        scheduleFloatWindowRelayout()
    }

    private fun calcHeightByRatio(width: Int): Int {
        // Example: width 720 gives 540 for 4:3 and 405 for 16:9.
        return if (ratioType == RATIO_4_3) {
            (width * 3f / 4f).toInt()
        } else {
            (width * 9f / 16f).toInt()
        }
    }

    private fun bindDrag(
        touchView: View,
        rootView: View,
        params: WindowManager.LayoutParams,
        manager: WindowManager
    ) {
        // These locals are captured per bound view, so the container and the player each track
        // their own gesture.
        var downX = 0f
        var downY = 0f
        var paramX = 0
        var paramY = 0
        var dragging = false
        touchView.setOnTouchListener { _, event ->
            when (event.actionMasked) {
                MotionEvent.ACTION_DOWN -> {
                    downX = event.rawX
                    downY = event.rawY
                    // Position is saved at touch-down and each move applies the total offset from
                    // it, not accumulated deltas.
                    paramX = params.x
                    paramY = params.y
                    dragging = false
                    false
                }

                MotionEvent.ACTION_MOVE -> {
                    val dx = (event.rawX - downX).toInt()
                    val dy = (event.rawY - downY).toInt()
                    // A move of more than 6px turns the touch into a drag instead of a click
                    if (!dragging && (kotlin.math.abs(dx) > 6 || kotlin.math.abs(dy) > 6)) {
                        dragging = true
                    }
                    if (dragging) {
                        // Example: window at x 324, finger moved -100 px, so x becomes 224 before
                        // clamping.
                        params.x = paramX + dx
                        params.y = paramY + dy
                        clampWithinScreen(params)
                        runCatching { manager.updateViewLayout(rootView, params) }
                        true
                    } else {
                        false
                    }
                }

                MotionEvent.ACTION_UP,
                MotionEvent.ACTION_CANCEL -> {
                    if (dragging) {
                        snapToHorizontalEdge(rootView, params, manager)
                    }
                    // Returning true after a drag consumes the up event, so no click follows a
                    // drag.
                    dragging
                }

                else -> false
            }
        }
    }

    private fun clampWithinScreen(params: WindowManager.LayoutParams) {
        val margin = (8f * resources.displayMetrics.density).toInt()
        val width = resources.displayMetrics.widthPixels
        val height = resources.displayMetrics.heightPixels
        // If the window is wider than the screen minus margins, the maximum falls back to the
        // margin so coerceIn always gets max >= min.
        val maxX = (width - params.width - margin).let { if (it < margin) margin else it }
        val maxY = (height - params.height - margin).let { if (it < margin) margin else it }
        params.x = params.x.coerceIn(margin, maxX)
        params.y = params.y.coerceIn(margin, maxY)
    }

    private fun snapToHorizontalEdge(
        rootView: View,
        params: WindowManager.LayoutParams,
        manager: WindowManager
    ) {
        val margin = (8f * resources.displayMetrics.density).toInt()
        val screenWidth = resources.displayMetrics.widthPixels
        val viewCenterX = params.x + params.width / 2
        val maxX = (screenWidth - params.width - margin).let { if (it < margin) margin else it }
        // Example at density 3 (margin 24) on 1080 px, width 720 at x 300: center 660 >= 540, so x
        // snaps to 1080 - 720 - 24 = 336.
        params.x = if (viewCenterX >= screenWidth / 2) maxX else margin
        clampWithinScreen(params)
        runCatching { manager.updateViewLayout(rootView, params) }
    }

    private fun rebindPlayerSurface() {
        val player = playerView ?: return
        val targetPlayer = exoPlayer ?: return
        // Rebinding only helps once the view is in the window with a real size; otherwise it would
        // bind to no usable surface.
        if (!player.isAttachedToWindow || player.width <= 0 || player.height <= 0) {
            return
        }
        // PlayerView ignores setting the player it already has, so clearing it first forces the
        // video output to reattach.
        player.player = null
        player.player = targetPlayer
    }

    private fun schedulePlaybackStart() {
        mainHandler.removeCallbacks(startPlaybackRunnable)
        val player = playerView ?: return
        // Playback starts through the view only once it is attached; otherwise a one-shot listener
        // waits for attachment and removes itself.
        if (player.isAttachedToWindow) {
            player.post(startPlaybackRunnable)
            return
        }
        player.addOnAttachStateChangeListener(object : View.OnAttachStateChangeListener {
            override fun onViewAttachedToWindow(v: View) {
                v.removeOnAttachStateChangeListener(this)
                v.post(startPlaybackRunnable)
            }

            override fun onViewDetachedFromWindow(v: View) = Unit
        })
    }

    private fun scheduleFloatWindowRelayout() {
        // Removing before posting debounces: several calls within 360 ms produce a single
        // relayout.
        mainHandler.removeCallbacks(relayoutFloatWindowRunnable)
        mainHandler.postDelayed(relayoutFloatWindowRunnable, FLOAT_RELAYOUT_DELAY_MS)
    }

    private fun schedulePlayerSurfaceRebind() {
        // Same debounce, with a 280 ms delay after playback starts.
        mainHandler.removeCallbacks(rebindPlayerSurfaceRunnable)
        mainHandler.postDelayed(rebindPlayerSurfaceRunnable, SURFACE_REBIND_DELAY_MS)
    }

    private fun relayoutFloatWindow() {
        // Quietly does nothing until the window is attached.
        val rootView = floatRootView ?: return
        val params = layoutParams ?: return
        val manager = windowManager ?: return
        val density = resources.displayMetrics.density
        val screenWidth = resources.displayMetrics.widthPixels
        val targetWidth = (screenWidth * 0.52f).toInt().coerceIn(
            (240f * density).toInt(),
            (340f * density).toInt()
        )
        params.width = targetWidth
        params.height = calcHeightByRatio(targetWidth)
        // FLAG_SECURE is set or cleared so a later intent can switch it either way.
        params.flags = if (secureScreen) {
            params.flags or WindowManager.LayoutParams.FLAG_SECURE
        } else {
            params.flags and WindowManager.LayoutParams.FLAG_SECURE.inv()
        }
        // Position is kept, only clamped, so a resized window stays on screen.
        clampWithinScreen(params)
        runCatching { manager.updateViewLayout(rootView, params) }
    }

    private fun startPlayback() {
        if (!ChannelConfig.canUseLiveFeatures()) {
            stopSelf()
            return
        }
        val player = playerView ?: return
        if (streamUrl.isNullOrEmptyText()) return
        runCatching {
            // The player and its recovery are created together once and reused by later starts.
            if (exoPlayer == null) {
                val created = ExoPlayer.Builder(this).build()
                exoPlayer = created
                playbackRecovery = KLiveServicePlaybackRecovery(this, created, false)
            }
            val target = exoPlayer ?: return@runCatching
            // Skips rebinding when the view already shows this player.
            if (player.player != target) {
                player.player = target
            }
            updatePlayerMedia(target)
            schedulePlayerSurfaceRebind()
        }.onFailure {
            Log.e(TAG, "start floating playback failed", it)
            playbackRecovery?.close()
            playbackRecovery = null
            player.player = null
            runCatching { exoPlayer?.release() }
            exoPlayer = null
            stopSelf()
        }
    }

    private fun updatePlayerMedia(player: Player) {
        val current = player.currentMediaItem
        val target = createMediaItem()
        // Restarts only when something differs, e.g. same id and URL but quality sd to hd; an
        // identical repeat intent leaves playback untouched, so position and playWhenReady apply
        // only on a change. Missing extras compare as null and force a restart.
        if (
            current == null ||
            current.mediaId != target.mediaId ||
            current.localConfiguration?.uri != target.localConfiguration?.uri ||
            current.mediaMetadata.extras?.getBoolean("live_playback_replay") != replay ||
            (current.mediaMetadata.extras?.getString("live_playback_quality") ?: "") != quality
        ) {
            KLivePlaybackRestart.replace(
                player,
                target,
                replay,
                initialPositionMs,
                playWhenReady
            )
        }
    }

    private fun createMediaItem(): MediaItem {
        // The mediaId and the extras keys written here are exactly what updatePlayerMedia
        // compares, so they must stay in step.
        return MediaItem.Builder()
            .setMediaId(liveId.toString())
            .setUri(Uri.parse(streamUrl))
            .setMediaMetadata(
                MediaMetadata.Builder()
                    .setExtras(
                        Bundle().apply {
                            putBoolean("live_playback_replay", replay)
                            putString("live_playback_quality", quality)
                        }
                    )
                    .build()
            )
            .apply {
                // Only live streams get a live configuration; a 1.04 maximum speed lets the player
                // speed up slightly to approach the live edge.
                if (!replay) {
                    setLiveConfiguration(
                        MediaItem.LiveConfiguration.Builder()
                            .setMaxPlaybackSpeed(1.04f)
                            .build()
                    )
                }
            }
            .build()
    }

    private fun openLiveDetailFromFloat() {
        if (!ChannelConfig.canUseLiveFeatures()) {
            stopSelf()
            return
        }
        // Leaves KLivePlaybackService running while the detail screen takes over.
        stopPlaybackWhenDestroy = false
        val intent = Intent(this, KLiveDetailActivity::class.java).apply {
            // NEW_TASK is needed to start an activity from a Service context; only id and title
            // are passed on.
            addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            putExtra(EXTRA_LIVE_ID, liveId)
            putExtra(EXTRA_TITLE, liveTitle)
        }
        startActivity(intent)
        stopSelf()
    }

    private fun canDrawOverlay(): Boolean {
        return Settings.canDrawOverlays(this)
    }

    companion object {
        private const val TAG = "LiveFloatService"
        private const val RATIO_16_9 = 0
        private const val RATIO_4_3 = 1
        /**
         * Delays in milliseconds for the debounced relayout and surface rebind posts.
         */
        private const val FLOAT_RELAYOUT_DELAY_MS = 360L
        private const val SURFACE_REBIND_DELAY_MS = 280L

        /**
         * Extra keys read by onStartCommand; EXTRA_LIVE_ID and EXTRA_TITLE are also put on the
         * detail activity intent.
         */
        const val EXTRA_LIVE_ID = "extra_live_id"
        const val EXTRA_TITLE = "extra_title"
        const val EXTRA_RATIO_TYPE = "extra_ratio_type"
        const val EXTRA_STREAM_URL = "extra_stream_url"
        const val EXTRA_SECURE_SCREEN = "extra_secure_screen"
        const val EXTRA_REPLAY = "extra_replay"
        const val EXTRA_POSITION = "extra_position_ms"
        const val EXTRA_PLAY_WHEN_READY = "extra_play_when_ready"
        const val EXTRA_QUALITY = "extra_quality"
    }
}
