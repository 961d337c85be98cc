// Stand-in for a TV on the local network (a UPnP/DLNA media renderer), which this machine doesn't have.
package com.cynoza.qkyz.server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import java.io.IOException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * A media renderer on 127.0.0.1: answers SSDP M-SEARCH on a UDP port with its description URL and
 * runs AVTransport SetAVTransportURI / Play / Stop over SOAP. {@link #ssdpAddress()} is what the
 * app's client searches instead of the multicast group.
 */
public final class DlnaRenderer {
  private static final String AVT = "urn:schemas-upnp-org:service:AVTransport:1";
  private final String name;
  private final DatagramSocket ssdp;
  private final HttpServer http;
  private volatile String currentUri = "";
  private volatile String state = "NO_MEDIA_PRESENT";

  private DlnaRenderer(String name) throws IOException {
    this.name = name;
    ssdp = new DatagramSocket(new InetSocketAddress("127.0.0.1", 0));
    http = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
    http.createContext("/description.xml", ex -> reply(ex, description()));
    http.createContext("/AVTransport/control", this::control);
    http.start();
    Thread t = new Thread(this::answerSearches, "ssdp-" + name);
    t.setDaemon(true);
    t.start();
  }

  public static DlnaRenderer start(String friendlyName) throws IOException { return new DlnaRenderer(friendlyName); }

  public String ssdpAddress() { return "127.0.0.1:" + ssdp.getLocalPort(); }
  public String currentUri() { return currentUri; }
  public String transportState() { return state; }

  public void stop() { ssdp.close(); http.stop(0); }

  private String location() { return "http://127.0.0.1:" + http.getAddress().getPort() + "/description.xml"; }

  private void answerSearches() {
    byte[] buf = new byte[2048];
    while (!ssdp.isClosed()) {
      try {
        DatagramPacket p = new DatagramPacket(buf, buf.length);
        ssdp.receive(p);
        String req = new String(p.getData(), 0, p.getLength(), StandardCharsets.UTF_8);
        if (!req.startsWith("M-SEARCH") || !(req.contains(AVT) || req.contains("ssdp:all") || req.contains("MediaRenderer"))) continue;
        byte[] out = ("HTTP/1.1 200 OK\r\nCACHE-CONTROL: max-age=1800\r\nLOCATION: " + location() + "\r\nST: " + AVT
            + "\r\nUSN: uuid:" + name.hashCode() + "::" + AVT + "\r\n\r\n").getBytes(StandardCharsets.UTF_8);
        ssdp.send(new DatagramPacket(out, out.length, p.getSocketAddress()));
      } catch (IOException e) {
        return;
      }
    }
  }

  private String description() {
    return "<?xml version=\"1.0\"?><root xmlns=\"urn:schemas-upnp-org:device-1-0\"><device>"
        + "<deviceType>urn:schemas-upnp-org:device:MediaRenderer:1</deviceType><friendlyName>" + name + "</friendlyName>"
        + "<serviceList><service><serviceType>" + AVT + "</serviceType><serviceId>urn:upnp-org:serviceId:AVTransport</serviceId>"
        + "<controlURL>/AVTransport/control</controlURL></service></serviceList></device></root>";
  }

  private void control(HttpExchange ex) throws IOException {
    String body = new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
    String action = String.valueOf(ex.getRequestHeaders().getFirst("SOAPACTION")).replace("\"", "");
    action = action.substring(action.indexOf('#') + 1);
    switch (action) {
      case "SetAVTransportURI":
        Matcher m = Pattern.compile("<CurrentURI>(.*?)</CurrentURI>", Pattern.DOTALL).matcher(body);
        if (!m.find()) { ex.sendResponseHeaders(500, -1); ex.close(); return; }
        currentUri = m.group(1).replace("&lt;", "<").replace("&gt;", ">").replace("&quot;", "\"").replace("&amp;", "&");
        state = "STOPPED";
        break;
      case "Play":
        if (currentUri.isEmpty()) { ex.sendResponseHeaders(500, -1); ex.close(); return; }
        state = "PLAYING";
        break;
      case "Stop":
        state = "STOPPED";
        break;
      default:
        ex.sendResponseHeaders(401, -1); ex.close(); return;
    }
    reply(ex, "<?xml version=\"1.0\"?><s:Envelope xmlns:s=\"http://schemas.xmlsoap.org/soap/envelope/\"><s:Body><u:" + action
        + "Response xmlns:u=\"" + AVT + "\"/></s:Body></s:Envelope>");
  }

  private static void reply(HttpExchange ex, String xml) throws IOException {
    byte[] b = xml.getBytes(StandardCharsets.UTF_8);
    ex.getResponseHeaders().set("Content-Type", "text/xml; charset=\"utf-8\"");
    ex.sendResponseHeaders(200, b.length);
    ex.getResponseBody().write(b);
    ex.close();
  }
}
