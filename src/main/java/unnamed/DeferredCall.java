/*
 * Packs one of two deferred calls into a single Runnable. Each constructor sets kind and fills the
 * same four shared slots with differently typed arguments. run switches on kind, casts those slots
 * back and forwards them: kind 0 goes to the chat room activity's static method, and every other
 * kind goes to SessionToken.a.
 */
package unnamed;

import android.content.Context;

import androidx.media3.session.SessionToken;
import androidx.media3.session.legacy.MediaControllerCompat;
import androidx.media3.session.legacy.MediaSessionCompat;

import com.cynoza.qkyz.screen.social.KChatRoomActivity;
import com.dorvetor.qyty.data.TextCheckResult;

public final class DeferredCall implements Runnable {
    /**
     * 0 for the chat room constructor and 1 for the media session one; run only tests for 0.
     */
    public final int kind;
    public final Context context;
    public final String text;
    public final Object extra;
    public final Object payload;
    public final Object listener;

    public DeferredCall(KChatRoomActivity activity, TextCheckResult checkResult, String text, String payload, ActionCallback callback) {
        this.kind = 0;
        this.context = activity;
        this.extra = checkResult;
        this.text = text;
        this.payload = payload;
        this.listener = callback;
    }

    public DeferredCall(Context context, String str, MediaSessionCompat.Token token, MediaControllerCompat mediaControllerCompat, SessionCallback sessionCallback) {
        this.kind = 1;
        this.context = context;
        this.text = str;
        this.extra = token;
        this.payload = mediaControllerCompat;
        this.listener = sessionCallback;
    }

    @Override // java.lang.Runnable
    public final void run() {
        switch (this.kind) {
            case 0:
                // These casts mirror the assignments in the first constructor, so storing an
                // argument in a different slot there would make this line throw
                // ClassCastException.
                KChatRoomActivity.tryFlushPendingSend$lambda$49$lambda$48((KChatRoomActivity) this.context, (TextCheckResult) this.extra, this.text, (String) this.payload, (ActionCallback) this.listener);
                return;
            default:
                SessionToken.a(this.context, this.text, (MediaSessionCompat.Token) this.extra, (MediaControllerCompat) this.payload, (SessionCallback) this.listener);
                return;
        }
    }
}
