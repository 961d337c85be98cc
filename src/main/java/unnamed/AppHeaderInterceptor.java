/*
 * Adds identifying, device and attribution headers to each request passed to interceptor. The
 * static fields hold app and attribution values that other code writes through Companion. Each
 * request reads them at that moment, so a value set later affects only later requests. Every
 * header goes through setSafeHeader, which strips the value to printable ASCII and drops blank
 * results; free-text values are first URL-encoded by encodeHeaderValue. Helper resolvers derive
 * the request channel, source channel and attribution path from the same fields, and explicit
 * values take priority over values inferred from channel.
 */
package unnamed;

import android.annotation.SuppressLint;
import android.os.Build;

import com.drake.net.interceptor.RequestInterceptor;
import com.drake.net.request.BaseRequest;
import com.cynoza.qkyz.foundation.support.KCrossDeviceIdProvider;
import com.dorvetor.tybase.cache.UserCache;

import java.lang.reflect.Method;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.List;

public final class AppHeaderInterceptor implements RequestInterceptor {
    public static final Companion Companion = new Companion(null);
    /**
     * channel and packageChannel default to "official", while every other field starts empty or
     * zero, so interceptor skips their optional headers until they are set.
     */
    public static String channel = "official";
    public static String packageChannel = "official";
    public static String appBrand = "";
    public static String appName = "";
    public static String appPackageName = "";
    public static String appVersionName = "";
    public static int appVersionCode = 0;
    public static String sourceChannel = "";
    public static String clickId = "";
    public static String attributionPath = "";
    public static String installReferrer = "";
    public static String dlrSrc = "";
    public static String youdaoReqId = "";
    public static String youdaoConvExt = "";
    public static String attributionOaid = "";
    public static String attributionOaidMd5 = "";
    public static String attributionAndroidId = "";
    public static String attributionAndroidIdMd5 = "";

    /**
     * URL-encodes with UTF-8 before sanitizing, so non-ASCII text survives as escapes instead of
     * being dropped: "é" becomes "%C3%A9" and a space becomes "+". If encoding throws, the raw
     * value is sanitized instead and loses its non-ASCII characters.
     */
    public final String encodeHeaderValue(String str) {
        try {
            String utf8 = StandardCharsets.UTF_8.toString();
            String encode = URLEncoder.encode(str, utf8);
            return sanitizeHeaderValue(encode);
        } catch (Exception e) {
            return sanitizeHeaderValue(str);
        }
    }

    // Keeps only printable ASCII characters, then trims.
    public final String sanitizeHeaderValue(String str) {
        // Control characters such as CR and LF fall outside the kept range, so "a\r\nb" becomes
        // "ab". An input made only of such characters yields "", and a null argument fails at
        // length().
        StringBuilder sb = new StringBuilder();
        int length = str.length();
        for (int i = 0; i < length; i++) {
            char charAt = str.charAt(i);
            if (32 <= charAt && charAt < 127) {
                sb.append(charAt);
            }
        }
        return StringUtils.trim(sb.toString()).toString();
    }

    /**
     * The header is skipped entirely when the sanitized value is null or blank, so unset fields
     * never send empty headers; the header name itself is not sanitized.
     */
    public final void setSafeHeader(BaseRequest baseRequest, String str, String str2) {
        String sanitizeHeaderValue = sanitizeHeaderValue(str2);
        if (StringUtils.isNullOrBlank(sanitizeHeaderValue)) {
            return;
        }
        baseRequest.setHeader(str, sanitizeHeaderValue);
    }

    /**
     * Reads an Android system property by reflection on SystemProperties.get(key, default) with ""
     * as the default. A missing class or method, any invocation failure, or a non-String result
     * gives "", and otherwise the trimmed value is returned.
     */
    @SuppressLint("PrivateApi")
    public final String systemProperty(String str) {
        try {
            Method method = Class.forName("android.os.SystemProperties").getMethod("get", String.class, String.class);
            Object result = method.invoke(null, str, "");
            String str2 = result instanceof String ? (String) result : null;
            if (str2 != null) {
                return StringUtils.trim(str2).toString();
            }
            return "";
        } catch (Exception e) {
            return "";
        }
    }

