/*
 * One function class serves as ten different callbacks of a private-chat fragment, picked by the
 * integer given at construction. invoke casts its argument to the type that callback expects. It
 * then forwards the argument, together with the captured fragment, to the matching static method
 * on the fragment class and returns that method's result. Cases 1 to 4 serve view setup for a list
 * holder, an edit text, an image and a text view. The rest serve observed data: cleared events,
 * message lists, permission state, crypto keys, allow flags and strings.
 */
package unnamed;

import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatEditText;

import com.drake.brv.BindingAdapter;
import com.cynoza.qkyz.screen.live.KLiveDetailPrivateChatFragment;
import com.dorvetor.qyty.data.ImPrivateAllow;
import com.dorvetor.qyty.data.PrivateChatClearedEvent;
import com.dorvetor.qyty.data.PrivateChatCryptoKey;
import com.dorvetor.qyty.data.PrivateChatPermissionState;

import java.util.List;

public final class ChatFragmentLambda implements UnaryFunction {

    /**
     * Selects the callback; any value other than 0 to 8 falls through to the String handler.
     */
    public final int switching_field;
    public final KLiveDetailPrivateChatFragment fragment;

    public ChatFragmentLambda(KLiveDetailPrivateChatFragment fragment, int i) {
        this.switching_field = i;
        this.fragment = fragment;
    }

    @Override
    public final Object invoke(Object obj) {
        // Each cast matches its target's argument type, so a wrong type for the selected case
        // throws ClassCastException before the fragment is reached.
        switch (this.switching_field) {
            case 0:
                PrivateChatClearedEvent event = (PrivateChatClearedEvent) obj;
                return KLiveDetailPrivateChatFragment.initObserve$lambda$14(this.fragment, event);
            case 1:
                BindingAdapter.BindingViewHolder holder = (BindingAdapter.BindingViewHolder) obj;
                return KLiveDetailPrivateChatFragment.initView$lambda$4$lambda$3(this.fragment, holder);
            case 2:
                return KLiveDetailPrivateChatFragment.initView$lambda$5(this.fragment, (AppCompatEditText) obj);
            case 3:
                return KLiveDetailPrivateChatFragment.initView$lambda$6(this.fragment, (ImageView) obj);
            case 4:
                TextView textView = (TextView) obj;
                return KLiveDetailPrivateChatFragment.initView$lambda$7(this.fragment, textView);
            case 5:
                // The list is passed on as a raw List; its element type is not checked here.
                return KLiveDetailPrivateChatFragment.initObserve$lambda$9(this.fragment, (List) obj);
            case 6:
                PrivateChatPermissionState state = (PrivateChatPermissionState) obj;
                return KLiveDetailPrivateChatFragment.initObserve$lambda$10(this.fragment, state);
            case 7:
                PrivateChatCryptoKey key = (PrivateChatCryptoKey) obj;
                return KLiveDetailPrivateChatFragment.initObserve$lambda$11(this.fragment, key);
            case 8:
                ImPrivateAllow allow = (ImPrivateAllow) obj;
                return KLiveDetailPrivateChatFragment.initObserve$lambda$12(this.fragment, allow);
            default:
                String str = (String) obj;
                return KLiveDetailPrivateChatFragment.initObserve$lambda$13(this.fragment, str);
        }
    }
}
