// Stand-in for the app's backend, which can't be had: config, accounts, profile, follows, points, messages, social, IM, session, push and tracking.
package com.cynoza.qkyz.server;

import com.cynoza.qkyz.server.Db.*;
import com.cynoza.qkyz.server.Json.Obj;
import com.cynoza.qkyz.server.LocalServer.*;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.*;
import java.util.stream.*;

/** Routes under /api that are not about live rooms or sports data (those are in {@link LiveApi}). */
final class Api {
  final LocalServer s;
  final Db db;
  final Views v;

  Api(LocalServer s) { this.s = s; this.db = s.db; this.v = s.v; }

  static Obj page(List<?> all, int page, int limit) {
    page = Math.max(1, page);
    limit = Math.max(1, Math.min(limit <= 0 ? 20 : limit, 500));
    int from = Math.min(all.size(), (page - 1) * limit), to = Math.min(all.size(), from + limit);
    return Obj.of("list", new ArrayList<>(all.subList(from, to)), "total", all.size(), "page", page, "limit", limit, "hasMore", to < all.size());
  }

  static int peer(Req r) { return r.n("toUid", "peerUid", "to_uid"); }
  static String conv(Req r) {
    String t = r.s("targetId", "target_id");
    // A group is named by its IM id (group_3) or by its number (3).
    return r.me().id + ":" + r.s("type") + ":" + (r.s("type").equals("group") && !t.startsWith("group_") ? "group_" + t : t);
  }
  static Obj pg(Req r, List<?> all) { return page(all, r.n(1, "page"), r.n(20, "limit")); }

  /** Text moderation: links are refused, blocked words are masked. {ok, code, text, message}. */
  Obj moderate(String text) {
    String t = text == null ? "" : text.trim();
    if (t.matches("(?is).*(https?://|www\\.).*")) {
      return Obj.of("ok", false, "code", 0, "text", "", "message", "不能发送链接", "errorMsg", "不能发送链接", "reason", "link");
    }
    boolean hit = false;
    for (String w : db.cfg.getOrDefault("server.blocked_words", "").split(",")) {
      if (!w.isEmpty() && t.contains(w)) { hit = true; t = t.replace(w, "*".repeat(w.length())); }
    }
    return Obj.of("ok", true, "code", 1, "text", t, "message", "", "errorMsg", "", "reason", hit ? "masked" : "");
  }

  static String sha(String s) {
    try {
      byte[] d = MessageDigest.getInstance("SHA-256").digest(s.getBytes(StandardCharsets.UTF_8));
      StringBuilder b = new StringBuilder();
      for (byte x : d) b.append(String.format("%02x", x));
      return b.toString();
    } catch (Exception e) { throw new IllegalStateException(e); }
  }

  User user(int id) {
    User u = db.users.get(id);
    if (u == null || u.deleted) throw new Fail("用户不存在");
    return u;
  }

  void register() {
    config();
    account();
    relations();
    points();
    messages();
    social();
    misc();
    new LiveApi(s, this).register();
  }

  // ---- config, update, enums ----
  void config() {
    s.on("GET", "/api/config", r -> {
      Map<String, Object> c = new LinkedHashMap<>();
      db.cfg.forEach((k, val) -> {
        if (k.startsWith("server.")) return;
        int dot = k.indexOf('.');
        if (dot < 0) c.put(k, val);
        else ((Obj) c.computeIfAbsent(k.substring(0, dot), x -> new Obj())).put(k.substring(dot + 1), val);
      });
      if (c.get("live_login_prompt") instanceof Obj p) for (String f : List.of("enabled", "closable")) if (p.get(f) != null) p.put(f, "1".equals(p.get(f)));
      c.put("version", Obj.of("android_version", db.cfg.get("server.version_name"), "android_url", v.base + "/download/qkyz.apk",
        "ios_version", db.cfg.get("server.version_name"), "ios_url", "", "app_update_msg", db.cfg.get("server.update_msg"),
        "app_force_update", db.cfg.get("server.force_update")));
      if (c.get("splash_media") instanceof Obj m) m.replaceAll((k, x) -> k.endsWith("url") ? v.url((String) x) : x);
      c.put("api_hosts", List.of(v.base));
      c.put("webview_tunnel_entry_url", "");
      c.put("webview_tunnel_allowed_hosts", Arrays.stream(db.cfg.getOrDefault("webview_tunnel_allowed_hosts", "").split(",")).filter(h -> !h.isBlank()).toList());
      c.put("webview_tunnel_config_version", "");
      c.put("sports_nickname_stars", Obj.of("football", stars("football"), "basketball", stars("basketball")));
      return c;
    });
    Handler update = r -> {
      int latest = db.cfgInt("server.version_code");
      int have = r.n(latest, "version_code", "buildVersion", "clientVersion");
      boolean has = have < latest;
      String dl = v.base + "/download/qkyz.apk";
      String target = r.s("target_id");
      return Obj.of("hasUpdate", has, "versionName", db.cfg.get("server.version_name"), "versionCode", latest,
        "updateMsg", has ? db.cfg.get("server.update_msg") : "", "forceUpdate", has && db.cfg.get("server.force_update").equals("1"),
        "downloadUrl", dl, "storeUrl", "", "targetDownloadUrl", target.isEmpty() ? "" : dl + "?target=" + target + "&pid=" + r.n("pid"),
        "targetStoreUrl", "", "targetPackage", r.s("package_name"), "targetAppName", db.cfg.get("about_app_name"));
    };
    s.on("GET", "/api/app/update", update);
    s.on("GET", "/api/app/share-download", update);
    s.on("GET", "/api/enum/avatar1", r -> IntStream.rangeClosed(1, db.cfgInt("server.avatar_count"))
      .mapToObj(i -> Obj.of("id", i, "url", v.img("avatar", i))).toList());
    s.on("GET", "/api/avatar", r -> v.base + "/img/avatar/default.png");
    s.on("GET", "/api/enum/sports-nickname", r -> stars(r.s("sport").isEmpty() ? "football" : r.s("sport")));
  }

  /** Nickname "stars": the top scorers of the competitions the app asks for (82 football, 1 basketball). */
  List<Obj> stars(String sport) {
    List<Obj> out = new ArrayList<>();
    for (Object o : LiveApi.playerBoard(this, sport.equals("basketball") ? 1 : 82)) {
      Map<?, ?> p = (Map<?, ?>) o;
      out.add(Obj.of("name", p.get("player_name"), "team", p.get("team_name"), "sport", sport, "score", p.get(sport.equals("basketball") ? "points" : "goals")));
      if (out.size() >= 10) break;
    }
    return out;
  }

