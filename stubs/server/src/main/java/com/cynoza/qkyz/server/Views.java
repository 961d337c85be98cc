// Stand-in for the app's backend, which can't be had: builds each JSON answer from the stored model.
package com.cynoza.qkyz.server;

import com.cynoza.qkyz.server.Db.*;
import com.cynoza.qkyz.server.Json.Obj;
import java.util.*;
import java.util.stream.*;

/**
 * Match clocks, scores and statistics are computed from the kickoff time, the seeded incidents and
 * per-match totals, so a live match advances while the server runs. Images and play URLs are
 * relative to the base URL of the request that asks.
 */
final class Views {
  final Db db;
  String base = "";

  Views(Db db) { this.db = db; }

  static long now() { return System.currentTimeMillis() / 1000; }
  String url(String path) { return path.isEmpty() || path.startsWith("http") ? path : base + path; }
  String img(String kind, int id) { return base + "/img/" + kind + "/" + id + ".png"; }
  String avatar(User u) { return url(u.avatar.isEmpty() ? "/img/avatar/default.png" : u.avatar); }

  // ---- match clock ----
  boolean football(Match m) { return m.sport.equals("football"); }

  /** Wall-clock minutes since kickoff. */
  double elapsed(Match m) { return (now() - m.time) / 60.0; }

  /** Football: 1 not started, 2 first half, 3 half-time, 4 second half, 8 finished. Basketball: 1, 2..8 quarters and breaks, 10 finished. */
  int status(Match m) {
    if (m.fixedStatus > 0) return m.fixedStatus;
    double e = elapsed(m);
    if (e < 0) return 1;
    if (football(m)) return e < 45 ? 2 : e < 60 ? 3 : e < 105 ? 4 : 8;
    double[] ends = {25, 28, 53, 68, 93, 96, 121};
    for (int k = 0; k < ends.length; k++) if (e < ends[k]) return k + 2;
    return 10;
  }

  boolean ended(Match m) { int s = status(m); return football(m) ? s == 8 : s == 10; }
  boolean live(Match m) { int s = status(m); return s > 1 && (football(m) ? s < 8 : s < 10); }

  /** Football match minute shown on the clock (0 before kickoff, 90 after the end). */
  int minute(Match m) {
    if (!football(m) || status(m) == 1 || m.fixedStatus > 0) return 0;
    double e = elapsed(m);
    return (int) Math.min(90, e < 45 ? e + 1 : e < 60 ? 45 : e - 14);
  }

  /** Basketball: per period, the fraction of it played so far (0..1). */
  double[] periods(Match m) {
    double[] f = new double[4];
    double e = m.fixedStatus > 0 ? -1 : elapsed(m);
    double[] starts = {0, 28, 68, 96};
    for (int k = 0; k < 4; k++) f[k] = Math.max(0, Math.min(1, (e - starts[k]) / 25));
    return f;
  }

  int[][] quarterScores(Match m) {
    double[] f = periods(m);
    int[][] q = new int[2][4];
    for (int k = 0; k < 4; k++) for (int s = 0; s < 2; s++) q[s][k] = (int) (m.quarters[k][s] * f[k]);
    return q;
  }

  List<Inc> shown(Match m) {
    int min = minute(m);
    return m.incs.stream().filter(i -> i.minute <= min).sorted(Comparator.comparingInt(i -> i.minute)).toList();
  }

  /** [home, away] goals, or total points. */
  int[] score(Match m) {
    if (!football(m)) {
      int[][] q = quarterScores(m);
      return new int[]{IntStream.of(q[0]).sum(), IntStream.of(q[1]).sum()};
    }
    int[] g = new int[2];
    shown(m).stream().filter(i -> i.type == 1).forEach(i -> g[i.side - 1]++);
    return g;
  }

  int homeTeam(Match m) { return m.home > 0 ? m.home : winnerOfStage(m, 0); }
  int awayTeam(Match m) { return m.away > 0 ? m.away : winnerOfStage(m, 1); }

