/*
 * Runs one of many deferred actions, chosen by the integer code given at construction, and passes
 * the stored object to the matching handler. Each branch casts that object to the type its handler
 * expects, so whoever creates an instance must pair each code with an object of the right type.
 * Code 0 loads an emoji font and builds its metadata, reporting through a callback guarded by a
 * lock. Codes 1 to 28 each forward the object to exactly one method, and any other code falls to
 * the default branch. Nothing is kept between runs beyond the two final fields.
 */
package unnamed;

import android.content.Context;
import android.graphics.Typeface;
import android.os.Trace;
import android.widget.TextView;

import androidx.media3.exoplayer.MetadataRetrieverInternal;
import androidx.media3.exoplayer.hls.HlsSampleStreamWrapper;
import androidx.media3.exoplayer.video.PlaybackVideoGraphWrapper;
import androidx.media3.session.MediaController;
import androidx.media3.session.MediaSessionService;

import com.airbnb.lottie.LottieCompositionFactory;
import com.airbnb.lottie.LottieTask;
import com.airbnb.lottie.parser.moshi.JsonReader;
import com.drake.brv.PageRefreshLayout;
import com.drake.brv.PageRefreshLayout$onBindViewHolderListener$1;
import com.geetest.captcha.views.GTC4WebView;
import com.geetest.captcha.views.GTC4WebView$c;
import com.google.android.material.button.MaterialButton;
import com.cynoza.qkyz.binding.KActivityFootballDetailBinding;
import com.cynoza.qkyz.binding.KItemFootballMatchBinding;
import com.cynoza.qkyz.entry.KanQiuHuiActivity;
import com.cynoza.qkyz.screen.database.KLeagueContentFragment;
import com.cynoza.qkyz.screen.event.KFootballDetailActivity;
import com.cynoza.qkyz.screen.event.KFootballDetailBaseFragment;
import com.cynoza.qkyz.screen.event.KFootballSceneFragment;
import com.cynoza.qkyz.screen.event.KHotMatchFragment;
import com.cynoza.qkyz.screen.event.KMatchListFragment;
import com.cynoza.qkyz.screen.live.KLiveDetailActivity;
import com.cynoza.qkyz.screen.live.KLiveNoticeController;
import com.cynoza.qkyz.screen.live.KLivePlayerGestureController;
import com.cynoza.qkyz.screen.live.KPlaybackNetworkObserver;
import com.cynoza.qkyz.screen.live.KPlaybackNetworkObserver$callback$1;
import com.cynoza.qkyz.screen.login.KGeetestCaptchaActivity;
import com.cynoza.qkyz.screen.login.KLoginActivity;
import com.cynoza.qkyz.service.KLiveServicePlaybackRecovery;
import com.cynoza.qkyz.service.KLiveServicePlaybackRecovery$networkCallback$1;

import io.rong.imlib.IRongCoreCallback;

import java.io.InputStream;
import java.nio.MappedByteBuffer;
import java.util.Iterator;

import okio.Source;

public final class DispatchRunnable4 implements Runnable {
    /**
     * Used only as the switch key in run. Values outside 0 to 28, including negative ones, reach
     * the default branch.
     */
    public final int traceLevel;
    /**
     * Argument for the selected branch, cast only when run executes. An object of the wrong type
     * for the code fails with ClassCastException at that point, not at construction.
     */
    public final Object request;

    public DispatchRunnable4(int traceLevel, Object request) {
        this.traceLevel = traceLevel;
        this.request = request;
    }

