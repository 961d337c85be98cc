/*
 * A clickable text span for the user-agreement link. Tapping it opens the local agreement page
 * from the activity it was given, and it draws itself in the colour it was given. The span keeps
 * only the activity and the colour passed to its constructor.
 */
package unnamed;

import android.text.TextPaint;
import android.text.style.ClickableSpan;
import android.view.View;

import com.cynoza.qkyz.entry.KanQiuHuiActivity;
import com.cynoza.qkyz.screen.KLocalWebActivity;

public final class PrivacyUserAgreementSpan extends ClickableSpan {
    public final KanQiuHuiActivity activity;
    public final int linkColor;

    public PrivacyUserAgreementSpan(KanQiuHuiActivity activity, int linkColor) {
        this.activity = activity;
        this.linkColor = linkColor;
    }

    @Override // android.text.style.ClickableSpan
    public final void onClick(View widget) {
        // Throws NullPointerException on a null widget.
        widget.getClass();
        // Starts KLocalWebActivity from the held activity, passing the page title text and the
        // bundled page file "user-agreement.html".
        KLocalWebActivity.Companion.start(this.activity, "用户协议", "user-agreement.html");
    }

    @Override // android.text.style.ClickableSpan, android.text.style.CharacterStyle
    public final void updateDrawState(TextPaint ds) {
        // As in the click handler, a null paint fails at once with a NullPointerException, before
        // any drawing state is set.
        ds.getClass();
        ds.setColor(this.linkColor);
        // Draws the link in linkColor and removes the default underline.
        ds.setUnderlineText(false);
    }
}
