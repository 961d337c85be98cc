/*
 * Packs many single-argument callbacks into one Function1 class, picking the callback by kind,
 * with most cases forwarding to a static method elsewhere. A few cases keep their logic here:
 * setting JsonBuilder flags, returning an iterator or held value, testing for null, and rendering
 * a type argument with its variance. The int constructor accepts any kind, and the RenderableType
 * constructor selects case 24.
 */
package unnamed;

import android.content.Context;

import coil3.svg.SvgDecoder;

import com.drake.brv.BindingAdapter;
import com.cynoza.qkyz.foundation.base.KShyBaseActivity;
import com.cynoza.qkyz.foundation.base.KShyBaseFragment;
import com.cynoza.qkyz.presentation.KSessionUserInfoStore;
import com.cynoza.qkyz.presentation.KUserInfoRepository;
import com.cynoza.qkyz.screen.KWorldCupWebActivity;
import com.cynoza.qkyz.screen.database.KPlayerRankingFragment;
import com.cynoza.qkyz.screen.database.KTeamRankingFragment;
import com.cynoza.qkyz.screen.login.KResetPasswordActivity;
import com.cynoza.qkyz.screen.social.KTestCosMediaUrls;
import com.dorvetor.qyty.data.NbaTeamProfileStore;
import com.dorvetor.qyty.data.PrivateChatLocalMessageStore;
import com.dorvetor.tybase.cache.UserCache;
import com.dorvetor.tybase.im.RongChatRoomManager;
import com.dorvetor.tybase.model.UseInfo;

import java.util.Map;

import kotlinx.serialization.SerializersCacheKt;
import kotlinx.serialization.descriptors.ClassSerialDescriptorBuilder;
import kotlinx.serialization.descriptors.SerialDescriptorsKt;
import kotlinx.serialization.json.JsonBuilder;

import okio.internal.ResourceFileSystem;
import okio.internal.ZipEntry;

public final class TypedLambda implements Function1 {
    /**
     * Set once at construction. Values above 28 fall to the default case. p1 must be the type that
     * the chosen case casts to, or invoke throws ClassCastException.
     */
    public final int kind;

    public TypedLambda(RenderableType type) {
        this.kind = 24;
    }

    @Override
    public final Object invoke(Object p1) {
        switch (this.kind) {
            case 0:
                return NbaTeamProfileStore.configureJson((JsonBuilder) p1);
            case 1:
                return KPlayerRankingFragment.initView$lambda$8$lambda$7((BindingAdapter.BindingViewHolder) p1);
            case 2:
                return PrivateChatLocalMessageStore.configureJson((JsonBuilder) p1);
            case 3:
                return PrivateChatLocalMessageStore.formatHexByte((Byte) p1);
            case 4:
                return KResetPasswordActivity.initView$lambda$5((String) p1);
            case 5:
                return ResourceFileSystem.a((ZipEntry) p1);
            case 6:
                return RongChatRoomManager.handleResult((Boolean) p1);
            case 7:
                ElementSequence iterable = (ElementSequence) p1;
                // getClass serves as a null check: a null p1 throws NullPointerException before
                // iterator is called.
                iterable.getClass();
                return iterable.iterator();
            case 8:
                ValueHolder state = (ValueHolder) p1;
                state.getClass();
                return state.value;
            case 9:
                // Returns Boolean true for null and false for anything else, and never throws.
                return Boolean.valueOf(p1 == null);
            case 10:
                return SerialDescriptorsKt.b((ClassSerialDescriptorBuilder) p1);
            case 11:
                return SerialDescriptorsKt.a((ClassSerialDescriptorBuilder) p1);
            case 12:
                return JsonNetConverter.jsonDecoder$lambda$2((JsonBuilder) p1);
            case 13:
                return SerializersCacheKt.a((ClassToken) p1);
            case 14:
                return SerializersCacheKt.c((ClassToken) p1);
            case 15:
                return KSessionUserInfoStore._init_$lambda$0((Throwable) p1);
            case 16:
                return KShyBaseActivity.registerDefUIChange$lambda$13((String) p1);
            case 17:
                return KShyBaseFragment.registerDefUIChange$lambda$7((String) p1);
            case 18:
                return SvgDecoder.a((Context) p1);
            case 19:
                return SvgDecoder.b((Context) p1);
            case 20:
                return KTeamRankingFragment.initView$lambda$12$lambda$7((BindingAdapter.BindingViewHolder) p1);
            case 21:
                return KTestCosMediaUrls.identity$lambda$3((Map.Entry) p1);
            case 22:
                JsonBuilder jsonBuilder = (JsonBuilder) p1;
                jsonBuilder.getClass();
                // Turns on ignoring unknown keys and writing default values, then returns
                // UnitValue because Function1 must return an object.
                jsonBuilder.setIgnoreUnknownKeys(true);
                jsonBuilder.setEncodeDefaults(true);
                return UnitValue.INSTANCE;
            case 23:
                JsonBuilder encodingBuilder = (JsonBuilder) p1;
                encodingBuilder.getClass();
                // Unlike case 22, this sets only encodeDefaults and leaves ignoreUnknownKeys as
                // the builder already has it.
                encodingBuilder.setEncodeDefaults(true);
                return UnitValue.INSTANCE;
            case 24:
                TypeArgument it = (TypeArgument) p1;
                it.getClass();
                // A null variance means a star projection, rendered as "*" with no type.
                VarianceKind variance = it.variance;
                if (variance == null) {
                    return "*";
                }
                TypeDescriptor type = it.type;
                RenderableType renderable = type instanceof RenderableType ? (RenderableType) type : null;
                // Types implementing RenderableType render themselves with the flag true. Others
                // fall back to String.valueOf, which prints "null" for a null type.
                String rendered = renderable != null ? renderable.render(true) : String.valueOf(type);
                // Output depends on ordinal order: 0 gives the bare type, 1 prefixes "in ", and 2
                // prefixes "out ". So a type rendered as "String" with ordinal 2 gives "out
                // String", and reordering VarianceKind constants changes the result.
                int ordinal = variance.ordinal();
                if (ordinal == 0) {
                    return rendered;
                }
                if (ordinal == 1) {
                    return "in ".concat(rendered);
                }
                if (ordinal == 2) {
                    return "out ".concat(rendered);
                }
                // Any other ordinal goes to throwInternalError; null is returned only if that call
                // returns.
                ExceptionThrower.throwInternalError();
                return null;
            case 25:
                return UserCache.formatFrame((StackTraceElement) p1);
            case 26:
                return KUserInfoRepository.store$lambda$2((UseInfo) p1);
            case 27:
                return KUserInfoRepository.store$lambda$3((Throwable) p1);
            case 28:
                JsonBuilder lenientBuilder = (JsonBuilder) p1;
                lenientBuilder.getClass();
                // Ignores unknown keys when decoding, and with explicit nulls off, null properties
                // are left out of encoded output instead of written as null.
                lenientBuilder.setIgnoreUnknownKeys(true);
                lenientBuilder.setExplicitNulls(false);
                return UnitValue.INSTANCE;
            default:
                return KWorldCupWebActivity.initObserve$lambda$6((String) p1);
        }
    }

    public TypedLambda(int kind) {
        this.kind = kind;
    }
}
