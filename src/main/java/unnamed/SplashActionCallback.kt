/*
 * Works as a one-argument callback for KanQiuHuiActivity, and kind picks its behaviour: 0 takes a
 * nullable AppConfig and drives the splash screen, 1 sends the activity to its main screen, and
 * any other value finishes it. For kind 0, the path runs from early exits on a navigated or
 * closing activity, through an optional VPN check that shows a confirm dialog, to either the
 * default splash with immediate navigation or a configured video or image. The activity's
 * navigated and splashDone flags are shared state that stop a later call from repeating the flow.
 * The activity's handler runs hideRunnable after the chosen delay.
 */
package unnamed

import android.content.Context
import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import android.net.Uri
import android.widget.TextView
import androidx.media3.common.MediaItem
import androidx.media3.common.Player
import androidx.media3.exoplayer.ExoPlayer
import com.cynoza.qkyz.R
import com.cynoza.qkyz.entry.KanQiuHuiActivity
import com.cynoza.qkyz.foundation.support.KUrlUtils
import com.cynoza.qkyz.foundation.support.click
import com.cynoza.qkyz.foundation.support.gone
import com.cynoza.qkyz.foundation.support.loadImg
import com.cynoza.qkyz.foundation.support.visible
import com.cynoza.qkyz.support.appString
import com.dorvetor.tybase.model.AppConfig

