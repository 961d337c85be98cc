// Stand-in for the app's backend, which can't be had: live rooms, reservations, matches (/sport/v5) and the sports database (/api/data).
package com.cynoza.qkyz.server;

import com.cynoza.qkyz.server.Db.*;
import com.cynoza.qkyz.server.Json.Obj;
import com.cynoza.qkyz.server.LocalServer.*;
import java.nio.charset.StandardCharsets;
import java.time.*;
import java.time.format.DateTimeFormatter;
import java.util.*;
import java.util.stream.*;

final class LiveApi {
  final LocalServer s;
  final Api a;
  final Db db;
  final Views v;

  LiveApi(LocalServer s, Api a) { this.s = s; this.a = a; this.db = s.db; this.v = s.v; }

  Room room(int id) {
    Room r = db.rooms.get(id);
    if (r == null) throw new Fail("直播间不存在");
    return r;
  }

  /** A room from live_id, room_id or chatroom_id ("live_1001" or "1001"). */
  Room roomParam(Req r) {
    String id = r.s("live_id", "liveId", "room_id", "chatroom_id", "id");
    return room(Db.i(id.replace("live_", "")));
  }

  Match match(int id) {
    Match m = db.matches.get(id);
    if (m == null) throw new Fail("比赛不存在");
    return m;
  }

  /** Rooms in list order: live first, then by viewers. */
  List<Room> ordered() {
    return db.rooms.values().stream().sorted(Comparator.comparing((Room x) -> !v.roomLive(x)).thenComparing(x -> -v.viewers(x)).thenComparing(x -> x.id)).toList();
  }

  boolean matches(Room r, String kw) {
    if (kw.isEmpty()) return true;
    Match m = db.matches.get(r.match);
    String hay = r.title + " " + db.users.get(r.uid).nick + (m == null ? "" : " " + v.teamName(v.homeTeam(m)) + " " + v.teamName(v.awayTeam(m)) + " " + db.comps.get(m.comp).shortName);
    return hay.contains(kw);
  }

  Obj livePage(Req r, List<Room> rooms, int page, int limit, String scene) {
    List<Obj> items = new ArrayList<>();
    String reqId = "local-" + db.hex(6);
    int uid = r.uid();
    for (Room x : rooms) {
      Obj o = v.room(x, uid);
      items.add(o.p("requestId", reqId).p("recScene", scene).p("recRank", items.size() + 1).p("algorithmVersion", "local-1"));
    }
    return Api.page(items, page, limit).p("requestId", reqId).p("recScene", scene).p("algorithmVersion", "local-1");
  }

  void register() {
    live();
    reservations();
    sport();
    state();
    data();
    worldCup();
  }

