/*
 * Builds Android view trees in code for a basketball lineup screen: a head-to-head comparison row
 * for two players, a two-team name header, and a player stats table. createPlayerTable splits the
 * table into a fixed-width name column and a horizontally scrolling stats block. Their rows are
 * built separately but must keep matching heights and stripe backgrounds so that they line up.
 * playerStatColumns decides which columns appear and how each player cell, total and hit rate is
 * worked out from the player list. A touch listener on the scroll view decides, gesture by
 * gesture, whether the table or its ancestors take a drag.
 */
package com.cynoza.qkyz.screen.event

import android.content.Context
import android.graphics.drawable.GradientDrawable
import android.text.TextUtils
import android.view.Gravity
import android.view.MotionEvent
import android.view.View
import android.view.ViewConfiguration
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.HorizontalScrollView
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.core.content.ContextCompat
import com.cynoza.qkyz.R
import com.cynoza.qkyz.foundation.support.getDp
import com.cynoza.qkyz.foundation.support.loadImg
import com.dorvetor.qyty.data.BasketballLineupCompareRow
import com.dorvetor.qyty.data.BasketballLineupPlayer
import kotlin.math.abs
import kotlin.math.roundToInt
import unnamed.ResourceIds

/**
 * Holds only the Context and keeps no state between calls; each public method returns a new
 * detached view for the caller to attach.
 */
internal class KBasketballLineupRenderer(private val context: Context) {

