/*
 * Builds a basketball team-statistics snapshot entirely from views created in code. renderSnapshot
 * clears the target layout and picks rows out of the source list by name through findStatRow. It
 * then adds a top section, with a fouls-and-timeouts column on each side of a stack of split bars,
 * and an optional row of donut charts; if nothing usable is found it hides the layout instead.
 * Each split bar divides a track between home and away by layout weight, each value over their
 * sum. createStatRow builds a separate single-stat row that uses drawables rather than color
 * resources.
 */
package com.cynoza.qkyz.screen.event;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.cynoza.qkyz.R;
import com.cynoza.qkyz.foundation.support.KAppExtKt;
import com.cynoza.qkyz.screen.event.view.KBasketballStatsDonutView;
import com.dorvetor.qyty.data.BasketballStatRow;

import java.util.Collections;
import java.util.List;
import java.util.Objects;

import unnamed.ArrayCopyUtils;
import unnamed.CollectionFactory;
import unnamed.KeyValuePair;
import unnamed.ResourceIds;
import unnamed.StringEquals;
import unnamed.StringUtils;

public final class KBasketballStatsRenderer {
  /**
   * Creates every root view and resolves the snapshot's caption strings.
   */
  public final Context context;

  public KBasketballStatsRenderer(Context context) {
    // Calling getClass on a null context throws NullPointerException, so construction fails at
    // once rather than on the first render.
    context.getClass();
    this.context = context;
  }

  /**
   * Callers pass a color resource id, resolved through ContextCompat, and a radius in dp,
   * converted with getDp. A new drawable is returned on each call, so no two bars share one
   * instance.
   */
  public final GradientDrawable createRoundedColorDrawable(int colorRes, int radiusDp) {
    GradientDrawable gradientDrawable = new GradientDrawable();
    gradientDrawable.setColor(ContextCompat.getColor(this.context, colorRes));
    gradientDrawable.setCornerRadius((float) KAppExtKt.getDp(radiusDp));
    return gradientDrawable;
  }

  public final View createSnapshotBarRow(String name, BasketballStatRow row, int index) {
    int home = row.getHomeValue();
    int away = row.getAwayValue();
    // Denominator for the two bar weights, floored at 1 so an all-zero row does not divide by
    // zero. For home 30 and away 10 it is 40, giving weights 0.75 and 0.25. For 0 and 0 it is 1,
    // so both weights are 0 and only the track background shows.
    float f = (float) Math.max(1, home + away);

    LinearLayout column = new LinearLayout(this.context);
    column.setOrientation(LinearLayout.VERTICAL);
    LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(-1, -2);
    // Rows after the first get a 4dp gap. createSnapshotTop passes the position among the items
    // actually shown, so the first bar sits flush with the top.
    params.topMargin = index == 0 ? 0 : KAppExtKt.getDp(4);
    column.setLayoutParams(params);

    TextView nameText = new TextView(column.getContext());
    nameText.setLayoutParams(new LinearLayout.LayoutParams(-1, -2));
    nameText.setGravity(Gravity.CENTER);
    nameText.setText(name);
    nameText.setTextColor(ContextCompat.getColor(nameText.getContext(), ResourceIds.Color2.detail_text_mid));
    nameText.setTextSize(11.0f);
    nameText.setIncludeFontPadding(false);
    column.addView(nameText);

    LinearLayout row2 = new LinearLayout(column.getContext());
    row2.setOrientation(LinearLayout.HORIZONTAL);
    row2.setGravity(Gravity.CENTER_VERTICAL);
    LinearLayout.LayoutParams row2Params = new LinearLayout.LayoutParams(-1, -2);
    row2Params.topMargin = KAppExtKt.getDp(4);
    row2.setLayoutParams(row2Params);

    View homeValue = createSnapshotValue(row.getHomeValue(), false);
    // Both value labels get the same fixed width, so tracks in stacked rows line up however many
    // digits a value has.
    homeValue.setLayoutParams(new LinearLayout.LayoutParams(KAppExtKt.getDp(32), -2));
    row2.addView(homeValue);

    LinearLayout barTrack = new LinearLayout(row2.getContext());
    barTrack.setOrientation(LinearLayout.HORIZONTAL);
    barTrack.setBackground(createRoundedColorDrawable(ResourceIds.Color2.color_FFE8EEF5, 3));
    // Zero width with weight 1 lets the track take whatever width is left between the two 32dp
    // labels and its own 5dp side margins.
    LinearLayout.LayoutParams trackParams = new LinearLayout.LayoutParams(0, KAppExtKt.getDp(5), 1.0f);
    trackParams.leftMargin = KAppExtKt.getDp(5);
    trackParams.rightMargin = KAppExtKt.getDp(5);
    barTrack.setLayoutParams(trackParams);

    View homeBar = new View(barTrack.getContext());
    // When the sum is positive the home and away weights add up to 1, so the two fills cover the
    // track in proportion, home first.
    homeBar.setLayoutParams(new LinearLayout.LayoutParams(0, -1, ((float) row.getHomeValue()) / f));
    homeBar.setBackground(createRoundedColorDrawable(ResourceIds.Color2.color_FFFF4C5F, 3));
    barTrack.addView(homeBar);

    View awayBar = new View(barTrack.getContext());
    awayBar.setLayoutParams(new LinearLayout.LayoutParams(0, -1, ((float) row.getAwayValue()) / f));
    awayBar.setBackground(createRoundedColorDrawable(ResourceIds.Color2.color_FF5774FF, 3));
    barTrack.addView(awayBar);
    row2.addView(barTrack);

    View awayValue = createSnapshotValue(row.getAwayValue(), true);
    awayValue.setLayoutParams(new LinearLayout.LayoutParams(KAppExtKt.getDp(32), -2));
    row2.addView(awayValue);
    column.addView(row2);
    return column;
  }