  void live() {
    s.on("GET", "/api/live", r -> {
      int cls = r.n("class", "class_id");
      String scene = r.s("rec_scene"), kw = r.s("keyword");
      List<Room> rooms = ordered().stream().filter(x -> (cls == 0 || x.cls == cls) && matches(x, kw))
        .filter(x -> !scene.equals("live_banner") && !scene.equals("event_hero_live") || v.roomLive(x))
        .filter(x -> !scene.equals("event_hero_live") || x.match > 0).toList();
      return livePage(r, rooms, r.n(1, "page"), r.n(20, "limit"), scene);
    });
    s.on("GET", "/api/live/list", r -> {
      int cls = r.n("type");
      String kw = r.s("keyword"), mk = r.s("match_keyword");
      List<Room> rooms = ordered().stream().filter(x -> (cls == 0 || x.cls == cls) && matches(x, kw) && (mk.isEmpty() || x.match > 0 && matches(x, mk))).toList();
      return livePage(r, rooms, r.n(1, "page"), r.n(20, "page_size", "limit"), r.s("rec_scene"));
    });
    s.on("GET", "/api/live/class", r -> db.classes.values().stream().map(c -> Obj.of("id", Db.i(c[0]), "name", c[1], "desc", c[2],
      "count", db.rooms.values().stream().filter(x -> x.cls == Db.i(c[0]) && v.roomLive(x)).count())).toList());
    s.on("GET", "/api/live/banner", r -> {
      int limit = Math.max(3, Math.min(12, r.n(5, "limit")));
      List<Obj> out = new ArrayList<>(ordered().stream().filter(v::roomLive).map(x -> {
        Obj o = v.room(x, r.uid());
        return o.p("subtitle", o.containsKey("competitionName") ? o.get("competitionName") + " · " + o.get("anchor") : o.get("anchor"));
      }).toList());
      // Operator banners (action:title pairs from config): open feedback, share the app poster.
      for (String c : db.cfg.getOrDefault("server.live_banner_custom", "").split(",")) if (c.contains(":"))
        out.add(Obj.of("id", 90001 + out.size(), "title", c.split(":")[1], "isCustom", true, "actionType", c.split(":")[0]));
      return out.stream().limit(limit).toList();
    });
    Handler detail = r -> {
      Room x = room(r.n("id", "live_id"));
      return v.room(x, r.uid());
    };
    s.on("GET", "/api/live/detail", detail);
    s.on("GET", "/api/live/view", detail);
    s.on("GET", "/api/live/notice", r -> {
      Room x = room(r.n("id", "live_id"));
      return Obj.of("id", x.id, "liveId", x.id, "chatroomId", "live_" + x.id, "notice", x.notice, "content", x.notice, "title", "直播公告",
        "noticeCrypto", Media.notice(x), "keyVersion", 1, "updatedAt", db.loadedMs);
    });
    s.on("GET", "/api/live/login-prompt-policy", r -> Obj.of("enabled", db.cfg.get("live_login_prompt.enabled"),
      "countScope", db.cfg.get("live_login_prompt.countScope"), "closable", db.cfg.get("live_login_prompt.closable")));
    s.on("GET", "/api/live/chat/key", r -> {
      Room x = roomParam(r);
      return Obj.of("enabled", true, "chatroomId", "live_" + x.id, "keyVersion", 1, "key", x.chatKey, "expireAt", 0);
    });
    s.on("GET", "/api/live/chat/history", r -> {
      Room x = roomParam(r);
      return a.history("room:" + x.id, Math.max(1, Math.min(50, r.n(20, "limit"))));
    });
    s.on("POST", "/api/live/chat/check", r -> a.moderate(r.s("text")));
    s.on("POST", "/api/live/chat/messages", r -> {
      // Mirror of a live chat send (the message itself travels through the IM service).
      User me = r.me();
      Room x = roomParam(r);
      Obj mod = a.moderate(r.s("content", "text"));
      if (!(Boolean) mod.get("ok")) throw new Fail((String) mod.get("message"));
      me.danmaku.merge(db.day(), 1, Integer::sum);
      return a.chatMsg(a.post("room:" + x.id, me.id, 0, (String) mod.get("text"), ""));
    });
    s.on("POST", "/api/live/heartbeat", r -> {
      Room x = roomParam(r);
      int uid = r.uid();
      int sec = Math.max(0, Math.min(120, r.n("seconds")));
      if (v.roomLive(x)) x.watchers.put(uid > 0 ? "u" + uid : r.device(), System.currentTimeMillis());
      if (uid > 0) {
        User u = db.users.get(uid);
        u.watchSeconds.merge(db.day(), sec, Integer::sum);
        if (r.n("danmaku") > 0) u.danmaku.merge(db.day(), r.n("danmaku"), Integer::sum);
      }
      return Obj.of("viewers", v.viewers(x), "loggedIn", uid > 0, "liveId", x.id, "isLive", v.roomLive(x),
        "watchedSecondsToday", uid > 0 ? db.users.get(uid).watchSeconds.get(db.day()) : 0);
    });
    s.on("POST", "/api/live/watch-report", r -> {
      Room x = roomParam(r);
      String sid = r.s("session_id");
      if (sid.isEmpty()) throw new Fail("session_id 不能为空");
      db.watchReports.removeIf(w -> w.get("session_id").equals(sid));
      Obj w = Obj.of("session_id", sid, "live_id", x.id, "uid", r.uid(), "started_ms", r.s("started_ms"), "ended_ms", r.s("ended_ms"),
        "watched_ms", Long.parseLong(r.s("watched_ms").isEmpty() ? "0" : r.s("watched_ms")), "danmaku_count", r.n("danmaku_count"),
        "owner_token_hash", r.s("owner_token_hash"));
      db.watchReports.add(w);
      return Obj.of("session_id", sid, "watched_ms", w.get("watched_ms"), "danmaku_count", w.get("danmaku_count"), "viewers", v.viewers(x));
    });
    s.on("POST", "/api/live/follow", r -> {
      // The live room sends its anchor's uid as live_id (and the room id as collect_type).
      User anchor = db.users.get(r.n("live_id"));
      int target = anchor != null && anchor.anchor ? anchor.id : roomParam(r).uid;
      boolean on = !r.params.containsKey("follow") || r.flag("follow");
      int uid = r.uid();
      if (uid > 0) a.follow(db.users.get(uid), target, on);
      Obj rec = Obj.of("uid", uid, "device", r.device(), "params", new LinkedHashMap<>(r.params));
      db.liveFollows.add(rec);
      return Obj.of("follow", on, "isFollow", uid > 0 && db.follows(uid, target), "fansCount", db.fans(target), "loggedIn", uid > 0);
    });
    s.on("POST", "/api/live/feedback", r -> {
      roomParam(r);
      for (String k : List.of("anchor_score", "watch_score")) if (r.params.containsKey(k) && (r.n(k) < 1 || r.n(k) > 5)) throw new Fail("评分需在1到5之间");
      return a.report(r, "live_feedback", r.n("live_id"));
    });
    s.on("POST", "/api/live/report", r -> { roomParam(r); if (r.s("reason").isEmpty()) throw new Fail("请选择举报原因"); return a.report(r, "live", r.n("live_id")); });
    s.on("POST", "/api/live/{}/report", r -> a.report(r, "live_message", room(r.seg(0)).id));
    s.on("GET", "/api/live/anchor-schedule", r -> {
      int uid = r.uid(), lid = r.n("live_id"), au = r.n("anchor_uid");
      String name = r.s("anchor_name"), sport = r.s("sport");
      Set<Integer> anchors = db.rooms.values().stream().filter(x -> x.id == lid).map(x -> x.uid).collect(Collectors.toSet());
      if (au > 0) anchors.add(au);
      db.users.values().stream().filter(u -> u.anchor && !name.isEmpty() && u.nick.equals(name)).forEach(u -> anchors.add(u.id));
      return db.rooms.values().stream().filter(x -> anchors.contains(x.uid) && x.match > 0).map(x -> db.matches.get(x.match))
        .filter(m -> !v.ended(m) && (sport.isEmpty() || m.sport.equals(sport)) && (r.n("match_id") == 0 || m.id == r.n("match_id")))
        .distinct().sorted(Comparator.comparingLong(m -> m.time)).limit(r.n(50, "limit")).map(m -> v.reservationItem(m, uid)).toList();
    });
    s.on("GET", "/media/live/{}", r -> {
      Room x = room(Db.i(r.segs.get(0).replace(".m3u8", "")));
      if (!v.roomLive(x)) return new Raw(404, "text/plain", "live has ended".getBytes(StandardCharsets.UTF_8));
      return new Raw(200, "application/vnd.apple.mpegurl", Media.playlist(x.id).getBytes(StandardCharsets.UTF_8));
    });
    s.on("GET", "/media/live/{}/{}", r -> new Raw(200, "audio/mpeg", Media.SEGMENT));
  }

