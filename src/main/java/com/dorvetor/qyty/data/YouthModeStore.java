/*
 * Keeps a youth-mode on/off flag and a guardian PIN in MMKV-backed key-value storage, and checks
 * the PIN locally. enable stores the SHA-256 hex digest of a four-digit PIN and then sets the
 * flag. disable recomputes the digest of the given PIN, and only on a match clears the flag and
 * the stored hash. Both entry points return false rather than throwing when the PIN is rejected.
 */
package com.dorvetor.qyty.data;

import com.dorvetor.tybase.utils.MMKVUtil;

import java.security.MessageDigest;

import unnamed.CharsetConstants;
import unnamed.RegexWrapper;
import unnamed.StringChecksKt;

/** 青少年模式本地配置（监护人 PIN + 开关，仅本地校验）。 */
public final class YouthModeStore {

    public static final YouthModeStore INSTANCE = new YouthModeStore();

    private static final String KEY_ENABLED = "youth_mode_enabled";
    private static final String KEY_GUARDIAN_PIN_HASH = "youth_mode_guardian_pin_hash";

    private YouthModeStore() {}

    public static boolean isEnabled() {
        return MMKVUtil.INSTANCE.getBoolean(KEY_ENABLED, false);
    }

    /**
     * 开启青少年模式并设置监护人 PIN（须为 4 位数字）。
     * 副作用：关闭退出页浮窗显示开关。
     */
    public static boolean enable(String pin) {
        if (!new RegexWrapper("\\d{4}").matches(pin)) return false;
        YouthModeStore store = INSTANCE;
        MMKVUtil mmkv = MMKVUtil.INSTANCE;
        // The hash is written before the flag, so the flag is never set to true while no hash is
        // stored for disable to compare against.
        mmkv.putString(KEY_GUARDIAN_PIN_HASH, store.hash(pin));
        mmkv.putBoolean(KEY_ENABLED, true);
        // 开启青少年模式时关闭退出页浮窗显示开关
        LiveFloatSettingStore.INSTANCE.setEnableFloatOnExit(false);
        return true;
    }

    /** 校验监护人 PIN 后关闭青少年模式。错误 PIN 不修改任何状态。 */
    public static boolean disable(String pin) {
        if (!verifyPin(pin)) return false;
        MMKVUtil mmkv = MMKVUtil.INSTANCE;
        mmkv.putBoolean(KEY_ENABLED, false);
        // Clearing the hash makes every later disable fail in verifyPin until enable stores a new
        // one.
        mmkv.putString(KEY_GUARDIAN_PIN_HASH, null);
        return true;
    }

    private static boolean verifyPin(String pin) {
        String stored = MMKVUtil.INSTANCE.getString(KEY_GUARDIAN_PIN_HASH, "");
        // With no stored hash every PIN is rejected, so disable cannot succeed before enable has
        // stored one.
        if (stored == null || StringChecksKt.isBlank(stored)) return false;
        return stored.equals(hash(pin));
    }

    private static String hash(String pin) {
        try {
            MessageDigest digest = MessageDigest.getInstance("SHA-256");
            byte[] bytes = digest.digest(pin.getBytes(CharsetConstants.UTF_8));
            StringBuilder sb = new StringBuilder();
            for (byte b : bytes) {
                // Formatter treats a negative byte as unsigned, so -1 becomes "ff". The 32 digest
                // bytes give 64 lowercase hex characters.
                sb.append(String.format("%02x", b));
            }
            return sb.toString();
        } catch (Throwable e) {
            // MessageDigest.getInstance declares the checked NoSuchAlgorithmException, and
            // sneakyThrow rethrows it unchanged without hash having to declare it.
            throw sneakyThrow(e);
        }
    }

    /** 原样抛出异常（含受检异常），不做包装。 */
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // The cast is erased at runtime, so the original throwable propagates as is. The
        // RuntimeException return type lets callers write throw sneakyThrow(e) to satisfy flow
        // analysis.
        throw (T) thrown;
    }
}