    /**
     * Keys are tried in order and the first non-blank value wins, so the vendor-specific marketing
     * names take precedence and ro.product.model is the last resort; "" is returned only when all
     * five are blank or unreadable.
     */
    public final String resolveMarketName() {
        for (String str : (List<String>) ListUtils.asList(new String[]{"ro.product.marketname", "ro.vendor.oplus.market.name", "ro.vendor.oppo.market.name", "ro.config.marketing_name", "ro.product.model"})) {
            String property = systemProperty(str);
            if (!StringUtils.isNullOrBlank(property)) {
                return property;
            }
        }
        return "";
    }

    public final String resolveRequestChannel() {
        String trim = StringUtils.trim(sourceChannel).toString();
        // The effective package channel is packageChannel, or channel when packageChannel is
        // blank; the x-package-channel header uses the same fallback.
        String trim2 = StringUtils.trim(StringUtils.isNullOrBlank(packageChannel) ? channel : packageChannel).toString();
        // sourceChannel replaces the package channel only when the package channel is "h5" and
        // sourceChannel passes isH5Source. For example, packageChannel "h5" with sourceChannel
        // "h5-spring" gives "h5-spring", while packageChannel "store" gives "store" whatever
        // sourceChannel holds.
        return (!StringMatcher.equalsIgnoreCase(trim2, "h5", true) || !isH5Source(trim)) ? trim2 : trim;
    }

    /**
     * A non-blank sourceChannel always wins. Otherwise channel is checked against the aliases in
     * isQutoutiaoSource: a match maps to the single canonical name returned here, and no match
     * gives "", which suppresses the x-source-channel header.
     */
    public final String resolveSourceChannel() {
        String trim = StringUtils.trim(sourceChannel).toString();
        if (!StringUtils.isNullOrBlank(trim)) {
            return trim;
        }
        return isQutoutiaoSource(channel) ? "qutoutiao" : "";
    }

    /**
     * After trimming, this matches "h5" itself or any value starting with "h5-" or "h5_", so
     * "h5_promo" matches but "h5x" does not.
     */
    public final boolean isH5Source(String str) {
        String trim = StringUtils.trim(str).toString();
        return StringMatcher.equalsIgnoreCase(trim, "h5", true) || StringMatcher.startsWithIgnoreCase(trim, "h5-", true) || StringMatcher.startsWithIgnoreCase(trim, "h5_", true);
    }

    /**
     * After trimming, this accepts three exact names plus the "qtt_" and "qtt-" prefixes, so
     * "qtt_123" matches but "qttx" does not.
     */
    public final boolean isQutoutiaoSource(String str) {
        String trim = StringUtils.trim(str).toString();
        return StringMatcher.equalsIgnoreCase(trim, "qutoutiao", true) || StringMatcher.equalsIgnoreCase(trim, "aiclk", true) || StringMatcher.equalsIgnoreCase(trim, "qtt", true) || StringMatcher.startsWithIgnoreCase(trim, "qtt_", true) || StringMatcher.startsWithIgnoreCase(trim, "qtt-", true);
    }

    /**
     * A non-blank attributionPath is returned as is. Otherwise an empty source gives "". Otherwise
     * the source is joined to the install channel with ">", unless channel is blank or equal to
     * the source. For example, source "h5-a" with channel "store" gives "h5-a>store", and source
     * "store" with channel "store" gives "store".
     */
    public final String resolveAttributionPath(String sourceChannelValue) {
        String trim = StringUtils.trim(attributionPath).toString();
        String str = trim;
        if (!StringUtils.isNullOrBlank(str)) {
            return trim;
        }
        if (StringUtils.isNullOrBlank(sourceChannelValue)) {
            return "";
        }
        String trim2 = StringUtils.trim(channel).toString();
        return (StringUtils.isNullOrBlank(trim2) || StringMatcher.equalsIgnoreCase(trim2, sourceChannelValue, true)) ? sourceChannelValue : StringConcat.concat(sourceChannelValue, ">", trim2);
    }

