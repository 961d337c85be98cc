// Stand-in for the app's backend, which can't be had: the server's data, loaded from seed/*.tsv and changed by requests.
package com.cynoza.qkyz.server;

import java.io.*;
import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.time.*;
import java.util.*;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;

/** All state, in memory. Every method that reads or writes it is called under the server's lock. */
final class Db {
  static final class User {
    int id, level = 1, points, totalPoints, streak;
    String phone = "", pass = "", nick = "", avatar = "", intro = "", signDate = "", imToken = "";
    boolean anchor, deleted, pushEnabled = true;
    final Set<String> tasksDone = new HashSet<>(); // code, or code@yyyyMMdd for daily tasks
    final Map<String, String> taskTokens = new HashMap<>();
    final List<Json.Obj> pointLogs = new ArrayList<>(), feedback = new ArrayList<>();
    final Map<String, Integer> watchSeconds = new HashMap<>(), danmaku = new HashMap<>(); // by yyyyMMdd
    final Map<String, Object> push = new LinkedHashMap<>();
    long lastSeenMs; boolean online;
  }
  static final class Team { int id, comp, founded; long value; String sport, name, shortName, country, venue, coach, conference; }
  static final class Player { int id, team, num, birth, height; String name, pos; }
  static final class Comp { int id, category, hotSort; String sport, name, shortName, type; }
  static final class Inc { int match, minute, type, side, num, assist; }
  static final class Match {
    int id, comp, round, home, away, fixedStatus;
    String sport, stage;
    long time; // epoch seconds
    int[] stats = new int[13]; // corners h,a shots h,a on target h,a possession h, attacks h,a dangerous h,a fouls h,a
    int[][] quarters; // basketball [period][home, away]
    final List<Inc> incs = new ArrayList<>();
  }
  static final class Room {
    int id, uid, cls, match, baseViewers; boolean liveFlag; String title, notice, chatKey;
    final Map<String, Long> watchers = new HashMap<>(); // viewer key -> last heartbeat ms
  }
  static final class Group { int id, owner, base; String cat, name, notice; final Set<Integer> members = new LinkedHashSet<>(); }
  static final class Msg { String uid, target, text = "", image = ""; int id, from, to; long ms; boolean recalled; } // id: numeric, uid: text
  static final class Notice { int id, uid, matchId; String cat, title, preview, target = ""; long ms; boolean read; }

  final Map<String, String> cfg = new LinkedHashMap<>();
  final Map<Integer, User> users = new LinkedHashMap<>();
  final Map<String, Integer> phones = new HashMap<>(), tokens = new HashMap<>();
  final Map<String, String[]> sms = new HashMap<>(); // phone -> {code, expiry ms}
  final Map<String, String> lastSms = new ConcurrentHashMap<>();
  final Map<Integer, Team> teams = new LinkedHashMap<>();
  final Map<Integer, Player> players = new LinkedHashMap<>();
  final Map<Integer, Comp> comps = new LinkedHashMap<>();
  final Map<Integer, Match> matches = new LinkedHashMap<>();
  final Map<Integer, Room> rooms = new LinkedHashMap<>();
  final Map<Integer, String[]> classes = new LinkedHashMap<>();
  final Map<Integer, Group> groups = new LinkedHashMap<>();
  final List<String[]> tasks = new ArrayList<>();
  final List<Msg> msgs = new ArrayList<>(); // live room, group and private messages; target room:<id>, group:<id>, private:<a>:<b>
  final List<Notice> notices = new ArrayList<>();
  final Set<String> follows = new LinkedHashSet<>(); // "<fan>><target>"
  final Map<String, Long> reservations = new LinkedHashMap<>(); // "<uid>:<sport>:<match id>" -> booked ms
  final Map<String, Long> convRead = new HashMap<>(); // "<uid>:<type>:<target>" -> read up to ms
  final Set<String> convHidden = new HashSet<>(), blocks = new HashSet<>(), mutes = new HashSet<>(), trackIds = new HashSet<>();
  final Map<String, String[]> privateKeys = new HashMap<>();
  final Map<String, String> guestTokens = new HashMap<>();
  final List<Json.Obj> reports = new ArrayList<>(), watchReports = new ArrayList<>(), liveFollows = new ArrayList<>();
  final Map<String, byte[]> files = new HashMap<>();
  final AtomicInteger seq = new AtomicInteger(100);
  int nextUid = 10001;
  final SecureRandom rnd = new SecureRandom();
  final ZoneId zone = ZoneId.systemDefault();
  final long loadedMs = System.currentTimeMillis();

