/*
 * Zero-argument function that replaces many separate lambda classes: kind picks a branch, and
 * target is the one captured value, cast to the type that branch expects. Most branches forward to
 * a static lambda body and return its result; a few do the work inline. A kind that does not match
 * target's real type is not caught at construction and fails with ClassCastException only when
 * invoke runs.
 */
package unnamed;

import androidx.emoji2.emojipicker.EmojiPickerView;

import coil3.ImageLoader;
import coil3.decode.BitmapFactoryDecoder;
import coil3.gif.GifDecoder;
import coil3.network.NetworkFetcher;
import coil3.network.okhttp.OkHttpNetworkFetcher;

import com.cynoza.qkyz.presentation.KChatViewModel;
import com.cynoza.qkyz.presentation.KHotMatchViewModel;
import com.cynoza.qkyz.presentation.KLiveViewModel;
import com.cynoza.qkyz.presentation.KMessagePageViewModel$fetchNotices$2;
import com.cynoza.qkyz.screen.event.KBasketballSceneFragment;
import com.cynoza.qkyz.screen.event.KFootballDetailActivity;
import com.cynoza.qkyz.screen.event.KFootballSceneFragment;
import com.cynoza.qkyz.screen.event.KFootballSituationFragment;
import com.cynoza.qkyz.screen.live.KAnchorLiveCategoryFragment;
import com.cynoza.qkyz.screen.live.KAnchorLiveFragment;
import com.cynoza.qkyz.screen.live.KLiveDetailPrivateChatFragment;
import com.cynoza.qkyz.screen.login.KLoginActivity;
import com.cynoza.qkyz.screen.mine.KCancelAccountActivity;
import com.cynoza.qkyz.screen.mine.KFeedbackActivity;
import com.cynoza.qkyz.screen.mine.KMineSettingActivity;
import com.cynoza.qkyz.screen.social.KGroupNoticeDialog;
import com.cynoza.qkyz.screen.social.KMessagePageFragment;
import com.dorvetor.tybase.model.AccountIdentity;

import kotlinx.serialization.PolymorphicSerializer;

import okhttp3.Call;

import okio.internal.ResourceFileSystem;

public final class LambdaDispatcher3 implements ZeroArgFunction {
    public final int kind;
    /**
     * The single captured value; its type depends on kind, so it is held as Object.
     */
    public final Object target;

    public LambdaDispatcher3(int kind, Object target) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public final Object invoke() {
        // Kinds 0 to 28 have their own branches; any other value, negative ones included, takes
        // the default branch.
        switch (kind) {
            case 0:
                return KAnchorLiveCategoryFragment.bannerAdapter$lambda$0((KAnchorLiveCategoryFragment) target);
            case 1:
                return KAnchorLiveFragment.categoryFragments_delegate$lambda$1((KAnchorLiveFragment) target);
            case 2:
                {
                    // Target is treated as an Object array, and getClass() makes a null target
                    // fail with NullPointerException before it is wrapped.
                    Object[] array = (Object[]) target;
                    array.getClass();
                    return new ObjectArrayList(array);
                }
            case 3:
                return KBasketballSceneFragment.leagueColors_delegate$lambda$30((KBasketballSceneFragment) target);
            case 4:
                return BitmapFactoryDecoder.a((BitmapFactoryDecoder) target);
            case 5:
                return KCancelAccountActivity.initView$lambda$3$lambda$2((KCancelAccountActivity) target);
            case 6:
                return KChatViewModel.fetchHistory$lambda$6$lambda$5((KChatViewModel) target);
            case 7:
                ((FullyDrawnReporter) target).reportFullyDrawn();
                return null;
            case 8:
                {
                    // If the picker's items are still unset, this throws an uninitialized-property
                    // error naming emojiPickerItems instead of returning null.
                    EmojiPickerItems items = ((EmojiPickerView) target).i;
                    if (items == null) {
                        NullChecks.throwUninitializedProperty("emojiPickerItems");
                        throw null;
                    }
                    return items;
                }
            case 9:
                return KFeedbackActivity.secureScreenGuard_delegate$lambda$0((KFeedbackActivity) target);
            case 10:
                return KFootballDetailActivity.initView$lambda$5((KFootballDetailActivity) target);
            case 11:
                return KFootballSceneFragment.leagueColors_delegate$lambda$93((KFootballSceneFragment) target);
            case 12:
                return KFootballSituationFragment.onDetailChanged$lambda$3((KFootballSituationFragment) target);
            case 13:
                return GifDecoder.a((GifDecoder) target);
            case 14:
                return KGroupNoticeDialog.AsyncImageGetter.maxWidthPx_delegate$lambda$0((KGroupNoticeDialog.AsyncImageGetter) target);
            case 15:
                return KHotMatchViewModel.startRealtimeUpdates$lambda$4((KHotMatchViewModel) target);
            case 16:
                return ImageLoader.Builder.f((ImageLoader.Builder) target);
            case 17:
                // Unlike kind 16, this branch casts target to a CoroutineContext, not to a
                // builder.
                return ImageLoader.Builder.b((CoroutineContext) target);
            case 18:
                return KLiveDetailPrivateChatFragment.initView$lambda$2((KLiveDetailPrivateChatFragment) target);
            case 19:
                return KLiveViewModel.liveListLoader_delegate$lambda$3((KLiveViewModel) target);
            case 20:
                return KLoginActivity.initView$lambda$3((KLoginActivity) target);
            case 21:
                return KMessagePageFragment.initView$lambda$24$lambda$23((KMessagePageFragment) target);
            case 22:
                return KMessagePageViewModel$fetchNotices$2.invokeSuspend$lambda$0((AccountIdentity) target);
            case 23:
                return KMineSettingActivity.initView$lambda$12$lambda$11((KMineSettingActivity) target);
            case 24:
                // Here target is the ImageLoader itself, and in the next branch it is the
                // Call.Factory, not an instance of the class that holds the method.
                return NetworkFetcher.Factory.a((ImageLoader) target);
            case 25:
                return OkHttpNetworkFetcher.i((Call.Factory) target);
            case 26:
                return PolymorphicSerializer.a((PolymorphicSerializer) target);
            case 27:
                return ResourceFileSystem.b((ResourceFileSystem) target);
            case 28:
                return Collections2.fromSource((SourceElement) target);
            default:
                {
                    // Default branch: target must be a SavedStateComponent, and an observer built
                    // from 0 and this owner is added to its lifecycle before the unit value is
                    // returned.
                    LifecycleHolder owner = (SavedStateComponent) target;
                    owner.getLifecycle().addObserver(new OwnerLifecycleObserver(0, owner));
                    return UnitValue.INSTANCE;
                }
        }
    }
}
