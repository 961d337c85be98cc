/*
 * Immutable description of a DLNA device: its name, location, control URL, USN and a UPnP service
 * type that defaults to AVTransport:1.
 */
package com.cynoza.qkyz.screen.live

data class KLiveDlnaDevice(
    val name: String = "",
    val location: String = "",
    val controlUrl: String = "",
    val serviceType: String = "urn:schemas-upnp-org:service:AVTransport:1",
    val usn: String = ""
) {
    override fun toString(): String =
        "LiveDlnaDevice(name=$name, location=$location, controlUrl=$controlUrl, serviceType=$serviceType, usn=$usn)"
}