  public final View createSnapshotDonut(String name, BasketballStatRow row) {
    LinearLayout column = new LinearLayout(this.context);
    column.setOrientation(LinearLayout.VERTICAL);
    column.setGravity(Gravity.CENTER_HORIZONTAL);
    // Zero width with weight 1 gives every donut column added by createSnapshotDonuts an equal
    // share of the row.
    column.setLayoutParams(new LinearLayout.LayoutParams(0, -2, 1.0f));

    TextView nameText = new TextView(column.getContext());
    nameText.setLayoutParams(new LinearLayout.LayoutParams(-2, -2));
    nameText.setText(name);
    nameText.setTextColor(ContextCompat.getColor(nameText.getContext(), ResourceIds.Color2.detail_text_mid));
    nameText.setTextSize(12.0f);
    nameText.setIncludeFontPadding(false);
    column.addView(nameText);

    LinearLayout chartRow = new LinearLayout(column.getContext());
    chartRow.setOrientation(LinearLayout.HORIZONTAL);
    chartRow.setGravity(Gravity.CENTER);
    LinearLayout.LayoutParams chartRowParams = new LinearLayout.LayoutParams(-1, -2);
    chartRowParams.topMargin = KAppExtKt.getDp(8);
    chartRow.setLayoutParams(chartRowParams);

    TextView homeValue = new TextView(chartRow.getContext());
    homeValue.setLayoutParams(new LinearLayout.LayoutParams(KAppExtKt.getDp(28), -2));
    homeValue.setGravity(Gravity.END);
    homeValue.setText(String.valueOf(row.getHomeValue()));
    // The home number uses the same color resource as the home bar fill, and the away number below
    // uses the away fill's, so numbers match the bar colors.
    homeValue.setTextColor(ContextCompat.getColor(homeValue.getContext(), ResourceIds.Color2.color_FFFF4C5F));
    homeValue.setTextSize(13.0f);
    homeValue.setIncludeFontPadding(false);
    chartRow.addView(homeValue);

    KBasketballStatsDonutView donut = new KBasketballStatsDonutView(
        Objects.requireNonNull(chartRow.getContext()));
    LinearLayout.LayoutParams donutParams = new LinearLayout.LayoutParams(
        KAppExtKt.getDp(46),
        KAppExtKt.getDp(46));
    donutParams.leftMargin = KAppExtKt.getDp(5);
    donutParams.rightMargin = KAppExtKt.getDp(5);
    donut.setLayoutParams(donutParams);
    // The donut receives the raw counts, not the weights computed for the bars.
    donut.setValues(row.getHomeValue(), row.getAwayValue());
    chartRow.addView(donut);

    TextView awayValue = new TextView(chartRow.getContext());
    awayValue.setLayoutParams(new LinearLayout.LayoutParams(KAppExtKt.getDp(28), -2));
    awayValue.setGravity(Gravity.START);
    awayValue.setText(String.valueOf(row.getAwayValue()));
    awayValue.setTextColor(ContextCompat.getColor(awayValue.getContext(), ResourceIds.Color2.color_FF5774FF));
    awayValue.setTextSize(13.0f);
    awayValue.setIncludeFontPadding(false);
    chartRow.addView(awayValue);
    column.addView(chartRow);
    return column;
  }

