/*
 * Finds DLNA media renderers on the local network and casts a stream to them. discover multicasts
 * an SSDP search, fetches each responder's description XML and keeps those offering AVTransport,
 * along with their absolute control URL. play and stop then post SOAP actions to that URL. All of
 * these calls do blocking network I/O, so they must run off the main thread.
 */
package com.cynoza.qkyz.screen.live

import android.content.Context
import java.net.DatagramPacket
import java.net.DatagramSocket
import java.net.InetSocketAddress
import java.net.SocketTimeoutException
import java.net.URL
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.RequestBody.Companion.toRequestBody

/** UPnP/DLNA media-renderer client: SSDP discovery and AVTransport SetAVTransportURI/Play/Stop. */
class KLiveDlnaClient(private val context: Context) {
    private val http = OkHttpClient()

    fun discover(timeoutMs: Int = 2500): List<KLiveDlnaDevice> {
        // The SSDP target can be overridden as a host:port system property; the HOST header still
        // names the standard multicast address.
        val target = (System.getProperty("qkyz.dlna.ssdp") ?: "239.255.255.250:1900").split(':')
        val search = "M-SEARCH * HTTP/1.1\r\nHOST: 239.255.255.250:1900\r\nMAN: \"ssdp:discover\"\r\nMX: 2\r\n" +
            "ST: $AV_TRANSPORT\r\n\r\n"
        val found = LinkedHashMap<String, KLiveDlnaDevice>()
        DatagramSocket().use { socket ->
            socket.soTimeout = 300
            val bytes = search.toByteArray()
            socket.send(DatagramPacket(bytes, bytes.size, InetSocketAddress(target[0], target[1].toInt())))
            val end = System.currentTimeMillis() + timeoutMs
            val buf = ByteArray(4096)
            while (System.currentTimeMillis() < end) {
                val packet = DatagramPacket(buf, buf.size)
                // Each receive times out after 300 ms. Once at least one device is known, a quiet
                // 300 ms ends the loop early; with none found, it waits until timeoutMs runs out.
                try { socket.receive(packet) } catch (_: SocketTimeoutException) { if (found.isNotEmpty()) break else continue }
                val headers = String(packet.data, 0, packet.length).split("\r\n").mapNotNull { line ->
                    line.indexOf(':').takeIf { it > 0 }?.let { line.substring(0, it).trim().uppercase() to line.substring(it + 1).trim() }
                }.toMap()
                val location = headers["LOCATION"] ?: continue
                // Devices are keyed by LOCATION, so repeated replies from one renderer are
                // described only once; a failed or unsuitable description is dropped without an
                // error.
                if (location in found) continue
                runCatching { describe(location, headers["USN"].orEmpty()) }.getOrNull()?.let { found[location] = it }
            }
        }
        return found.values.toList()
    }

    private fun describe(location: String, usn: String): KLiveDlnaDevice? {
        val xml = http.newCall(Request.Builder().url(location).build()).execute().use { it.body?.string() } ?: return null
        val name = tag(xml, "friendlyName") ?: location
        val service = Regex("<service>(.*?)</service>", RegexOption.DOT_MATCHES_ALL).findAll(xml)
            .map { it.groupValues[1] }.firstOrNull { it.contains(AV_TRANSPORT) } ?: return null
        val control = tag(service, "controlURL") ?: return null
        // A relative controlURL such as /ctl/AVT is resolved against the description's location,
        // keeping its scheme, host and port.
        return KLiveDlnaDevice(name, location, URL(URL(location), control).toString(), AV_TRANSPORT, usn)
    }

    fun play(device: KLiveDlnaDevice, media: KLiveCastMedia): Boolean {
        val meta = "<DIDL-Lite xmlns=\"urn:schemas-upnp-org:metadata-1-0/DIDL-Lite/\" xmlns:dc=\"http://purl.org/dc/elements/1.1/\" " +
            "xmlns:upnp=\"urn:schemas-upnp-org:metadata-1-0/upnp/\"><item id=\"0\" parentID=\"-1\" restricted=\"1\"><dc:title>${esc(media.title)}</dc:title>" +
            "<upnp:class>object.item.videoItem</upnp:class><res protocolInfo=\"http-get:*:video/*:*\">${esc(media.url)}</res></item></DIDL-Lite>"
        // The DIDL metadata is escaped again as a whole because it travels as text inside the SOAP
        // body. An & in the URL becomes &amp;amp; there, and &amp; once the renderer unescapes the
        // body. Play is sent only when SetAVTransportURI succeeded.
        return soap(device, "SetAVTransportURI", "<CurrentURI>${esc(media.url)}</CurrentURI><CurrentURIMetaData>${esc(meta)}</CurrentURIMetaData>") &&
            soap(device, "Play", "<Speed>1</Speed>")
    }

    fun stop(device: KLiveDlnaDevice): Boolean = soap(device, "Stop", "")

    private fun soap(device: KLiveDlnaDevice, action: String, args: String): Boolean {
        val body = "<?xml version=\"1.0\" encoding=\"utf-8\"?><s:Envelope xmlns:s=\"http://schemas.xmlsoap.org/soap/envelope/\" " +
            "s:encodingStyle=\"http://schemas.xmlsoap.org/soap/encoding/\"><s:Body><u:$action xmlns:u=\"${device.serviceType}\">" +
            "<InstanceID>0</InstanceID>$args</u:$action></s:Body></s:Envelope>"
        val request = Request.Builder().url(device.controlUrl)
            .header("SOAPACTION", "\"${device.serviceType}#$action\"")
            .post(body.toRequestBody("text/xml; charset=\"utf-8\"".toMediaType())).build()
        // Returns true for any 2xx reply; a network failure throws from execute instead of
        // returning false.
        return http.newCall(request).execute().use { it.isSuccessful }
    }

    private fun tag(xml: String, name: String) =
        Regex("<$name>(.*?)</$name>", RegexOption.DOT_MATCHES_ALL).find(xml)?.groupValues?.get(1)?.trim()

    /**
     * & is replaced first so that the entities added by the later replacements are not escaped
     * twice.
     */
    private fun esc(s: String) = s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;")

    private companion object {
        const val AV_TRANSPORT = "urn:schemas-upnp-org:service:AVTransport:1"
    }
}
