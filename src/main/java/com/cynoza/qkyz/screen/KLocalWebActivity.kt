/*
 * Shows a web page or a bundled asset inside an AgentWeb container, with an optional restricted
 * mode that limits navigation and network loads to a policy-supplied host set. Callers launch it
 * through the companion starters, which pack the title, the URL or asset path and the flags into
 * the intent. initView reads these back, falling back to the plain "name" and "url" extras when
 * the prefixed ones are blank. In restricted mode the policy is checked before launch and again in
 * initView, and a custom WebViewClient then vets navigations and http(s) requests. The AgentWeb
 * built in initView is driven by the activity's resume, pause and destroy callbacks.
 */
package com.cynoza.qkyz.screen

import android.content.Context
import android.content.Intent
import android.view.View
import android.webkit.WebResourceRequest
import android.webkit.WebResourceResponse
import android.webkit.WebSettings
import android.webkit.WebView
import android.widget.FrameLayout
import com.just.agentweb.AgentWeb
import com.just.agentweb.WebViewClient
import com.cynoza.qkyz.R
import com.cynoza.qkyz.binding.KActivityLocalWebBinding
import com.cynoza.qkyz.foundation.base.KShyBaseActivity
import com.cynoza.qkyz.foundation.support.click
import com.cynoza.qkyz.foundation.support.showToast
import com.cynoza.qkyz.foundation.vm.KBaseViewModel
import com.cynoza.qkyz.screen.web.KRestrictedWebPolicyStore
import com.cynoza.qkyz.screen.web.KRestrictedWebUrlPolicy
import java.io.ByteArrayInputStream

class KLocalWebActivity : KShyBaseActivity<KBaseViewModel, KActivityLocalWebBinding>() {

    /**
     * Stays null when neither a URL nor an asset path is given, so the lifecycle forwarding below
     * does nothing in that case.
     */
    private var agentWeb: AgentWeb? = null

    companion object {
        private const val EXTRA_TITLE = "extra_title"
        private const val EXTRA_ASSET_PATH = "extra_asset_path"
        private const val EXTRA_URL = "extra_url"
        private const val EXTRA_HIDE_TITLE_BAR = "extra_hide_title_bar"
        private const val EXTRA_RESTRICTED = "extra_restricted"
        const val AUTH_PROTOCOL_ACTION = "com.dorvetor.qyty.action.AUTH_PROTOCOL"
        /**
         * Fallback keys, read only when the prefixed title or URL extra is blank or absent.
         */
        private const val SDK_EXTRA_TITLE = "name"
        private const val SDK_EXTRA_URL = "url"

        fun start(context: Context, title: String, assetPath: String) {
            val intent = Intent(context, KLocalWebActivity::class.java).apply {
                putExtra(EXTRA_TITLE, title)
                putExtra(EXTRA_ASSET_PATH, assetPath)
            }
            context.startActivity(intent)
        }

        fun startUrl(context: Context, title: String, url: String, hideTitleBar: Boolean = false) {
            val intent = Intent(context, KLocalWebActivity::class.java).apply {
                putExtra(EXTRA_TITLE, title)
                putExtra(EXTRA_URL, url)
                putExtra(EXTRA_HIDE_TITLE_BAR, hideTitleBar)
            }
            context.startActivity(intent)
        }

        fun startRestrictedUrl(context: Context, title: String, url: String) {
            // The normalized URL is both checked and passed on, so the second check in initView
            // sees the same string.
            val normalizedUrl = KRestrictedWebUrlPolicy.normalizeChatUrl(url)
            val state = KRestrictedWebPolicyStore.current()
            // The activity is not started when the policy state is unavailable or the host is not
            // allowed; only a toast is shown.
            if (!state.isAvailable || !KRestrictedWebUrlPolicy.allows(normalizedUrl, state.allowedHosts)) {
                context.getString(R.string.web_access_blocked).showToast()
                return
            }
            val intent = Intent(context, KLocalWebActivity::class.java).apply {
                putExtra(EXTRA_TITLE, title)
                putExtra(EXTRA_URL, normalizedUrl)
                // Only this starter sets the restricted flag; start and startUrl leave it false,
                // so initView applies no policy to them.
                putExtra(EXTRA_RESTRICTED, true)
            }
            context.startActivity(intent)
        }
    }