  /** A cup match with team 0 takes the winner of the n-th finished match of the stage before it. */
  int winnerOfStage(Match m, int n) {
    List<Match> prior = db.matches.values().stream().filter(x -> x.comp == m.comp && x.time < m.time && !x.stage.equals(m.stage)).toList();
    if (prior.size() <= n || !ended(prior.get(n))) return 0;
    return winner(prior.get(n));
  }

  int winner(Match m) {
    if (!ended(m)) return 0;
    int[] s = score(m);
    return s[0] > s[1] ? homeTeam(m) : s[1] > s[0] ? awayTeam(m) : 0;
  }

  /** Football stats scaled by the share of the match played: corners, shots, on target, attacks, dangerous, fouls. */
  int stat(Match m, int slot) {
    if (slot == 6) return m.stats[6];
    return (int) Math.round(m.stats[slot] * minute(m) / 90.0);
  }

  int cards(Match m, int type, int side) { return (int) shown(m).stream().filter(i -> i.type == type && i.side == side).count(); }

  String teamName(int id) { Team t = db.teams.get(id); return t == null ? "待定" : t.name; }
  String teamShort(int id) { Team t = db.teams.get(id); return t == null ? "待定" : t.shortName; }

  String statusText(Match m) {
    int s = status(m);
    if (football(m)) return switch (s) {
      case 1 -> "未开赛"; case 2, 4 -> minute(m) + "'"; case 3 -> "中场"; case 8 -> "完场"; case 9 -> "推迟"; default -> "进行中";
    };
    return switch (s) {
      case 1 -> "未开赛"; case 2 -> "第1节"; case 3 -> "1节完"; case 4 -> "第2节"; case 5 -> "中场"; case 6 -> "第3节";
      case 7 -> "3节完"; case 8 -> "第4节"; case 10 -> "完场"; default -> "进行中";
    };
  }

  /** Rank of the team in its league table, as text ("" when it has none). */
  String position(int teamId) {
    Team t = db.teams.get(teamId);
    if (t == null) return "";
    List<Obj> rows = table(t.comp, t.sport);
    for (Obj r : rows) if (r.get("team_id").equals(teamId)) return String.valueOf(r.get("position"));
    return "";
  }

  /** A schedule/hot-list row, with the keys the list parsers read. */
  Obj row(Match m, int viewer) {
    boolean fb = football(m);
    int h = homeTeam(m), a = awayTeam(m);
    int[] sc = score(m);
    Obj o = new Obj();
    Comp c = db.comps.get(m.comp);
    o.p("id", m.id).p("matchId", m.id).p("sport", m.sport).p("competition_id", m.comp)
      .p("competition_name", c.name).p("competition_short_name", c.shortName)
      .p("season_id", season(c, 0)).p("stage_id", m.stage.isEmpty() ? 0 : m.comp * 10 + (m.stage.equals("决赛") ? 2 : 1))
      .p("stage_name", m.stage).p("kind", m.stage.isEmpty() ? 1 : 2).p("match_time", m.time).p("status_id", status(m)).p("status", statusText(m))
      .p("ended", ended(m) ? m.time + (fb ? 105 : 121) * 60L : 0)
      .p("home_team_id", h).p("away_team_id", a).p("home_team_name", teamShort(h)).p("away_team_name", teamShort(a))
      .p("home_team_logo", h > 0 ? img("team", h) : "").p("away_team_logo", a > 0 ? img("team", a) : "")
      .p("round", Obj.of("round_num", m.round, "group_num", 0, "stage_id", o.get("stage_id"), "stage_name", m.stage))
      .p("round_name", m.round > 0 ? "第" + m.round + "轮" : m.stage)
      .p("coverage", Obj.of("lineup", fb ? 1 : 0, "mlive", 1)).p("has_ot", 0);
    if (fb) {
      o.p("home_position", position(h)).p("away_position", position(a)).p("minute", minute(m));
      int half = live(m) || ended(m) ? 1 : 0;
      int[] hh = new int[2];
      shown(m).stream().filter(i -> i.type == 1 && i.minute <= 45).forEach(i -> hh[i.side - 1]++);
      o.p("home_scores", List.of(sc[0], hh[0] * half, cards(m, 4, 1), cards(m, 3, 1), stat(m, 0), 0, 0));
      o.p("away_scores", List.of(sc[1], hh[1] * half, cards(m, 4, 2), cards(m, 3, 2), stat(m, 1), 0, 0));
    } else {
      int[][] q = quarterScores(m);
      o.p("period_count", 4).p("home_scores", q[0]).p("away_scores", q[1]).p("home_score", sc[0]).p("away_score", sc[1]);
    }
    List<Room> rs = roomsFor(m);
    List<Obj> anchors = new ArrayList<>();
    int viewers = 0;
    for (Room r : rs) {
      User u = db.users.get(r.uid);
      boolean on = roomLive(r);
      viewers += on ? viewers(r) : 0;
      anchors.add(Obj.of("live_id", r.id, "uid", r.uid, "anchor_uid", r.uid, "islive", on ? 1 : 0, "avatar_img", url(u.avatar),
        "avatar", url(u.avatar), "anchor_name", u.nick, "nickname", u.nick, "viewers", on ? viewers(r) : 0));
    }
    o.p("anchors", anchors).p("anchor_total_count", anchors.size()).p("anchor_live_id", rs.isEmpty() ? 0 : rs.get(0).id)
      .p("watch_count", viewers)
      .p("reserved", viewer > 0 && db.reservations.containsKey(viewer + ":" + m.sport + ":" + m.id));
    return o;
  }