  void reservations() {
    s.on("GET", "/api/live/reservation/anchors", r -> {
      Match m = match(r.n("match_id"));
      int uid = r.uid();
      return v.roomsFor(m).stream().map(x -> {
        User u = db.users.get(x.uid);
        return Obj.of("liveId", x.id, "uid", u.id, "anchor", u.nick, "anchorAvatar", v.url(u.avatar), "title", x.title, "liveTitle", x.title,
          "cover", v.img("cover", x.id), "islive", v.roomLive(x) ? 1 : 0, "viewers", v.viewers(x), "displayFollowersCount", db.fans(u.id),
          "isFollow", uid > 0 && db.follows(uid, u.id));
      }).toList();
    });
    Handler book = r -> {
      User me = r.me();
      Match m = match(r.n("match_id"));
      String key = me.id + ":" + m.sport + ":" + m.id;
      boolean on = r.path.endsWith("/book") || r.path.endsWith("/sync") && r.flag("reserve");
      if (on) {
        if (v.ended(m)) throw new Fail("比赛已结束，无法预约");
        if (db.reservations.putIfAbsent(key, System.currentTimeMillis()) == null) {
          Obj row = v.row(m, me.id);
          db.notice(me.id, "match", "预约成功", row.get("home_team_name") + " vs " + row.get("away_team_name") + " 开赛前会提醒你", "match:" + m.id, m.id);
        }
      } else db.reservations.remove(key);
      return r.path.endsWith("/sync") ? (Object) (db.reservations.containsKey(key) == on) : Obj.of("reserved", db.reservations.containsKey(key), "matchId", m.id, "sport", m.sport);
    };
    s.on("POST", "/api/live/reservation/book", book);
    s.on("POST", "/api/live/reservation/cancel", book);
    s.on("POST", "/api/live/reservation/sync", book);
    s.on("GET", "/api/live/reservation/my", r -> {
      User me = r.me();
      List<Obj> mine = new ArrayList<>();
      db.reservations.keySet().stream().filter(k -> k.startsWith(me.id + ":")).map(k -> db.matches.get(Db.i(k.split(":")[2])))
        .sorted(Comparator.comparing((Match m) -> v.ended(m)).thenComparingLong(m -> m.time)).forEach(m -> mine.add(v.reservationItem(m, me.id)));
      return Api.page(mine, r.n(1, "page"), r.n(50, "limit"));
    });
    s.on("GET", "/api/live/reservation", r -> {
      int uid = r.uid();
      String st = r.s("status");
      return db.matches.values().stream().filter(m -> !v.roomsFor(m).isEmpty() && !v.ended(m) && m.fixedStatus == 0)
        .filter(m -> !st.equals("reserved") || db.reservations.containsKey(uid + ":" + m.sport + ":" + m.id))
        .filter(m -> !st.equals("live") || v.live(m)).filter(m -> !st.equals("upcoming") || v.status(m) == 1)
        .sorted(Comparator.comparingLong(m -> m.time)).limit(r.n(20, "limit")).map(m -> v.reservationItem(m, uid)).toList();
    });
    s.on("GET", "/api/live/reservation/list", r -> {
      int uid = r.uid();
      String sport = r.s("sport");
      return db.matches.values().stream().filter(m -> !v.ended(m) && m.fixedStatus == 0 && (sport.isEmpty() || m.sport.equals(sport)))
        .sorted(Comparator.comparingLong(m -> m.time)).limit(r.n(20, "limit")).map(m -> v.reservationItem(m, uid)).toList();
    });
  }