    /**
     * Rebuilds the whole header set on every call from the current static fields and a fresh
     * device-id snapshot.
     */
    @Override // com.drake.net.interceptor.RequestInterceptor
    public void interceptor(BaseRequest baseRequest) {
        // The token header is attempted only when the cached token is non-blank; setSafeHeader
        // would also skip a blank value after sanitizing.
        String token = UserCache.Companion.getInstance().getToken();
        if (!StringUtils.isNullOrBlank(token)) {
            setSafeHeader(baseRequest, "token", token);
        }
        // One snapshot object serves all cross-device headers. The three id headers are always
        // attempted, and each hash header is guarded by its own blank check.
        KCrossDeviceIdProvider.Snapshot snapshot = KCrossDeviceIdProvider.INSTANCE.snapshot();
        setSafeHeader(baseRequest, "x-guest-device-id", snapshot.getGuestDeviceId());
        setSafeHeader(baseRequest, "x-cross-device-id", snapshot.getCrossDeviceId());
        setSafeHeader(baseRequest, "x-cross-device-type", snapshot.getMatchType());
        if (!StringUtils.isNullOrBlank(snapshot.getOaidSha256())) {
            setSafeHeader(baseRequest, "x-oaid-sha256", snapshot.getOaidSha256());
        }
        if (!StringUtils.isNullOrBlank(snapshot.getOaidMd5())) {
            setSafeHeader(baseRequest, "x-oaid-md5", snapshot.getOaidMd5());
        }
        if (!StringUtils.isNullOrBlank(snapshot.getAndroidIdSha256())) {
            setSafeHeader(baseRequest, "x-android-id-sha256", snapshot.getAndroidIdSha256());
        }
        if (!StringUtils.isNullOrBlank(snapshot.getAndroidIdMd5())) {
            setSafeHeader(baseRequest, "x-android-id-md5", snapshot.getAndroidIdMd5());
        }
        // Build fields can hold spaces or non-ASCII text, so they are URL-encoded; a null field is
        // sent as "" and is therefore skipped.
        setSafeHeader(baseRequest, "model", encodeHeaderValue(Build.MODEL == null ? "" : Build.MODEL));
        setSafeHeader(baseRequest, "brand", encodeHeaderValue(Build.BRAND == null ? "" : Build.BRAND));
        setSafeHeader(baseRequest, "manufacturer", encodeHeaderValue(Build.MANUFACTURER == null ? "" : Build.MANUFACTURER));
        setSafeHeader(baseRequest, "device", encodeHeaderValue(Build.DEVICE == null ? "" : Build.DEVICE));
        setSafeHeader(baseRequest, "product", encodeHeaderValue(Build.PRODUCT != null ? Build.PRODUCT : ""));
        setSafeHeader(baseRequest, "market_name", encodeHeaderValue(resolveMarketName()));
        // The vendor and channel headers are not URL-encoded, so any non-ASCII characters in
        // channel values are dropped by sanitizing rather than escaped.
        setSafeHeader(baseRequest, "vendor", resolveRequestChannel());
        setSafeHeader(baseRequest, "x-package-channel", StringUtils.isNullOrBlank(packageChannel) ? channel : packageChannel);
        setSafeHeader(baseRequest, "x-install-channel", channel);
        if (!StringUtils.isNullOrBlank(appBrand)) {
            setSafeHeader(baseRequest, "x-app-brand", appBrand);
        }
        if (!StringUtils.isNullOrBlank(appPackageName)) {
            setSafeHeader(baseRequest, "x-app-package", appPackageName);
        }
        if (!StringUtils.isNullOrBlank(appVersionName)) {
            setSafeHeader(baseRequest, "x-app-version-name", appVersionName);
        }
        // A zero or negative version code counts as unset and sends no header.
        if (appVersionCode > 0) {
            setSafeHeader(baseRequest, "x-app-version-code", String.valueOf(appVersionCode));
        }
        // The attribution path is resolved from the same source value that decides
        // x-source-channel and x-h5-download-token, so the three headers agree.
        String resolveSourceChannel = resolveSourceChannel();
        String resolveAttributionPath = resolveAttributionPath(resolveSourceChannel);
        if (!StringUtils.isNullOrBlank(resolveSourceChannel)) {
            setSafeHeader(baseRequest, "x-source-channel", encodeHeaderValue(resolveSourceChannel));
        }
        if (!StringUtils.isNullOrBlank(clickId)) {
            setSafeHeader(baseRequest, "x-click-id", encodeHeaderValue(clickId));
        }
        // For H5 sources the click id is sent a second time as a download token; source "h5-a"
        // with clickId "c1" sends "c1" as both x-click-id and x-h5-download-token.
        if (isH5Source(resolveSourceChannel) && !StringUtils.isNullOrBlank(clickId)) {
            setSafeHeader(baseRequest, "x-h5-download-token", encodeHeaderValue(clickId));
        }
        if (!StringUtils.isNullOrBlank(resolveAttributionPath)) {
            setSafeHeader(baseRequest, "x-attribution-path", encodeHeaderValue(resolveAttributionPath));
        }
        if (!StringUtils.isNullOrBlank(installReferrer)) {
            setSafeHeader(baseRequest, "x-install-referrer", encodeHeaderValue(installReferrer));
        }
        if (!StringUtils.isNullOrBlank(dlrSrc)) {
            setSafeHeader(baseRequest, "x-dlr-src", encodeHeaderValue(dlrSrc));
        }
        if (!StringUtils.isNullOrBlank(youdaoReqId)) {
            setSafeHeader(baseRequest, "x-youdao-req-id", encodeHeaderValue(youdaoReqId));
        }
        if (!StringUtils.isNullOrBlank(youdaoConvExt)) {
            // The value is encoded once and then sent under two header names.
            String encodeHeaderValue = encodeHeaderValue(youdaoConvExt);
            setSafeHeader(baseRequest, "x-youdao-conv", encodeHeaderValue);
            setSafeHeader(baseRequest, "x-youdao-conv-ext", encodeHeaderValue);
        }
        // Each raw or hashed attribution id is sent under two header names. x-oaid-md5 and
        // x-android-id-md5 were also set from the snapshot earlier, and these calls run after
        // those.
        if (!StringUtils.isNullOrBlank(attributionOaid)) {
            setSafeHeader(baseRequest, "x-oaid", encodeHeaderValue(attributionOaid));
            setSafeHeader(baseRequest, "x-youdao-oaid", encodeHeaderValue(attributionOaid));
        }
        if (!StringUtils.isNullOrBlank(attributionOaidMd5)) {
            setSafeHeader(baseRequest, "x-oaid-md5", encodeHeaderValue(attributionOaidMd5));
            setSafeHeader(baseRequest, "x-youdao-oaid-md5", encodeHeaderValue(attributionOaidMd5));
        }
        if (!StringUtils.isNullOrBlank(attributionAndroidId)) {
            setSafeHeader(baseRequest, "x-android-id", encodeHeaderValue(attributionAndroidId));
            setSafeHeader(baseRequest, "x-youdao-android-id", encodeHeaderValue(attributionAndroidId));
        }
        if (!StringUtils.isNullOrBlank(attributionAndroidIdMd5)) {
            setSafeHeader(baseRequest, "x-android-id-md5", encodeHeaderValue(attributionAndroidIdMd5));
            setSafeHeader(baseRequest, "x-youdao-android-id-md5", encodeHeaderValue(attributionAndroidIdMd5));
        }
        if (!StringUtils.isNullOrBlank(appName)) {
            setSafeHeader(baseRequest, "x-app-name", encodeHeaderValue(appName));
        }
        setSafeHeader(baseRequest, "os", "Android");
        // operationID is the wall-clock time in milliseconds at the moment of interception.
        setSafeHeader(baseRequest, "operationID", String.valueOf(System.currentTimeMillis()));
    }