  int season(Comp c, int back) { return c.id * 100 + 2 - back; }

  // ---- detail payloads ----
  Obj footballDetail(Match m) {
    int h = homeTeam(m), a = awayTeam(m);
    int[] sc = score(m);
    Obj row = row(m, 0);
    List<Obj> tlive = new ArrayList<>(), incidents = new ArrayList<>(), lineupH = new ArrayList<>(), lineupA = new ArrayList<>();
    int[] run = new int[2];
    if (status(m) > 1 && m.fixedStatus == 0) tlive.add(Obj.of("main", 1, "type", 10, "time", "1'", "position", 0, "data", "比赛开始"));
    for (Inc i : shown(m)) {
      Player p = db.players.get((i.side == 1 ? h : a) * 100 + i.num), as = db.players.get((i.side == 1 ? h : a) * 100 + i.assist);
      String who = p == null ? "" : p.name;
      if (i.type == 1) run[i.side - 1]++;
      String text = switch (i.type) {
        case 1 -> "进球！" + teamShort(i.side == 1 ? h : a) + " " + who + (as != null ? "（助攻：" + as.name + "）" : "") + "，比分 " + run[0] + "-" + run[1];
        case 3 -> who + " 吃到黄牌";
        default -> who + " 被红牌罚下";
      };
      tlive.add(Obj.of("main", i.type == 1 ? 1 : 0, "type", i.type, "time", i.minute + "'", "position", i.side, "data", text));
      incidents.add(Obj.of("type", i.type, "time", i.minute, "second", i.minute * 60, "position", i.side, "data", text,
        "player_id", p == null ? 0 : p.id, "player_name", who, "assist1_id", as == null ? 0 : as.id,
        "assist1_name", as == null ? "" : as.name, "home_score", run[0], "away_score", run[1]));
    }
    if (status(m) >= 3 && m.fixedStatus == 0) tlive.add(1 + (int) shown(m).stream().filter(i -> i.minute <= 45).count(), Obj.of("main", 1, "type", 11, "time", "45'", "position", 0, "data", "上半场结束"));
    if (ended(m)) tlive.add(Obj.of("main", 1, "type", 12, "time", "90'", "position", 0, "data", "全场比赛结束，比分 " + sc[0] + "-" + sc[1]));
    Collections.reverse(tlive);
    int[][] st = {{2, stat(m, 0), stat(m, 1)}, {3, cards(m, 3, 1), cards(m, 3, 2)}, {4, cards(m, 4, 1), cards(m, 4, 2)},
      {8, stat(m, 2), stat(m, 3)}, {21, stat(m, 4), stat(m, 5)}, {22, stat(m, 2) - stat(m, 4), stat(m, 3) - stat(m, 5)},
      {23, stat(m, 7), stat(m, 8)}, {24, stat(m, 9), stat(m, 10)}, {25, m.stats[6], 100 - m.stats[6]}};
    List<Obj> stats = new ArrayList<>();
    if (live(m) || ended(m)) for (int[] s : st) stats.add(Obj.of("type", s[0], "home", s[1], "away", s[2]));
    for (int side = 1; side <= 2; side++) {
      int team = side == 1 ? h : a;
      List<Obj> out = side == 1 ? lineupH : lineupA;
      int idx = 0;
      for (Player p : squad(team)) {
        int k = idx++;
        int line = k == 0 ? 0 : k < 5 ? 1 : k < 8 ? 2 : 3, inLine = k == 0 ? 0 : k < 5 ? k - 1 : k < 8 ? k - 5 : k - 8, size = line == 0 ? 1 : line == 1 ? 4 : 3;
        List<Obj> pi = shown(m).stream().filter(i -> i.side == (out == lineupH ? 1 : 2) && (i.num == p.num || i.assist == p.num && i.type == 1))
          .map(i -> Obj.of("type", i.num == p.num ? i.type : 0, "time", i.minute)).toList();
        out.add(Obj.of("id", p.id, "player_id", p.id, "name", p.name, "shirt_number", p.num, "position", p.pos, "first", 1,
          "captain", k == 0 ? 1 : 0, "x", (inLine + 1) * 100 / (size + 1), "y", line * 30 + 5, "logo", img("player", p.id),
          "rating", ended(m) || live(m) ? String.format("%.1f", 6.2 + (pi.size() * 0.7) + (p.id % 7) / 10.0) : "",
          "incidents", pi));
      }
    }
    Obj teamStats = new Obj();
    for (int side = 0; side < 2; side++) {
      teamStats.p(side == 0 ? "home" : "away", Obj.of("team_id", side == 0 ? h : a, "shots", stat(m, 2 + side), "shots_on_target", stat(m, 4 + side),
        "ball_possession", side == 0 ? m.stats[6] : 100 - m.stats[6], "corner_kicks", stat(m, side), "yellow_cards", cards(m, 3, side + 1),
        "red_cards", cards(m, 4, side + 1), "fouls", stat(m, 11 + side), "attacks", stat(m, 7 + side), "dangerous_attacks", stat(m, 9 + side),
        "goals", sc[side]));
    }
    Obj trend = trend(m);
    Team ht = db.teams.get(h);
    Obj live = Obj.of("id", m.id, "score", List.of(m.id, status(m), row.get("home_scores"), row.get("away_scores"), m.time, ""),
      "tlive", tlive, "incidents", incidents, "stats", stats, "matchTime", m.time, "minute", minute(m));
    Obj lineup = Obj.of("confirmed", 1, "home_formation", "4-3-3", "away_formation", "4-3-3", "home", lineupH, "away", lineupA);
    Obj env = Obj.of("weather", 1, "weather_code", 1, "weather_text", "晴", "temperature", "18°C", "wind", "3级",
      "venue_name", ht == null ? "" : ht.venue);
    return copyMatchKeys(row, Obj.of("matchLive", live, "trendLive", trend, "trendDetail", trend, "trend", trend,
      "lineupDetail", lineup, "teamStats", teamStats, "teamStatsDetail", teamStats,
      "playerStats", Stream.concat(lineupH.stream(), lineupA.stream()).filter(p -> !((List<?>) p.get("incidents")).isEmpty()).toList(),
      "environment", env, "venueName", env.get("venue_name"), "roundCn", row.get("round_name")));
  }

