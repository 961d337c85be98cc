package unnamed

import com.dorvetor.qyty.api.HostManager
import java.net.URLEncoder

/** Addresses of the pages the app shows in a WebView. */
object PageUrls {
    /** The stable World Cup page on the primary host, opened on [page] (integral, player, schedule, rank, overview). */
    fun worldCupUrl(page: String): String =
        HostManager.primaryHost.trimEnd('/') + "/api/football/worldcup/page?page=" + URLEncoder.encode(page.ifBlank { "integral" }, "UTF-8")
}
