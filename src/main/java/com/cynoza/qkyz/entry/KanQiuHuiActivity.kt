/*
 * Runs the app's splash entry: it exits at once on an emulator, then asks for privacy consent
 * whenever the stored agreed version differs from the current versionName. Consent, or a version
 * that matches, leads to startAttributionFlow. That step records install attribution, starts the
 * application's post-consent setup, sends the splash-privacy report either at once or after
 * waiting for the install referrer, and requests the app config. The config observer shows an
 * image, a video or the bundled default, and each choice restarts a 3-second countdown. The skip
 * button or the countdown then calls navigateToMain, which passes the launch intent's data and
 * extras to KMainActivity. The navigated flag and the shared main-thread handler keep navigation
 * to a single run and keep callbacks from running after destruction.
 */
package com.cynoza.qkyz.entry

import android.content.Intent
import android.content.pm.ActivityInfo
import android.graphics.Color
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.text.SpannableString
import android.text.Spanned
import android.text.method.LinkMovementMethod
import android.view.View
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.media3.common.C
import androidx.media3.common.MediaItem
import androidx.media3.common.Player
import androidx.media3.exoplayer.ExoPlayer
import com.cynoza.qkyz.R
import com.cynoza.qkyz.binding.KActivitySplashBinding
import com.cynoza.qkyz.bootstrap.KTyApplication
import com.cynoza.qkyz.foundation.base.KShyBaseActivity
import com.cynoza.qkyz.foundation.support.click
import com.cynoza.qkyz.foundation.support.gone
import com.cynoza.qkyz.foundation.support.loadImg
import com.cynoza.qkyz.foundation.support.visible
import com.cynoza.qkyz.presentation.KSplashViewModel
import com.cynoza.qkyz.screen.KMainActivity
import com.dorvetor.qyty.data.InstallAttributionStore
import com.dorvetor.qyty.data.InstallReferrerCollector
import com.dorvetor.tybase.model.SplashMediaConfig
import com.dorvetor.tybase.utils.MMKVUtil
import unnamed.CFlatTemplate5
import unnamed.EmulatorDetector
import unnamed.PrivacyPolicySpan
import unnamed.PrivacyUserAgreementSpan
import unnamed.TrackReporter

class KanQiuHuiActivity : KShyBaseActivity<KSplashViewModel, KActivitySplashBinding>() {
    /**
     * Main-thread handler shared by the countdown and the delayed report posts; onDestroy clears
     * everything queued on it.
     */
    private val handler = Handler(Looper.getMainLooper())
    private var player: ExoPlayer? = null
    /**
     * Returned by shouldAbortCreateAfterSuper; it becomes true only when onCreateAfterSuper
     * detects an emulator.
     */
    private var abortCreate = false
    /**
     * Set once navigateToMain proceeds; the countdown runnable and the playback listener also read
     * it.
     */
    private var navigated = false
    private var splashDone = false

    override fun shouldApplyNavigationBarInsetToRoot(): Boolean {
        return false
    }

    override fun shouldAbortCreateAfterSuper(): Boolean {
        return abortCreate
    }

    override fun onCreateAfterSuper(savedInstanceState: Bundle?) {
        requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
        supportActionBar?.hide()
        // On an emulator the whole task is finished and removed, and abortCreate is raised so the
        // base class is told to stop.
        if (EmulatorDetector.isEmulator()) {
            abortCreate = true
            finishAndRemoveTask()
        }
    }