  LocalDate date(String s, LocalDate def) {
    return s.matches("\\d{8}") ? LocalDate.parse(s, DateTimeFormatter.BASIC_ISO_DATE) : def;
  }

  LocalDate dayOf(Match m) { return Instant.ofEpochSecond(m.time).atZone(db.zone).toLocalDate(); }

  void sport() {
    s.on("GET", "/sport/v5/hot/competitions", r -> db.comps.values().stream().filter(c -> c.hotSort > 0).sorted(Comparator.comparingInt(c -> c.hotSort))
      .map(c -> Obj.of("sport", c.sport, "label", c.shortName, "competition_ids", List.of(c.id), "enabled", true, "sort", c.hotSort)).toList());
    s.on("GET", "/sport/v5/hot/match/list", r -> {
      LocalDate today = LocalDate.now(db.zone);
      LocalDate from = date(r.s("date_from"), today), to = date(r.s("date_to"), from);
      String label = r.s("competition_label");
      int uid = r.uid();
      List<Match> inRange = db.matches.values().stream().filter(m -> db.comps.get(m.comp).hotSort > 0 && !dayOf(m).isBefore(from) && !dayOf(m).isAfter(to))
        .sorted(Comparator.comparingLong(m -> m.time)).toList();
      List<Obj> comps = db.comps.values().stream().filter(c -> c.hotSort > 0).sorted(Comparator.comparingInt(c -> c.hotSort))
        .map(c -> Obj.of("label", c.shortName, "sort", c.hotSort, "sport", c.sport, "competition_ids", List.of(c.id),
          "count", inRange.stream().filter(m -> m.comp == c.id).count())).toList();
      return Obj.of("competitions", comps, "list", inRange.stream().filter(m -> label.isEmpty() || db.comps.get(m.comp).shortName.equals(label))
        .map(m -> v.row(m, uid)).toList());
    });
    s.on("GET", "/sport/v5/football/match/live", r -> v.footballDetail(sportMatch(r, "football")));
    s.on("GET", "/sport/v5/basketball/match/live", r -> v.basketballDetail(sportMatch(r, "basketball")));
    // Schedule lists by scene (all|live|schedule|result|follow) and day; the app's schedule view model, and so its URL, is missing.
    s.on("GET", "/sport/v5/{}/match/list", r -> {
      String sport = r.segs.get(0), scene = r.s("scene").toLowerCase(Locale.ROOT);
      LocalDate today = LocalDate.now(db.zone);
      LocalDate day = r.params.containsKey("date") ? date(r.s("date"), today) : today.plusDays(r.n("day", "day_offset"));
      boolean anyDay = scene.equals("live") || scene.equals("follow") || r.flag("all_days");
      int uid = r.uid();
      List<Obj> rows = db.matches.values().stream().filter(m -> m.sport.equals(sport) && (anyDay || dayOf(m).equals(day)))
        .filter(m -> switch (scene) {
          case "live" -> v.live(m);
          case "schedule" -> v.status(m) == 1 || m.fixedStatus > 0;
          case "result" -> v.ended(m);
          case "follow" -> db.reservations.containsKey(uid + ":" + m.sport + ":" + m.id) || ids(r).contains(m.id);
          default -> true;
        }).sorted(Comparator.comparingLong(m -> scene.equals("result") ? -m.time : m.time)).map(m -> v.row(m, uid)).toList();
      return Api.page(rows, r.n(1, "page"), r.n(200, "limit"));
    });
  }