  // ---- SMS, login, account ----
  void account() {
    s.on("POST", "/api/sms/sendcode", r -> {
      String phone = r.s("phone", "mobile");
      if (phone.isEmpty() && r.uid() > 0) phone = r.me().phone;
      if (!phone.matches("1\\d{10}")) throw new Fail("请输入正确的手机号");
      String code = String.format("%06d", db.rnd.nextInt(1_000_000));
      long ttl = db.cfgInt("server.sms_ttl_seconds");
      db.sms.put(phone, new String[]{code, String.valueOf(System.currentTimeMillis() + ttl * 1000), "0"});
      db.lastSms.put(phone, code);
      LocalServer.log("SMS code for " + phone + ": " + code);
      return Obj.of("phone", phone.substring(0, 3) + "****" + phone.substring(7), "expireIn", ttl);
    });
    s.on("POST", "/api/login/phonecode", r -> {
      String phone = r.s("phone");
      checkCode(phone, r.s("code"));
      Integer id = db.phones.get(phone);
      boolean isNew = id == null;
      User u = isNew ? db.newUser(phone) : db.users.get(id);
      return login(u, isNew);
    });
    s.on("POST", "/api/login/phonepass", r -> {
      Integer id = db.phones.get(r.s("phone"));
      User u = id == null ? null : db.users.get(id);
      if (u != null && u.pass.isEmpty()) throw new Fail("该账号未设置密码，请使用验证码登录");
      if (u == null || !u.pass.equals(sha(u.id + ":" + r.s("password")))) throw new Fail("手机号或密码错误");
      return login(u, false);
    });
    s.on("POST", "/api/login/onekey", r -> {
      // Carrier sign-in is not rebuilt: a carrier stand-in hands over "phone:<number>" as the access token.
      String t = r.s("access_token");
      if (!t.matches("phone:1\\d{10}")) throw new Fail("一键登录失败，请使用验证码登录");
      String phone = t.substring(6);
      Integer id = db.phones.get(phone);
      return login(id == null ? db.newUser(phone) : db.users.get(id), id == null);
    });
    s.on("*", "/api/login/out", r -> {
      db.tokens.remove(r.token);
      return null;
    });
    s.on("POST", "/api/user/setpassword", r -> {
      String phone = r.s("phone"), pass = r.s("password");
      if (phone.isEmpty() && r.uid() > 0) phone = r.me().phone;
      if (pass.length() < 6 || pass.length() > 20) throw new Fail("密码长度需为6-20位");
      Integer id = db.phones.get(phone);
      if (id == null) throw new Fail("该手机号尚未注册");
      checkCode(phone, r.s("code"));
      User u = db.users.get(id);
      u.pass = sha(u.id + ":" + pass);
      return Obj.of("ok", true);
    });
    s.on("POST", "/api/user/delete", r -> {
      User u = r.me();
      checkCode(u.phone, r.s("code"));
      u.deleted = true;
      db.phones.remove(u.phone);
      db.tokens.values().removeIf(id -> id == u.id);
      db.follows.removeIf(f -> f.startsWith(u.id + ">") || f.endsWith(">" + u.id));
      db.reservations.keySet().removeIf(k -> k.startsWith(u.id + ":"));
      db.groups.values().forEach(g -> g.members.remove(u.id));
      return Obj.of("ok", true);
    });
    Handler me = r -> v.user(r.me(), true);
    s.on("GET", "/api/user", me);
    s.on("GET", "/api/user/index", me);
    s.on("POST", "/api/user/edit", r -> {
      User u = r.me();
      if (r.params.containsKey("nickname")) {
        String n = r.s("nickname");
        if (n.length() < 2 || n.length() > 16) throw new Fail("昵称长度需为2-16个字");
        if (!moderate(n).get("reason").equals("") || !(Boolean) moderate(n).get("ok")) throw new Fail("昵称包含违规内容");
        u.nick = n;
      }
      if (r.params.containsKey("intro")) {
        String i = r.s("intro");
        if (i.length() > 60) throw new Fail("简介不能超过60个字");
        u.intro = (String) moderate(i).get("text");
      }
      return v.user(u, true);
    });
    s.on("POST", "/api/user/avatar", r -> {
      User u = r.me();
      int id = r.n("id");
      if (id < 1 || id > db.cfgInt("server.avatar_count")) throw new Fail("头像不存在");
      u.avatar = "/img/avatar/" + id + ".png";
      return v.user(u, true);
    });
    s.on("POST", "/api/user/avatar/upload", r -> {
      User u = r.me();
      byte[] f = r.files.isEmpty() ? null : r.files.getOrDefault("file", r.files.values().iterator().next());
      String ext = imageType(f);
      if (ext == null) throw new Fail("请上传 PNG、JPG、GIF 或 WEBP 图片");
      if (f.length > 5 << 20) throw new Fail("图片不能超过5MB");
      String name = "avatar-" + u.id + "-" + db.seq.incrementAndGet() + "." + ext;
      db.files.put(name, f);
      u.avatar = "/files/" + name;
      return v.user(u, true);
    });
  }

  static String imageType(byte[] f) {
    if (f == null || f.length < 12) return null;
    if ((f[0] & 0xFF) == 0x89 && f[1] == 'P' && f[2] == 'N' && f[3] == 'G') return "png";
    if ((f[0] & 0xFF) == 0xFF && (f[1] & 0xFF) == 0xD8) return "jpg";
    if (f[0] == 'G' && f[1] == 'I' && f[2] == 'F') return "gif";
    if (f[0] == 'R' && f[1] == 'I' && f[8] == 'W' && f[9] == 'E') return "webp";
    return null;
  }

  /** A code is good once, for its lifetime, and is void after 5 wrong tries. */
  void checkCode(String phone, String code) {
    String[] c = db.sms.get(phone);
    if (c == null) throw new Fail("请先获取验证码");
    if (System.currentTimeMillis() > Long.parseLong(c[1])) { db.sms.remove(phone); throw new Fail("验证码已过期，请重新获取"); }
    if (!c[0].equals(code)) {
      c[2] = String.valueOf(Db.i(c[2]) + 1);
      if (Db.i(c[2]) >= 5) db.sms.remove(phone);
      throw new Fail(Db.i(c[2]) >= 5 ? "验证码错误次数过多，请重新获取" : "验证码错误");
    }
    db.sms.remove(phone);
  }