  private Obj copyMatchKeys(Obj row, Obj d) {
    for (String k : List.of("id", "sport", "competition_id", "competition_name", "home_team_id", "away_team_id", "home_team_name", "away_team_name",
      "home_team_logo", "away_team_logo", "home_position", "away_position", "round", "round_name", "match_time", "status_id")) {
      if (row.containsKey(k)) d.put(k, row.get(k));
    }
    d.p("homeTeamId", row.get("home_team_id")).p("awayTeamId", row.get("away_team_id")).p("homePosition", row.get("home_position"))
      .p("awayPosition", row.get("away_position")).p("homeTeamLogo", row.get("home_team_logo")).p("awayTeamLogo", row.get("away_team_logo"))
      .p("matchTime", row.get("match_time"));
    return d;
  }

  /** Momentum per minute played: the dangerous-attack balance, with a spike at each goal. */
  Obj trend(Match m) {
    int min = minute(m);
    double bias = (m.stats[9] - m.stats[10]) * 100.0 / Math.max(1, m.stats[9] + m.stats[10]);
    List<List<Integer>> halves = List.of(new ArrayList<>(), new ArrayList<>());
    for (int t = 1; t <= min; t++) {
      double v = bias + 40 * Math.sin(t * 0.7 + m.id);
      for (Inc i : m.incs) if (i.type == 1 && Math.abs(i.minute - t) <= 1) v = i.side == 1 ? 90 : -90;
      halves.get(t <= 45 ? 0 : 1).add((int) Math.max(-100, Math.min(100, v)));
    }
    return Obj.of("data", halves, "count", min, "per", 1, "incidents", shown(m).stream().map(i -> Obj.of("type", i.type, "time", i.minute, "position", i.side)).toList());
  }