  Set<Integer> ids(Req r) { Set<Integer> out = new HashSet<>(); for (String x : r.s("ids").split(",")) if (!x.isBlank()) out.add(Db.i(x.trim())); return out; }

  // Score and status of the given matches (plus every live one with live=1), which the app's realtime manager watches for changes.
  void state() {
    s.on("GET", "/sport/v5/match/state", r -> db.matches.values().stream().filter(m -> ids(r).contains(m.id) || (r.flag("live") && v.live(m)))
      .map(m -> { int[] sc = v.score(m); return Obj.of("id", m.id, "sport", m.sport, "status", v.status(m), "score", sc[0] + "-" + sc[1]); }).toList());
  }

  Match sportMatch(Req r, String sport) {
    Match m = match(r.n("id", "match_id"));
    if (!m.sport.equals(sport)) throw new Fail("比赛不存在");
    return m;
  }

  // ---- database ----
  Comp comp(Req r) {
    Comp c = db.comps.get(r.n("competition_id"));
    if (c == null) throw new Fail("赛事不存在");
    return c;
  }

  boolean current(Req r, Comp c) { int sid = r.n("season_id"); return sid == 0 || sid == v.season(c, 0); }

  Obj compItem(Comp c) {
    return Obj.of("id", c.id, "competition_id", c.id, "name", c.shortName, "name_zh", c.name, "short_name", c.shortName, "short_name_zh", c.shortName,
      "logo", v.img("comp", c.id), "sport", c.sport, "category_id", c.category, "type", c.type.equals("cup") ? 2 : 1, "kind", c.type,
      "season_id", v.season(c, 0), "hot", c.hotSort > 0);
  }

  List<Obj> seasons(Comp c) {
    int y = LocalDate.now(db.zone).getMonthValue() >= 8 ? LocalDate.now(db.zone).getYear() : LocalDate.now(db.zone).getYear() - 1;
    List<Obj> out = new ArrayList<>();
    for (int back = 0; back < 2; back++) {
      String year = (y - back) + "-" + (y - back + 1);
      out.add(Obj.of("id", v.season(c, back), "competition_id", c.id, "year", year, "name_zh", year + "赛季", "name_en", year, "updated_at", db.loadedMs / 1000,
        "is_current", back == 0));
    }
    return out;
  }

  /** Top scorers: goals and assists from the incidents shown so far (football), points from box scores (basketball). */
  static List<Obj> playerBoard(Api a, int compId) {
    Views v = a.v;
    Map<Integer, int[]> t = new HashMap<>(); // goals, assists, penalty, matches | points, rebounds, assists, matches
    for (Match m : v.compMatches(compId)) {
      if (!v.live(m) && !v.ended(m)) continue;
      if (v.football(m)) {
        for (Inc i : v.shown(m)) {
          int team = i.side == 1 ? v.homeTeam(m) : v.awayTeam(m);
          if (i.type != 1) continue;
          t.computeIfAbsent(team * 100 + i.num, k -> new int[4])[0]++;
          if (i.assist > 0) t.computeIfAbsent(team * 100 + i.assist, k -> new int[4])[1]++;
        }
      } else {
        int[] sc = v.score(m);
        for (int side = 0; side < 2; side++) {
          int team = side == 0 ? m.home : m.away;
          for (Object p : v.boxScore(m, team, sc[side], sc[side] - sc[1 - side], v.periods(m))) {
            List<?> row = (List<?>) p;
            String[] x = row.get(6).toString().split("\\^");
            int[] acc = t.computeIfAbsent((Integer) row.get(0), k -> new int[4]);
            acc[0] += Db.i(x[1]); acc[1] += Db.i(x[2]); acc[2] += Db.i(x[3]); acc[3]++;
          }
        }
      }
    }
    boolean fb = a.db.comps.get(compId).sport.equals("football");
    List<Obj> out = new ArrayList<>();
    t.entrySet().stream().sorted((x, y) -> x.getValue()[0] != y.getValue()[0] ? y.getValue()[0] - x.getValue()[0] : y.getValue()[1] - x.getValue()[1])
      .forEach(e -> {
        Player p = a.db.players.get(e.getKey());
        Team tm = a.db.teams.get(p.team);
        int[] x = e.getValue();
        Obj o = Obj.of("player_id", p.id, "player_name", p.name, "name", p.name, "player_logo", v.img("player", p.id),
          "player", Obj.of("id", p.id, "name_zh", p.name, "name", p.name, "logo", v.img("player", p.id)),
          "team_id", tm.id, "team_name", tm.shortName, "team_logo", v.img("team", tm.id), "team", Obj.of("id", tm.id, "name_zh", tm.shortName, "logo", v.img("team", tm.id)),
          "position", p.pos, "shirt_number", p.num);
        if (fb) o.p("goals", x[0]).p("assists", x[1]).p("penalty", 0);
        else o.p("points", x[0]).p("rebounds", x[1]).p("assists", x[2]).p("matches", x[3])
          .p("points_avg", String.format("%.1f", x[0] / (double) Math.max(1, x[3])));
        out.add(o);
      });
    return out;
  }

