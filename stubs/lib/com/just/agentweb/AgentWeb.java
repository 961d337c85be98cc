/*
 * Everything is built and attached to the parent inside createAgentWeb; unlike AgentWeb, ready()
 * does nothing and no web settings are applied. JavaScript therefore stays off, as in a plain
 * WebView, even when JavaScript interfaces are added.
 */
package com.just.agentweb;

import android.app.Activity;
import android.content.res.ColorStateList;
import android.view.Gravity;
import android.view.ViewGroup;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

import java.util.LinkedHashMap;
import java.util.Map;

// Stand-in for AgentWeb (not served by the registry): an android.webkit.WebView placed in the given parent, with an
// optional thin progress bar on top, the app's WebViewClient and JavaScript interfaces, and lifecycle/cache calls.
public final class AgentWeb {
    private final WebView webView;
    private final WebCreator creator;
    private final WebLifeCycle lifeCycle;

    private AgentWeb(WebView webView) {
        this.webView = webView;
        creator = new WebCreator();
        lifeCycle = new WebLifeCycle();
    }

    public static Builder with(Activity activity) {
        return new Builder(activity);
    }

    public WebCreator getWebCreator() { return creator; }

    public WebLifeCycle getWebLifeCycle() { return lifeCycle; }

    public void clearWebCache() {
        webView.clearCache(true);
    }

    public final class WebCreator {
        public WebView getWebView() { return webView; }
    }

    public final class WebLifeCycle {
        public void onResume() {
            webView.onResume();
            webView.resumeTimers();
        }

        public void onPause() {
            webView.onPause();
            webView.pauseTimers();
        }

        public void onDestroy() {
            webView.stopLoading();
            if (webView.getParent() instanceof ViewGroup) ((ViewGroup) webView.getParent()).removeView(webView);
            webView.destroy();
        }
    }

    public static final class Builder {
        private final Activity activity;
        private ViewGroup parent;
        private int index = -1;
        private ViewGroup.LayoutParams params;
        private Integer indicatorColor;
        private android.webkit.WebViewClient client;
        private final Map<String, Object> jsInterfaces = new LinkedHashMap<>();

        Builder(Activity activity) {
            this.activity = activity;
        }

        public Builder setAgentWebParent(ViewGroup parent, int index, ViewGroup.LayoutParams params) {
            this.parent = parent;
            this.index = index;
            this.params = params;
            return this;
        }

        /** A top progress bar in this colour (0: the theme's). */
        public Builder useDefaultIndicator(int color) {
            indicatorColor = color;
            return this;
        }

        public Builder setWebViewClient(WebViewClient client) {
            this.client = client;
            return this;
        }

        public Builder addJavascriptInterface(String name, Object bridge) {
            jsInterfaces.put(name, bridge);
            return this;
        }

        public PreAgentWeb createAgentWeb() {
            WebView webView = new WebView(activity);
            FrameLayout frame = new FrameLayout(activity);
            frame.addView(webView, new FrameLayout.LayoutParams(-1, -1));
            if (indicatorColor != null) {
                ProgressBar bar = new ProgressBar(activity, null, android.R.attr.progressBarStyleHorizontal);
                bar.setMax(100);
                if (indicatorColor != 0) bar.setProgressTintList(ColorStateList.valueOf(indicatorColor));
                int height = Math.round(3 * activity.getResources().getDisplayMetrics().density);
                frame.addView(bar, new FrameLayout.LayoutParams(-1, height, Gravity.TOP));
                webView.setWebChromeClient(new WebChromeClient() {
                    @Override
                    public void onProgressChanged(WebView view, int progress) {
                        bar.setProgress(progress);
                        bar.setVisibility(progress >= 100 ? ProgressBar.GONE : ProgressBar.VISIBLE);
                    }
                });
            }
            if (client != null) webView.setWebViewClient(client);
            for (Map.Entry<String, Object> e : jsInterfaces.entrySet()) webView.addJavascriptInterface(e.getValue(), e.getKey());
            if (parent != null) {
                parent.addView(frame, index, params != null ? params : new ViewGroup.LayoutParams(-1, -1));
            }
            return new PreAgentWeb(new AgentWeb(webView));
        }
    }

    public static final class PreAgentWeb {
        private final AgentWeb agentWeb;

        PreAgentWeb(AgentWeb agentWeb) {
            this.agentWeb = agentWeb;
        }

        public PreAgentWeb ready() { return this; }

        public AgentWeb get() { return agentWeb; }

        public AgentWeb go(String url) {
            agentWeb.webView.loadUrl(url);
            return agentWeb;
        }
    }
}