    /**
     * Zero width with weight 1 lets the home and away blocks share equally whatever width the
     * 116-wide centre column leaves. A blank photo URL falls back to a bundled avatar picked from
     * seed and side.
     */
    private fun createComparePlayerBlock(name: String, photo: String, seed: Int, alignStart: Boolean): View {
        return LinearLayout(context).apply {
            orientation = LinearLayout.VERTICAL
            gravity = Gravity.CENTER_HORIZONTAL
            layoutParams = LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1f)
            addView(ImageView(context).apply {
                layoutParams = LinearLayout.LayoutParams(getDp(44), getDp(44))
                scaleType = ImageView.ScaleType.CENTER_CROP
                if (photo.isNotBlank()) {
                    loadImg(photo, isCircle = true)
                } else {
                    setImageResource(avatarResForIndex(seed, alignStart))
                }
            })
            addView(TextView(context).apply {
                layoutParams = LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT
                ).apply {
                    topMargin = getDp(4)
                }
                text = name
                maxLines = 1
                ellipsize = TextUtils.TruncateAt.END
                setTextColor(ContextCompat.getColor(context, ResourceIds.Color2.detail_text_dark))
                textSize = 12f
            })
        }
    }

    /**
     * Lays out home block, centre column (value, two-bar chart, value, metric pill) and away block
     * in one horizontal row, wrapped in a vertical container that adds the top margin.
     */
    fun createCompareRow(row: BasketballLineupCompareRow, avatarSeed: Int): View {
        // The floor of 1 keeps the division below from dividing by zero when both values are 0;
        // both bars then get only the getDp(12) base.
        val maxValue = maxOf(1, row.homeValue, row.awayValue)
        // Bar height is a fixed base plus a share of getDp(20) scaled to the larger value. The
        // multiply runs before the integer divide, so truncation happens once. Example: home 10,
        // away 5 gives maxValue 10, home base+getDp(20), away base+getDp(20)*5/10.
        val homeHeight = getDp(12) + getDp(20) * row.homeValue / maxValue
        val awayHeight = getDp(12) + getDp(20) * row.awayValue / maxValue
        return LinearLayout(context).apply {
            orientation = LinearLayout.VERTICAL
            layoutParams = LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT
            ).apply {
                topMargin = getDp(8)
            }
            addView(LinearLayout(context).apply {
                orientation = LinearLayout.HORIZONTAL
                gravity = Gravity.CENTER_VERTICAL
                layoutParams = LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT
                )
                addView(createComparePlayerBlock(row.homeName, row.homePhoto, avatarSeed, true))
                addView(LinearLayout(context).apply {
                    orientation = LinearLayout.VERTICAL
                    gravity = Gravity.CENTER_HORIZONTAL
                    layoutParams = LinearLayout.LayoutParams(
                        getDp(116),
                        ViewGroup.LayoutParams.WRAP_CONTENT
                    )
                    addView(LinearLayout(context).apply {
                        orientation = LinearLayout.HORIZONTAL
                        gravity = Gravity.CENTER_VERTICAL
                        layoutParams = LinearLayout.LayoutParams(
                            ViewGroup.LayoutParams.WRAP_CONTENT,
                            ViewGroup.LayoutParams.WRAP_CONTENT
                        )
                        addView(TextView(context).apply {
                            layoutParams = LinearLayout.LayoutParams(
                                ViewGroup.LayoutParams.WRAP_CONTENT,
                                ViewGroup.LayoutParams.WRAP_CONTENT
                            ).apply {
                                rightMargin = getDp(4)
                            }
                            text = row.homeValue.toString()
                            setTextColor(ContextCompat.getColor(context, ResourceIds.Color2.live_score_red))
                            textSize = 16f
                        })
                        // Fixed getDp(34) box with bottom gravity, so both bars grow upward from a
                        // shared baseline. The tallest bar, getDp(12)+getDp(20), fits inside it.
                        addView(LinearLayout(context).apply {
                            orientation = LinearLayout.HORIZONTAL
                            gravity = Gravity.BOTTOM or Gravity.CENTER_HORIZONTAL
                            layoutParams = LinearLayout.LayoutParams(getDp(26), getDp(34))
                            addView(View(context).apply {
                                layoutParams = LinearLayout.LayoutParams(getDp(10), homeHeight).apply {
                                    rightMargin = getDp(2)
                                }
                                setBackgroundColor(ContextCompat.getColor(context, ResourceIds.Color2.color_FFFF4C5F))
                            })
                            addView(View(context).apply {
                                layoutParams = LinearLayout.LayoutParams(getDp(10), awayHeight)
                                setBackgroundColor(ContextCompat.getColor(context, ResourceIds.Color2.color_FF5774FF))
                            })
                        })
                        addView(TextView(context).apply {
                            layoutParams = LinearLayout.LayoutParams(
                                ViewGroup.LayoutParams.WRAP_CONTENT,
                                ViewGroup.LayoutParams.WRAP_CONTENT
                            ).apply {
                                leftMargin = getDp(4)
                            }
                            text = row.awayValue.toString()
                            setTextColor(ContextCompat.getColor(context, ResourceIds.Color2.color_FF5774FF))
                            textSize = 16f
                        })
                    })
                    addView(TextView(context).apply {
                        layoutParams = LinearLayout.LayoutParams(getDp(42), getDp(18)).apply {
                            topMargin = getDp(4)
                        }
                        gravity = Gravity.CENTER
                        text = row.metricName
                        setTextColor(ContextCompat.getColor(context, ResourceIds.Color2.detail_text_mid))
                        textSize = 10f
                        background = GradientDrawable().apply {
                            setColor(ContextCompat.getColor(context, ResourceIds.Color2.detail_track))
                            cornerRadius = getDp(9).toFloat()
                        }
                    })
                })
                addView(createComparePlayerBlock(row.awayName, row.awayPhoto, avatarSeed, false))
            })
        }
    }

    /**
     * Header cell for the fixed name column. Its 6-unit side padding matches the name cells and
     * summary labels below it.
     */
    private fun createHeaderText(text: String, width: Int, height: Int, gravity: Int): View {
        return TextView(context).apply {
            layoutParams = LinearLayout.LayoutParams(width, height)
            this.gravity = gravity
            setPadding(getDp(6), 0, getDp(6), 0)
            this.text = text
            setTextColor(ContextCompat.getColor(context, ResourceIds.Color2.detail_text_mid))
            textSize = 11f
        }
    }

    /**
     * Width getDp(132) and height getDp(36) must equal the left column width and
     * PLAYER_ROW_HEIGHT_DP. It uses the same rowBackground index as the matching stats row, so
     * stripes continue across both halves.
     */
    private fun createPlayerNameCell(index: Int, player: BasketballLineupPlayer): View {
        return LinearLayout(context).apply {
            orientation = LinearLayout.HORIZONTAL
            gravity = Gravity.CENTER_VERTICAL
            background = rowBackground(index)
            layoutParams = LinearLayout.LayoutParams(getDp(132), getDp(36))
            setPadding(getDp(6), 0, getDp(6), 0)
            addView(TextView(context).apply {
                layoutParams = LinearLayout.LayoutParams(getDp(24), getDp(20)).apply {
                    rightMargin = getDp(6)
                }
                gravity = Gravity.CENTER
                // A non-positive number shows as "-" instead of 0. Starters get white text on the
                // red badge, and other players get muted text on the track colour.
                text = if (player.number > 0) player.number.toString() else "-"
                setTextColor(ContextCompat.getColor(context, if (player.starter) ResourceIds.Color2.white else ResourceIds.Color2.detail_text_mid))
                textSize = 12f
                background = GradientDrawable().apply {
                    cornerRadius = getDp(4).toFloat()
                    setColor(ContextCompat.getColor(context, if (player.starter) ResourceIds.Color2.live_score_red else ResourceIds.Color2.detail_track))
                }
            })
            addView(TextView(context).apply {
                layoutParams = LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1f)
                text = player.name
                maxLines = 1
                ellipsize = TextUtils.TruncateAt.END
                setTextColor(ContextCompat.getColor(context, ResourceIds.Color2.detail_text_dark))
                textSize = 12f
            })
        }
    }

    /**
     * One table column: header label, cell width, per-player text, and optional total and rate
     * functions. A null total or rate, or a blank result, shows "-" in the two summary rows.
     */
    private data class PlayerStatColumn(
        val label: String,
        val widthDp: Int = 46,
        val value: (BasketballLineupPlayer) -> String,
        val totalValue: ((List<BasketballLineupPlayer>) -> String)? = null,
        val rateValue: ((List<BasketballLineupPlayer>) -> String)? = null
    )

    /**
     * Columns are computed once from the whole list, so every row gets the same column count and
     * widths.
     */
    fun createPlayerTable(players: List<BasketballLineupPlayer>): View {
        val columns = playerStatColumns(players)
        return LinearLayout(context).apply {
            orientation = LinearLayout.HORIZONTAL
            layoutParams = LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT
            )
            // Fixed left column. Its header and summary heights equal PLAYER_HEADER_HEIGHT_DP and
            // PLAYER_SUMMARY_ROW_HEIGHT_DP to stay level with the scrolling rows.
            addView(LinearLayout(context).apply {
                orientation = LinearLayout.VERTICAL
                layoutParams = LinearLayout.LayoutParams(getDp(132), ViewGroup.LayoutParams.WRAP_CONTENT)
                addView(createHeaderText("球员", getDp(132), getDp(28), Gravity.CENTER_VERTICAL))
                players.forEachIndexed { index, player -> addView(createPlayerNameCell(index, player)) }
                // Summary labels are added only when some player has a box score. The right side
                // adds its summary rows under exactly the same condition, including for an empty
                // list.
                if (players.any { it.hasBoxScore }) {
                    addView(createSummaryLabelCell("总计"))
                    addView(createSummaryLabelCell("命中率"))
                }
            })
            addView(HorizontalScrollView(context).apply {
                layoutParams = LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1f)
                isHorizontalScrollBarEnabled = false
                overScrollMode = View.OVER_SCROLL_NEVER
                // Installed before the content is added; the listener only reads touch events, so
                // the order has no effect on layout.
                keepHorizontalGestureInTable(this)
                addView(LinearLayout(context).apply {
                    orientation = LinearLayout.VERTICAL
                    layoutParams = FrameLayout.LayoutParams(
                        ViewGroup.LayoutParams.WRAP_CONTENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT
                    )
                    // Header row gets index null, so createStatsRow leaves it without a
                    // background.
                    addView(createStatsRow(
                        cells = columns.map(PlayerStatColumn::label),
                        columns = columns,
                        height = getDp(PLAYER_HEADER_HEIGHT_DP),
                        index = null,
                        header = true
                    ))
                    players.forEachIndexed { index, player ->
                        addView(createStatsRow(
                            cells = columns.map { it.value(player) },
                            columns = columns,
                            height = getDp(PLAYER_ROW_HEIGHT_DP),
                            index = index,
                            header = false
                        ))
                    }
                    // return@apply leaves only this inner content builder, so the scroll view and
                    // outer row are still built. A non-empty list without box scores gets no
                    // summary rows here, matching the left column.
                    if (players.isNotEmpty() && players.none { it.hasBoxScore }) {
                        return@apply
                    }
                    if (players.isNotEmpty()) {
                        // Totals row. Columns with no totalValue, such as the starter, time and
                        // +/- columns, show "-".
                        addView(createStatsRow(
                            cells = columns.map { column -> column.totalValue?.invoke(players)?.takeIf { it.isNotBlank() } ?: "-" },
                            columns = columns,
                            height = getDp(PLAYER_SUMMARY_ROW_HEIGHT_DP),
                            index = SUMMARY_ROW_INDEX,
                            header = false
                        ))
                        // Rate row. Only the three made-attempt columns define rateValue, so every
                        // other cell shows "-".
                        addView(createStatsRow(
                            cells = columns.map { column -> column.rateValue?.invoke(players)?.takeIf { it.isNotBlank() } ?: "-" },
                            columns = columns,
                            height = getDp(PLAYER_SUMMARY_ROW_HEIGHT_DP),
                            index = SUMMARY_ROW_INDEX,
                            header = false
                        ))
                    }
                })
            })
        }
    }

    /**
     * Cells are matched to columns by position, so cells must be no longer than columns. Every
     * caller maps over the same columns list to keep that true.
     */
    private fun createStatsRow(
        cells: List<String>,
        columns: List<PlayerStatColumn>,
        height: Int,
        index: Int?,
        header: Boolean
    ): View {
        return LinearLayout(context).apply {
            orientation = LinearLayout.HORIZONTAL
            gravity = Gravity.CENTER_VERTICAL
            // Only the header passes null. Player rows use their list index for striping, and
            // summary rows pass SUMMARY_ROW_INDEX.
            if (index != null) {
                background = rowBackground(index)
            }
            layoutParams = LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT,
                height
            )
            cells.forEachIndexed { position, cell ->
                val column = columns[position]
                addView(TextView(context).apply {
                    layoutParams = LinearLayout.LayoutParams(getDp(column.widthDp), height)
                    gravity = Gravity.CENTER
                    // Blank cell text becomes "-", so an empty string from a column function still
                    // shows a placeholder.
                    text = cell.ifBlank { "-" }
                    maxLines = 1
                    ellipsize = TextUtils.TruncateAt.END
                    setTextColor(
                        ContextCompat.getColor(
                            context,
                            if (header) ResourceIds.Color2.detail_text_mid else ResourceIds.Color2.detail_text_dark
                        )
                    )
                    textSize = if (header) 11f else 12f
                })
            }
        }
    }

    /**
     * Starter, time, points, rebounds and assists columns always appear. The shooting,
     * split-rebound, defence, turnover, foul and +/- columns are added only when at least one
     * player has a box score.
     */
    private fun playerStatColumns(players: List<BasketballLineupPlayer>): List<PlayerStatColumn> {
        val hasBoxScore = players.any { it.hasBoxScore }
        return buildList {
            // The starter label comes from string resources, while the column headers are
            // literals.
            add(PlayerStatColumn("首发", 44, {
                context.getString(
                    if (it.starter) R.string.basketball_lineup_starter_yes else R.string.basketball_lineup_starter_no
                )
            }))
            add(PlayerStatColumn("时间", 50, { it.minutes.ifBlank { "-" } }))
            add(PlayerStatColumn(
                "得分",
                value = { boxScoreIntText(it, it.points) },
                totalValue = { players -> players.sumOf(BasketballLineupPlayer::points).toString() }
            ))
            add(PlayerStatColumn(
                "篮板",
                value = { boxScoreIntText(it, it.rebounds) },
                totalValue = { players -> players.sumOf(BasketballLineupPlayer::rebounds).toString() }
            ))
            add(PlayerStatColumn(
                "助攻",
                value = { boxScoreIntText(it, it.assists) },
                totalValue = { players -> players.sumOf(BasketballLineupPlayer::assists).toString() }
            ))
            // The made-attempt columns are wider (58) to fit text such as "12-25". Their totals
            // and rates parse each player's string and add them up.
            if (hasBoxScore) {
                add(PlayerStatColumn(
                    "投篮",
                    58,
                    { it.fieldGoals.ifBlank { "-" } },
                    { players -> sumMadeAttempt(players.map(BasketballLineupPlayer::fieldGoals)) },
                    { players -> hitRate(players.map(BasketballLineupPlayer::fieldGoals)) }
                ))
                add(PlayerStatColumn(
                    "三分",
                    58,
                    { it.threePoints.ifBlank { "-" } },
                    { players -> sumMadeAttempt(players.map(BasketballLineupPlayer::threePoints)) },
                    { players -> hitRate(players.map(BasketballLineupPlayer::threePoints)) }
                ))
                add(PlayerStatColumn(
                    "罚球",
                    58,
                    { it.freeThrows.ifBlank { "-" } },
                    { players -> sumMadeAttempt(players.map(BasketballLineupPlayer::freeThrows)) },
                    { players -> hitRate(players.map(BasketballLineupPlayer::freeThrows)) }
                ))
                add(intColumn("前板") { it.offensiveRebounds })
                add(intColumn("后板") { it.defensiveRebounds })
                add(intColumn("抢断") { it.steals })
                add(intColumn("盖帽") { it.blocks })
                add(intColumn("失误") { it.turnovers })
                add(intColumn("犯规") { it.fouls })
                // +/- is shown as given, with no total or rate, so both summary cells read "-".
                add(PlayerStatColumn("+/-", 50, { it.plusMinus.ifBlank { "-" } }))
            }
        }
    }

    /**
     * Shorthand for an integer column with the default width and a summed total. The same
     * extractor feeds both the cell and the total, so a player shown as "-" still adds their 0.
     */
    private fun intColumn(label: String, value: (BasketballLineupPlayer) -> Int): PlayerStatColumn {
        return PlayerStatColumn(
            label = label,
            value = { boxScoreIntText(it, value(it)) },
            totalValue = { players -> players.sumOf(value).toString() }
        )
    }

    private fun boxScoreIntText(player: BasketballLineupPlayer, value: Int): String {
        // A 0 shows as "-" only for a player without a box score; a player with one shows a real
        // 0. Any non-zero value is always printed.
        return if (!player.hasBoxScore && value == 0) "-" else value.toString()
    }

    /**
     * Entries that fail parsing are skipped, not counted as 0-0. Example: "5-12", "3-7" and "-"
     * sum to "8-19". If nothing parses or the attempts add up to 0, the result is "-".
     */
    private fun sumMadeAttempt(values: List<String>): String {
        val total = values.mapNotNull(::parseMadeAttempt)
            .fold(MadeAttempt()) { acc, value ->
                MadeAttempt(acc.made + value.made, acc.attempt + value.attempt)
            }
        return if (total.attempt > 0) {
            "${total.made}-${total.attempt}"
        } else {
            "-"
        }
    }

    /**
     * Uses the same summing as sumMadeAttempt and then rounds made/attempt as a percentage.
     * Example: 8 of 19 is 42.1, shown as "42%". With zero total attempts it shows "-", which
     * avoids dividing by zero.
     */
    private fun hitRate(values: List<String>): String {
        val total = values.mapNotNull(::parseMadeAttempt)
            .fold(MadeAttempt()) { acc, value ->
                MadeAttempt(acc.made + value.made, acc.attempt + value.attempt)
            }
        return if (total.attempt > 0) {
            "${(total.made * 100f / total.attempt).roundToInt()}%"
        } else {
            "-"
        }
    }

    // Parses a "made-attempt" value such as "5-12"; anything else yields null.
    private fun parseMadeAttempt(value: String): MadeAttempt? {
        // Splitting on every hyphen means a lone "-" yields two empty parts that fail toIntOrNull,
        // and a value with a leading minus sign yields three parts and is rejected.
        val parts = value.split("-")
        if (parts.size != 2) return null
        val made = parts[0].trim().toIntOrNull() ?: return null
        val attempt = parts[1].trim().toIntOrNull() ?: return null
        return MadeAttempt(made, attempt)
    }

    // Stops ancestors from intercepting touches once a drag is clearly horizontal,
    // so the table scrolls sideways instead of the enclosing list.
    private fun keepHorizontalGestureInTable(scrollView: HorizontalScrollView) {
        // Movement under the system touch slop is treated as a tap, so no direction is decided
        // yet.
        val touchSlop = ViewConfiguration.get(scrollView.context).scaledTouchSlop
        // These locals are captured by the listener closure, so each scroll view tracks its own
        // gesture.
        var downX = 0f
        var downY = 0f
        var horizontalGestureStarted = false

        scrollView.setOnTouchListener { view, event ->
            when (event.actionMasked) {
                // On touch-down every ancestor is told not to intercept at first, so the table
                // gets the early move events before any direction is known. Raw screen coordinates
                // keep the deltas steady while the view itself scrolls.
                MotionEvent.ACTION_DOWN -> {
                    downX = event.rawX
                    downY = event.rawY
                    horizontalGestureStarted = false
                    requestAncestorsDisallow(view, true)
                }

                MotionEvent.ACTION_MOVE -> {
                    val deltaX = abs(event.rawX - downX)
                    val deltaY = abs(event.rawY - downY)
                    // Once a drag passes the slop it counts as horizontal when deltaX exceeds
                    // deltaY by more than 15%. Example: 20 across and 17 down gives 20 > 19.55, so
                    // it is horizontal. The flag then stays set until up or cancel, so a later
                    // vertical wobble cannot hand the drag back.
                    if (deltaX > touchSlop || deltaY > touchSlop) {
                        horizontalGestureStarted = horizontalGestureStarted || deltaX > deltaY * 1.15f
                        // A drag that is not horizontal releases the ancestors, so an enclosing
                        // vertical list can take over the scroll.
                        requestAncestorsDisallow(view, horizontalGestureStarted)
                    }
                }

                // Resets the flag and releases every ancestor so the next gesture starts fresh.
                MotionEvent.ACTION_UP, MotionEvent.ACTION_CANCEL -> {
                    horizontalGestureStarted = false
                    requestAncestorsDisallow(view, false)
                }
            }
            // Returning false lets the HorizontalScrollView still handle each event itself; the
            // listener only steers ancestor interception.
            false
        }
    }

    /**
     * Walks every ViewParent up to the root, so any number of nested scrolling containers receive
     * the same request.
     */
    private fun requestAncestorsDisallow(view: View, disallow: Boolean) {
        var parent = view.parent
        while (parent != null) {
            parent.requestDisallowInterceptTouchEvent(disallow)
            parent = parent.parent
        }
    }

    /**
     * Label for the fixed column's summary rows. The soft background is always set, matching the
     * summary-row striping on the scrolling side.
     */
    private fun createSummaryLabelCell(text: String): View {
        return TextView(context).apply {
            layoutParams = LinearLayout.LayoutParams(getDp(132), getDp(PLAYER_SUMMARY_ROW_HEIGHT_DP))
            gravity = Gravity.CENTER_VERTICAL
            setPadding(getDp(6), 0, getDp(6), 0)
            this.text = text
            background = solidBackground(ResourceIds.Color2.detail_soft_bg)
            setTextColor(ContextCompat.getColor(context, ResourceIds.Color2.detail_text_dark))
            textSize = 12f
        }
    }

    /**
     * Two equal-weight halves: home name at the start and away name aligned to the end, each cut
     * to one line with an ellipsis.
     */
    fun createTeamHeader(homeName: String, awayName: String): View {
        return LinearLayout(context).apply {
            orientation = LinearLayout.HORIZONTAL
            gravity = Gravity.CENTER_VERTICAL
            layoutParams = LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT
            )
            addView(TextView(context).apply {
                layoutParams = LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1f)
                text = homeName
                maxLines = 1
                ellipsize = TextUtils.TruncateAt.END
                setTextColor(ContextCompat.getColor(context, ResourceIds.Color2.detail_text_dark))
                textSize = 14f
            })
            addView(TextView(context).apply {
                layoutParams = LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1f)
                gravity = Gravity.END
                text = awayName
                maxLines = 1
                ellipsize = TextUtils.TruncateAt.END
                setTextColor(ContextCompat.getColor(context, ResourceIds.Color2.detail_text_dark))
                textSize = 14f
            })
        }
    }

    /**
     * Kotlin's % keeps the sign, so -1 % 2 is -1, not 1. The explicit SUMMARY_ROW_INDEX case is
     * therefore what gives summary rows their soft background. Even rows get null, which means no
     * background.
     */
    private fun rowBackground(index: Int): GradientDrawable? {
        val color = when {
            index == SUMMARY_ROW_INDEX -> ResourceIds.Color2.detail_soft_bg
            index % 2 == 1 -> ResourceIds.Color2.detail_soft_bg
            else -> null
        }
        return color?.let(::solidBackground)
    }

    private fun solidBackground(colorRes: Int): GradientDrawable {
        return GradientDrawable().apply {
            setColor(ContextCompat.getColor(context, colorRes))
        }
    }

    /**
     * The away list is the home list reversed, so the same seed usually gives the two players
     * different avatars. Example: seed 0 gives option 1 at home and option 5 away, while seed 7 (7
     * % 5 = 2) gives option 3 to both.
     */
    private fun avatarResForIndex(index: Int, alignStart: Boolean): Int {
        val avatarRes = if (alignStart) {
            intArrayOf(
                R.drawable.avatar_option_1,
                R.drawable.avatar_option_2,
                R.drawable.avatar_option_3,
                R.drawable.avatar_option_4,
                R.drawable.avatar_option_5,
            )
        } else {
            intArrayOf(
                R.drawable.avatar_option_5,
                R.drawable.avatar_option_4,
                R.drawable.avatar_option_3,
                R.drawable.avatar_option_2,
                R.drawable.avatar_option_1,
            )
        }
        return avatarRes[index % avatarRes.size]
    }

    private companion object {
        /**
         * These heights are shared by the fixed column and the scrolling rows. The fixed column
         * also repeats 28 and 36 as literals, so changing a constant means changing those too.
         */
        const val PLAYER_HEADER_HEIGHT_DP = 28
        const val PLAYER_ROW_HEIGHT_DP = 36
        const val PLAYER_SUMMARY_ROW_HEIGHT_DP = 34
        /**
         * Sentinel index for summary rows. It is negative so it can never equal a player's list
         * index.
         */
        const val SUMMARY_ROW_INDEX = -1
    }

    /**
     * Default zeros make an empty MadeAttempt the seed for the folds in sumMadeAttempt and
     * hitRate.
     */
    private data class MadeAttempt(
        val made: Int = 0,
        val attempt: Int = 0,
    )
}
