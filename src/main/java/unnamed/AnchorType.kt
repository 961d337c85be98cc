package unnamed

import com.drake.net.request.BaseRequest
import com.dorvetor.qyty.data.MatchItem
import okhttp3.Request
import okhttp3.Response

/** Steps of com.drake.net's Get<T> as compiled into the callers: tag the type, build, send. */
object AnchorType {
    fun buildRequest(type: Class<*>, builder: Request.Builder, request: BaseRequest): Request = NetCalls.prepareCall(type, builder, request)

    fun execute(request: BaseRequest, okRequest: Request): Response = NetCalls.executeCall(request, okRequest)

    /** A data class's hashCode step: (h + s.hashCode()) * m. */
    @JvmStatic fun combineHash(h: Int, m: Int, s: String) = (h + s.hashCode()) * m

    @JvmStatic fun appendAndBuild(sb: StringBuilder, i: Int, c: Char) = sb.append(i).append(c).toString()

    fun compareTimestamp(item: MatchItem, ts: Long): Int = compareValues(ts, item.matchTimestamp)
}