    override fun initView(binding: KActivitySplashBinding) {
        binding.ivDefaultSplash.loadImg(R.mipmap.ic_lunch, 0, false, true)
        binding.tvSplashSkip.click {
            navigateToMain()
        }

        // The stored version and the current versionName are compared as strings, and each one
        // falls back to an empty string when it is missing or the package lookup throws.
        val storedVersion = MMKVUtil.getString("privacy_agreed_version", "") ?: ""
        val currentVersion = try {
            packageManager.getPackageInfo(packageName, 0).versionName ?: ""
        } catch (e: Exception) { "" }

        // The privacy dialog is shown again whenever the app version changes.
        if (storedVersion != currentVersion) {
            // If the privacy layout is not found, neither the dialog nor startAttributionFlow runs
            // on this path.
            findViewById<View>(R.id.layoutPrivacy)?.let { layout ->
                layout.visible()

                val tvContent = layout.findViewById<TextView>(R.id.tvPrivacyContent)
                val appName = applicationInfo.loadLabel(packageManager).toString()
                val bodyText = getString(R.string.privacy_body_text, appName)
                val userAgreementText = getString(R.string.privacy_link_user_agreement)
                val privacyPolicyText = getString(R.string.privacy_link_privacy_policy)
                val spannable = SpannableString(bodyText)
                val primaryColor = ContextCompat.getColor(this, R.color.color_4CC0FF)

                // Each link text is searched for in the formatted body. If the body does not
                // contain it, indexOf gives -1 and that span is skipped instead of being set at an
                // invalid range.
                val userAgreementStart = bodyText.indexOf(userAgreementText)
                if (userAgreementStart >= 0) {
                    spannable.setSpan(
                        PrivacyUserAgreementSpan(this, primaryColor),
                        userAgreementStart,
                        userAgreementStart + userAgreementText.length,
                        Spanned.SPAN_EXCLUSIVE_EXCLUSIVE,
                    )
                }
                val privacyPolicyStart = bodyText.indexOf(privacyPolicyText)
                if (privacyPolicyStart >= 0) {
                    spannable.setSpan(
                        PrivacyPolicySpan(this, primaryColor),
                        privacyPolicyStart,
                        privacyPolicyStart + privacyPolicyText.length,
                        Spanned.SPAN_EXCLUSIVE_EXCLUSIVE,
                    )
                }
                tvContent.text = spannable
                // LinkMovementMethod lets taps reach the clickable spans, and the transparent
                // highlight hides the selection colour on tap.
                tvContent.movementMethod = LinkMovementMethod.getInstance()
                tvContent.highlightColor = Color.TRANSPARENT

                layout.findViewById<View>(R.id.tvPrivacyDisagree).click {
                    finishAndRemoveTask()
                }

                layout.findViewById<View>(R.id.tvPrivacyAgree).click {
                    // Storing the current version keeps the dialog hidden until versionName
                    // changes.
                    MMKVUtil.putString("privacy_agreed_version", currentVersion)

                    layout.gone()
                    startAttributionFlow()
                }
            }
        } else {
            startAttributionFlow()
        }
    }

    private fun startAttributionFlow() {
        // Attribution is captured from the launch intent and applied to global headers before the
        // post-consent setup and the report below.
        InstallAttributionStore.captureFromLaunch(intent, CFlatTemplate5.channel)
        InstallAttributionStore.applyToGlobalHeaders()

        val app = application
        if (app is KTyApplication) {
            app.initUmengAfterPrivacyGranted()
        }

        val channel = CFlatTemplate5.channel
        val isH5Channel = InstallAttributionStore.isH5Source(channel)
        // Any one of these five channel checks is enough to make the flow wait for the referrer.
        val needWaitAttribution = InstallAttributionStore.shouldWaitForHuaweiClickId(channel) ||
            InstallAttributionStore.shouldWaitForVivoAttribution(channel) ||
            InstallAttributionStore.shouldWaitForKuaishouClickId(channel) ||
            InstallAttributionStore.shouldWaitForQutoutiaoClickId(channel) ||
            InstallAttributionStore.shouldWaitForYoudaoAttribution(channel)

        // Channels with asynchronous attribution wait for the install referrer before reporting.
        if (isH5Channel || needWaitAttribution) {
            // collectIfNeeded returns whether a referrer request was started. Its callback posts
            // the report 500 ms later if the activity is still alive. When a request started, a
            // 2500 ms post of the same report is also queued.
            val requested = InstallReferrerCollector.collectIfNeeded(this, channel) {
                if (!isFinishing && !isDestroyed) {
                    handler.postDelayed(
                        { TrackReporter.reportSplashPrivacyOnce() },
                        500L
                    )
                }
            }
            if (requested) {
                handler.postDelayed({
                    TrackReporter.reportSplashPrivacyOnce()
                }, 2500L)
            } else {
                // No referrer request was made, so the report is sent right away.
                TrackReporter.reportSplashPrivacyOnce()
            }
        } else {
            TrackReporter.reportSplashPrivacyOnce()
        }

        // The config fetch is skipped once the activity is finishing or destroyed.
        if (!isFinishing && !isDestroyed) {
            viewModel.fetchAppConfig()
        }
    }