  List<Obj> teamBoard(Comp c) {
    List<Obj> out = new ArrayList<>();
    for (Team t : db.teams.values()) {
      if (t.comp != c.id) continue;
      int n = 0, g = 0, ga = 0, ck = 0, sh = 0, st = 0, yc = 0, rc = 0, fo = 0;
      for (Match m : v.compMatches(c.id)) {
        if (!v.ended(m) && !v.live(m) || m.home != t.id && m.away != t.id) continue;
        int side = m.home == t.id ? 0 : 1;
        int[] sc = v.score(m);
        n++; g += sc[side]; ga += sc[1 - side];
        if (v.football(m)) {
          ck += v.stat(m, side); sh += v.stat(m, 2 + side); st += v.stat(m, 4 + side); yc += v.cards(m, 3, side + 1); rc += v.cards(m, 4, side + 1);
          fo += v.stat(m, 11 + side);
        }
      }
      out.add(Obj.of("team_id", t.id, "team_name", t.shortName, "team_logo", v.img("team", t.id), "matches", n, "goals", g, "goals_against", ga,
        "points", g, "points_against", ga, "corner_kicks", ck, "shots", sh, "shots_on_target", st, "yellow_cards", yc, "red_cards", rc, "fouls", fo));
    }
    out.sort(Comparator.comparingInt(o -> -(Integer) o.get("goals")));
    return out;
  }

  Obj team(int id, String sport) {
    Team t = db.teams.get(id);
    if (t == null || !t.sport.equals(sport)) throw new Fail("球队不存在");
    Comp c = db.comps.get(t.comp);
    List<Player> sq = v.squad(t.id);
    return Obj.of("id", t.id, "team_id", t.id, "name", t.shortName, "name_zh", t.name, "name_en", "", "short_name", t.shortName, "logo", v.img("team", t.id),
      "country_name", t.country, "country", t.country, "founded", t.founded, "venue_name", t.venue, "website", "", "coach_name", t.coach,
      "coach_image", v.img("coach", t.id), "market_value", t.value, "market_value_currency", "EUR", "rank", v.position(t.id),
      "conference", t.conference, "competition_id", c.id, "competition_name", c.shortName, "season", seasons(c).get(0).get("year"),
      "season_id", v.season(c, 0), "count", sq.size(), "list", sq.stream().map(this::player).toList());
  }

  Obj player(Player p) {
    Team t = db.teams.get(p.team);
    return Obj.of("id", p.id, "team_id", p.team, "player_id", p.id, "name", p.name, "logo", v.img("player", p.id), "nationality", t.country,
      "nationality_logo", v.img("flag", t.country.hashCode() & 0xFFFF), "birthday", LocalDate.of(p.birth, 1 + p.id % 12, 1 + p.id % 28).atStartOfDay(db.zone).toEpochSecond(),
      "age", LocalDate.now(db.zone).getYear() - p.birth, "height", p.height, "weight", p.height - 105, "position", p.pos, "shirt_number", p.num,
      "preferred_foot", p.id % 4 == 0 ? 2 : 1, "market_value", t.value / 40 + p.num * 100000L, "market_value_currency", "EUR",
      "contract_until", LocalDate.now(db.zone).getYear() + 1 + p.id % 4, "updated_at", db.loadedMs / 1000);
  }

  List<Obj> squad(int team, String sport) { team(team, sport); return v.squad(team).stream().map(this::player).toList(); }