  Obj login(User u, boolean isNew) {
    String t = db.issueToken(u);
    LocalServer.log("login uid=" + u.id + " phone=" + u.phone + (isNew ? " (new account)" : ""));
    return Obj.of("token", t, "uid", u.id, "isNew", isNew, "expireAt", Views.now() + 30 * 86400L);
  }

  // ---- follows and anchors ----
  Obj relation(User me, User o) {
    boolean mine = db.follows(me.id, o.id), theirs = db.follows(o.id, me.id);
    return Obj.of("id", o.id, "uid", o.id, "nickname", o.nick, "avatar", v.avatar(o),
      "resolvedAvatar", v.avatar(o), "intro", o.intro, "level", o.level,
      "isAnchor", o.anchor, "isFollowedByMe", mine ? 1 : 0, "isFollow", mine ? 1 : 0, "isMutual", mine && theirs ? 1 : 0, "fansCount", db.fans(o.id));
  }

  List<User> followed(int uid, boolean fans) {
    List<User> out = new ArrayList<>();
    List<String> fs = new ArrayList<>(db.follows);
    Collections.reverse(fs);
    for (String f : fs) {
      String[] p = f.split(">");
      if (Db.i(p[fans ? 1 : 0]) == uid) { User u = db.users.get(Db.i(p[fans ? 0 : 1])); if (u != null && !u.deleted) out.add(u); }
    }
    return out;
  }

  void follow(User me, int target, boolean on) {
    User t = user(target);
    if (t.id == me.id) throw new Fail("不能关注自己");
    if (on && db.follows.add(me.id + ">" + t.id)) db.notice(t.id, "follow", "新粉丝", me.nick + " 关注了你", "user:" + me.id, 0);
    if (!on) db.follows.remove(me.id + ">" + t.id);
  }

  Obj anchorCard(User a, int viewer) {
    Optional<Room> room = db.rooms.values().stream().filter(x -> x.uid == a.id).min(Comparator.comparing(x -> !v.roomLive(x)));
    return Obj.of("uid", a.id, "id", a.id, "anchorUid", a.id, "nickname", a.nick, "anchor", a.nick, "avatar", v.url(a.avatar), "avatarImg", v.url(a.avatar),
      "intro", a.intro, "level", a.level, "fansCount", db.fans(a.id), "isFollow", viewer > 0 && db.follows(viewer, a.id),
      "isLive", room.map(v::roomLive).orElse(false), "islive", room.map(v::roomLive).orElse(false) ? 1 : 0,
      "liveId", room.map(x -> x.id).orElse(0), "title", room.map(x -> x.title).orElse(""), "viewers", room.map(v::viewers).orElse(0));
  }

  Obj group(Group g, int viewer) {
    return Obj.of("id", g.id, "groupId", g.id, "name", g.name, "icon", v.img("group", g.id), "cover", v.img("cover", 100 + g.id),
      "announcement", g.notice, "memberCount", g.base + g.members.size(), "joined", viewer > 0 && g.members.contains(viewer),
      "rongGroupId", "group_" + g.id, "category", g.cat, "ownerUid", g.owner, "isFanGroup", g.owner > 0);
  }

  void relations() {
    s.on("GET", "/api/follow", r -> { User me = r.me(); return pg(r, followed(me.id, false).stream().map(u -> relation(me, u)).toList()); });
    s.on("GET", "/api/follow/follower", r -> { User me = r.me(); return pg(r, followed(me.id, true).stream().map(u -> relation(me, u)).toList()); });
    s.on("POST", "/api/follow/add", r -> { User me = r.me(); follow(me, r.n("touid", "to_uid", "uid"), true); return relation(me, user(r.n("touid", "to_uid", "uid"))); });
    s.on("POST", "/api/follow/remove", r -> { User me = r.me(); follow(me, r.n("touid", "to_uid", "uid"), false); return relation(me, user(r.n("touid", "to_uid", "uid"))); });
    s.on("GET", "/api/anchor/list", r -> {
      User me = r.me();
      return pg(r, followed(me.id, false).stream().filter(u -> u.anchor).map(u -> anchorCard(u, me.id)).toList());
    });
    Handler anchorFollow = r -> {
      User me = r.me();
      User a = anchor(r.n("anchor_uid", "uid"));
      follow(me, a.id, !r.path.endsWith("unfollow"));
      return r.path.endsWith("unfollow") ? null : anchorCard(a, me.id); // an unfollow succeeds without a body
    };
    s.on("POST", "/api/anchor/follow", anchorFollow);
    s.on("POST", "/api/anchor/unfollow", anchorFollow);
    s.on("GET", "/api/anchor/profile", r -> {
      User a = anchor(r.n("uid", "anchor_uid"));
      int me = r.uid();
      Obj o = anchorCard(a, me).p("isFollow", me > 0 && db.follows(me, a.id) ? 1 : 0).p("isSelf", me == a.id ? 1 : 0).p("isAnchor", 1);
      db.groups.values().stream().filter(g -> g.owner == a.id).findFirst().ifPresent(g -> o.p("fanGroup", group(g, me)));
      return o;
    });
    s.on("GET", "/api/anchor/lives", r -> {
      User a = anchor(r.n("uid", "anchor_uid"));
      List<Obj> out = new ArrayList<>();
      for (Room x : db.rooms.values()) if (x.uid == a.id) {
        out.add(Obj.of("id", x.id, "title", x.title, "cover", v.img("cover", x.id), "viewers", v.viewers(x), "name", a.nick,
          "icon", v.url(a.avatar), "isLive", v.roomLive(x) ? 1 : 0, "isFanGroup", 0, "rongGroupId", ""));
      }
      db.groups.values().stream().filter(g -> g.owner == a.id).forEach(g -> out.add(Obj.of("id", g.id, "title", g.name, "cover", v.img("cover", 100 + g.id),
        "viewers", g.base + g.members.size(), "name", g.name, "icon", v.img("group", g.id), "isLive", 0, "isFanGroup", 1, "rongGroupId", "group_" + g.id)));
      return out;
    });
  }

  User anchor(int uid) {
    User a = db.users.get(uid);
    if (a == null || !a.anchor) throw new Fail("anchor_unavailable", "主播不存在");
    return a;
  }

