/*
 * Decides whether the app runs on an emulator using three checks in order, returning at the first
 * hit. System properties are read by reflection and matched against keyword lists, then a fixed
 * set of emulator files is probed, and finally Build fields are scored. Every value is normalized
 * before matching. Any failure in reading a property or probing a file counts as no match rather
 * than an error.
 */
package unnamed;

import android.os.Build;

import java.io.File;
import java.lang.reflect.Method;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;

public abstract class EmulatorDetector {
    /**
     * The model, manufacturer and hardware lists serve both the property rules and the Build-field
     * scoring, so editing one changes both checks.
     */
    public static final List emulatorModelKeywords = CollectionFactory.toList(new String[]{"android sdk built for", "sdk", "emulator", "google_sdk", "genymotion", "nox", "mumu", "ldplayer", "bluestacks", "droid4x", "windows subsystem for android"});

    public static final List emulatorManufacturerKeywords = CollectionFactory.toList(new String[]{"genymotion", "netease", "microvirt", "bluestacks", "ldplayer", "nox"});

    public static final List emulatorHardwareKeywords = CollectionFactory.toList(new String[]{"goldfish", "ranchu", "vbox", "qemu", "nox", "ttvm", "android_x86"});

    public static final List emulatorProductKeywords = CollectionFactory.toList(new String[]{"sdk", "google_sdk", "vbox", "nox", "mumu", "ldplayer", "bluestacks", "emulator"});

    public static final List emulatorDeviceKeywords = CollectionFactory.toList(new String[]{"generic", "vbox", "nox", "mumu", "ldplayer", "bluestacks", "emulator"});

    public static final List emulatorBoardKeywords = CollectionFactory.toList(new String[]{"goldfish", "ranchu", "vbox", "android_x86"});


    /**
     * Each pair maps a property name to substrings, and one contained substring is enough, so
     * ro.hardware set to "ranchu64" matches "ranchu".
     */
    public static final List qemuPropertyRules = CollectionFactory.toList(new KeyValuePair[]{
            new KeyValuePair("ro.kernel.qemu", Lists.singletonList("1")),
            new KeyValuePair("ro.boot.qemu", Lists.singletonList("1")),
            new KeyValuePair("ro.hardware", emulatorHardwareKeywords),
            new KeyValuePair("ro.boot.hardware", emulatorHardwareKeywords),
            new KeyValuePair("ro.product.model", emulatorModelKeywords),
            new KeyValuePair("ro.product.manufacturer", emulatorManufacturerKeywords),
            new KeyValuePair("init.svc.qemud", Lists.singletonList("running")),
            new KeyValuePair("init.svc.qemu-props", Lists.singletonList("running"))
        }
    );

    public static final List qemuFilePaths = CollectionFactory.toList(new String[]{"/dev/qemu_pipe", "/dev/qemu_trace", "/system/bin/qemu-props", "/sys/qemu_trace", "/system/lib/libc_malloc_debug_qemu.so", "/system/lib64/libc_malloc_debug_qemu.so"});

    /**
     * Null becomes the empty string. The trimmed text then goes through
     * ConstraintAnchorNames.toLowerCase with Locale.ROOT, so matching does not follow the device's
     * default locale.
     */
    public static String normalize(String value) {
        String trimmed = StringUtils.trim((value != null) ? value : "").toString();
        Locale locale = Locale.ROOT;
        return ConstraintAnchorNames.toLowerCase(locale, trimmed, locale);
    }

    /**
     * Returns true as soon as any keyword is contained in value. An empty value or an empty list
     * gives false.
     */
    public static boolean containsKeyword(String value, List keywords) {
        if(StringUtils.isEmpty(value) || (keywords != null && keywords.isEmpty()))
            return false;

        Iterator iterator = keywords.iterator();
        String keyword;
        do {
            if(!iterator.hasNext())
                return false;

            keyword = (String)iterator.next();
        } while(!StringUtils.contains(value, keyword, false));

        return true;
    }