  /**
   * Adds one equal-width donut column per pair, in list order, with the pair's first value as the
   * caption. An empty list would yield an empty row, which renderSnapshot avoids by checking
   * first.
   */
  public final View createSnapshotDonuts(List<KeyValuePair<String, BasketballStatRow>> items) {
    LinearLayout row = new LinearLayout(this.context);
    row.setOrientation(LinearLayout.HORIZONTAL);
    row.setGravity(Gravity.CENTER);
    LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(-1, -2);
    params.topMargin = KAppExtKt.getDp(18);
    row.setLayoutParams(params);
    for (KeyValuePair<String, BasketballStatRow> pair : items) {
      row.addView(createSnapshotDonut(pair.getFirst(), pair.getSecond()));
    }
    return row;
  }

  /**
   * A null value shows a dash, so a stat that was not found still keeps its block in place.
   * valueColor is a color resource id resolved through ContextCompat, not a color int.
   */
  public final View createSnapshotSideBlock(String label, Integer value, int valueColor) {
    LinearLayout column = new LinearLayout(this.context);
    column.setOrientation(LinearLayout.VERTICAL);
    column.setGravity(Gravity.CENTER_HORIZONTAL);
    column.setLayoutParams(new LinearLayout.LayoutParams(-1, -2));

    TextView titleText = new TextView(column.getContext());
    titleText.setLayoutParams(new LinearLayout.LayoutParams(-1, -2));
    titleText.setGravity(Gravity.CENTER);
    titleText.setText(label);
    titleText.setTextColor(ContextCompat.getColor(titleText.getContext(), ResourceIds.Color2.detail_text_dark));
    titleText.setTextSize(12.0f);
    titleText.setIncludeFontPadding(false);
    column.addView(titleText);

    TextView valueText = new TextView(column.getContext());
    LinearLayout.LayoutParams valueParams = new LinearLayout.LayoutParams(-1, -2);
    valueParams.topMargin = KAppExtKt.getDp(5);
    valueText.setLayoutParams(valueParams);
    valueText.setGravity(Gravity.CENTER);
    String valueLabel = value == null ? null : value.toString();
    valueText.setText(valueLabel == null ? "-" : valueLabel);
    valueText.setTextColor(ContextCompat.getColor(valueText.getContext(), valueColor));
    valueText.setTextSize(14.0f);
    valueText.setIncludeFontPadding(false);
    column.addView(valueText);
    return column;
  }

  public final View createSnapshotSideColumn(
      BasketballStatRow fouls,
      BasketballStatRow timeouts,
      boolean useHome
  ) {
    Integer timeoutValue = null;
    // useHome picks the same side from both rows. A row that was not found leaves its value null,
    // which createSnapshotSideBlock renders as a dash.
    Integer foulValue = useHome
        ? (fouls == null ? null : fouls.getHomeValue())
        : (fouls == null ? null : fouls.getAwayValue());
    if (useHome) {
      if (timeouts != null) {
        timeoutValue = timeouts.getHomeValue();
      }
    } else if (timeouts != null) {
      timeoutValue = timeouts.getAwayValue();
    }

    LinearLayout column = new LinearLayout(this.context);
    column.setOrientation(LinearLayout.VERTICAL);
    column.setGravity(Gravity.CENTER_HORIZONTAL);
    // The fixed 62dp width keeps the home and away side columns equal, so the bar stack between
    // them stays centered in the row.
    column.setLayoutParams(new LinearLayout.LayoutParams(KAppExtKt.getDp(62), -2));
    column.addView(createSnapshotSideBlock(
        column.getContext().getString(R.string.basketball_stats_snapshot_period_fouls),
        foulValue,
        ResourceIds.Color2.color_FFFF4C5F
    ));

    View spacer = new View(column.getContext());
    // A 1px wide, 22dp tall blank view separates the fouls block from the timeouts block.
    spacer.setLayoutParams(new LinearLayout.LayoutParams(1, KAppExtKt.getDp(22)));
    column.addView(spacer);

    column.addView(createSnapshotSideBlock(
        column.getContext().getString(R.string.basketball_stats_snapshot_timeouts),
        timeoutValue,
        ResourceIds.Color2.detail_text_dark
    ));
    return column;
  }

