package com.just.agentweb;

// Stand-in for AgentWeb (not served by the registry): the client type its builder takes; plain WebView behaviour.
public class WebViewClient extends android.webkit.WebViewClient {
}