  Db() {
    rows("config").forEach(r -> cfg.put(r[0], r.length > 1 ? r[1] : ""));
    for (String[] r : rows("competitions")) {
      Comp c = new Comp();
      c.id = i(r[0]); c.sport = r[1]; c.name = r[2]; c.shortName = r[3]; c.category = i(r[4]); c.type = r[5]; c.hotSort = i(r[6]);
      comps.put(c.id, c);
    }
    for (String[] r : rows("teams")) {
      Team t = new Team();
      t.id = i(r[0]); t.sport = r[1]; t.comp = i(r[2]); t.name = r[3]; t.shortName = r[4]; t.country = r[5];
      t.founded = i(r[6]); t.venue = r[7]; t.coach = r[8]; t.conference = r[9]; t.value = Long.parseLong(r[10]);
      teams.put(t.id, t);
    }
    for (String[] r : rows("players")) {
      for (String e : r[1].split(" ")) {
        String[] f = e.split(":");
        Player p = new Player();
        p.team = i(r[0]); p.num = i(f[0]); p.name = f[1]; p.pos = f[2]; p.birth = i(f[3]); p.height = i(f[4]);
        p.id = p.team * 100 + p.num;
        players.put(p.id, p);
      }
    }
    LocalDate today = LocalDate.now(zone);
    for (String[] r : rows("matches")) {
      Match m = new Match();
      m.id = i(r[0]); m.sport = r[1]; m.comp = i(r[2]); m.round = i(r[3]); m.stage = r[4];
      String w = r[5];
      if (w.startsWith("now")) m.time = loadedMs / 1000 + 60L * i(w.substring(3));
      else {
        String[] dw = w.substring(1).split(" ");
        m.time = today.plusDays(i(dw[0])).atTime(LocalTime.parse(dw[1])).atZone(zone).toEpochSecond();
      }
      m.home = i(r[6]); m.away = i(r[7]); m.fixedStatus = r[8].isEmpty() ? 0 : i(r[8]);
      if (m.sport.equals("basketball")) {
        String[] q = r[9].split(",");
        m.quarters = new int[q.length][];
        for (int k = 0; k < q.length; k++) m.quarters[k] = Arrays.stream(q[k].split("-")).mapToInt(Db::i).toArray();
      } else {
        for (String s : r[9].split(" ")) {
          int slot = "cstpadf".indexOf(s.charAt(0)) * 2;
          String[] ha = s.substring(1).split("-");
          if (s.charAt(0) == 'p') m.stats[6] = i(ha[0]);
          else { m.stats[slot > 6 ? slot - 1 : slot] = i(ha[0]); m.stats[(slot > 6 ? slot - 1 : slot) + 1] = i(ha[1]); }
        }
      }
      matches.put(m.id, m);
    }
    for (String[] r : rows("incidents")) {
      Inc c = new Inc();
      c.match = i(r[0]); c.minute = i(r[1]); c.type = i(r[2]); c.side = i(r[3]); c.num = i(r[4]); c.assist = i(r[5]);
      matches.get(c.match).incs.add(c);
    }
    for (String[] r : rows("anchors")) {
      User u = new User();
      u.id = i(r[0]); u.nick = r[1]; u.level = i(r[2]); u.intro = r[3]; u.anchor = true;
      u.avatar = "/img/anchor/" + u.id + ".png";
      users.put(u.id, u);
    }
    for (String[] r : rows("rooms")) {
      Room m = new Room();
      m.id = i(r[0]); m.uid = i(r[1]); m.cls = i(r[2]); m.match = i(r[3]); m.liveFlag = r[4].equals("1");
      m.baseViewers = i(r[5]); m.title = r[6]; m.notice = r[7]; m.chatKey = key(16);
      rooms.put(m.id, m);
    }
    rows("classes").forEach(r -> classes.put(i(r[0]), r));
    for (String[] r : rows("groups")) {
      Group g = new Group();
      g.id = i(r[0]); g.owner = i(r[1]); g.cat = r[2]; g.base = i(r[3]); g.name = r[4]; g.notice = r[5];
      if (g.owner > 0) g.members.add(g.owner);
      groups.put(g.id, g);
    }
    for (String[] r : rows("chat")) {
      Msg m = new Msg();
      m.target = r[0]; m.from = i(r[1]); m.ms = loadedMs - 60_000L * i(r[2]); m.text = r[3]; m.uid = "seed-" + msgs.size(); m.id = msgs.size() + 1;
      msgs.add(m);
      if (m.target.startsWith("group:")) groups.get(i(m.target.substring(6))).members.add(m.from);
    }
    tasks.addAll(rows("tasks"));
  }