    /**
     * Static accessors over the outer class's fields. A setter takes effect on the next
     * intercepted request. Values are stored as given, and trimming happens only when the
     * resolvers read them.
     */
    public static final class Companion {
        /**
         * The marker argument is ignored; this delegates to the no-argument constructor, and the
         * outer class passes null.
         */
        public Companion(ConstructorMarker marker) {
            this();
        }

        public Companion() {
        }

        public final String getChannel() {
            return AppHeaderInterceptor.channel;
        }

        public final void setChannel(String str) {
            AppHeaderInterceptor.channel = str;
        }

        public final String getPackageChannel() {
            return AppHeaderInterceptor.packageChannel;
        }

        public final void setPackageChannel(String str) {
            AppHeaderInterceptor.packageChannel = str;
        }

        public final String getAppBrand() {
            return AppHeaderInterceptor.appBrand;
        }

        public final void setAppBrand(String str) {
            AppHeaderInterceptor.appBrand = str;
        }

        public final String getAppName() {
            return AppHeaderInterceptor.appName;
        }

        public final void setAppName(String str) {
            AppHeaderInterceptor.appName = str;
        }

        public final String getAppPackageName() {
            return AppHeaderInterceptor.appPackageName;
        }

        public final void setAppPackageName(String str) {
            AppHeaderInterceptor.appPackageName = str;
        }