    public static boolean isEmulator() {

        List qemuRules = qemuPropertyRules;
        if(qemuRules == null || !qemuRules.isEmpty()) {
            rules:
            for(KeyValuePair rule : (List<KeyValuePair>)qemuRules) {
                String propertyName = (String)rule.getKey();
                List patterns = (List)rule.getValue();
                Object result;
                try {
                    // android.os.SystemProperties is hidden API, so it is reached by reflection,
                    // and any throw is wrapped as a FailureResult.
                    Method method = Class.forName("android.os.SystemProperties").getMethod("get", String.class);
                    result = null;
                    Object value = method.invoke(null, propertyName);
                    if(value instanceof String) {
                        result = value;
                    }
                } catch (Throwable throwable) {
                    result = new FailureResult(throwable);
                }

                // Failures and non-string values both end up as an empty string, which the next
                // check skips.
                if(result instanceof FailureResult) {
                    result = "";
                }
                String propertyValue = (String)result;

                String rawValue = (propertyValue != null) ? propertyValue : "";
                if(!StringUtils.isEmpty(rawValue) && (patterns == null || !patterns.isEmpty())) {
                    Iterator patternsIterator = patterns.iterator();
                    String pattern;
                    do {
                        if(!patternsIterator.hasNext())
                            continue rules;
                        pattern = (String)patternsIterator.next();
                    } while(!StringUtils.contains(normalize(rawValue), pattern, false));
                    return true;
                }
            }
        }

        List paths = qemuFilePaths;
        if(paths == null || !paths.isEmpty()) {
            Iterator iterator = paths.iterator();
            do {
                Object exists;
                if(!iterator.hasNext())
                    break;
                String path = (String)iterator.next();
                try {
                    // A SecurityException or any other throw is wrapped and treated as the file
                    // being absent.
                    exists = new File(path).exists();
                } catch (Throwable throwable) {
                    exists = new FailureResult(throwable);
                }
                if(!((exists instanceof FailureResult) ? false : (Boolean)exists))
                    continue;
                return true;
            } while(true);
        }

        // 获取当前设备信息
        String deviceFingerprint = normalize(Build.FINGERPRINT);
        String deviceModel = normalize(Build.MODEL);
        String deviceManufacturer = normalize(Build.MANUFACTURER);
        String deviceBrand = normalize(Build.BRAND);
        String deviceDeviceName = normalize(Build.DEVICE);
        String deviceProduct = normalize(Build.PRODUCT);
        String deviceHardware = normalize(Build.HARDWARE);
        String deviceBoard = normalize(Build.BOARD);
        // Each strong signal adds 2 and the board match adds 1, against a threshold of 3.
        int score = 0;

        if(StringMatcher.startsWith(deviceFingerprint, "generic", false) || StringUtils.contains(deviceFingerprint, "vbox", false) || StringUtils.contains(deviceFingerprint, "sdk_gphone", false) || StringUtils.contains(deviceFingerprint, "emulator", false))
            score += 2;

        if(containsKeyword(deviceModel, emulatorModelKeywords))
            score += 2;

        if(containsKeyword(deviceManufacturer, emulatorManufacturerKeywords))
            score += 2;

        if(containsKeyword(deviceHardware, emulatorHardwareKeywords))
            score += 2;

        if(containsKeyword(deviceProduct, emulatorProductKeywords))
            score += 2;

        if(containsKeyword(deviceDeviceName, emulatorDeviceKeywords))
            score += 2;

        // Worth only 1, so a board match alone never reaches the threshold, but it lifts any
        // single 2-point hit to 3.
        if(containsKeyword(deviceBoard, emulatorBoardKeywords))
            ++score;

        // Both conditions must hold: the brand is exactly generic or android, and the device name
        // starts with generic.
        if(((deviceBrand.equals("generic") || deviceBrand.equals("android")) && StringMatcher.startsWith(deviceDeviceName, "generic", false)))
            score += 2;

        // Example: model "sdk_gphone64_x86_64" contains "sdk" (+2) and hardware "ranchu" (+2) give
        // 4, which is an emulator. A device whose only hit is its fingerprint scores 2, which is
        // not.
        return score >= 3;
    }
}