  // ---- points ----
  Obj center(User u) {
    String today = db.day();
    int[] lv = db.cfgInts("server.level_points"), sp = db.cfgInts("server.sign_points");
    int level = u == null ? 1 : u.level, total = u == null ? 0 : u.totalPoints;
    int cur = lv[Math.min(level - 1, lv.length - 1)], next = level < lv.length ? lv[level] : cur;
    boolean signed = u != null && u.signDate.equals(today);
    int streak = u == null ? 0 : signed || u.signDate.equals(yesterday()) ? u.streak : 0;
    List<Obj> days = new ArrayList<>();
    int pos = signed ? (streak - 1) % 7 : streak % 7;
    for (int d = 0; d < 7; d++) days.add(Obj.of("day", d + 1, "points", sp[d], "current", d == pos, "completed", d < pos || signed && d == pos));
    Map<String, List<Obj>> groups = new LinkedHashMap<>();
    for (String[] t : db.tasks) {
      boolean done = u != null && u.tasksDone.contains(taskKey(t));
      String token = "";
      if (u != null && t[3].equals("external") && !done) token = u.taskTokens.computeIfAbsent(t[0], k -> db.hex(12));
      groups.computeIfAbsent(t[1], k -> new ArrayList<>()).add(Obj.of("code", t[0], "title", t[4], "desc", t[5], "points", Db.i(t[2]),
        "completed", done, "actionType", t[6], "actionText", done ? "已完成" : t[7], "actionUrl", t.length > 8 ? t[8] : "",
        "actionPackage", t.length > 9 ? t[9] : "", "actionScheme", "", "downloadUrl", t.length > 8 ? t[8] : "", "completionToken", token,
        "group", t[1], "progress", u == null ? 0 : progress(u, t[3])));
    }
    return Obj.of("account", Obj.of("level", level, "totalPoints", total, "availablePoints", u == null ? 0 : u.points,
        "currentLevelPoints", cur, "nextLevelPoints", next, "needPoints", Math.max(0, next - total)),
      "notice", u == null ? "登录后签到领积分" : "连续签到7天可得额外奖励",
      "sign", Obj.of("signedToday", signed, "continuousDays", streak, "dailyPoints", sp[signed ? (streak - 1) % 7 : streak % 7],
        "ruleHint", "连续签到积分递增，中断后从第1天重新计算", "days", days),
      "tasks", groups.values().stream().flatMap(List::stream).toList(),
      "taskGroups", Obj.of("daily", groups.getOrDefault("daily", List.of()), "fixed", groups.getOrDefault("fixed", List.of())),
      "exchangeEntry", Obj.of("title", "积分兑换", "url", v.base + "/api/points/center", "enabled", false));
  }

  String yesterday() { return java.time.LocalDate.now(db.zone).minusDays(1).toString().replace("-", ""); }
  String taskKey(String[] t) { return t[1].equals("daily") ? t[0] + "@" + db.day() : t[0]; }

  int progress(User u, String rule) {
    if (rule.startsWith("watch:")) return u.watchSeconds.getOrDefault(db.day(), 0);
    if (rule.startsWith("danmaku:")) return u.danmaku.getOrDefault(db.day(), 0);
    return 0;
  }

  void completeTask(User u, String code, boolean external) {
    String[] t = db.tasks.stream().filter(x -> x[0].equals(code)).findFirst().orElseThrow(() -> new Fail("任务不存在"));
    if (u.tasksDone.contains(taskKey(t))) throw new Fail("任务已完成");
    String rule = t[3];
    if (rule.equals("external") && !external) throw new Fail("请在合作应用中完成任务");
    if (rule.contains(":") && progress(u, rule) < Db.i(rule.substring(rule.indexOf(':') + 1))) {
      throw new Fail(rule.startsWith("watch") ? "观看时长不足，再看一会儿吧" : "还没有发送弹幕");
    }
    if (rule.equals("avatar") && u.avatar.isEmpty()) throw new Fail("请先设置头像");
    u.tasksDone.add(taskKey(t));
    u.taskTokens.remove(code);
    db.points(u, Db.i(t[2]), "完成任务：" + t[4]);
  }

  void points() {
    s.on("GET", "/api/points/center", r -> center(r.me()));
    s.on("GET", "/api/points/preview", r -> center(r.uid() > 0 ? r.me() : null));
    s.on("POST", "/api/points/sign", r -> {
      User u = r.me();
      if (u.signDate.equals(db.day())) throw new Fail("今天已经签到过了");
      u.streak = u.signDate.equals(yesterday()) ? u.streak + 1 : 1;
      u.signDate = db.day();
      db.points(u, db.cfgInts("server.sign_points")[(u.streak - 1) % 7], "每日签到（连续" + u.streak + "天）");
      return center(u);
    });
    s.on("POST", "/api/points/task/complete", r -> { User u = r.me(); completeTask(u, r.s("code"), false); return center(u); });
    s.on("*", "/api/points/task/app-callback", r -> {
      User u = r.me();
      String code = r.s("code"), tok = r.s("completion_token", "completionToken");
      if (tok.isEmpty() || !tok.equals(u.taskTokens.get(code))) throw new Fail("任务凭证无效或已使用");
      completeTask(u, code, true);
      return Obj.of("completed", true, "code", code, "availablePoints", u.points, "source", r.s("source_package"));
    });
    s.on("GET", "/api/points/logs", r -> pg(r, r.me().pointLogs));
  }

  // ---- message centre ----
  List<Msg> privateMsgs(int a, int b) {
    String t = "private:" + Math.min(a, b) + ":" + Math.max(a, b);
    return db.msgs.stream().filter(m -> m.target.equals(t) && !m.recalled).toList();
  }

  /** ImMessageSummary.Target {type, url} of a stored "kind:id" target; a match target carries its sport and kickoff. */
  Obj target(Notice n) {
    String kind = n.target.contains(":") ? n.target.substring(0, n.target.indexOf(':')) : n.target, id = n.target.substring(n.target.indexOf(':') + 1);
    Match m = db.matches.get(n.matchId);
    String q = kind.equals("match") && m != null ? "match_id=" + m.id + "&sport=" + m.sport + "&match_time=" + m.time : kind.equals("user") ? "uid=" + id : "";
    return Obj.of("type", kind, "url", q.isEmpty() ? "" : "app://" + kind + "?" + q);
  }