  Obj basketballDetail(Match m) {
    int h = homeTeam(m), a = awayTeam(m);
    int[][] q = quarterScores(m);
    double[] f = periods(m);
    int period = 0;
    for (int k = 0; k < 4; k++) if (f[k] > 0) period = k + 1;
    int remaining = period == 0 ? 720 : (int) ((1 - f[period - 1]) * 720);
    List<List<Obj>> tlive = new ArrayList<>();
    List<List<Integer>> trend = new ArrayList<>();
    int[] tot = new int[2];
    String[] names = {"第一节", "第二节", "第三节", "第四节"};
    for (int k = 0; k < period; k++) {
      List<Obj> ev = new ArrayList<>();
      ev.add(Obj.of("data", names[k] + "开始", "section", names[k], "time", "12:00", "score", tot[0] + "-" + tot[1], "position", 0));
      List<Integer> seg = new ArrayList<>();
      for (int s = 0; s < 4; s++) {
        int dh = q[0][k] * (s + 1) / 4 - q[0][k] * s / 4, da = q[1][k] * (s + 1) / 4 - q[1][k] * s / 4;
        seg.add(dh - da);
      }
      trend.add(seg);
      tot[0] += q[0][k]; tot[1] += q[1][k];
      if (f[k] >= 1) ev.add(Obj.of("data", names[k] + "结束，本节 " + q[0][k] + "-" + q[1][k], "section", names[k], "time", "00:00",
        "score", tot[0] + "-" + tot[1], "position", q[0][k] >= q[1][k] ? 1 : 2));
      Collections.reverse(ev);
      tlive.add(ev);
    }
    List<List<Object>> players = List.of(boxScore(m, h, tot[0], tot[0] - tot[1], f), boxScore(m, a, tot[1], tot[1] - tot[0], f));
    int[][] sum = new int[2][6]; // ft, 2pt, 3pt, fgm, fga, reb
    for (int s = 0; s < 2; s++) for (Object p : players.get(s)) {
      String[] x = ((List<?>) p).get(6).toString().split("\\^");
      sum[s][0] += Db.i(x[8]); sum[s][2] += Db.i(x[7]); sum[s][1] += Db.i(x[13]) - Db.i(x[7]);
      sum[s][3] += Db.i(x[13]); sum[s][4] += Db.i(x[4]); sum[s][5] += Db.i(x[2]);
    }
    List<List<Integer>> stats = new ArrayList<>();
    if (period > 0) {
      stats.add(List.of(1, sum[0][0], sum[1][0]));
      stats.add(List.of(2, sum[0][1], sum[1][1]));
      stats.add(List.of(3, sum[0][2], sum[1][2]));
      stats.add(List.of(4, Math.min(7, period + 1), Math.min(7, period + 2)));
      stats.add(List.of(5, period * 4 + m.id % 3, period * 4 + (m.id + 1) % 3));
      stats.add(List.of(6, 100 * sum[0][3] / Math.max(1, sum[0][4]), 100 * sum[1][3] / Math.max(1, sum[1][4])));
      stats.add(List.of(7, sum[0][5], sum[1][5]));
    }
    Obj row = row(m, 0);
    Obj live = Obj.of("id", m.id, "score", List.of(m.id, status(m), q[0], q[1], m.time), "timer", List.of(m.id, period, 0, remaining),
      "stats", stats, "tlive", tlive, "players", players);
    Obj tr = Obj.of("data", trend, "count", trend.size(), "per", 4);
    return copyMatchKeys(row, Obj.of("matchLive", live, "live", live, "trend", tr, "matchTrend", tr,
      "bestHomeLogo", row.get("home_team_logo"), "bestAwayLogo", row.get("away_team_logo")));
  }