  List<Obj> teamMatches(Req r, int team) {
    int comp = r.n("competition_id"), uid = r.uid();
    List<Obj> all = db.matches.values().stream().filter(m -> (m.home == team || m.away == team || v.homeTeam(m) == team || v.awayTeam(m) == team) && (comp == 0 || m.comp == comp))
      .sorted(Comparator.comparingLong(m -> m.time)).map(m -> v.row(m, uid)).toList();
    return pageList(all, r.n(1, "page"), r.n(50, "limit"));
  }

  static <T> List<T> pageList(List<T> all, int page, int limit) {
    Obj p = Api.page(all, page, limit);
    @SuppressWarnings("unchecked") List<T> l = (List<T>) p.get("list");
    return l;
  }

  void data() {
    Handler comps = r -> {
      String sport = r.path.contains("/football/") ? "football" : r.s("sport");
      int cat = r.n("category_id");
      return db.comps.values().stream().filter(c -> (sport.isEmpty() || c.sport.equals(sport)) && (cat == 0 || c.category == cat)).map(this::compItem).toList();
    };
    s.on("GET", "/api/data/competitions", comps);
    s.on("GET", "/api/data/football/competitions", comps);
    Handler seasons = r -> seasons(comp(r));
    s.on("GET", "/api/data/leagues", seasons);
    s.on("GET", "/api/data/football/seasons", seasons);
    s.on("GET", "/api/data/basketball/seasons", seasons);
    Handler standings = r -> {
      Comp c = comp(r);
      if (!current(r, c) || c.type.equals("cup")) return Obj.of("results", Map.of());
      List<Obj> rows = v.table(c.id, c.sport);
      List<Obj> tables = new ArrayList<>();
      if (c.sport.equals("basketball")) {
        for (String conf : List.of("东部", "西部")) {
          List<Obj> part = new ArrayList<>();
          for (Obj x : rows) if (conf.equals(x.get("conference"))) {
            Obj y = new Obj();
            y.putAll(x);
            part.add(y.p("position", part.size() + 1).p("rank", part.size() + 1));
          }
          tables.add(Obj.of("name", conf + "联盟", "conference", conf, "rows", part));
        }
      } else tables.add(Obj.of("name", c.shortName + "积分榜", "rows", rows));
      return Obj.of("results", Obj.of("tables", tables, "competition_id", c.id, "season_id", v.season(c, 0)));
    };
    s.on("GET", "/api/data/football/standings", standings);
    s.on("GET", "/api/data/basketball/standings", standings);
    Handler stats = r -> {
      Comp c = comp(r);
      if (!current(r, c)) return Obj.of("results", Map.of());
      List<Obj> players = playerBoard(a, c.id);
      return Obj.of("results", Obj.of("players_stats", players, "players", players,
        "shooters", players.stream().filter(p -> (Integer) p.getOrDefault("goals", p.get("points")) > 0).toList(), "teams_stats", teamBoard(c)));
    };
    s.on("GET", "/api/data/football/stats", stats);
    s.on("GET", "/api/data/basketball/stats", stats);
    s.on("GET", "/api/data/football/bracket", r -> {
      Comp c = comp(r);
      Map<String, List<Obj>> stages = new LinkedHashMap<>();
      for (Match m : current(r, c) ? v.compMatches(c.id) : List.<Match>of()) {
        if (m.stage.isEmpty()) continue;
        int h = v.homeTeam(m), aw = v.awayTeam(m);
        int[] sc = v.score(m);
        String score = v.ended(m) || v.live(m) ? sc[0] + "-" + sc[1] : "";
        stages.computeIfAbsent(m.stage, k -> new ArrayList<>()).add(Obj.of("team1_id", h, "team1_name", v.teamShort(h), "team1_logo", h > 0 ? v.img("team", h) : "",
          "team2_id", aw, "team2_name", v.teamShort(aw), "team2_logo", aw > 0 ? v.img("team", aw) : "", "winner_id", v.winner(m),
          "agg_score", score, "leg1_score", score, "leg2_score", "", "finished", v.ended(m) ? 1 : 0, "related_id", m.id, "match_id", m.id,
          "match_time", m.time, "stage_id", v.row(m, 0).get("stage_id")));
      }
      List<Obj> out = new ArrayList<>();
      stages.forEach((name, ties) -> out.add(Obj.of("name", name, "stage_name", name, "round", out.size() + 1, "stage_id", ties.get(0).get("stage_id"), "ties", ties)));
      return Obj.of("stages", out);
    });
    Handler compMatches = r -> {
      Comp c = comp(r);
      int uid = r.uid();
      List<Obj> rows = current(r, c) ? v.compMatches(c.id).stream().map(m -> v.row(m, uid)).toList() : List.of();
      return pageList(rows, r.n(1, "page"), r.n(50, "limit"));
    };
    s.on("GET", "/api/data/football/matches", compMatches);
    s.on("GET", "/api/data/basketball/matches", compMatches);
    s.on("GET", "/api/data/football/live/detail/batch", r -> {
      Map<String, Object> res = new LinkedHashMap<>();
      for (String id : r.s("sportnicknames", "ids").replaceAll("[\\[\\]\\s]", "").split(",")) {
        Match m = db.matches.get(Db.i(id));
        if (m != null && v.football(m)) res.put(id, v.footballDetail(m));
      }
      return Obj.of("results", res);
    });
    for (String sp : List.of("football", "basketball")) {
      // football: /api/data/team/detail?team_id= and /api/data/football/team/{id}; basketball: /api/data/basketball/team/...
      String q = sp.equals("football") ? "/api/data/team/" : "/api/data/basketball/team/", p = "/api/data/" + sp + "/team/{}";
      s.on("GET", q + "detail", r -> team(r.n("team_id"), sp));
      s.on("GET", p, r -> team(r.seg(0), sp));
      s.on("GET", q + "squad", r -> squad(r.n("team_id"), sp));
      s.on("GET", p + "/squad", r -> squad(r.seg(0), sp));
      s.on("GET", q + "matches", r -> { team(r.n("team_id"), sp); return teamMatches(r, r.n("team_id")); });
      s.on("GET", p + "/matches", r -> { team(r.seg(0), sp); return teamMatches(r, r.seg(0)); });
    }
    s.on("GET", "/api/data/basketball/team/overview", r -> {
      int id = r.n("team_id");
      team(id, "basketball");
      List<Obj> recent = new ArrayList<>(), upcoming = new ArrayList<>();
      for (Match m : db.matches.values().stream().filter(m -> m.home == id || m.away == id).sorted(Comparator.comparingLong(m -> m.time)).toList()) {
        Comp c = db.comps.get(m.comp);
        int[] sc = v.score(m);
        Obj o = Obj.of("id", m.id, "status", v.ended(m) ? "finished" : v.live(m) ? "live" : "scheduled", "status_desc", v.statusText(m),
          "start_timestamp", m.time, "competition", Obj.of("id", c.id, "name", c.shortName, "logo", v.img("comp", c.id)),
          "teams", List.of(Obj.of("id", m.home, "name", v.teamShort(m.home), "logo", v.img("team", m.home), "score", sc[0]),
            Obj.of("id", m.away, "name", v.teamShort(m.away), "logo", v.img("team", m.away), "score", sc[1])));
        (v.status(m) == 1 ? upcoming : recent).add(o);
      }
      Collections.reverse(recent);
      return Obj.of("recent_matches", recent, "upcoming_matches", upcoming);
    });
  }