    @Override
    public final void run() {
        int traceLevel = this.traceLevel;
        Object request = this.request;
        switch (traceLevel) {
            case 0:
                {
                    // Loads the emoji font, builds its metadata and reports the outcome to the callback.
                    FontMetadataLoader request2 = (FontMetadataLoader) request;
                    // Checks under the lock whether a callback is still registered. If none is
                    // set, the whole load is skipped, so no font is fetched for nobody.
                    synchronized (request2.lock) {
                        if (request2.callback == null) {
                            return;
                        }
                    }
                    try {
                        // The fetched font carries a status code. Only 0 lets loading continue;
                        // any other value becomes a RuntimeException, which the outer catch
                        // reports through onFailed.
                        final FetchedFont font = request2.fetchFont();
                        final int status = font.resultCode;
                        if (status == 2) {
                            synchronized (request2.lock) {
                            }
                        }
                        if (status != 0) {
                            throw new RuntimeException("fetchFonts result is not OK. (" + status + ")");
                        }
                        final EmojiMetadataStore metadata;
                        try {
                            int traceLevel2 = TraceState.level;
                            // Opens the outer trace section that the outer finally closes, so it
                            // is ended even when typeface creation, mapping or parsing throws.
                            Trace.beginSection("EmojiCompat.FontRequestEmojiCompatConfig.buildTypeface");
                            final FontHelper helper = request2.fontHelper;
                            final Context context = request2.context;
                            helper.getClass();
                            // createFromFontInfo takes an array, so the single fetched font is
                            // wrapped in a one-element array.
                            final FetchedFont[] fonts = {font};
                            SectionTracer.begin("TypefaceCompat.createFromFontInfo");
                            final Typeface typeface;
                            // The finally ends a trace section whether or not typeface creation
                            // throws, keeping begin and end calls paired on that path.
                            try {
                                typeface = TypefaceFactory.impl.createFromFontInfo(context, fonts, 0);
                            } finally {
                                Trace.endSection();
                            }
                            // Memory-maps the font file from its URI. Both the buffer and the
                            // typeface must be non-null to continue. Otherwise the thrown
                            // exception is reported through onFailed like any other failure.
                            final MappedByteBuffer buffer = EmojiFileUtils.mmap(request2.context, font.uri);
                            if (buffer == null || typeface == null) {
                                throw new RuntimeException("Unable to open file.");
                            }
                            try {
                                Trace.beginSection("EmojiCompat.MetadataRepo.create");
                                // The metadata store combines the created typeface with the
                                // metadata read from the mapped buffer. A parse failure here also
                                // ends up in the catch below.
                                metadata = new EmojiMetadataStore(typeface, EmojiFileUtils.readMetadata(buffer));
                            } finally {
                                Trace.endSection();
                            }
                        } finally {
                            Trace.endSection();
                        }
                        // The lock was released after the first check, so the callback is read
                        // again here and may be null by now. In that case the built metadata is
                        // simply dropped.
                        synchronized (request2.lock) {
                            final LoadCallback h = request2.callback;
                            if (h != null) {
                                h.onLoaded(metadata);
                            }
                        }
                        // cleanUp runs after the callback has been notified and outside the lock.
                        // It is called on both the success and the failure path.
                        request2.cleanUp();
                    } catch (final Throwable t) {
                        synchronized (request2.lock) {
                            final LoadCallback h = request2.callback;
                            if (h != null) {
                                h.onFailed(t);
                            }
                        }
                        request2.cleanUp();
                    }
                    return;
                }
            // From here on, each branch forwards the stored object, cast to its handler's
            // parameter type, to a single method and then returns. No branch falls through into
            // the next.
            case 1:
                KFootballDetailActivity.suspendWeatherParticleDuringScroll$lambda$24$lambda$23((KActivityFootballDetailBinding)request);
                return;
            case 2:
                KFootballDetailBaseFragment.scheduleContentScrollSettle$lambda$8((KFootballDetailBaseFragment)request);
                return;
            case 3:
                KFootballSceneFragment.flashTeamBackground$lambda$45$lambda$44((TextView)request);
                return;
            case 4:
                KFootballSceneFragment.applyFootballRealtimeEffects$lambda$35((KItemFootballMatchBinding)request);
                return;
            case 5:
                {
                    // Only the first element of the iterated collection is examined, and an empty
                    // collection makes this branch do nothing. Calling getClass on that element
                    // throws NullPointerException if it is null, before Checks.fail is reached.
                    final Iterator listeners = ((androidx.fragment.app.x)request).n.iterator();
                    if (listeners.hasNext()) {
                        listeners.next().getClass();
                        Checks.fail();
                    }
                    return;
                }
            case 6:
                GTC4WebView$c.a((GTC4WebView)request);
                return;
            case 7:
                KGeetestCaptchaActivity.loadTimeoutRunnable$lambda$3((KGeetestCaptchaActivity)request);
                return;
            case 8:
                ((HlsSampleStreamWrapper.Callback)request).onPrepared();
                return;
            case 9:
                KHotMatchFragment.setupHeaderCollapseOnScroll$lambda$37((KHotMatchFragment)request);
                return;
            case 10:
                ((IRongCoreCallback.OperationCallbackEx)request).onSuccess();
                return;
            case 11:
                ((KanQiuHuiActivity)request).navigateToMain();
                return;
            case 12:
                KLeagueContentFragment.showSeasonPicker$lambda$40$lambda$39((KLeagueContentFragment)request);
                return;
            case 13:
                KLiveDetailActivity.schedulePlaybackCleanup$lambda$185((FallbackRunnable)request);
                return;
            case 14:
                KLiveNoticeController.restartNoticeAutoScrollRunnable$lambda$0((KLiveNoticeController)request);
                return;
            case 15:
                KLivePlayerGestureController.hidePanelRunnable$lambda$0((KLivePlayerGestureController)request);
                return;
            case 16:
                KLiveServicePlaybackRecovery$networkCallback$1.onLost$lambda$1((KLiveServicePlaybackRecovery)request);
                return;
            case 17:
                KLoginActivity.refreshOneKeyEntry$lambda$32$lambda$28((KLoginActivity)request);
                return;
            case 18:
                // Codes 18, 19 and 20 hand a JsonReader, an okio Source and an InputStream to
                // three different LottieCompositionFactory methods, so the code must match the
                // stream type passed in.
                LottieCompositionFactory.m((JsonReader)request);
                return;
            case 19:
                LottieCompositionFactory.a((Source)request);
                return;
            case 20:
                LottieCompositionFactory.r((InputStream)request);
                return;
            case 21:
                LottieTask.a((LottieTask)request);
                return;
            case 22:
                KMatchListFragment.showSearchBar$lambda$18((KMatchListFragment)request);
                return;
            case 23:
                MaterialButton.a((MaterialButton)request);
                return;
            case 24:
                ((MediaController)request).release();
                return;
            case 25:
                MediaSessionService.b((MediaSessionService)request);
                return;
            case 26:
                MetadataRetrieverInternal.c((MetadataRetrieverInternal)request);
                return;
            case 27:
                PageRefreshLayout$onBindViewHolderListener$1.a((PageRefreshLayout)request);
                return;
            case 28:
                KPlaybackNetworkObserver$callback$1.onLost$lambda$1((KPlaybackNetworkObserver)request);
                return;
            // Catches every code not listed above, so an unexpected value still casts the object
            // to PlaybackVideoGraphWrapper rather than being ignored.
            default:
                PlaybackVideoGraphWrapper.b((PlaybackVideoGraphWrapper)request);
                return;
        }
    }
}