  /** Splits a team's points over its roster by fixed shares; other columns follow from them. */
  List<Object> boxScore(Match m, int team, int points, int diff, double[] f) {
    int[] share = {24, 19, 16, 13, 10, 10, 8}, mins = {36, 34, 32, 30, 28, 24, 16};
    double played = Arrays.stream(f).sum() / 4;
    List<Player> sq = squad(team);
    List<Object> out = new ArrayList<>();
    int given = 0;
    for (int k = 0; k < sq.size() && k < share.length; k++) {
      Player p = sq.get(k);
      int pts = k == sq.size() - 1 || k == share.length - 1 ? points - given : points * share[k] / 100;
      given += pts;
      int t3 = pts / 10, rem = pts - 3 * t3, ftm = rem % 2 + (rem >= 6 ? 2 : 0), fg2 = (rem - ftm) / 2;
      double pr = mins[k] * played / 36.0;
      int reb = (int) ((p.pos.equals("C") ? 10 : p.pos.equals("F") ? 6 : 3) * pr), ast = (int) ((p.pos.equals("G") ? 7 : 2) * pr);
      // min^pts^reb^ast^fga^fta^3pa^3pm^ftm^stl^blk^tov^+/-^fgm^starter, as the app's box-score parser reads it
      String s = IntStream.of((int) (mins[k] * played), pts, reb, ast, 2 * (fg2 + t3) + 1, ftm + (ftm > 0 ? 1 : 0), 2 * t3 + 1, t3, ftm,
        (int) (p.id % 3 * pr), (int) (p.id % 2 * pr), (int) ((p.id + 1) % 3 * pr), diff * mins[k] / 48, fg2 + t3, k < 5 ? 1 : 0)
        .mapToObj(String::valueOf).collect(Collectors.joining("^"));
      out.add(List.of(p.id, p.name, team, p.name, img("player", p.id), String.valueOf(p.num), s));
    }
    return out;
  }

  List<Player> squad(int team) { return db.players.values().stream().filter(p -> p.team == team).toList(); }

  // ---- tables ----
  List<Match> compMatches(int comp) {
    return db.matches.values().stream().filter(m -> m.comp == comp).sorted(Comparator.comparingLong(m -> m.time)).toList();
  }