    override fun initView(binding: KActivityLocalWebBinding) {
        // 获取参数
        val title = intent.getStringExtra(EXTRA_TITLE)
            .orEmpty()
            .ifBlank { intent.getStringExtra(SDK_EXTRA_TITLE).orEmpty() }
        val assetPath = intent.getStringExtra(EXTRA_ASSET_PATH).orEmpty()
        val url = intent.getStringExtra(EXTRA_URL)
            .orEmpty()
            .ifBlank { intent.getStringExtra(SDK_EXTRA_URL).orEmpty() }
        val hideTitleBar = intent.getBooleanExtra(EXTRA_HIDE_TITLE_BAR, false)
        val restricted = intent.getBooleanExtra(EXTRA_RESTRICTED, false)
        
        // 如果隐藏标题栏，则不显示标题
        if (hideTitleBar) {
            this.binding.ivBack.visibility = View.GONE
            this.binding.tvTitle.visibility = View.GONE
            // Zeroing the top and bottom padding collapses the bar's height while keeping its
            // horizontal insets.
            this.binding.titleLayout.setPadding(
                this.binding.titleLayout.paddingLeft,
                0,
                this.binding.titleLayout.paddingRight,
                0
            )
        } else {
            this.binding.tvTitle.text = title
        }
        
        this.binding.ivBack.click { finish() }

        // 确定加载的 URL
        val loadUrl = when {
            url.isNotBlank() -> url
            assetPath.isNotBlank() -> "file:///android_asset/$assetPath"
            else -> ""
        }

        if (loadUrl.isNotBlank()) {
            // The stored state is read again rather than carried in the intent; its allowed hosts
            // also feed the WebViewClient built below.
            val state = KRestrictedWebPolicyStore.current()
            if (restricted && (!state.isAvailable || !KRestrictedWebUrlPolicy.allows(loadUrl, state.allowedHosts))) {
                getString(R.string.web_access_blocked).showToast()
                finish()
                return
            }
            // 使用 AgentWeb 加载网页
            val agentWebBuilder = AgentWeb.with(this)
                .setAgentWebParent(
                    this.binding.layoutWebContainer, 
                    -1,
                    FrameLayout.LayoutParams(
                        FrameLayout.LayoutParams.MATCH_PARENT,
                        FrameLayout.LayoutParams.MATCH_PARENT
                    )
                )
                .useDefaultIndicator(getColor(com.cynoza.qkyz.R.color.color_4CC0FF))
                .setWebViewClient(createWebViewClient(restricted, state.allowedHosts))
                .createAgentWeb()
                .ready()
            
            // The settings below are applied before go(loadUrl), so they already hold for the
            // first load.
            agentWeb = agentWebBuilder.get()
            
            // 配置 WebView 设置
            agentWeb?.webCreator?.webView?.settings?.apply {
                javaScriptEnabled = true
                domStorageEnabled = true
                cacheMode = WebSettings.LOAD_DEFAULT
                // Restricted pages get no mixed content, no file or content access, and no
                // script-opened or multiple windows.
                if (restricted) {
                    mixedContentMode = WebSettings.MIXED_CONTENT_NEVER_ALLOW
                    allowContentAccess = false
                    allowFileAccess = false
                    javaScriptCanOpenWindowsAutomatically = false
                    setSupportMultipleWindows(false)
                }
            }
            
            agentWebBuilder.go(loadUrl)
        }
    }

    private fun createWebViewClient(restricted: Boolean, allowedHosts: Set<String>): WebViewClient {
        // Unrestricted pages get a default client with no URL checks.
        if (!restricted) return WebViewClient()
        return object : WebViewClient() {
            override fun shouldOverrideUrlLoading(view: WebView?, request: WebResourceRequest?): Boolean {
                // Returning true cancels the navigation, which is exactly when shouldBlockUrl
                // reports a block.
                return shouldBlockUrl(request?.url?.toString(), allowedHosts)
            }

            @Suppress("DEPRECATION")
            override fun shouldOverrideUrlLoading(view: WebView?, url: String?): Boolean {
                return shouldBlockUrl(url, allowedHosts)
            }

            override fun shouldInterceptRequest(view: WebView?, request: WebResourceRequest?): WebResourceResponse? {
                val url = request?.url?.toString().orEmpty()
                // Only URLs starting with "http" are checked, so https is covered and data: or
                // blob: loads fall through to the default handling. A blocked request gets an
                // empty 403 response marked no-store.
                if (url.startsWith("http", ignoreCase = true) && !KRestrictedWebUrlPolicy.allows(url, allowedHosts)) {
                    return WebResourceResponse(
                        "text/plain",
                        Charsets.UTF_8.name(),
                        403,
                        "Blocked by app policy",
                        mapOf("Cache-Control" to "no-store"),
                        ByteArrayInputStream(ByteArray(0)),
                    )
                }
                return super.shouldInterceptRequest(view, request)
            }
        }
    }

    /**
     * Returns true to block. A null or blank URL is blocked; https is checked against the hosts;
     * about:, data: and blob: pass; anything else, including plain http and file URLs, is blocked.
     * So a plain http link is refused as a navigation whatever its host.
     */
    private fun shouldBlockUrl(url: String?, allowedHosts: Set<String>): Boolean {
        val normalized = url.orEmpty()
        if (normalized.isBlank()) return true
        return when {
            normalized.startsWith("https://", ignoreCase = true) -> {
                !KRestrictedWebUrlPolicy.allows(normalized, allowedHosts)
            }
            normalized.startsWith("about:", ignoreCase = true) ||
                normalized.startsWith("data:", ignoreCase = true) ||
                normalized.startsWith("blob:", ignoreCase = true) -> false
            else -> true
        }
    }

    override fun onResume() {
        // Each lifecycle event is forwarded to AgentWeb before the superclass call.
        agentWeb?.webLifeCycle?.onResume()
        super.onResume()
    }

    override fun onPause() {
        agentWeb?.webLifeCycle?.onPause()
        super.onPause()
    }

    override fun onDestroy() {
        agentWeb?.webLifeCycle?.onDestroy()
        super.onDestroy()
    }
}
