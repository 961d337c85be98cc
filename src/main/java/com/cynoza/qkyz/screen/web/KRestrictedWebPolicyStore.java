/*
 * Stores the restricted web policy in an MMKV store that opens on first use. resolve$app turns the
 * app config into a RestrictedWebPolicyState. updateFrom writes that state only when the config is
 * marked configured, and current() reads it back. Hosts are saved as one comma-joined string and
 * normalized again on read.
 */
package com.cynoza.qkyz.screen.web;

import com.tencent.mmkv.MMKV;
import com.dorvetor.qyty.data.RestrictedWebPolicyState;
import com.dorvetor.tybase.model.AppConfig;

import unnamed.CollectionUtils;
import unnamed.StringEquals;
import unnamed.StringUtils;
import kotlin.Lazy;
import kotlin.LazyKt;

//@formatter:off
public final class KRestrictedWebPolicyStore {
    public static final String MMKV_ID = "restricted_web_policy";
    public static final String KEY_CONFIGURED = "configured";
    public static final String KEY_ENABLED = "enabled";
    public static final String KEY_ALLOWED_HOSTS = "allowed_hosts";
    public static final String KEY_VERSION = "version";
    /**
     * Lazy holder, so mmkvWithID runs only on the first getKv call.
     */
    public static final Lazy kv$delegate;
    public static final KRestrictedWebPolicyStore INSTANCE = new KRestrictedWebPolicyStore();

    static {
        kv$delegate = LazyKt.lazy(KRestrictedWebPolicyStore::kv_delegate$lambda$0);
    }

    public static final MMKV getKv() {
        return (MMKV)kv$delegate.getValue();
    }

    public static final MMKV kv_delegate$lambda$0() {
        MMKV mmkv = MMKV.mmkvWithID("restricted_web_policy");
        mmkv.getClass();

        return mmkv;
    }

    /**
     * A flag is true only for the exact string "1". Hosts go through normalizeHosts and the
     * version is trimmed.
     */
    public final RestrictedWebPolicyState resolve$app(AppConfig config) {
        config.getClass();

        return new RestrictedWebPolicyState(
                StringEquals.safeEquals(config.getWebViewTunnelConfigured(), "1"),
                StringEquals.safeEquals(config.getWebViewTunnelEnabled(), "1"),
                KRestrictedWebUrlPolicy.INSTANCE.normalizeHosts(config.getWebViewTunnelAllowedHosts()),
                StringUtils.trim(config.getWebViewTunnelConfigVersion()).toString()
        );
    }


    // Persists the policy only once the config marks it as configured.
    public static final void updateFrom(AppConfig config) {
        config.getClass();

        // A config without "1" leaves any values already stored unchanged.
        if(!StringEquals.safeEquals(config.getWebViewTunnelConfigured(), "1") ) {
            return;
        }

        RestrictedWebPolicyState state = INSTANCE.resolve$app(config);
        // The literal keys match the KEY_ constants. On this path "configured" is always stored as
        // true.
        getKv().encode("configured", true);
        getKv().encode("enabled", state.getEnabled());
        // Hosts are joined with commas so that current() can split them on ','.
        getKv().encode("allowed_hosts", CollectionUtils.joinToString(state.getAllowedHosts(), ",", null, null, null, 62));
        getKv().encode("version", state.getVersion());
    }

    public static final RestrictedWebPolicyState current() {
        KRestrictedWebUrlPolicy policy = KRestrictedWebUrlPolicy.INSTANCE;
        // Missing keys read back as false or "", so a store never written yields an unconfigured,
        // disabled policy with no hosts.
        String allowedHosts = getKv().decodeString("allowed_hosts", "");
        String version;
        return new RestrictedWebPolicyState(getKv().decodeBool("configured", false),
                getKv().decodeBool("enabled", false),
                policy.normalizeHosts(StringUtils.split(allowedHosts != null
                        ? allowedHosts
                        : "", new char[] {','}, 6)),
                (version = getKv().decodeString("version", "")) != null ? version : "");

    }
}
//@formatter:on
