/*
 * Holds the app's remote configuration as one kotlinx-serializable value: text, version info,
 * feature switches, splash and live-login settings, API hosts and WebView tunnel settings.
 * Switches are kept as strings such as "0", "1" or "auto" rather than booleans, so callers compare
 * text values.
 */
package com.dorvetor.tybase.model

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
data class AppConfig(
    val hometip: String = "",
    val version: AppVersion = AppVersion(),
    val about_app_name: String = "",
    val about_company_name: String = "",
    val about_license_no: String = "",
    val about_icp_no: String = "",
    @SerialName("vpn_block_enabled")
    val vpnBlockEnabled: String = "0",
    @SerialName("chat_notice_style_enabled")
    val chatNoticeStyleEnabled: String = "1",
    @SerialName("login_onekey_enabled")
    val loginOneKeyEnabled: String = "0",
    @SerialName("onekey_login_enabled")
    val onekeyLoginEnabled: String = "",
    @SerialName("message_tab_enabled")
    val messageTabEnabled: String = "",
    @SerialName("live_feature_enabled")
    val liveFeatureEnabled: String = "",
    @SerialName("home_live_tab_enabled")
    val homeLiveTabEnabled: String = "",
    @SerialName("world_cup_entry_enabled")
    val worldCupEntryEnabled: String = "1",
    @SerialName("world_cup_visibility_mode")
    val worldCupVisibilityMode: String = "auto",
    @SerialName("live_login_prompt")
    val liveLoginPrompt: LiveLoginPromptConfig = LiveLoginPromptConfig(),
    @SerialName("splash_media")
    val splashMedia: SplashMediaConfig = SplashMediaConfig(),
    @SerialName("api_hosts")
    val apiHosts: List<String> = emptyList(),
    @SerialName("webview_tunnel_configured")
    val webViewTunnelConfigured: String = "0",
    @SerialName("webview_tunnel_enabled")
    val webViewTunnelEnabled: String = "0",
    @SerialName("webview_tunnel_entry_url")
    val webViewTunnelEntryUrl: String = "",
    @SerialName("webview_tunnel_allowed_hosts")
    val webViewTunnelAllowedHosts: List<String> = emptyList(),
    @SerialName("webview_tunnel_config_version")
    val webViewTunnelConfigVersion: String = ""
)
