// Stand-in for the app's backend, which can't be had: the local server's HTTP side (routing, request bodies, the envelope).
package com.cynoza.qkyz.server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.*;
import java.util.concurrent.Executors;

/**
 * The app's backend, rebuilt from the calls the app makes (see api.md): binds to 127.0.0.1 only.
 * JSON answers use the app's envelope {"code":"success","msg":"","data":...}; failures answer
 * HTTP 200 with another code ("error", "anchor_unavailable") and the msg the app shows.
 *
 * <pre>
 * LocalServer s = LocalServer.start(0);   // 0 = a free port
 * s.baseUrl();                             // http://127.0.0.1:PORT, the app's host
 * s.lastSmsCode("13800000000");            // the code the last /api/sms/sendcode issued
 * s.stop();
 * </pre>
 */
public final class LocalServer {
  /** A refusal the app shows: answered as {"code":code,"msg":msg}. */
  static final class Fail extends RuntimeException {
    final String code;
    Fail(String msg) { this("error", msg); }
    Fail(String code, String msg) { super(msg); this.code = code; }
  }

  /** A non-JSON answer (media, images, HTML). */
  record Raw(int status, String type, byte[] body) {}

  interface Handler { Object handle(Req r) throws Exception; }

  /** One request: query and form fields merged into params, plus JSON or multipart bodies. */
  static final class Req {
    String method, path, body = "", token = "";
    final Map<String, String> params = new LinkedHashMap<>();
    final Map<String, byte[]> files = new LinkedHashMap<>();
    final List<String> segs = new ArrayList<>();
    HttpExchange ex;
    Object json;
    Db db;

    String s(String... keys) {
      for (String k : keys) { String v = params.get(k); if (v != null && !v.isBlank()) return v.trim(); }
      return "";
    }
    int n(String... keys) { return Db.i(s(keys)); }
    int n(int def, String... keys) { String v = s(keys); return v.isEmpty() ? def : Db.i(v); }
    boolean flag(String... keys) { String v = s(keys); return v.equals("1") || v.equalsIgnoreCase("true"); }
    int seg(int i) { return Db.i(segs.get(i)); }
    String header(String k) { String v = ex.getRequestHeaders().getFirst(k); return v == null ? "" : v; }

    /** The signed-in user's id, or 0 for a guest (an unknown token also counts as a guest here). */
    int uid() {
      Integer id = db.tokens.get(token);
      return id == null || db.users.get(id).deleted ? 0 : id;
    }

    Db.User me() {
      if (token.isEmpty()) throw new Fail("请先登录");
      int id = uid();
      if (id == 0) throw new Fail("登录已失效，请重新登录");
      return db.users.get(id);
    }

    String device() { String d = header("x-guest-device-id"); return d.isEmpty() ? ex.getRemoteAddress().getAddress().getHostAddress() : d; }
  }

  private record Route(String method, String[] parts, Handler h) {}

  private final HttpServer http;
  private final List<Route> routes = new ArrayList<>();
  final Db db = new Db();
  final Views v = new Views(db);
  private final boolean verbose;