class SplashActionCallback(
    private val activity: KanQiuHuiActivity,
    private val kind: Int
) : Function1<Any?, Unit> {
    override fun invoke(arg: Any?) {
        when (kind) {
            0 -> {
                val handler = activity.handler
                val hideRunnable = activity.hideRunnable
                // The cast throws if arg is a non-null value of another type, while null continues
                // and is treated as having no configuration.
                val config = arg as AppConfig?
                if (activity.navigated || activity.isFinishing || activity.isDestroyed) return
                // When VPN blocking is enabled, any network with a VPN transport stops the splash flow
                if (config?.vpnBlockEnabled == "1" && run {
                        // The run block yields true when a connectivity service exists and either
                        // the active network or any entry of allNetworks reports a VPN transport;
                        // a missing service counts as no VPN.
                        val cm = activity.getSystemService(
                            Context.CONNECTIVITY_SERVICE
                        ) as? ConnectivityManager
                        if (cm == null) {
                            false
                        } else {
                            val active = cm.activeNetwork
                            val caps = active?.let(cm::getNetworkCapabilities)
                            (active != null && caps?.hasTransport(NetworkCapabilities.TRANSPORT_VPN) == true) ||
                                cm.allNetworks.any {
                                    cm.getNetworkCapabilities(it)?.hasTransport(NetworkCapabilities.TRANSPORT_VPN) == true
                                }
                        }
                    }) {
                    // Setting navigated before showing the dialog makes any later call of this
                    // callback return at the first check.
                    activity.navigated = true
                    CommonDialogs.showConfirmDialog(
                        activity,
                        appString(R.string.splashactivity_code_text_1),
                        appString(R.string.splashactivity_code_text_2),
                        DialogConfirmCallback(activity, 0)
                    )
                    return
                }
                val media = config?.splashMedia
                // A null, disabled or blank-URL media config falls back to the default splash
                // image, releases any player and navigates at once, without setting splashDone.
                if (media == null || !media.enabled || KanQiuHuiActivity.getSplashUrl(media).isBlank()) {
                    activity.binding.playerSplashVideo.gone()
                    activity.binding.ivSplashImage.gone()
                    activity.releasePlayer()
                    activity.binding.ivDefaultSplash.visible()
                    activity.binding.tvSplashSkip.gone()
                    activity.navigateToMain()
                    return
                }
                // splashDone is checked and then set, so only the first call that reaches this
                // point builds the splash, and later calls return here.
                if (activity.splashDone || activity.navigated || activity.isFinishing || activity.isDestroyed) {
                    return
                }
                activity.splashDone = true
                // Trimming and lowercasing lets a value such as " Video " select the video branch;
                // every other type is shown as an image.
                val type =
                    media.type.trim().lowercase()
                val url = KUrlUtils.fullUrl(KanQiuHuiActivity.getSplashUrl(media))
                if (type == "video") {
                    activity.binding.ivSplashImage.gone()
                    activity.binding.ivDefaultSplash.gone()
                    activity.binding.playerSplashVideo.visible()
                    // Releasing before building drops any earlier player, so activity.player ends
                    // up holding only the one built below.
                    activity.releasePlayer()
                    runCatching {
                        val exoPlayer = ExoPlayer.Builder(activity).build()
                        activity.player = exoPlayer
                        activity.binding.playerSplashVideo.player = exoPlayer
                        exoPlayer.repeatMode = Player.REPEAT_MODE_ALL
                        exoPlayer.addListener(SplashPlayerListener(activity))
                        val mediaItem = MediaItem.fromUri(Uri.parse(url))
                        exoPlayer.setMediaItem(mediaItem)
                        exoPlayer.prepare()
                        exoPlayer.playWhenReady = true
                    }.onFailure {
                        activity.releasePlayer()
                        if (!activity.isFinishing && !activity.isDestroyed) {
                            activity.binding.playerSplashVideo.gone()
                            activity.binding.ivDefaultSplash.visible()
                        }
                    }
                    // A zero or negative videoSkipSeconds falls back to 5, giving a 5000 ms delay;
                    // a value of 8 gives 8000 ms.
                    val delaySeconds =
                        media.videoSkipSeconds.takeIf { it > 0 } ?: 5
                    // Removing first leaves a single pending hideRunnable even if one was posted
                    // earlier.
                    handler.removeCallbacks(hideRunnable)
                    handler.postDelayed(hideRunnable, delaySeconds * 1000L)
                } else {
                    val linkUrl = media.linkUrl
                    activity.binding.playerSplashVideo.gone()
                    activity.releasePlayer()
                    activity.binding.ivDefaultSplash.gone()
                    activity.binding.ivSplashImage.visible()
                    val clickUrl = linkUrl.trim()
                    val normalizedLinkUrl =
                        when {
                            clickUrl.isBlank() -> ""
                            clickUrl.startsWith(
                                "http://",
                                ignoreCase = true
                            ) || clickUrl.startsWith(
                                "https://",
                                ignoreCase = true
                            ) -> clickUrl
                            else -> "https://$clickUrl"
                        }
                    activity.binding.ivSplashImage.click {
                        if (normalizedLinkUrl.isNotBlank()) {
                            activity.openUrl("广告", normalizedLinkUrl)
                        }
                    }
                    // The image reacts to taps only when there is a link to open.
                    activity.binding.ivSplashImage.isClickable = normalizedLinkUrl.isNotBlank()
                    activity.binding.ivSplashImage.loadImg(
                        url,
                        R.mipmap.ic_lunch,
                        showCors = true
                    )
                    // Images default to 3 seconds when imageSkipSeconds is not positive, giving a
                    // 3000 ms delay.
                    val delaySeconds =
                        media.imageSkipSeconds.takeIf { it > 0 } ?: 3
                    handler.removeCallbacks(hideRunnable)
                    handler.postDelayed(hideRunnable, delaySeconds * 1000L)
                }
                // The skip label appears for both video and image splashes but not on the fallback
                // or VPN paths, which return earlier.
                activity.binding.tvSplashSkip.visible()
            }

            1 -> {
                // This branch and the last one expect the clicked TextView, and the cast throws
                // for any other argument, including null.
                arg as TextView
                activity.navigateToMain()
            }

            else -> {
                arg as TextView
                // Finishing closes the activity without navigating to the main screen.
                activity.finish()
            }
        }
    }
}