  Obj summary(Notice n) {
    Obj o = Obj.of("id", n.id, "category", n.cat, "type", n.cat, "title", n.title, "preview", n.preview, "content", n.preview, "target", target(n),
      "unread", n.read ? 0 : 1, "unreadCount", n.read ? 0 : 1, "isRead", n.read, "updatedAt", n.ms, "time", n.ms / 1000,
      "dateText", java.time.Instant.ofEpochMilli(n.ms).atZone(db.zone).toLocalDate().toString());
    Match m = db.matches.get(n.matchId);
    if (m != null) {
      Obj row = v.row(m, n.uid);
      o.p("matchId", m.id).p("matchTimestamp", m.time).p("league", row.get("competition_short_name")).p("homeTeam", row.get("home_team_name"))
        .p("awayTeam", row.get("away_team_name")).p("homeLogo", row.get("home_team_logo")).p("awayLogo", row.get("away_team_logo"))
        .p("anchorAvatars", ((List<?>) row.get("anchors")).stream().map(x -> ((Map<?, ?>) x).get("avatar")).toList()).p("anchorTotalCount", row.get("anchor_total_count")).p("sport", m.sport);
    }
    return o;
  }

  static final Set<String> FANS = Set.of("fans", "fan", "follower", "follow"); // names of one notice category

  List<Notice> notices(int uid, String type) {
    List<Notice> out = db.notices.stream().filter(n -> (n.uid == uid || n.uid == 0) && (type.isEmpty() || type.equals("all") || n.cat.equals(type) || FANS.contains(n.cat) && FANS.contains(type)))
      .collect(Collectors.toCollection(ArrayList::new));
    Collections.reverse(out);
    return out;
  }

  /** MessageConversation list: private chats with messages, and joined groups. */
  List<Obj> conversations(User me, String type, boolean hidden) {
    List<Obj> out = new ArrayList<>();
    if (!type.equals("group")) {
      Set<Integer> peers = new LinkedHashSet<>();
      for (Msg m : db.msgs) if (m.target.startsWith("private:") && (m.from == me.id || m.to == me.id)) peers.add(m.from == me.id ? m.to : m.from);
      for (int p : peers) {
        User o = db.users.get(p);
        List<Msg> ms = privateMsgs(me.id, p);
        if (o == null || ms.isEmpty()) continue;
        out.add(conv(me, "private", String.valueOf(p), o.nick, v.avatar(o), ms, o.anchor, false));
      }
    }
    if (!type.equals("private")) {
      for (Group g : db.groups.values()) if (g.members.contains(me.id)) {
        List<Msg> ms = db.msgs.stream().filter(m -> m.target.equals("group:" + g.id) && !m.recalled).toList();
        out.add(conv(me, "group", "group_" + g.id, g.name, v.img("group", g.id), ms, false, g.owner > 0).p("groupId", g.id));
      }
    }
    out.removeIf(c -> !hidden && db.convHidden.contains(me.id + ":" + c.get("type") + ":" + c.get("targetId")));
    out.sort(Comparator.comparingLong(c -> -(Long) c.get("updatedAt")));
    return out;
  }

  Obj conv(User me, String type, String target, String title, String avatar, List<Msg> ms, boolean anchor, boolean fan) {
    long read = db.convRead.getOrDefault(me.id + ":" + type + ":" + target, 0L);
    Msg last = ms.isEmpty() ? null : ms.get(ms.size() - 1);
    long unread = ms.stream().filter(m -> m.from != me.id && m.ms > read).count();
    String who = last == null || type.equals("private") ? "" : Optional.ofNullable(db.users.get(last.from)).map(u -> u.nick + "：").orElse("");
    return Obj.of("id", type.equals("group") ? target.substring(target.indexOf('_') + 1) : target, "type", type, "targetId", target, "title", title, "avatar", avatar,
      "preview", last == null ? "" : who + (last.image.isEmpty() ? last.text : "[图片]"), "unread", unread, "unreadCount", unread,
      "updatedAt", last == null ? 0L : last.ms, "isOfficial", 0, "isAnchor", anchor ? 1 : 0, "isFanGroup", fan ? 1 : 0,
      "hidden", db.convHidden.contains(me.id + ":" + type + ":" + target) ? 1 : 0, "muted", db.mutes.contains(me.id + ">" + target));
  }

  void messages() {
    s.on("GET", "/api/message/home", r -> {
      int uid = r.uid();
      User me = uid > 0 ? db.users.get(uid) : null;
      List<Obj> sums = new ArrayList<>();
      Map<String, List<Notice>> byCat = new LinkedHashMap<>();
      for (Notice n : notices(uid, "all")) byCat.computeIfAbsent(n.cat, k -> new ArrayList<>()).add(n);
      byCat.forEach((cat, ns) -> {
        long unread = ns.stream().filter(n -> !n.read).count();
        sums.add(summary(ns.get(0)).p("unread", unread).p("unreadCount", unread).p("total", ns.size()));
      });
      return Obj.of("conversations", me == null ? List.of() : conversations(me, "all", false), "notices", sums,
        "discoverGroups", db.groups.values().stream().filter(g -> !g.members.contains(uid)).limit(4).map(g -> group(g, uid)).toList());
    });
    s.on("GET", "/api/message/notices", r -> {
      User me = r.me();
      return pg(r, notices(me.id, r.s("type")).stream().map(this::summary).toList());
    });
    s.on("POST", "/api/message/notices/read", r -> {
      User me = r.me();
      Set<String> ids = r.s("ids").isEmpty() ? null : Set.of(r.s("ids").split(","));
      int n = 0;
      for (Notice x : notices(me.id, r.s("type"))) if (!x.read && (ids == null || ids.contains(String.valueOf(x.id)))) { x.read = true; n++; }
      return Obj.of("updated", n);
    });
    s.on("GET", "/api/message/conversations", r -> page(conversations(r.me(), r.s("type").isEmpty() ? "all" : r.s("type"), r.flag("include_hidden")),
      r.n(1, "page"), r.n(20, "limit")));
    s.on("POST", "/api/message/conversations/read", r -> {
      String before = r.s("beforeMs", "before_ms");
      return Obj.of("readUpTo", db.convRead.merge(conv(r), before.isEmpty() ? System.currentTimeMillis() : Long.parseLong(before), Math::max));
    });
    s.on("POST", "/api/message/conversations/delete", r -> { db.convHidden.add(conv(r)); return Obj.of("hidden", true); });
    s.on("POST", "/api/message/conversations/restore", r -> { db.convHidden.remove(conv(r)); return Obj.of("hidden", false); });
    s.on("POST", "/api/message/welcome/sync", r -> {
      User me = r.me();
      boolean has = db.notices.stream().anyMatch(n -> n.uid == me.id && n.cat.equals("system") && n.target.equals("welcome"));
      if (!has) db.notice(me.id, "system", "欢迎来到" + db.cfg.get("about_app_name"), "预约比赛、关注主播，开赛和开播都会第一时间提醒你", "welcome", 0);
      return Obj.of("created", !has);
    });
  }