  // ---- World Cup bridge (the HTML pages proxy a third-party site and are not served) ----
  void worldCup() {
    s.on("GET", "/api/football/worldcup/match/resolve", r -> {
      String h = r.s("home", "homename"), aw = r.s("away", "awayname");
      long t = Long.parseLong(r.s("match_time", "matchtime").replaceAll("\\D", "").isEmpty() ? "0" : r.s("match_time", "matchtime").replaceAll("\\D", ""));
      Match best = db.matches.values().stream().filter(m -> v.football(m) && names(v.homeTeam(m)).contains(h) && names(v.awayTeam(m)).contains(aw) && !h.isEmpty())
        .min(Comparator.comparingLong(m -> Math.abs(m.time - (t > 1e11 ? t / 1000 : t)))).orElseThrow(() -> new Fail("比赛不存在"));
      return v.row(best, r.uid()).p("matchId", best.id).p("fid", r.s("fid"));
    });
    s.on("GET", "/api/football/worldcup/team/resolve", r -> {
      String n = r.s("name", "teamname");
      Team t = db.teams.values().stream().filter(x -> x.sport.equals("football") && !n.isEmpty() && (x.name.equals(n) || x.shortName.equals(n) || x.name.contains(n)))
        .findFirst().orElseThrow(() -> new Fail("球队不存在"));
      return Obj.of("teamId", t.id, "id", t.id, "name", t.shortName, "logo", v.img("team", t.id), "competitionId", t.comp);
    });
  }

  String names(int team) { Team t = db.teams.get(team); return t == null ? "" : t.name + "|" + t.shortName; }
}
