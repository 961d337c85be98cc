/*
 * Receives the result of a WebView script evaluation and hands it to a static handler on the web
 * activity, together with the captured web view and page URL.
 */
package unnamed;

import android.webkit.ValueCallback;
import android.webkit.WebView;

import com.cynoza.qkyz.screen.KWorldCupWebActivity;

public final class DocumentInspectCallback implements android.webkit.ValueCallback {
    public final WebView webView;
    public final String url;
    public final KWorldCupWebActivity activity;

    public DocumentInspectCallback(KWorldCupWebActivity activity, WebView webView, String url) {
        this.webView = webView;
        this.url = url;
        this.activity = activity;
    }

    @Override
    public final void onReceiveValue(Object value) {
        KWorldCupWebActivity activity = this.activity;
        // The cast relies on the callback being registered where the platform delivers a String,
        // as evaluateJavascript does.
        String result = (String) value;
        KWorldCupWebActivity.inspectFinishedDocumentPage$lambda$11(this.webView, this.url, activity, result);
    }
}
