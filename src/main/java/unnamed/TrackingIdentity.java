package unnamed;

import com.cynoza.qkyz.foundation.support.KCrossDeviceIdProvider;
import com.dorvetor.tybase.cache.UserCache;
import com.dorvetor.tybase.model.UseInfo;

import java.util.concurrent.atomic.AtomicBoolean;

import org.json.JSONException;
import org.json.JSONObject;

public abstract class TrackingIdentity {
    public static final AtomicBoolean started = new AtomicBoolean(false);

    /**
     * A logged-in user with a positive id is identified by that id. Otherwise the cross-device id
     * is used, and "anonymous" when that is blank.
     */
    public static String getTrackingId() {
        UseInfo user = UserCache.Companion.getInstance().getUser();
        int userId;
        if (user != null) {
            userId = user.getId();
        } else {
            userId = 0;
        }
        if (userId > 0) {
            return String.valueOf(userId);
        }
        String anonymousId = KCrossDeviceIdProvider.INSTANCE.snapshot().getCrossDeviceId();
        return StringUtils.isBlank(anonymousId) ? "anonymous" : anonymousId;
    }

    /**
     * The key is built from name and the value is trimmed and capped at 128 characters. The pair is
     * written only when both key and text are non-blank.
     */
    public static void putSanitizedParam(JSONObject params, String name, String value) throws JSONException {
        String key = buildParamKey(name);
        String text = StringUtils.take(128, StringUtils.trim(value).toString());
        if (!StringUtils.isBlank(key) && !StringUtils.isBlank(text)) {
            params.put(key, text);
        }
    }

    /**
     * Of the trimmed, lowercased name, letters, digits, '_', '-' and '|' are kept, and other
     * characters become '_'. Trailing underscores are trimmed and the key is capped at 128.
     */
    public static String buildParamKey(String name) {
        StringBuilder key = new StringBuilder();
        CharSequence source = StringUtils.trim(name);

        int index = 0;
        while (true) {
            if (index >= source.length()) {
                break;
            }
            char ch = Character.toLowerCase(source.charAt(index));
            char finalChar;
            if (Character.isLetterOrDigit(ch) || ch == '_' || ch == '-' || ch == '|') {
                finalChar = ch;
            } else {
                CharLogger.record(ch);
                finalChar = '_';
            }

            key.append(finalChar);
            index++;
        }

        String rawKey = key.toString();
        return StringUtils.take(128, StringUtils.trimEnd(rawKey, '_'));
    }
}