        public final String getAppVersionName() {
            return AppHeaderInterceptor.appVersionName;
        }

        public final void setAppVersionName(String str) {
            AppHeaderInterceptor.appVersionName = str;
        }

        public final int getAppVersionCode() {
            return AppHeaderInterceptor.appVersionCode;
        }

        public final void setAppVersionCode(int i) {
            AppHeaderInterceptor.appVersionCode = i;
        }

        public final String getSourceChannel() {
            return AppHeaderInterceptor.sourceChannel;
        }

        public final void setSourceChannel(String str) {
            AppHeaderInterceptor.sourceChannel = str;
        }

        public final String getClickId() {
            return AppHeaderInterceptor.clickId;
        }

        public final void setClickId(String str) {
            AppHeaderInterceptor.clickId = str;
        }

        public final String getAttributionPath() {
            return AppHeaderInterceptor.attributionPath;
        }

        public final void setAttributionPath(String str) {
            AppHeaderInterceptor.attributionPath = str;
        }

        public final String getInstallReferrer() {
            return AppHeaderInterceptor.installReferrer;
        }

        public final void setInstallReferrer(String str) {
            AppHeaderInterceptor.installReferrer = str;
        }

        public final String getDlrSrc() {
            return AppHeaderInterceptor.dlrSrc;
        }

        public final void setDlrSrc(String str) {
            AppHeaderInterceptor.dlrSrc = str;
        }

        public final String getYoudaoReqId() {
            return AppHeaderInterceptor.youdaoReqId;
        }

        public final void setYoudaoReqId(String str) {
            AppHeaderInterceptor.youdaoReqId = str;
        }

        public final String getYoudaoConvExt() {
            return AppHeaderInterceptor.youdaoConvExt;
        }

        public final void setYoudaoConvExt(String str) {
            AppHeaderInterceptor.youdaoConvExt = str;
        }

        public final String getAttributionOaid() {
            return AppHeaderInterceptor.attributionOaid;
        }

        public final void setAttributionOaid(String str) {
            AppHeaderInterceptor.attributionOaid = str;
        }

        public final String getAttributionOaidMd5() {
            return AppHeaderInterceptor.attributionOaidMd5;
        }

        public final void setAttributionOaidMd5(String str) {
            AppHeaderInterceptor.attributionOaidMd5 = str;
        }

        public final String getAttributionAndroidId() {
            return AppHeaderInterceptor.attributionAndroidId;
        }

        public final void setAttributionAndroidId(String str) {
            AppHeaderInterceptor.attributionAndroidId = str;
        }

        public final String getAttributionAndroidIdMd5() {
            return AppHeaderInterceptor.attributionAndroidIdMd5;
        }

        public final void setAttributionAndroidIdMd5(String str) {
            AppHeaderInterceptor.attributionAndroidIdMd5 = str;
        }
    }
}