    override fun initObserve() {
        super.initObserve()
        viewModel.appConfig.observe(this) { config ->
            val media = config?.splashMedia
            // A null config or a missing splashMedia falls back to the bundled launch image.
            if (media == null) {
                showDefaultSplash()
                return@observe
            }

            // Type matching ignores case and surrounding spaces, so " Video " is treated as
            // "video".
            val mediaType = media.type.trim().lowercase()
            val url = getSplashUrl(media)
            if (url.isEmpty()) {
                showDefaultSplash()
                return@observe
            }

            when {
                // Example: type "clip" with a blank imageUrl and url "intro.MP4" resolves to that
                // url and, matching neither label, is played through initPlayer.
                mediaType == "image" -> loadImageSplash(url)
                mediaType == "video" -> initPlayer(url)
                // For an unrecognised type, only a resolved url ending in .mp4 (any case) is played
                // as video.
                !url.endsWith(".mp4", ignoreCase = true) -> loadImageSplash(url)
                else -> initPlayer(url)
            }
        }
    }

    private fun loadImageSplash(url: String) {
        binding.ivDefaultSplash.loadImg(url)
        startCountdown()
    }

    private fun showDefaultSplash() {
        binding.ivDefaultSplash.loadImg(R.mipmap.ic_lunch)
        startCountdown()
    }

    /**
     * For type video, videoUrl is tried first and imageUrl otherwise; a blank choice falls back to
     * url. The trimmed result can still be empty, which the observer treats as the default splash.
     */
    private fun getSplashUrl(media: SplashMediaConfig): String {
        val type = media.type.trim().lowercase()
        val url = if (type == "video") {
            media.videoUrl.ifBlank { media.url }
        } else {
            media.imageUrl.ifBlank { media.url }
        }
        return url.trim()
    }

    private fun initPlayer(url: String) {
        if (url.isEmpty()) {
            showDefaultSplash()
            return
        }

        // Any earlier player is released so only one is bound to the view. The countdown starts
        // before playback, so navigation does not wait for the video to end.
        releasePlayer()
        binding.ivDefaultSplash.gone()
        binding.tvSplashSkip.visible()
        startCountdown()

        player = ExoPlayer.Builder(this)
            .setSeekBackIncrementMs(500)
            .setSeekForwardIncrementMs(500)
            .setHandleAudioBecomingNoisy(true)
            .build()
            .also { exoPlayer ->
                binding.playerSplashVideo.player = exoPlayer
                exoPlayer.setMediaItem(MediaItem.fromUri(url))
                exoPlayer.videoScalingMode = C.VIDEO_SCALING_MODE_DEFAULT
                exoPlayer.prepare()
                exoPlayer.playWhenReady = true
                exoPlayer.addListener(object : Player.Listener {
                    override fun onPlaybackStateChanged(playbackState: Int) {
                        // A video that ends before navigation only releases the player; moving on
                        // is left to the countdown or the skip button.
                        if (playbackState == Player.STATE_ENDED && !navigated) {
                            releasePlayer()
                        }
                    }
                })
            }
    }

    /**
     * Runs 3 s after the latest startCountdown call. navigateToMain checks navigated as well, so
     * this check only avoids a redundant call.
     */
    private val hideRunnable = Runnable {
        if (!navigated) {
            navigateToMain()
        }
    }

    private fun startCountdown() {
        // Removing the runnable first restarts the timer instead of queuing a second one.
        handler.removeCallbacks(hideRunnable)
        handler.postDelayed(hideRunnable, 3000L)
    }

    private fun releasePlayer() {
        binding.playerSplashVideo.player = null
        // Release errors are swallowed, and the view is detached first. Repeated calls do nothing
        // further once player is null.
        runCatching { player?.release() }
        player = null
    }

    private fun navigateToMain() {
        // Returns early after a previous navigation or while finishing or destroyed. The flag is
        // set before startActivity, so later triggers stop here.
        if (navigated || isFinishing || isDestroyed) return
        navigated = true
        handler.removeCallbacks(hideRunnable)
        releasePlayer()
        val launch = Intent(this, KMainActivity::class.java)
        // The data URI and extras that started the splash are passed on to KMainActivity.
        launch.data = intent?.data
        intent?.extras?.let { launch.putExtras(it) }
        startActivity(launch)
        finish()
    }

    override fun onDestroy() {
        // Passing null drops every pending runnable, including the delayed reports and the
        // countdown, so none run after destruction.
        handler.removeCallbacksAndMessages(null)
        releasePlayer()
        super.onDestroy()
    }
}