  // ---- groups and private chat ----
  Group groupOf(Req r, int i) {
    Group g = db.groups.get(Db.i(r.segs.get(i).replaceAll("\\D", "")));
    if (g == null) throw new Fail("群组不存在");
    return g;
  }

  /** One chat line, with the names the live-chat, group-history and private-history readers use. */
  Obj chatMsg(Msg m) {
    User u = db.users.get(m.from);
    String media = m.image.isEmpty() ? "" : v.url(m.image), name = u == null ? "" : u.nick, av = u == null ? "" : v.url(u.avatar);
    String kind = m.target.substring(0, m.target.indexOf(':'));
    return Obj.of("messageUid", m.uid, "message_uid", m.uid, "id", m.id, "sender_uid", m.from, "sender_name", name, "sender_avatar", av,
      "message_type", m.image.isEmpty() ? "text" : "image", "media_url", media, "thumb_url", media, "sent_time", m.ms, "senderId", m.from, "senderUid", m.from, "senderUserId", m.from, "fromUid", m.from, "toUid", m.to,
      "senderName", name, "name", name, "sender", name, "senderAvatar", av, "avatar", av, "content", m.text, "text", m.text,
      "type", m.image.isEmpty() ? "text" : "image", "messageType", m.image.isEmpty() ? "text" : "image", "mediaUrl", media, "imageUrl", media,
      "thumbUrl", media, "sentTime", m.ms, "timestamp", m.ms, "role", u != null && u.anchor ? "ANCHOR" : "USER", "level", u == null ? 0 : u.level,
      "levelLabel", "Lv." + (u == null ? 0 : u.level), "isSystem", false, "isNotice", false,
      "conversationType", kind.equals("room") ? "CHATROOM" : kind.toUpperCase(Locale.ROOT), "targetId", m.target.substring(kind.length() + 1));
  }

  Msg post(String target, int from, int to, String text, String image) {
    Msg m = new Msg();
    m.uid = db.hex(8); m.id = db.msgs.size() + 1; m.target = target; m.from = from; m.to = to; m.text = text == null ? "" : text; m.image = image == null ? "" : image;
    m.ms = System.currentTimeMillis();
    db.msgs.add(m);
    return m;
  }

  List<Obj> history(String target, int limit) {
    List<Msg> ms = db.msgs.stream().filter(m -> m.target.equals(target) && !m.recalled).toList();
    return ms.subList(Math.max(0, ms.size() - Math.max(1, Math.min(limit <= 0 ? 20 : limit, 100))), ms.size()).stream().map(this::chatMsg).toList();
  }

  /** ImPrivateAllow: who may write to whom. Until the other side follows or replies, one message is allowed. */
  Obj allow(User me, int to) {
    Obj o = Obj.of("toUid", to, "allowed", false, "remaining", 0);
    if (to == me.id) return o.p("mode", "self").p("reason", "不能给自己发私信");
    User t = user(to);
    if (db.blocks.contains(me.id + ">" + to)) return o.p("mode", "blocked").p("reason", "你已拉黑对方");
    if (db.blocks.contains(to + ">" + me.id)) return o.p("mode", "blocked").p("reason", "对方已拒收你的消息");
    List<Msg> ms = privateMsgs(me.id, to);
    if (db.follows(t.id, me.id) || ms.stream().anyMatch(m -> m.from == to)) return o.p("mode", "friend").p("allowed", true).p("remaining", -1).p("reason", "");
    long sent = ms.stream().filter(m -> m.from == me.id).count();
    String mode = db.follows(me.id, to) ? "follow_no_reply" : "stranger";
    return sent >= 1 ? o.p("mode", mode).p("reason", "对方回复或关注你之前，只能发送1条消息")
      : o.p("mode", mode).p("allowed", true).p("remaining", 1).p("reason", "");
  }

  Obj privateSend(Req r, String text, String image) {
    User me = r.me();
    int to = peer(r);
    Obj a = allow(me, to);
    if (!(Boolean) a.get("allowed")) throw new Fail((String) a.get("reason"));
    if (text.isEmpty() && image.isEmpty()) return a; // an image's quota claim before it goes over the IM
    if (image.isEmpty()) {
      Obj mod = moderate(text);
      if (!(Boolean) mod.get("ok") || ((String) mod.get("text")).isEmpty()) throw new Fail(mod.get("message").toString().isEmpty() ? "消息不能为空" : (String) mod.get("message"));
      text = (String) mod.get("text");
    }
    Msg m = post("private:" + Math.min(me.id, to) + ":" + Math.max(me.id, to), me.id, to, text, image);
    return allow(me, to).p("messageUid", m.uid).p("content", m.text).p("sentTime", m.ms);
  }

