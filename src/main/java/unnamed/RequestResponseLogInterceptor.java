/*
 * Formats OkHttp requests and responses into readable log text for LogRecordInterceptor. Request
 * bodies appear as multipart name=value parts, form text, or text-like bodies read up to a byte
 * limit, and other types get a placeholder line. Response bodies are read the same way, and JSON
 * objects or arrays are pretty-printed before the method, URL and body are joined.
 */
package unnamed;

import com.drake.net.body.BodyExtensionKt;
import com.drake.net.interceptor.LogRecordInterceptor;

import java.io.IOException;

import okhttp3.FormBody;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import okhttp3.ResponseBody;

import org.json.JSONArray;
import org.json.JSONObject;

public final class RequestResponseLogInterceptor extends LogRecordInterceptor {
    /**
     * Default-argument constructor. Bit 2 of i replaces j with 1048576 and bit 4 replaces j2 with
     * 4194304, and the last parameter is not read. Mask 6, as the one-argument constructor passes,
     * applies both defaults.
     */
    public RequestResponseLogInterceptor(boolean z, long j, long j2, int i, DefaultArgsMarker defaultArgsMarker) {
        this(z, (i & 2) != 0 ? 1048576L : j, (i & 4) != 0 ? 4194304L : j2);
    }

    public RequestResponseLogInterceptor(boolean z) {
        this(z, 0L, 0L, 6, null);
    }

    /**
     * Mask 4 keeps the given j and defaults only j2.
     */
    public RequestResponseLogInterceptor(boolean z, long j) {
        this(z, j, 0L, 4, null);
    }

    public RequestResponseLogInterceptor(boolean z, long j, long j2) {
        super(z, j, j2);
    }

    /**
     * Renders one multipart part as name=value for the joined params line.
     */
    public static final CharSequence getRequestLog$lambda$0(MultipartBody.Part it) {
        return BodyExtensionKt.name(it) + "=" + BodyExtensionKt.value(it);
    }

    @Override
    public String getRequestLog(Request request) {
        String contentTypeString = null;
        String parts;
        RequestBody body = request.body();
        // A request without a body produces no log.
        if (body == null) {
            return null;
        }
        MediaType contentType = body.contentType();
        if (body instanceof MultipartBody) {
            parts = CollectionUtils.joinToString(((MultipartBody) body).parts(), "&", null, null, part -> getRequestLog$lambda$0((MultipartBody.Part) part), 30);
        } else if (body instanceof FormBody) {
            parts = BodyExtensionKt.peekBytes(body, getRequestByteCount()).utf8();
        } else if (ArrayCopyUtils.contains(new String[]{"plain", "json", "xml", "html"}, contentType != null ? contentType.subtype() : null)) {
            parts = BodyExtensionKt.peekBytes(body, getRequestByteCount()).utf8();
        } else {
            parts = contentType + " does not support output logs";
        }
        String method = request.method();
        RequestBody body2 = request.body();
        if (body2 != null) {
            MediaType contentType2 = body2.contentType();
            if (contentType2 != null) {
                contentTypeString = contentType2.toString();
            }
        }
        return LogUtils.joinPrefixed(">>>>>>>>>>>>>>Request: ", method, "\ncontentType: ", contentTypeString, "\nurl: ")
                .append(request.url()).append("\nheaders:").append(request.headers()).append("\nparams: ").append(parts)
                .toString();
    }

    @Override
    public String getResponseLog(Response response) throws IOException {
        ResponseBody body = response.body();
        MediaType contentType = body != null ? body.contentType() : null;
        // Applies the same text-subtype rule as for requests, reading up to getResponseByteCount
        // bytes.
        String utf8 = ArrayCopyUtils.contains(new String[]{"plain", "json", "xml", "html"}, contentType != null ? contentType.subtype() : null) ? body != null ? BodyExtensionKt.peekBytes(body, getResponseByteCount()).utf8() : null : contentType + " does not support output logs";
        // Pretty-print JSON bodies; the raw text is kept when parsing fails
        if (StringEquals.same(contentType != null ? contentType.subtype() : null, "json") && utf8 != null && StringMatcher.startsWith(utf8, "{", false)) {
            try {
                // toString(2) indents each nesting level by two spaces.
                utf8 = new JSONObject(utf8).toString(2);
            } catch (Exception e) {
            }
        } else if (StringEquals.same(contentType != null ? contentType.subtype() : null, "json") && utf8 != null && StringMatcher.startsWith(utf8, "[", false)) {
            try {
                utf8 = new JSONArray(utf8).toString(2);
            } catch (Exception e2) {
            }
        }
        return "<<<<<<<<<<<<<Response: " + response.request().method() + "\nurl: " + response.request().url() + "\nbody: " + utf8;
    }
}