  private LocalServer(int port, boolean verbose) throws IOException {
    this.verbose = verbose;
    http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 64);
    http.setExecutor(Executors.newFixedThreadPool(8, r -> { Thread t = new Thread(r, "qkyz-server"); t.setDaemon(true); return t; }));
    http.createContext("/", this::serve);
    new Api(this).register();
    // Literal paths win over patterns: /api/data/basketball/team/squad before /api/data/basketball/team/{}.
    routes.sort(Comparator.comparingInt(rt -> (int) Arrays.stream(rt.parts).filter("{}"::equals).count()));
  }

  /** Starts a server on 127.0.0.1; port 0 picks a free port. */
  public static LocalServer start(int port) throws IOException { return start(port, false); }

  public static LocalServer start(int port, boolean verbose) throws IOException {
    LocalServer s = new LocalServer(port, verbose);
    s.http.start();
    log("listening on " + s.baseUrl());
    return s;
  }

  public int port() { return http.getAddress().getPort(); }
  public String baseUrl() { return "http://127.0.0.1:" + port(); }
  public void stop() { http.stop(0); ((java.util.concurrent.ExecutorService) http.getExecutor()).shutdownNow(); }

  /** The last SMS code issued for a phone number (also written to the log), or null. */
  public String lastSmsCode(String phone) { return db.lastSms.get(phone); }

  /** Signs a phone number in as /api/login/phonecode would (creating the account) and returns a session token. */
  public String login(String phone) {
    synchronized (db) {
      Integer id = db.phones.get(phone);
      return db.issueToken(id == null ? db.newUser(phone) : db.users.get(id));
    }
  }

  /** A goal (no scorer) for side 1 (home) or 2 (away) of a football match at its current minute: its score rises by one. */
  public void goal(int matchId, int side) {
    synchronized (db) {
      Db.Inc c = new Db.Inc();
      Db.Match m = db.matches.get(matchId);
      c.match = matchId; c.type = 1; c.side = side; c.minute = v.minute(m);
      m.incs.add(c);
    }
  }

  /** A copy of what clients have stored (accounts, follows, reservations, reports, feedback, watch reports, tracked ids), for tests to assert on. */
  @SuppressWarnings("unchecked")
  public Map<String, Object> snapshot() {
    synchronized (db) {
      Map<String, Object> m = new LinkedHashMap<>();
      m.put("users", db.users.values().stream().filter(u -> !u.anchor).map(u -> Map.of("id", u.id, "phone", u.phone, "nickname", u.nick,
        "deleted", u.deleted, "points", u.points, "push", u.push, "feedback", u.feedback)).toList());
      m.put("follows", db.follows);
      m.put("reservations", db.reservations.keySet());
      m.put("reports", db.reports);
      m.put("watch_reports", db.watchReports);
      m.put("live_follows", db.liveFollows);
      m.put("track_event_ids", db.trackIds);
      return (Map<String, Object>) Json.parse(Json.write(m));
    }
  }

  public static void main(String[] args) throws IOException {
    start(args.length > 0 ? Integer.parseInt(args[0]) : 8080, true);
  }

  static void log(String s) { System.out.println("[qkyz-server] " + s); }

  void on(String method, String path, Handler h) { routes.add(new Route(method, path.substring(1).split("/"), h)); }

  private void serve(HttpExchange ex) throws IOException {
    Req r = new Req();
    r.ex = ex; r.db = db;
    r.method = ex.getRequestMethod();
    r.path = ex.getRequestURI().getRawPath();
    Object out;
    try {
      parse(r);
      out = dispatch(r);
    } catch (Fail f) {
      out = envelope(f.code, f.getMessage(), null);
    } catch (Exception | StackOverflowError e) {
      log("error on " + r.path + ": " + e);
      out = envelope("error", "服务器错误：" + e, null);
    }
    if (verbose) log(r.method + " " + ex.getRequestURI() + (r.params.isEmpty() ? "" : " " + r.params));
    Raw raw = out instanceof Raw x ? x : new Raw(200, "application/json; charset=utf-8", Json.write(out).getBytes(StandardCharsets.UTF_8));
    ex.getResponseHeaders().set("Content-Type", raw.type());
    ex.sendResponseHeaders(raw.status(), raw.body().length == 0 ? -1 : raw.body().length);
    try (OutputStream o = ex.getResponseBody()) { o.write(raw.body()); }
  }

  private Object dispatch(Req r) throws Exception {
    String[] parts = r.path.substring(1).split("/");
    boolean pathFound = false;
    for (Route rt : routes) {
      if (rt.parts.length != parts.length) continue;
      List<String> segs = new ArrayList<>();
      boolean ok = true;
      for (int i = 0; i < parts.length && ok; i++) {
        if (rt.parts[i].equals("{}")) segs.add(URLDecoder.decode(parts[i], StandardCharsets.UTF_8));
        else ok = rt.parts[i].equals(parts[i]);
      }
      if (!ok) continue;
      pathFound = true;
      if (!rt.method.equals("*") && !rt.method.equals(r.method) && !(rt.method.equals("GET") && r.method.equals("HEAD"))) continue;
      r.segs.addAll(segs);
      Object data;
      synchronized (db) {
        v.base = base(r);
        data = rt.h.handle(r);
      }
      if (data instanceof Raw) return data;
      return envelope("success", "", data);
    }
    if (pathFound) return new Raw(405, "text/plain", "method not allowed".getBytes(StandardCharsets.UTF_8));
    return new Raw(404, "text/plain", ("no such path: " + r.path).getBytes(StandardCharsets.UTF_8));
  }

  static Map<String, Object> envelope(String code, String msg, Object data) {
    Map<String, Object> env = new LinkedHashMap<>();
    env.put("code", code);
    env.put("msg", msg);
    if (data != null || code.equals("success")) env.put("data", data);
    return env;
  }

  /** The base URL as the client sees it (its Host header), so returned URLs lead back here. */
  String base(Req r) {
    String host = r.header("Host");
    return host.isEmpty() ? baseUrl() : "http://" + host;
  }

  private static void parse(Req r) throws IOException {
    HttpExchange ex = r.ex;
    form(r.params, ex.getRequestURI().getRawQuery());
    String tok = ex.getRequestHeaders().getFirst("token");
    r.token = tok == null ? "" : tok.trim();
    byte[] body = ex.getRequestBody().readAllBytes();
    String type = Optional.ofNullable(ex.getRequestHeaders().getFirst("Content-Type")).orElse("").toLowerCase(Locale.ROOT);
    if (type.startsWith("multipart/")) multipart(r, body, type);
    else {
      r.body = new String(body, StandardCharsets.UTF_8);
      if (type.contains("json") || r.body.startsWith("{") || r.body.startsWith("[")) {
        if (!r.body.isBlank()) {
          try { r.json = Json.parse(r.body); } catch (IllegalArgumentException e) { r.json = r.body; }
          if (r.json instanceof Map<?, ?> m) m.forEach((k, val) -> { if (!(val instanceof Map || val instanceof List) && val != null) r.params.put(k.toString(), num(val)); });
        }
      } else form(r.params, r.body);
    }
  }

  static String num(Object v) {
    return v instanceof Double d && d == Math.rint(d) ? Long.toString(d.longValue()) : String.valueOf(v);
  }

  private static void form(Map<String, String> into, String s) {
    if (s == null || s.isEmpty()) return;
    for (String kv : s.split("&")) {
      int eq = kv.indexOf('=');
      String k = URLDecoder.decode(eq < 0 ? kv : kv.substring(0, eq), StandardCharsets.UTF_8);
      if (!k.isEmpty()) into.put(k, eq < 0 ? "" : URLDecoder.decode(kv.substring(eq + 1), StandardCharsets.UTF_8));
    }
  }

  /** multipart/form-data: text parts become params, file parts land in files by field name (and "<name>.filename"). */
  private static void multipart(Req r, byte[] body, String type) {
    int bi = type.indexOf("boundary=");
    if (bi < 0) return;
    String b = r.ex.getRequestHeaders().getFirst("Content-Type").substring(bi + 9).replace("\"", "").split(";")[0].trim();
    byte[] delim = ("--" + b).getBytes(StandardCharsets.ISO_8859_1);
    int pos = indexOf(body, delim, 0);
    while (pos >= 0) {
      int start = pos + delim.length;
      if (start + 2 > body.length || (body[start] == '-' && body[start + 1] == '-')) break;
      int headEnd = indexOf(body, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), start);
      int next = indexOf(body, delim, headEnd);
      if (headEnd < 0 || next < 0) break;
      String head = new String(body, start, headEnd - start, StandardCharsets.UTF_8);
      byte[] content = Arrays.copyOfRange(body, headEnd + 4, Math.max(headEnd + 4, next - 2));
      String name = attr(head, "name"), file = attr(head, "filename");
      if (file != null) { r.files.put(name, content); r.params.put(name + ".filename", file); }
      else if (name != null) r.params.put(name, new String(content, StandardCharsets.UTF_8));
      pos = next;
    }
  }

  private static String attr(String head, String key) {
    int i = head.indexOf(" " + key + "=\"");
    if (i < 0) i = head.indexOf(";" + key + "=\"");
    if (i < 0) return null;
    int s = i + key.length() + 3;
    return head.substring(s, head.indexOf('"', s));
  }

  private static int indexOf(byte[] hay, byte[] needle, int from) {
    outer:
    for (int i = Math.max(0, from); i <= hay.length - needle.length; i++) {
      for (int j = 0; j < needle.length; j++) if (hay[i + j] != needle[j]) continue outer;
      return i;
    }
    return -1;
  }
}
