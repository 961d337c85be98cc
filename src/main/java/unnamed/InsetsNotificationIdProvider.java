/*
 * Uses one stored int for two separate roles. As a media3 notification id provider, it passes the
 * int and the session to the builder's helper. As an insets listener, it passes the same int, the
 * view and the insets to the KShyBaseActivity handler and returns that handler's result.
 */
package unnamed;

import android.view.View;

import androidx.media3.session.DefaultMediaNotificationProvider;
import androidx.media3.session.MediaSession;

import com.cynoza.qkyz.foundation.base.KShyBaseActivity;

public final class InsetsNotificationIdProvider implements DefaultMediaNotificationProvider.NotificationIdProvider, InsetsListener {
    public final int notificationId;

    public InsetsNotificationIdProvider(int i) {
        this.notificationId = i;
    }

    @Override // androidx.media3.session.DefaultMediaNotificationProvider.NotificationIdProvider
    public int getNotificationId(MediaSession mediaSession) {
        return DefaultMediaNotificationProvider.Builder.a(this.notificationId, mediaSession);
    }

    @Override
    public WindowInsetsHolder onApplyWindowInsets(View view, WindowInsetsHolder insets) {
        return KShyBaseActivity.applyNavigationBarInsetToBottomMargin$lambda$9(this.notificationId, view, insets);
    }
}