  static int i(String s) {
    try { return s == null || s.isBlank() ? 0 : (int) Double.parseDouble(s.trim()); } catch (NumberFormatException e) { return 0; }
  }

  static List<String[]> rows(String name) {
    List<String[]> out = new ArrayList<>();
    try (InputStream in = Db.class.getResourceAsStream("/seed/" + name + ".tsv")) {
      if (in == null) throw new IllegalStateException("missing seed/" + name + ".tsv");
      for (String line : new String(in.readAllBytes(), StandardCharsets.UTF_8).split("\n")) {
        if (!line.isBlank() && !line.startsWith("#")) out.add(line.split("\t", -1));
      }
    } catch (IOException e) {
      throw new UncheckedIOException(e);
    }
    return out;
  }

  String key(int bytes) { byte[] b = new byte[bytes]; rnd.nextBytes(b); return Base64.getEncoder().encodeToString(b); }
  String hex(int bytes) { byte[] b = new byte[bytes]; rnd.nextBytes(b); StringBuilder s = new StringBuilder(); for (byte x : b) s.append(String.format("%02x", x)); return s.toString(); }
  String day() { return LocalDate.now(zone).toString().replace("-", ""); }
  int cfgInt(String k) { return i(cfg.get(k)); }
  int[] cfgInts(String k) { return Arrays.stream(cfg.getOrDefault(k, "0").split(",")).mapToInt(Db::i).toArray(); }
  boolean follows(int fan, int target) { return follows.contains(fan + ">" + target); }
  long fans(int uid) { return follows.stream().filter(f -> f.endsWith(">" + uid)).count(); }
  long followCount(int uid) { return follows.stream().filter(f -> f.startsWith(uid + ">")).count(); }

  User newUser(String phone) {
    User u = new User();
    u.id = nextUid++;
    u.phone = phone;
    u.nick = "用户" + phone.substring(Math.max(0, phone.length() - 4));
    users.put(u.id, u);
    phones.put(phone, u.id);
    return u;
  }

  String issueToken(User u) { String t = hex(20); tokens.put(t, u.id); return t; }

  void notice(int uid, String cat, String title, String preview, String target, int matchId) {
    Notice n = new Notice();
    n.id = seq.incrementAndGet(); n.uid = uid; n.cat = cat; n.title = title; n.preview = preview; n.target = target;
    n.matchId = matchId; n.ms = System.currentTimeMillis();
    notices.add(n);
  }

  void points(User u, int delta, String title) {
    u.points += delta;
    if (delta > 0) u.totalPoints += delta;
    int[] lv = cfgInts("server.level_points");
    int level = 1;
    for (int k = 0; k < lv.length; k++) if (u.totalPoints >= lv[k]) level = k + 1;
    u.level = level;
    u.pointLogs.add(0, Json.Obj.of("id", seq.incrementAndGet(), "title", title, "desc", title, "points", delta,
      "balance", u.points, "createdAt", System.currentTimeMillis() / 1000, "timeText", java.time.LocalDateTime.now(zone).withNano(0).toString().replace('T', ' ')));
  }
}