  /** League table from finished matches: football 3/1/0 points, basketball by win rate. */
  List<Obj> table(int comp, String sport) {
    Map<Integer, int[]> t = new LinkedHashMap<>(); // played, won, drawn, lost, for, against
    db.teams.values().stream().filter(x -> x.comp == comp).forEach(x -> t.put(x.id, new int[6]));
    for (Match m : compMatches(comp)) {
      if (!ended(m) || !t.containsKey(m.home) || !t.containsKey(m.away)) continue;
      int[] s = score(m), hs = t.get(m.home), as = t.get(m.away);
      hs[0]++; as[0]++; hs[4] += s[0]; hs[5] += s[1]; as[4] += s[1]; as[5] += s[0];
      if (s[0] > s[1]) { hs[1]++; as[3]++; } else if (s[0] < s[1]) { as[1]++; hs[3]++; } else { hs[2]++; as[2]++; }
    }
    boolean fb = sport.equals("football");
    List<Map.Entry<Integer, int[]>> es = new ArrayList<>(t.entrySet());
    es.sort((x, y) -> {
      int[] a = x.getValue(), b = y.getValue();
      int c = fb ? Integer.compare(b[1] * 3 + b[2], a[1] * 3 + a[2]) : Double.compare(rate(b), rate(a));
      if (c == 0) c = Integer.compare(b[4] - b[5], a[4] - a[5]);
      return c != 0 ? c : Integer.compare(x.getKey(), y.getKey());
    });
    List<Obj> rows = new ArrayList<>();
    for (Map.Entry<Integer, int[]> e : es) {
      int[] v = e.getValue();
      Team tm = db.teams.get(e.getKey());
      rows.add(Obj.of("position", rows.size() + 1, "rank", rows.size() + 1, "team_id", tm.id, "team_name", tm.shortName, "name", tm.shortName,
        "team_logo", img("team", tm.id), "total", v[0], "played", v[0], "won", v[1], "draw", v[2], "lost", v[3], "loss", v[3],
        "goals", v[4], "goals_against", v[5], "goal_diff", v[4] - v[5], "points", fb ? v[1] * 3 + v[2] : v[4],
        "win_rate", String.format("%.3f", rate(v)), "conference", tm.conference));
    }
    return rows;
  }

  static double rate(int[] v) { return v[0] == 0 ? 0 : (double) v[1] / v[0]; }

  // ---- rooms ----
  List<Room> roomsFor(Match m) { return db.rooms.values().stream().filter(r -> r.match == m.id).toList(); }

  /** A room tied to a match is live from 30 minutes before kickoff to 15 minutes after the end; others follow their seed flag. */
  boolean roomLive(Room r) {
    Match m = db.matches.get(r.match);
    if (m == null) return r.liveFlag;
    if (m.fixedStatus > 0) return false;
    double e = elapsed(m);
    return e >= -30 && e <= (football(m) ? 120 : 136);
  }

  int viewers(Room r) {
    long cut = System.currentTimeMillis() - 90_000;
    r.watchers.values().removeIf(t -> t < cut);
    return roomLive(r) ? r.baseViewers + r.watchers.size() : 0;
  }

  /** LiveItem: the room, its anchor and its match, with every spelling the list and detail parsers read. */
  Obj room(Room r, int viewer) {
    User u = db.users.get(r.uid);
    boolean on = roomLive(r);
    Match m = db.matches.get(r.match);
    String[] cls = db.classes.get(r.cls);
    String hls = on ? base + "/media/live/" + r.id + ".m3u8" : "", av = url(u.avatar);
    Obj o = Obj.of("id", r.id, "uid", r.uid, "anchorUid", r.uid, "anchor", u.nick, "author", u.nick, "anchorAvatar", av, "avatarImg", av, "avatar", av,
      "title", r.title, "liveTitle", r.title, "displayTitle", r.title, "cover", img("cover", r.id),
      "isLive", on, "islive", on ? 1 : 0, "viewers", viewers(r), "hot", viewers(r) * 3, "displayFollowersCount", db.fans(r.uid),
      "isFollow", viewer > 0 && db.follows(viewer, r.uid), "isFollowedByMe", viewer > 0 && db.follows(viewer, r.uid),
      "classId", r.cls, "className", cls == null ? "" : cls[1], "tags", cls == null ? "" : cls[1],
      "isCustom", false, "isMatch", m != null, "isNativeStream", true, "stream", "hls", "startTime", !on ? 0 : m != null ? m.time - 1800 : db.loadedMs / 1000,
      "chatroomId", "live_" + r.id, "notice", r.notice, "noticeCrypto", Media.notice(r), "level", u.level,
      "playUrl", hls, "playUrlHls", hls, "playUrlFlv", "", "playUrlAdaptive", hls, "adaptiveHlsUrl", hls, "isReplayContent", false, "isSeekableReplay", false, "replayDurationSeconds", 0,
      "replayPositionSeconds", 0, "anchorCount", 1, "displayAnchorSessionCount", 1);
    o.p("playSources", on ? List.of(Obj.of("quality", "auto", "label", "自动", "height", 0, "is_auto", 1, "play_url", hls, "play_url_hls", hls),
      Obj.of("quality", "720p", "label", "高清", "height", 720, "is_auto", 0, "play_url", hls + "?q=720", "play_url_hls", hls + "?q=720")) : List.of());
    o.p("anchors", List.of(Obj.of("live_id", r.id, "anchor_uid", r.uid, "anchor_name", u.nick, "anchor_avatar", av, "islive", on ? 1 : 0)));
    if (m != null) {
      Comp c = db.comps.get(m.comp);
      int h = homeTeam(m), a = awayTeam(m);
      o.p("sport", m.sport).p("isFootball", football(m)).p("matchId", m.id).p("matchTime", m.time).p("matchStatusId", status(m))
        .p("competitionId", c.id).p("competitionName", c.shortName).p("competitionShortName", c.shortName)
        .p("homeTeamName", teamShort(h)).p("awayTeamName", teamShort(a)).p("homeTeamId", h).p("awayTeamId", a)
        .p("homeTeamLogo", h > 0 ? img("team", h) : "").p("awayTeamLogo", a > 0 ? img("team", a) : "");
    } else {
      o.p("sport", r.cls == 1 ? "basketball" : r.cls == 2 ? "football" : "").p("isFootball", r.cls == 2).p("matchId", 0);
    }
    return o;
  }