  public final View createSnapshotTop(
      BasketballStatRow fouls,
      BasketballStatRow timeouts,
      List<KeyValuePair<String, BasketballStatRow>> items
  ) {
    LinearLayout row = new LinearLayout(this.context);
    row.setOrientation(LinearLayout.HORIZONTAL);
    row.setGravity(Gravity.CENTER_VERTICAL);
    row.setLayoutParams(new LinearLayout.LayoutParams(-1, -2));
    // The home side column comes first, then the weighted bar stack, then the away column. Both
    // side columns read from the same fouls and timeouts rows.
    row.addView(createSnapshotSideColumn(fouls, timeouts, true));

    LinearLayout bars = new LinearLayout(row.getContext());
    bars.setOrientation(LinearLayout.VERTICAL);
    bars.setLayoutParams(new LinearLayout.LayoutParams(0, -2, 1.0f));
    int index = 0;
    for (KeyValuePair<String, BasketballStatRow> pair : items) {
      int index2 = index + 1;
      // index counts up from zero for each item. The negative check trips only after the counter
      // wraps past the int maximum, and that branch then throws.
      if (index < 0) {
        CollectionFactory.throwIndexOverflow();
        throw null;
      }
      bars.addView(createSnapshotBarRow(pair.getFirst(), pair.getSecond(), index));
      index = index2;
    }
    row.addView(bars);
    row.addView(createSnapshotSideColumn(fouls, timeouts, false));
    return row;
  }

  public final TextView createSnapshotValue(int value, boolean alignStart) {
    TextView text = new TextView(this.context);
    // alignStart chooses between two gravity values; the away label passes true and the home label
    // false, so each number sits against the bar.
    text.setGravity(alignStart ? 8388611 : 8388613);
    text.setText(String.valueOf(value));
    text.setTextColor(ContextCompat.getColor(text.getContext(), ResourceIds.Color2.detail_text_dark));
    text.setTextSize(13.0f);
    text.setIncludeFontPadding(false);
    return text;
  }