  void social() {
    s.on("GET", "/api/social/groups/discover", r -> {
      String cat = r.s("category");
      int uid = r.uid();
      return pg(r, db.groups.values().stream().filter(g -> cat.isEmpty() || cat.equals("all") || cat.equals("recommend") || g.cat.equals(cat))
        .map(g -> group(g, uid)).toList());
    });
    s.on("GET", "/api/social/groups/check-text", r -> moderate(r.s("text")));
    s.on("GET", "/api/social/groups/{}", r -> group(groupOf(r, 0), r.uid()));
    s.on("POST", "/api/social/groups/{}/join", r -> { User me = r.me(); Group g = groupOf(r, 0); g.members.add(me.id); return group(g, me.id); });
    s.on("POST", "/api/social/groups/{}/quit", r -> {
      User me = r.me();
      Group g = groupOf(r, 0);
      if (g.owner == me.id) throw new Fail("群主不能退出群组");
      if (!g.members.remove(me.id)) throw new Fail("你不在该群组中");
      return group(g, me.id);
    });
    s.on("POST", "/api/social/groups/{}/report", r -> report(r, "group", groupOf(r, 0).id));
    s.on("POST", "/api/social/groups/{}/messages/recall", r -> {
      User me = r.me();
      Group g = groupOf(r, 0);
      Msg m = db.msgs.stream().filter(x -> x.target.equals("group:" + g.id) && (x.uid.equals(r.s("message_uid")) || x.id == r.n("message_id"))).findFirst()
        .orElseThrow(() -> new Fail("消息不存在"));
      if (m.from != me.id && g.owner != me.id) throw new Fail("只能撤回自己的消息");
      if (m.from == me.id && g.owner != me.id && System.currentTimeMillis() - m.ms > 120_000) throw new Fail("超过2分钟的消息不能撤回");
      m.recalled = true;
      return Obj.of("recalled", true, "messageUid", m.uid);
    });
    Handler groupHistory = r -> { groupOf(r, 0); return history("group:" + r.seg(0), r.n(20, "limit")); };
    s.on("GET", "/api/social/groups/{}/messages", groupHistory);
    s.on("GET", "/api/social/groups/{}/history", groupHistory);
    s.on("POST", "/api/social/groups/{}/messages", r -> {
      // Mirror of a group send (the message itself travels through the IM service).
      User me = r.me();
      Group g = groupOf(r, 0);
      if (!g.members.contains(me.id)) throw new Fail("请先加入群组");
      Obj mod = moderate(r.s("content", "text"));
      if (!(Boolean) mod.get("ok") && r.s("imageUrl", "image").isEmpty()) throw new Fail((String) mod.get("message"));
      return chatMsg(post("group:" + g.id, me.id, 0, (String) mod.get("text"), r.s("imageUrl", "image")));
    });
    Handler refresh = r -> {
      Group g = groupOf(r, 0);
      Set<String> want = new HashSet<>();
      if (r.json instanceof Map<?, ?> m && m.get("messages") instanceof List<?> l) l.forEach(x -> want.add(String.valueOf(x)));
      String raw = r.s("messages");
      if (raw.startsWith("[")) ((List<?>) Json.parse(raw)).forEach(x -> want.add(String.valueOf(x)));
      else for (String x : raw.split(",")) if (!x.isBlank()) want.add(x.trim());
      return Obj.of("items", db.msgs.stream().filter(m -> m.target.equals("group:" + g.id) && want.contains(m.uid) && !m.image.isEmpty())
        .map(m -> Obj.of("message_uid", m.uid, "media_url", v.url(m.image), "thumb_url", v.url(m.image))).toList());
    };
    s.on("POST", "/api/social/groups/{}/media-refresh", refresh);
    s.on("POST", "/api/social/groups/{}/messages/media-refresh", refresh);
    s.on("GET", "/api/social/groups/{}/members", r -> {
      Group g = groupOf(r, 0);
      List<Obj> ms = g.members.stream().map(db.users::get).filter(u -> u != null && !u.deleted)
        .map(u -> v.user(u, false).p("role", u.id == g.owner ? "owner" : "member")).toList();
      return page(ms, r.n(1, "page"), Math.min(50, r.n(50, "limit"))).p("memberCount", g.base + g.members.size());
    });

    s.on("GET", "/api/social/private/allow", r -> allow(r.me(), peer(r)));
    s.on("GET", "/api/social/private/key", r -> {
      User me = r.me();
      int to = user(peer(r)).id;
      String pair = Math.min(me.id, to) + ":" + Math.max(me.id, to);
      String[] k = db.privateKeys.computeIfAbsent(pair, x -> new String[]{db.key(16), "1", String.valueOf(Views.now() + 7 * 86400)});
      if (Long.parseLong(k[2]) < Views.now()) { k[0] = db.key(16); k[1] = String.valueOf(Db.i(k[1]) + 1); k[2] = String.valueOf(Views.now() + 7 * 86400); }
      return Obj.of("key", k[0], "keyVersion", Db.i(k[1]), "expireAt", Long.parseLong(k[2]), "toUid", to, "peerUid", to, "enabled", true);
    });
    Handler privateHistory = r -> {
      User me = r.me();
      int to = peer(r);
      if (r.flag("markRead")) db.convRead.put(me.id + ":private:" + to, System.currentTimeMillis());
      long read = db.convRead.getOrDefault(me.id + ":private:" + to, 0L);
      List<Obj> all = privateMsgs(me.id, to).stream().map(m -> chatMsg(m).p("isSelf", m.from == me.id).p("isFromPeer", m.from != me.id)
        .p("isRead", m.from == me.id || m.ms <= read ? 1 : 0)).toList();
      int limit = Math.max(1, Math.min(r.n(50, "limit"), 200));
      return all.subList(Math.max(0, all.size() - limit), all.size());
    };
    s.on("GET", "/api/social/private/messages", privateHistory);
    s.on("GET", "/api/social/private/history", privateHistory);
    s.on("GET", "/api/social/private/messages/media-refresh", r -> {
      User me = r.me();
      Set<String> want = Set.of(r.s("messageUids").split(","));
      return privateMsgs(me.id, r.n("toUid")).stream().filter(m -> want.contains(m.uid) && !m.image.isEmpty()).map(m -> v.url(m.image)).toList();
    });
    s.on("GET", "/api/social/private/media/urls", r -> {
      r.me();
      Map<String, String> out = new LinkedHashMap<>();
      for (String f : r.s("fileIds", "messageId").split(",")) if (db.files.containsKey(f.trim())) out.put(f.trim(), v.base + "/files/" + f.trim());
      return out;
    });
    s.on("POST", "/api/social/private/send", r -> privateSend(r, r.s("content", "text"), ""));
    s.on("POST", "/api/social/private/send-image", r -> privateSend(r, "", r.s("imageUrl", "image_url")));
    s.on("POST", "/api/social/private/sendImage", r -> {
      String f = r.s("fileId");
      if (!db.files.containsKey(f)) throw new Fail("图片不存在，请重新上传");
      return privateSend(r, "", "/files/" + f);
    });
    s.on("GET", "/api/social/private/block", r -> Obj.of("blocked", db.blocks.contains(r.me().id + ">" + r.n("toUid"))));
    s.on("POST", "/api/social/private/block", r -> {
      User me = r.me();
      int to = user(peer(r)).id;
      if (r.flag("blocked", "block")) db.blocks.add(me.id + ">" + to); else db.blocks.remove(me.id + ">" + to);
      return Obj.of("blocked", db.blocks.contains(me.id + ">" + to));
    });
    s.on("POST", "/api/social/private/mute", r -> {
      User me = r.me();
      String to = r.s("toUid", "peerUid");
      if (r.flag("muted", "mute")) db.mutes.add(me.id + ">" + to); else db.mutes.remove(me.id + ">" + to);
      return Obj.of("muted", db.mutes.contains(me.id + ">" + to));
    });
    s.on("POST", "/api/social/private/report", r -> report(r, "private", user(peer(r)).id));
    s.on("POST", "/api/social/private/{}/report", r -> report(r, "private", user(r.seg(0)).id));
  }