  /** LiveReservationItem / MyReservationItem for a match, with its anchors. */
  Obj reservationItem(Match m, int viewer) {
    Obj row = row(m, viewer);
    Comp c = db.comps.get(m.comp);
    List<Obj> anchors = new ArrayList<>();
    for (Room r : roomsFor(m)) {
      User u = db.users.get(r.uid);
      anchors.add(Obj.of("live_id", r.id, "anchor_uid", r.uid, "anchor_name", u.nick, "anchor_avatar", url(u.avatar),
        "live_title", r.title, "live_cover", img("cover", r.id), "islive", roomLive(r) ? 1 : 0, "viewers", viewers(r)));
    }
    String key = viewer + ":" + m.sport + ":" + m.id;
    Obj o = Obj.of("id", m.id, "matchId", m.id, "sport", m.sport, "matchTime", m.time, "matchTimestamp", m.time,
      "competitionId", c.id, "competitionName", c.shortName, "league", c.shortName,
      "homeTeamId", row.get("home_team_id"), "awayTeamId", row.get("away_team_id"), "homeTeamName", row.get("home_team_name"),
      "awayTeamName", row.get("away_team_name"), "homeTeamLogo", row.get("home_team_logo"), "awayTeamLogo", row.get("away_team_logo"),
      "status", statusText(m), "statusId", status(m), "score", score(m)[0] + "-" + score(m)[1], "round", row.get("round_name"),
      "anchors", anchors, "anchorCount", anchors.size(), "isReserved", db.reservations.containsKey(key), "reserved", db.reservations.containsKey(key),
      "expiredReason", ended(m) ? "比赛已结束" : "");
    if (db.reservations.containsKey(key)) o.p("reservedAt", db.reservations.get(key) / 1000);
    return o;
  }

  /** UseInfo for the signed-in user, or a public profile for others. */
  Obj user(User u, boolean self) {
    Obj o = Obj.of("id", u.id, "uid", u.id, "nickname", u.nick, "avatarImg", avatar(u),
      "avatar", avatar(u), "intro", u.intro.isEmpty() ? null : u.intro, "level", u.level,
      "followsCount", db.followCount(u.id), "fansCount", db.fans(u.id), "profilePendingReview", 0, "isAnchor", u.anchor);
    if (self) o.p("phone", u.phone.replaceAll("(\\d{3})\\d{4}(\\d*)", "$1****$2")).p("hasPassword", !u.pass.isEmpty()).p("points", u.points);
    return o;
  }
}