  /**
   * Builds one standalone stat row: a header of home value, name and away value above a 6dp split
   * track. The caption is the row's own name rather than a caller-supplied one.
   */
  public final View createStatRow(BasketballStatRow item) {
    // Rejects a null item before any view is created.
    item.getClass();
    LinearLayout column = new LinearLayout(this.context);
    column.setOrientation(LinearLayout.VERTICAL);
    LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(-1, -2);
    params.topMargin = KAppExtKt.getDp(10);
    column.setLayoutParams(params);

    LinearLayout headerRow = new LinearLayout(column.getContext());
    headerRow.setOrientation(LinearLayout.HORIZONTAL);
    headerRow.setGravity(Gravity.CENTER_VERTICAL);
    headerRow.setLayoutParams(new LinearLayout.LayoutParams(-1, -2));

    TextView homeValue = new TextView(headerRow.getContext());
    // Weights 1, 2 and 1 give the home value, title and away value a quarter, a half and a quarter
    // of the width; on a 400px row that is 100, 200 and 100px.
    homeValue.setLayoutParams(new LinearLayout.LayoutParams(0, -2, 1.0f));
    homeValue.setText(String.valueOf(item.getHomeValue()));
    homeValue.setTextColor(ContextCompat.getColor(homeValue.getContext(), ResourceIds.Color2.detail_text_dark));
    homeValue.setTextSize(13.0f);
    homeValue.setIncludeFontPadding(false);
    headerRow.addView(homeValue);

    TextView title = new TextView(headerRow.getContext());
    title.setLayoutParams(new LinearLayout.LayoutParams(0, -2, 2.0f));
    title.setGravity(Gravity.CENTER);
    title.setText(item.getName());
    title.setTextColor(ContextCompat.getColor(title.getContext(), ResourceIds.Color2.detail_text_mid));
    title.setTextSize(12.0f);
    title.setIncludeFontPadding(false);
    headerRow.addView(title);

    TextView awayValue = new TextView(headerRow.getContext());
    awayValue.setLayoutParams(new LinearLayout.LayoutParams(0, -2, 1.0f));
    awayValue.setGravity(Gravity.END);
    awayValue.setText(String.valueOf(item.getAwayValue()));
    awayValue.setTextColor(ContextCompat.getColor(awayValue.getContext(), ResourceIds.Color2.detail_text_dark));
    awayValue.setTextSize(13.0f);
    awayValue.setIncludeFontPadding(false);
    headerRow.addView(awayValue);
    column.addView(headerRow);

    LinearLayout barTrack = new LinearLayout(column.getContext());
    barTrack.setOrientation(LinearLayout.HORIZONTAL);
    // The track and fills use drawable resources here, unlike the snapshot bars, which build
    // rounded color drawables in code.
    barTrack.setBackground(ContextCompat.getDrawable(barTrack.getContext(), R.drawable.bg_detail_stat_track));
    LinearLayout.LayoutParams trackParams = new LinearLayout.LayoutParams(-1, KAppExtKt.getDp(6));
    trackParams.topMargin = KAppExtKt.getDp(5);
    barTrack.setLayoutParams(trackParams);

    int home = item.getHomeValue();
    int away = item.getAwayValue();
    // This is the same floor-at-1 split as the snapshot bars: home 12 and away 4 give weights 0.75
    // and 0.25.
    float f = (float) Math.max(1, home + away);

    View homeBar = new View(barTrack.getContext());
    homeBar.setLayoutParams(new LinearLayout.LayoutParams(0, -1, ((float) item.getHomeValue()) / f));
    homeBar.setBackground(ContextCompat.getDrawable(homeBar.getContext(), R.drawable.bg_detail_stat_home));
    barTrack.addView(homeBar);

    View awayBar = new View(barTrack.getContext());
    awayBar.setLayoutParams(new LinearLayout.LayoutParams(0, -1, ((float) item.getAwayValue()) / f));
    awayBar.setBackground(ContextCompat.getDrawable(awayBar.getContext(), R.drawable.bg_detail_stat_away));
    barTrack.addView(awayBar);
    column.addView(barTrack);
    return column;
  }

  // Tries an exact name match for every candidate first, then a substring match.
  public final BasketballStatRow findStatRow(List<BasketballStatRow> source, String... names) {
    // Earlier names take priority over later ones in both passes. For a single name, the first
    // matching row in source order wins.
    for (String name : names) {
      for (BasketballStatRow value : source) {
        boolean isMatch = StringEquals.areEqual(value.getName(), name);
        BasketballStatRow stat = value;
        if (isMatch) {
          return stat;
        }
      }
    }
    // Reached only when no name matched exactly. With names A and B the checks run exact A, exact
    // B, contains A, then contains B.
    for (String name : names) {
      for (BasketballStatRow value : source) {
        BasketballStatRow stat = value;
        if (StringUtils.contains(stat.getName(), name, false)) {
          return stat;
        }
      }
    }
    // Null when no row matches in either pass, which includes an empty names array.
    return null;
  }