  Obj report(Req r, String kind, int target) {
    Obj rep = Obj.of("id", db.seq.incrementAndGet(), "kind", kind, "target", target, "reporter", r.uid(), "params", new LinkedHashMap<>(r.params),
      "createdAt", Views.now());
    db.reports.add(rep);
    LocalServer.log("report " + kind + " " + target + " " + r.params);
    return Obj.of("id", rep.get("id"), "received", true);
  }

  // ---- IM, session, push, track, feedback, files and images ----
  void misc() {
    s.on("GET", "/api/im/gettoken", r -> {
      User me = r.me();
      // the IM stand-in reads the user id after the last ':'
      if (me.imToken.isEmpty()) me.imToken = "im_" + db.hex(12) + ":" + me.id;
      return Obj.of("token", me.imToken, "userId", String.valueOf(me.id), "name", me.nick, "avatar", v.url(me.avatar), "expireAt", Views.now() + 7 * 86400L);
    });
    s.on("GET", "/api/im/guest", r -> {
      String dev = r.device();
      String guestId = "guest_" + Integer.toHexString(dev.hashCode());
      String t = db.guestTokens.computeIfAbsent(dev, d -> "im_guest_" + db.hex(12) + ":" + guestId);
      return Obj.of("token", t, "userId", guestId, "name", "游客", "expireAt", Views.now() + 86400L);
    });
    s.on("POST", "/api/session/heartbeat", r -> {
      int uid = r.uid();
      if (uid > 0) { User u = db.users.get(uid); u.online = true; u.lastSeenMs = System.currentTimeMillis(); }
      return Obj.of("online", uid > 0, "serverTime", System.currentTimeMillis());
    });
    s.on("POST", "/api/session/offline", r -> {
      int uid = r.uid();
      if (uid > 0) db.users.get(uid).online = false;
      return Obj.of("online", false, "serverTime", System.currentTimeMillis());
    });
    s.on("POST", "/api/push/register", r -> {
      String reg = r.json instanceof String str ? str : r.s("regId", "reg_id", "registrationId");
      if (reg.isEmpty() && !r.body.isBlank() && r.json == null) reg = r.body.trim();
      if (reg.isEmpty()) throw new Fail("regId 不能为空");
      String vendor = r.header("brand").isEmpty() ? r.header("vendor") : r.header("brand");
      Map<String, Object> p = r.uid() > 0 ? db.users.get(r.uid()).push : new LinkedHashMap<>();
      p.put("regId", reg);
      p.put("vendor", vendor.toLowerCase(Locale.ROOT));
      p.put("device", r.device());
      return Obj.of("registered", true, "regId", reg, "vendor", p.get("vendor"));
    });
    s.on("POST", "/api/push/state", r -> {
      User u = r.me();
      u.pushEnabled = r.flag("enabled");
      u.push.put("channel", r.s("channel"));
      return Obj.of("enabled", u.pushEnabled, "channel", r.s("channel"));
    });
    s.on("POST", "/api/track/batch", r -> {
      List<?> events = r.json instanceof Map<?, ?> m && m.get("events") instanceof List<?> l ? l : r.json instanceof List<?> l2 ? l2 : List.of();
      List<String> acc = new ArrayList<>(), dup = new ArrayList<>(), rej = new ArrayList<>();
      for (Object e : events) {
        String id = e instanceof Map<?, ?> em ? String.valueOf(em.containsKey("eventId") ? em.get("eventId") : em.get("event_id")) : "null";
        String name = e instanceof Map<?, ?> em ? String.valueOf(em.containsKey("eventName") ? em.get("eventName") : em.get("event_name")) : "null";
        if (id.equals("null") || name.equals("null")) rej.add(id);
        else if (!db.trackIds.add(id)) dup.add(id);
        else acc.add(id);
      }
      return Obj.of("queued", true, "queuedEvents", acc.size(), "dropped", 0, "accepted", acc.size(), "duplicate", dup.size(), "rejected", rej.size(),
        "failed", 0, "acceptedEventIds", acc, "duplicateEventIds", dup, "rejectedEventIds", rej, "failedEventIds", List.of());
    });
    s.on("POST", "/api/feedback/submit", r -> {
      User u = r.me();
      String c = r.s("content");
      if (c.length() < 5) throw new Fail("请至少输入5个字");
      if (c.length() > 500) throw new Fail("反馈内容不能超过500字");
      u.feedback.add(0, Obj.of("id", db.seq.incrementAndGet(), "content", c, "createTime", new java.text.SimpleDateFormat("yyyy-MM-dd HH:mm").format(new java.util.Date()), "status", 0, "replyContent", ""));
      return Obj.of("id", u.feedback.get(0).get("id"));
    });
    s.on("GET", "/api/feedback", r -> r.me().feedback);
    s.on("GET", "/files/{}", r -> {
      byte[] f = db.files.get(r.segs.get(0));
      if (f == null) return new Raw(404, "text/plain", new byte[0]);
      String t = imageType(f);
      return new Raw(200, t == null ? "application/octet-stream" : "image/" + t.replace("jpg", "jpeg"), f);
    });
    s.on("POST", "/api/upload", r -> {
      // Chat images: the app's IM stand-in uploads here and sends the returned fileId.
      r.me();
      byte[] f = r.files.isEmpty() ? null : r.files.values().iterator().next();
      String ext = imageType(f);
      if (ext == null) throw new Fail("请上传图片文件");
      String id = "chat-" + db.hex(8) + "." + ext;
      db.files.put(id, f);
      return Obj.of("fileId", id, "url", v.base + "/files/" + id);
    });
    s.on("GET", "/img/{}/{}", r -> new Raw(200, "image/png", Media.png(r.segs.get(0) + "/" + r.segs.get(1))));
  }
}