  public final void renderSnapshot(LinearLayout layout, List<BasketballStatRow> source) {
    // Both arguments are null-checked up front. removeAllViews then clears earlier content, so
    // repeated calls never stack snapshots.
    layout.getClass();
    source.getClass();
    layout.removeAllViews();
    // An empty source hides the layout without building anything.
    if (source.isEmpty()) {
      KAppExtKt.gone(layout);
      return;
    }

    // Lookups that take several candidates list the longest name first. A row carrying that fuller
    // name is therefore preferred over one that only contains a shorter form.
    BasketballStatRow fouls = findStatRow(source, "犯规");
    BasketballStatRow timeouts = findStatRow(source, "暂停");
    BasketballStatRow twoInline = findStatRow(source, "两分命中", "两分", "2分");
    BasketballStatRow threeInline = findStatRow(source, "三分命中", "三分", "3分");
    BasketballStatRow freeThrows = findStatRow(source, "罚球命中", "罚球");
    BasketballStatRow freeRate = findStatRow(source, "命中率");

    KeyValuePair<String, BasketballStatRow> threePointEntry = null;
    if (threeInline != null) {
      threePointEntry = new KeyValuePair<>(
          context.getString(R.string.basketball_stats_snapshot_three_points),
          threeInline
      );
    }
    KeyValuePair<String, BasketballStatRow> twoPointEntry = null;
    if (twoInline != null) {
      twoPointEntry = new KeyValuePair<>(
          context.getString(R.string.basketball_stats_snapshot_two_points),
          twoInline
      );
    }
    KeyValuePair<String, BasketballStatRow> freeEntry = null;
    if (freeThrows != null) {
      freeEntry = new KeyValuePair<>(
          context.getString(R.string.basketball_stats_snapshot_free_throws),
          freeThrows
      );
    }
    KeyValuePair<String, BasketballStatRow> freeRateEntry = null;
    if (freeRate != null) {
      freeRateEntry = new KeyValuePair<>(
          context.getString(R.string.basketball_stats_snapshot_free_throw_rate),
          freeRate
      );
    }
    // The top bar order is three-point, two-point, free throws, then rate. A stat whose row was
    // not found sits here as null.
    List<KeyValuePair<String, BasketballStatRow>> topItems = ArrayCopyUtils.asArrayList(new KeyValuePair[]{
        threePointEntry,
        twoPointEntry,
        freeEntry,
        freeRateEntry
    });
    // Removing every null keeps bar indices contiguous, so whichever item comes first gets index 0
    // and no top margin.
    topItems.removeAll(Collections.singleton(null));

    BasketballStatRow fieldGoal = null;
    // The field-goal row is built by adding the two-point and three-point rows per side, with a
    // missing one counting as 0. Two-point 20/18 plus three-point 8/11 gives 28/29.
    if (twoInline != null || threeInline != null) {
      String name = Objects.requireNonNull(context.getString(R.string.basketball_stats_snapshot_field_goal));
      int left = (twoInline == null ? 0 : twoInline.getHomeValue()) + (threeInline == null ? 0 : threeInline.getHomeValue());
      int right = (twoInline == null ? 0 : twoInline.getAwayValue()) + (threeInline == null ? 0 : threeInline.getAwayValue());
      fieldGoal = new BasketballStatRow(name, left, right);
    }

    KeyValuePair<String, BasketballStatRow> twoDonutEntry = null;
    if (twoInline != null) {
      twoDonutEntry = new KeyValuePair<>(
          context.getString(R.string.basketball_stats_snapshot_two_points),
          twoInline
      );
    }
    KeyValuePair<String, BasketballStatRow> threeDonutEntry = null;
    if (threeInline != null) {
      threeDonutEntry = new KeyValuePair<>(
          context.getString(R.string.basketball_stats_snapshot_three_points),
          threeInline
      );
    }
    KeyValuePair<String, BasketballStatRow> fieldGoalEntry = null;
    if (fieldGoal != null) {
      // The new row's name, read from the field-goal string, also serves as the donut caption.
      fieldGoalEntry = new KeyValuePair<>(fieldGoal.getName(), fieldGoal);
    }
    // The donut order is two-point, three-point, then field goal, with nulls removed the same way
    // as in the top list.
    List<KeyValuePair<String, BasketballStatRow>> donutItems = ArrayCopyUtils.asArrayList(new KeyValuePair[]{
        twoDonutEntry,
        threeDonutEntry,
        fieldGoalEntry
    });
    donutItems.removeAll(Collections.singleton(null));

    // The layout is hidden only when all four parts are absent. If only fouls or timeouts exist,
    // the top section still shows, with an empty bar stack between its side columns.
    if (fouls == null && timeouts == null && topItems.isEmpty() && donutItems.isEmpty()) {
      KAppExtKt.gone(layout);
      return;
    }
    // The layout is made visible before views are added, because an earlier call may have hidden
    // it. The top section is always added, and donuts only when at least one exists.
    KAppExtKt.visible(layout);
    layout.addView(createSnapshotTop(fouls, timeouts, topItems));
    if (!donutItems.isEmpty()) {
      layout.addView(createSnapshotDonuts(donutItems));
    }
  }
}
