/*
 * Draws a tournament bracket as a ViewGroup. setData picks one of three layouts: a two-row
 * playoff, a four-row round of 32, or a mirrored knockout of seven or nine rows. It then inflates
 * and binds one card per slot and records the per-row card counts. onMeasure sizes each card for
 * its row, and onLayout places the cards and rebuilds rowPositions, a grid of TiePos entries.
 * dispatchDraw reads only that grid to draw connectors, winner logos and promotion labels over the
 * children. Logos for the canvas are fetched with Coil into bmpCache on a scope that lives while
 * the view is attached, and each finished fetch calls invalidate.
 */
package com.dorvetor.qyty.ui.database.view

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.LinearGradient
import android.graphics.Paint
import android.graphics.RectF
import android.graphics.Shader
import android.graphics.Typeface
import android.text.SpannableString
import android.text.Spanned
import android.text.style.ForegroundColorSpan
import android.text.style.RelativeSizeSpan
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import coil3.ImageLoader
import coil3.SingletonImageLoader
import coil3.request.ImageRequest
import coil3.request.SuccessResult
import coil3.request.allowHardware
import coil3.toBitmap

import com.kongzue.dialogx.dialogs.CustomDialog
import com.cynoza.qkyz.R
import com.cynoza.qkyz.foundation.support.KUrlUtils
import com.cynoza.qkyz.foundation.support.click
import com.cynoza.qkyz.foundation.support.gone
import com.cynoza.qkyz.foundation.support.loadImg
import com.cynoza.qkyz.foundation.support.visible
import com.cynoza.qkyz.screen.event.KBasketballDetailActivity
import com.cynoza.qkyz.screen.event.KFootballDetailActivity
import com.cynoza.qkyz.support.appColor
import com.cynoza.qkyz.support.appString
import com.dorvetor.qyty.data.BracketGame
import com.dorvetor.qyty.data.BracketStage
import com.dorvetor.qyty.data.BracketTie
import com.dorvetor.qyty.data.MatchItem
import com.dorvetor.qyty.data.TiePos
import com.dorvetor.qyty.data.hasResolvedWinner
import com.dorvetor.qyty.data.resolvedWinnerId
import com.dorvetor.qyty.data.resolvedWinnerLogo
import com.dorvetor.qyty.data.resolvedWinnerName

import kotlinx.coroutines.CompletableJob
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.CoroutineStart
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.cancel
import kotlinx.coroutines.launch

import unnamed.ResourceIds
import unnamed.SeriesDetailDialogBinder

open class BracketView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : ViewGroup(context, attrs, defStyleAttr) {

    /**
     * Pixels per dp. Every size below is written in dp and multiplied by this, so at a density of
     * 3 the 76 dp card width becomes 228 px.
     */
    private val dp = context.resources.displayMetrics.density
    /**
     * A var because onMeasure resets it to 76 dp on every pass. knockoutCardWidth and
     * knockoutRowCenters read it as the base column width.
     */
    private var cardW = (76 * dp).toInt()
    private val cardH = (52 * dp).toInt()
    /**
     * Only a starting value. onMeasure overwrites it with the width left over after padding and
     * cards are taken from the content width, and layout and drawing then use that value.
     */
    private var colGap = (2 * dp).toInt()
    private val rowGap = (24 * dp).toInt()
    private val padX = (4 * dp).toInt()
    private val padY = (24 * dp).toInt()
    /**
     * Mode flags written only by setBracketData. worldCupStyle changes colours and card styling,
     * while the other two choose how rows are built, measured, laid out and drawn.
     */
    private var isPlayoff = false
    private var worldCupStyle = false
    private var worldCupRound32Mode = false

    /**
     * Connector paints: lineP for undecided paths and lineRedP for paths of ties with a resolved
     * winner. setBracketData recolours both for the world-cup style, so the colours set here hold
     * only until the first data call.
     */
    private val lineP = Paint(Paint.ANTI_ALIAS_FLAG).apply { color = 0xFFD8D8D8.toInt(); style = Paint.Style.STROKE; strokeWidth = 1f * dp }
    private val lineRedP = Paint(Paint.ANTI_ALIAS_FLAG).apply { color = appColor(R.color.color_4CC0FF); style = Paint.Style.STROKE; strokeWidth = 1f * dp }
    private val labelP = Paint(Paint.ANTI_ALIAS_FLAG).apply { color = 0xFF999999.toInt(); textSize = 10f * dp; textAlign = Paint.Align.CENTER }
    /**
     * Has no colour of its own. The promotion label background is painted purely by the gradient
     * shader set just before each drawRect.
     */
    private val promoBgP = Paint(Paint.ANTI_ALIAS_FLAG)
    private val promoTxtP = Paint(Paint.ANTI_ALIAS_FLAG).apply { textSize = 14f * dp; color = appColor(R.color.color_4CC0FF); textAlign = Paint.Align.CENTER; isFakeBoldText = true }
    private val sectionTitleP = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        color = appColor(ResourceIds.Color2.color_FF333333)
        textSize = 18f * dp
        textAlign = Paint.Align.LEFT
        isFakeBoldText = true
    }
    private val playoffTeamTextPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        textSize = 10f * dp
        color = 0xFF333333.toInt()
        textAlign = Paint.Align.CENTER
    }
    private val playoffPlaceholderPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply { color = 0xFFF0F0F0.toInt() }
    /**
     * One shared rect, reused for whichever promotion label is being drawn, so no RectF is
     * allocated per frame.
     */
    private val promotionRect = RectF()
    /**
     * Gradient stops paired with the colour arrays below. Both ends are transparent and the middle
     * is solid from 20% to 80% (22% to 78% for the world-cup label), which gives the label faded
     * edges.
     */
    private val promotionGradientStops = floatArrayOf(0f, 0.2f, 0.8f, 1f)
    private val worldCupPromotionGradientStops = floatArrayOf(0f, 0.22f, 0.78f, 1f)
    private val playoffPromotionColors = intArrayOf(0x00FFFFFF, 0xFFFFFFFF.toInt(), 0xFFFFFFFF.toInt(), 0x00FFFFFF)
    private val worldCupPromotionColors = intArrayOf(
        0x00FFFFFF,
        appColor(R.color.football_situation_home_soft),
        appColor(R.color.football_situation_home_soft),
        0x00FFFFFF
    )
    /**
     * Cached gradients, stored with the left and right edges they were built for. NaN as the start
     * value never equals a real edge, and promotionShader rebuilds a gradient only when its edges
     * move.
     */
    private var playoffPromotionShader: LinearGradient? = null
    private var worldCupPromotionShader: LinearGradient? = null
    private var playoffShaderLeft = Float.NaN
    private var playoffShaderRight = Float.NaN
    private var worldCupShaderLeft = Float.NaN
    private var worldCupShaderRight = Float.NaN
    /**
     * The data behind the current cards. loadLogos collects logo URLs from every tie in every
     * stage here, not only from the ties that got a card.
     */
    private var stages: List<BracketStage> = emptyList()
    /**
     * Cards in the order they were added, which is also child index order. It is cleared together
     * with removeAllViews in setBracketData.
     */
    private val cardViews = mutableListOf<View>()
    /**
     * Number of cards in each knockout row, top to bottom. onMeasure and onLayout walk the
     * children in this order, so it must match the order the cards were added. Playoff data leaves
     * it untouched.
     */
    private var knockoutRowCounts = listOf(4, 2, 1, 1, 1, 2, 4)
    /**
     * Per-row TiePos lists, rebuilt on each layout and read by dispatchDraw. rowPositionPool keeps
     * the list objects so later layouts refill them instead of allocating new ones.
     */
    private val rowPositions = mutableListOf<MutableList<TiePos>>()
    private val rowPositionPool = mutableListOf<MutableList<TiePos>>()
    /**
     * Stands in for a card whose tag is not a BracketTie, so layout can record a position without
     * creating a new tie each time.
     */
    private val fallbackPendingTie = pendingTie()

    // 使用 Coil 加载队徽
    val appContext: Context = context.applicationContext
    val loader: ImageLoader = SingletonImageLoader.get(appContext)
    /**
     * Logo bitmaps keyed by normalized URL, already scaled to a 28 dp square for canvas drawing.
     * logoRequests holds the in-flight job per URL, so one URL is never fetched twice at once.
     */
    val bmpCache = mutableMapOf<String, Bitmap>()
    val logoRequests = mutableMapOf<String, Job>()
    /**
     * Parent job of every logo request. It is a SupervisorJob, so one failed fetch does not cancel
     * the others, and ensureLoadScope replaces it once it has been cancelled on detach.
     */
    private var loadJob: CompletableJob = SupervisorJob()
    private var scope = CoroutineScope(Dispatchers.Main.immediate + loadJob)

    /**
     * Round-of-32 mode is chosen only for world-cup data that is not a playoff, has exactly one
     * stage and has more than 8 ties in it. For example, one stage of 16 ties gives four rows of
     * four, while 8 ties or two stages fall back to the normal knockout rows.
     */
    fun setData(allStages: List<BracketStage>, playoff: Boolean = false, worldCup: Boolean = false) {
        val shouldUseWorldCupRound32 = worldCup && !playoff &&
            allStages.size == 1 && (allStages.firstOrNull()?.ties ?: emptyList()).size > 8
        setBracketData(allStages, playoff, worldCup, shouldUseWorldCupRound32)
    }

    fun setBracketData(
        stages: List<BracketStage>,
        isPlayoff: Boolean,
        worldCupStyle: Boolean,
        worldCupRound32Mode: Boolean
    ) {
        // State is stored and paints recoloured before any card is bound, because bindCard reads
        // worldCupStyle and isPlayoff.
        this.stages = stages
        this.isPlayoff = isPlayoff
        this.worldCupStyle = worldCupStyle
        this.worldCupRound32Mode = worldCupRound32Mode
        lineRedP.color = appColor(if (worldCupStyle) R.color.color_FFFF4C5F else R.color.color_4CC0FF)
        lineP.color = if (worldCupStyle) 0xFFCFCFCF.toInt() else 0xFFD8D8D8.toInt()
        promoTxtP.color = appColor(if (worldCupStyle) R.color.color_FFFF4C5F else R.color.color_4CC0FF)
        // Background 0 is a fully transparent colour, so outside the world-cup style the parent
        // shows through.
        setBackgroundColor(if (worldCupStyle) appColor(R.color.database_header_bg) else 0)
        // The old cards and their tags are removed first, keeping cardViews and the child list in
        // step.
        removeAllViews()
        cardViews.clear()
        // With no stages there are no cards. loadLogos still runs, so cached bitmaps are pruned to
        // nothing and outstanding logo requests are cancelled, and onMeasure then reports 0×0.
        if (this.stages.isEmpty()) {
            loadLogos()
            requestLayout()
            invalidate()
            return
        }

        val rows: List<Pair<List<BracketTie>, Int>> = if (isPlayoff) {
            // 季后赛：同一轮的对阵拆成上下两行
            val ties = this.stages.getOrNull(0)?.ties ?: emptyList()
            // The upper row takes the extra tie when the count is odd: 7 ties give 4 on top and 3
            // below. Layout places at most four cards per row.
            val upperCount = (ties.size + 1) / 2
            val lowerCount = ties.size - upperCount
            listOf(ties.take(upperCount) to upperCount, ties.drop(upperCount) to lowerCount)
        } else if (this.worldCupRound32Mode) {
            buildWorldCupRound32Rows(this.stages.first().ties)
        } else {
            buildKnockoutRows(this.stages)
        }
        // Playoff data keeps the previous knockoutRowCounts, because its measure and layout paths
        // walk the children directly.
        if (!isPlayoff) {
            knockoutRowCounts = rows.map { it.second }
        }

        val inflater = LayoutInflater.from(context)
        // Each row gets exactly count cards. A slot with no tie in the row list gets a fresh
        // pending tie, so a 7-row knockout has 15 cards, a 9-row one 31, and round-of-32 mode 16.
        for ((rowTies, count) in rows) {
            for (i in 0 until count) {
                val tie = rowTies.getOrNull(i) ?: pendingTie()
                val card = inflater.inflate(R.layout.item_bracket_card, this, false)
                // The tag is how onLayout recovers the tie for each position, and dispatchDraw
                // then uses that tie to colour the connectors.
                card.tag = tie
                bindCard(card, tie)
                addView(card)
                cardViews.add(card)
            }
        }
        requestLayout()
        invalidate()
        // Logos load after the cards are added. loadLogos returns early while the view is
        // detached, and onAttachedToWindow calls it again.
        loadLogos()
    }

    /**
     * Builds a mirrored bracket: the first half of each round sits above the middle row and the
     * second half below it, so both halves converge on one centre row. With more than 8
     * first-round ties, the middle three rows are round-four tie 0, the single round-five tie and
     * round-four tie 1. Single-card rows are padded with a pending tie here; other short rows are
     * padded in setBracketData.
     */
    private fun buildKnockoutRows(stages: List<BracketStage>): List<Pair<List<BracketTie>, Int>> {
        // 首轮超过 8 场时按 8-4-2-1-1-1-2-4-8 排成 9 行，否则按 4-2-1-1-1-2-4 排成 7 行
        if ((stages.firstOrNull()?.ties ?: emptyList()).size > 8) {
            val round1 = stages.getOrNull(0)?.ties ?: emptyList()
            val round2 = stages.getOrNull(1)?.ties ?: emptyList()
            val round3 = stages.getOrNull(2)?.ties ?: emptyList()
            val round4 = stages.getOrNull(3)?.ties ?: emptyList()
            val round5 = stages.getOrNull(4)?.ties ?: emptyList()
            return listOf(
                round1.take(8) to 8,
                round2.take(4) to 4,
                round3.take(2) to 2,
                round4.take(1).ifEmpty { listOf(pendingTie()) } to 1,
                round5.take(1).ifEmpty { listOf(pendingTie()) } to 1,
                round4.drop(1).take(1).ifEmpty { listOf(pendingTie()) } to 1,
                round3.drop(2).take(2) to 2,
                round2.drop(4).take(4) to 4,
                round1.drop(8).take(8) to 8
            )
        }
        // Seven-row case: round three's first tie sits above round four's single tie and its
        // second tie below, so round four is the middle row that both halves connect to.
        val round1 = stages.getOrNull(0)?.ties ?: emptyList()
        val round2 = stages.getOrNull(1)?.ties ?: emptyList()
        val round3 = stages.getOrNull(2)?.ties ?: emptyList()
        val round4 = stages.getOrNull(3)?.ties ?: emptyList()
        return listOf(
            round1.take(4) to 4,
            round2.take(2) to 2,
            round3.take(1).ifEmpty { listOf(pendingTie()) } to 1,
            round4.take(1).ifEmpty { listOf(pendingTie()) } to 1,
            round3.drop(1).take(1).ifEmpty { listOf(pendingTie()) } to 1,
            round2.drop(2).take(2) to 2,
            round1.drop(4).take(4) to 4
        )
    }

    /**
     * Splits one stage into four rows of four in list order. Ties past the 16th get no card, and a
     * shorter list leaves slots that setBracketData fills with pending ties.
     */
    private fun buildWorldCupRound32Rows(ties: List<BracketTie>): List<Pair<List<BracketTie>, Int>> {
        return listOf(
            ties.take(4) to 4,
            ties.drop(4).take(4) to 4,
            ties.drop(8).take(4) to 4,
            ties.drop(12).take(4) to 4
        )
    }

    /**
     * Both names equal the placeholder string that bindCard checks, so when the ids are not
     * positive the card shows the pending styling on both sides.
     */
    private fun pendingTie(): BracketTie {
        return BracketTie(team1Name = "待定", team2Name = "待定")
    }

    /**
     * Fills one inflated card from a tie. Each side shows either a pending look or the team logo
     * and name, and the score area shows one of five layouts, chosen by which score strings are
     * present. The world-cup look applies only when worldCupStyle is set and the bracket is not a
     * playoff. A winner is highlighted only when the resolved winner id is positive and equals
     * that side's id.
     */
    private fun bindCard(view: View, tie: BracketTie) {
        val ivLogo1 = view.findViewById<ImageView>(R.id.ivLogo1)
        val ivLogo2 = view.findViewById<ImageView>(R.id.ivLogo2)
        val tvName1 = view.findViewById<TextView>(R.id.tvName1)
        val tvName2 = view.findViewById<TextView>(R.id.tvName2)
        val tvScore = view.findViewById<TextView>(R.id.tvScore)
        val tvDetail = view.findViewById<TextView>(R.id.tvDetail)
        val tvTbd1 = view.findViewById<TextView>(R.id.tvTbd1)
        val tvTbd2 = view.findViewById<TextView>(R.id.tvTbd2)
        val winnerId = resolvedWinnerId(tie)
        val worldCupCard = worldCupStyle && !isPlayoff
        val logo1 = normalizedLogoUrl(tie.team1Logo)
        val logo2 = normalizedLogoUrl(tie.team2Logo)
        val tbdLogoSize = ((if (worldCupCard) 20f else 18f) * dp).toInt()
        val logoW = ((if (worldCupCard) 26 else 24) * dp).toInt()
        val logoH = ((if (worldCupCard) 18 else 24) * dp).toInt()
        val winnerColorRes = if (worldCupCard) ResourceIds.Color2.color_FF333333 else R.color.color_4CC0FF
        // In the world-cup look, once a winner exists the other name turns grey, so the winner
        // stands out by contrast rather than by its own colour.
        val otherColorRes = if (worldCupCard && winnerId > 0) ResourceIds.Color2.color_FF999999 else ResourceIds.Color2.color_FF333333
        val penaltyColorRes = if (worldCupCard) R.color.color_FFFF4C5F else R.color.color_4CC0FF

        // Only the world-cup look changes these properties. Every card is freshly inflated in
        // setBracketData, so non-world-cup cards keep the layout's defaults.
        if (worldCupCard) {
            view.background = null
            tvName1.textSize = 9f
            tvName2.textSize = 9f
            tvScore.textSize = 10f
            tvDetail.textSize = 9f
            ivLogo1.scaleType = ImageView.ScaleType.FIT_CENTER
            ivLogo2.scaleType = ImageView.ScaleType.FIT_CENTER
        }

        // A side counts as pending only when its id is zero or negative and its name is blank or
        // the placeholder. A real name with no id still shows as a team.
        if (tie.team1Id <= 0 && (tie.team1Name.isBlank() || tie.team1Name == "待定")) {
            val lp = ivLogo1.layoutParams
            lp.width = tbdLogoSize
            lp.height = tbdLogoSize
            ivLogo1.layoutParams = lp
            ivLogo1.setImageResource(R.drawable.ic_tbd_circle)
            tvName1.text = appString(R.string.bracketview_code_text_1)
            tvName1.setTextColor(appColor(ResourceIds.Color2.appearance_text_color_FF999999))
            tvTbd1.textSize = if (worldCupCard) 14f else 16f
            tvTbd1.visible()
        } else {
            // Team logos get the regular size, replacing any size set for the pending look: 24×24
            // dp normally, or a wider 26×18 dp box in the world-cup look.
            val lp = ivLogo1.layoutParams
            lp.width = logoW
            lp.height = logoH
            ivLogo1.layoutParams = lp
            ivLogo1.loadImg(logo1, R.drawable.ic_tbd_circle, !worldCupCard)
            tvName1.text = tie.team1Name
            tvName1.setTextColor(appColor(if (winnerId > 0 && winnerId == tie.team1Id) winnerColorRes else otherColorRes))
            tvName1.typeface = Typeface.DEFAULT
            tvTbd1.gone()
        }

        if (tie.team2Id <= 0 && (tie.team2Name.isBlank() || tie.team2Name == "待定")) {
            val lp = ivLogo2.layoutParams
            lp.width = tbdLogoSize
            lp.height = tbdLogoSize
            ivLogo2.layoutParams = lp
            ivLogo2.setImageResource(R.drawable.ic_tbd_circle)
            tvName2.text = appString(R.string.bracketview_code_text_1)
            tvName2.setTextColor(appColor(ResourceIds.Color2.appearance_text_color_FF999999))
            tvTbd2.textSize = if (worldCupCard) 14f else 16f
            tvTbd2.visible()
        } else {
            val lp = ivLogo2.layoutParams
            lp.width = logoW
            lp.height = logoH
            ivLogo2.layoutParams = lp
            ivLogo2.loadImg(logo2, R.drawable.ic_tbd_circle, !worldCupCard)
            tvName2.text = tie.team2Name
            tvName2.setTextColor(appColor(if (winnerId > 0 && winnerId == tie.team2Id) winnerColorRes else otherColorRes))
            tvName2.typeface = Typeface.DEFAULT
            tvTbd2.gone()
        }

        val leg1Score = tie.leg1Score
        val leg2Score = tie.leg2Score
        val aggScore = tie.aggScore
        val penaltyScore = tie.penaltyScore
        // The branches are tried in order, so a penalty score outranks a second leg. With leg1
        // "1-1" and penalties "4-3", the card shows 1-1 over the formatted penalty line even when
        // leg2 is also set.
        when {
            leg1Score.isNotBlank() && penaltyScore.isNotBlank() -> {
                tvScore.text = leg1Score
                tvScore.textSize = 11f
                tvScore.setTextColor(appColor(ResourceIds.Color2.appearance_text_color_FF333333))
                tvDetail.text = context.getString(R.string.bracket_penalty_score_format, penaltyScore)
                tvDetail.setTextColor(appColor(penaltyColorRes))
                tvDetail.visible()
            }
            // Two legs: leg two is displayed reversed by reverseLeg under leg one, e.g. "0-2"
            // becomes "2-0".
            leg1Score.isNotBlank() && leg2Score.isNotBlank() -> {
                tvScore.text = leg1Score
                tvScore.textSize = 10f
                tvScore.setTextColor(appColor(ResourceIds.Color2.appearance_text_color_FF333333))
                tvDetail.text = reverseLeg(leg2Score)
                tvDetail.setTextColor(appColor(ResourceIds.Color2.appearance_text_color_FF333333))
                tvDetail.visible()
            }
            // Only an aggregate: the second leg is derived, e.g. leg1 "2-1" and aggregate "3-3"
            // give "1-2". When the aggregate equals leg one, this branch is skipped and the next
            // one shows a single score.
            leg1Score.isNotBlank() && aggScore.isNotBlank() && aggScore != leg1Score -> {
                val otherLeg = computeOtherLeg(leg1Score, aggScore)
                tvScore.text = leg1Score
                tvScore.textSize = 10f
                tvScore.setTextColor(appColor(ResourceIds.Color2.appearance_text_color_FF333333))
                if (otherLeg != null) {
                    tvDetail.text = otherLeg
                    tvDetail.setTextColor(appColor(ResourceIds.Color2.appearance_text_color_FF333333))
                    tvDetail.visible()
                } else {
                    tvDetail.gone()
                }
            }
            // A single score: the match date is shown under it only while the tie is unfinished.
            leg1Score.isNotBlank() -> {
                tvScore.text = leg1Score
                tvScore.textSize = 10f
                tvScore.setTextColor(appColor(ResourceIds.Color2.appearance_text_color_FF333333))
                if (!tie.finished && tie.matchDate.isNotBlank()) {
                    tvDetail.text = tie.matchDate
                    tvDetail.setTextColor(appColor(ResourceIds.Color2.appearance_text_color_FF333333))
                    tvDetail.visible()
                } else {
                    tvDetail.gone()
                }
            }
            else -> {
                // No score: the world-cup look puts the date in the main slot when there is one,
                // otherwise "VS" in grey. The other look keeps "VS" and moves the date to the
                // detail line.
                tvScore.text = if (worldCupCard && tie.matchDate.isNotBlank()) tie.matchDate else "VS"
                tvScore.textSize = if (worldCupCard) 10f else 12f
                tvScore.setTextColor(appColor(ResourceIds.Color2.appearance_text_color_FF999999))
                if (!worldCupCard && tie.matchDate.isNotBlank()) {
                    tvDetail.text = tie.matchDate
                    tvDetail.setTextColor(appColor(ResourceIds.Color2.appearance_text_color_FF333333))
                    tvDetail.visible()
                } else {
                    tvDetail.gone()
                }
            }
        }

        // Only ties with game entries get a click handler. Cards are inflated fresh, so there is
        // no earlier listener left to clear.
        if (tie.games.isNotEmpty()) {
            view.click { showSeriesDetailDialog(tie) }
        }
    }

    /**
     * Shows a cancellable dialog with a dimmed mask, whose content comes from
     * SeriesDetailDialogBinder given this view and the tie.
     */
    private fun showSeriesDetailDialog(tie: BracketTie) {
        CustomDialog.show(SeriesDetailDialogBinder(this, tie))
            .setCancelable(true)
            .setMaskColor(appColor(ResourceIds.Color2.color_50000000))
            .show()
    }

    /**
     * Binds one game row view. Each score cell gets a home marker when that team was at home, and
     * the date line carries the penalty score, in a smaller font, when there is one. The arrow
     * shows only when the game has a match id, which is what openBasketballMatch requires.
     */
    fun bindSeriesGameRow(view: View, game: BracketGame) {
        val tvTeam1Score = view.findViewById<TextView>(R.id.tvTeam1Score)
        val tvGameDate = view.findViewById<TextView>(R.id.tvGameDate)
        val tvTeam2Score = view.findViewById<TextView>(R.id.tvTeam2Score)
        val ivArrow = view.findViewById<ImageView>(R.id.ivArrow)
        tvTeam1Score.text = formatSeriesGameScore(game.team1Score, game.team1Home, game.finished)
        tvTeam2Score.text = formatSeriesGameScore(game.team2Score, game.team2Home, game.finished)
        tvGameDate.text = if (game.penaltyScore.isNotBlank()) {
            context.getString(R.string.bracket_game_penalty_score_format, game.matchDate, game.penaltyScore)
        } else {
            game.matchDate
        }
        tvGameDate.textSize = if (game.penaltyScore.isNotBlank()) 11f else 13f
        if (game.matchId.isBlank()) {
            ivArrow.gone()
        } else {
            ivArrow.visible()
        }
        // A win needs a finished game and a strictly higher score. A draw or an unfinished game
        // leaves both sides grey and regular weight.
        val team1Won = game.finished && game.team1Score > game.team2Score
        val team2Won = game.finished && game.team2Score > game.team1Score
        applySeriesGameScoreStyle(tvTeam1Score, team1Won)
        applySeriesGameScoreStyle(tvTeam2Score, team2Won)
    }

    private fun applySeriesGameScoreStyle(view: TextView, winner: Boolean) {
        view.setTextColor(
            appColor(
                if (winner) ResourceIds.Color2.appearance_text_color_FF333333
                else ResourceIds.Color2.appearance_text_color_FF999999
            )
        )
        view.typeface = if (winner) Typeface.DEFAULT_BOLD else Typeface.DEFAULT
    }

    /**
     * An unfinished game with a score of zero or less shows "-" instead of the number. A home side
     * gets the bracketed marker appended in grey at 82% size, e.g. 3 at home becomes "3" followed
     * by the smaller grey marker.
     */
    private fun formatSeriesGameScore(score: Int, isHome: Boolean, finished: Boolean): CharSequence {
        val scoreText = if (!finished && score <= 0) "-" else score.toString()
        if (!isHome) return scoreText
        val spannable = SpannableString(scoreText + "(主)")
        val start = scoreText.length
        spannable.setSpan(
            ForegroundColorSpan(appColor(ResourceIds.Color2.color_FF999999)),
            start,
            spannable.length,
            Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
        )
        spannable.setSpan(RelativeSizeSpan(0.82f), start, spannable.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
        return spannable
    }

    /**
     * Normalizes "a-b" to "a - b" with trimmed parts, e.g. " 2-1 " gives "2 - 1". Anything without
     * exactly two non-blank parts becomes "VS".
     */
    fun formatSeriesScoreText(score: String): String {
        val parts = score.split("-").map { it.trim() }
        if (parts.size == 2 && parts[0].isNotBlank() && parts[1].isNotBlank()) {
            return "${parts[0]} - ${parts[1]}"
        }
        return "VS"
    }

    // 由首回合比分和总比分推算次回合比分
    private fun computeOtherLeg(firstLeg: String, aggregate: String): String? {
        // Non-numeric parts are dropped by mapNotNull, so "2-x" yields only one number and the
        // method returns null.
        val firstParts = firstLeg.split("-").mapNotNull { it.trim().toIntOrNull() }
        val aggParts = aggregate.split("-").mapNotNull { it.trim().toIntOrNull() }
        if (firstParts.size == 2 && aggParts.size == 2) {
            val first1 = firstParts[0]
            val first2 = firstParts[1]
            val agg1 = aggParts[0]
            val agg2 = aggParts[1]
            // A leg-one goal count above the aggregate cannot be subtracted. For example, leg1
            // "3-0" with aggregate "2-1" gives null, and bindCard then hides the detail line.
            if (agg1 >= first1 && agg2 >= first2) {
                return "${agg1 - first1}-${agg2 - first2}"
            }
        }
        return null
    }

    /**
     * Swaps the two sides without parsing and keeps any spaces: "1 - 2" becomes " 2-1 ". Strings
     * with more or fewer than one dash come back unchanged.
     */
    private fun reverseLeg(score: String): String {
        val parts = score.split("-")
        if (parts.size == 2) {
            return "${parts[1]}-${parts[0]}"
        }
        return score
    }

    /**
     * Does nothing without a match id. It builds a MatchItem whose score text is the home-away
     * totals only for finished games. It then opens the football detail screen when sport is
     * "football", and the basketball detail screen for any other value.
     */
    fun openBasketballMatch(game: BracketGame) {
        if (game.matchId.isBlank()) return
        val item = MatchItem(
            game.league,
            game.matchDate,
            "",
            game.homeTeamName,
            game.awayTeamName,
            if (game.finished) "${game.homeTotalScore}-${game.awayTotalScore}" else "",
            "",
            homeQuarterScores = game.homeQuarterScores,
            awayQuarterScores = game.awayQuarterScores,
            homeTotalScore = game.homeTotalScore,
            awayTotalScore = game.awayTotalScore,
            matchId = game.matchId,
            matchTimestamp = game.matchTimestamp,
            homeLogo = game.homeTeamLogo,
            awayLogo = game.awayTeamLogo,
            sport = game.sport,
            homeTeamId = game.homeTeamId,
            awayTeamId = game.awayTeamId
        )
        if (game.sport == "football") {
            KFootballDetailActivity.start(context, item)
            return
        }
        KBasketballDetailActivity.start(context, item)
    }

    /**
     * Trims the URL and returns an empty string for blank input, otherwise KUrlUtils.fullUrl of
     * it. bindCard, loadLogos and the playoff drawing all pass logos through here, so cache keys
     * and lookups agree.
     */
    fun normalizedLogoUrl(url: String): String {
        val trimmed = url.trim()
        if (trimmed.isBlank()) return ""
        return KUrlUtils.fullUrl(trimmed)
    }

    /**
     * onDetachedFromWindow cancels the scope, which leaves loadJob inactive. The next load builds
     * a fresh job and scope, because coroutines launched into a cancelled scope are cancelled at
     * once.
     */
    private fun ensureLoadScope() {
        if (loadJob.isActive) return
        loadJob = SupervisorJob()
        scope = CoroutineScope(Dispatchers.Main.immediate + loadJob)
    }

    /**
     * Reconciles logo fetching with the current stages. It collects each distinct non-blank logo
     * URL, drops cached bitmaps and cancels requests for URLs no longer present, then, only while
     * attached, starts one request per URL that has neither a bitmap nor a request in flight.
     */
    private fun loadLogos() {
        ensureLoadScope()
        val urls = LinkedHashSet<String>()
        for (stage in stages) {
            for (tie in stage.ties) {
                normalizedLogoUrl(tie.team1Logo).takeIf { !it.isBlank() }?.let { urls.add(it) }
                normalizedLogoUrl(tie.team2Logo).takeIf { !it.isBlank() }?.let { urls.add(it) }
            }
        }
        // 28 dp matches the logo box that the playoff drawing reserves below each stem.
        val logoSize = (28f * dp).toInt()
        // Removing keys from the map's keys view removes those entries from the map itself.
        bmpCache.keys.retainAll(urls)
        val staleUrls = logoRequests.keys.filter { it !in urls }
        for (url in staleUrls) {
            logoRequests.remove(url)?.cancel()
        }
        // The pruning above runs even while detached; fetching waits for onAttachedToWindow, which
        // calls this method again.
        if (!isAttachedToWindow) return
        for (url in urls) {
            if (!bmpCache.containsKey(url) && !logoRequests.containsKey(url)) {
                // lateinit lets the coroutine body refer to its own Job. The LAZY start matters:
                // on Dispatchers.Main.immediate, an eagerly started body could run on the calling
                // main thread up to its first suspension before the job was stored in
                // logoRequests. Starting only after the store keeps the map and the job in step.
                lateinit var requestJob: Job
                requestJob = scope.launch(start = CoroutineStart.LAZY) {
                    try {
                        val request = ImageRequest.Builder(appContext)
                            .data(url)
                            .size(logoSize)
                            .allowHardware(false)
                            .build()
                        // A result that is not a SuccessResult yields null and caches nothing, so
                        // the playoff drawing keeps its placeholder circle. The URL can then be
                        // requested again on the next loadLogos call.
                        val bitmap = (loader.execute(request) as? SuccessResult)?.image?.toBitmap()
                        if (bitmap != null) {
                            // The bitmap is scaled to an exact 28 dp square, so the drawing code
                            // can centre it with logoSz / 2 without further scaling. invalidate
                            // then repaints the canvas layer.
                            bmpCache[url] = Bitmap.createScaledBitmap(bitmap, logoSize, logoSize, true)
                            invalidate()
                        }
                    } finally {
                        // The entry is removed only if it still points at this job. A cancelled
                        // request can finish after a newer request for the same URL has replaced
                        // it, and that newer entry must stay.
                        if (logoRequests[url] === requestJob) {
                            logoRequests.remove(url)
                        }
                    }
                }
                logoRequests[url] = requestJob
                requestJob.start()
            }
        }
    }

    /**
     * Resumes logo loading after a detach, since onDetachedFromWindow empties the cache and the
     * request map while stages are kept.
     */
    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        if (stages.isNotEmpty()) {
            loadLogos()
        }
    }

    override fun onDetachedFromWindow() {
        // Cancels every logo request through the shared job, then empties both maps.
        scope.cancel()
        logoRequests.clear()
        bmpCache.clear()
        super.onDetachedFromWindow()
    }

    // ── 测量 & 布局 ──
    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        // Width is the larger of the screen width and what maxFirst cards plus padding need, and
        // colGap is whatever width is left, shared among maxFirst - 1 gaps. For example, at
        // density 2 on a 1080 px screen with four columns: cardW 152, padX 8, colGap = (1080 - 16
        // - 608) / 3 = 152.
        val count = childCount
        if (count == 0) {
            setMeasuredDimension(0, 0)
            return
        }

        // The widest row sets the column count: 4 for playoff and round-of-32 modes, otherwise the
        // largest knockout row, which is 4 or 8.
        val maxFirst = when {
            isPlayoff || worldCupRound32Mode -> 4
            else -> (knockoutRowCounts.maxOrNull() ?: 4).coerceAtLeast(1)
        }
        val screenW = resources.displayMetrics.widthPixels
        val minW = cardW * maxFirst + padX * 2 + (2 * dp).toInt() * (maxFirst - 1)
        val contentW = maxOf(screenW, minW)

        cardW = (76 * dp).toInt()
        val gaps = maxFirst - 1
        val cardPartW = cardW * maxFirst
        // coerceAtLeast(1) keeps the division defined when there is only one column.
        colGap = (contentW - padX * 2 - cardPartW) / gaps.coerceAtLeast(1)

        val rowCnt = if (isPlayoff) 2 else knockoutRowCounts.size
        val promoH = if (isPlayoff) (240 * dp).toInt() else 0
        // Round-of-32 height holds two titled sections, each with two card rows around a promotion
        // band, plus a gap between sections; in dp that is 48 + 68 + 208 + 152 + 28 = 504. Other
        // modes stack rows with rowGap between them, plus 240 dp of promotion area for playoffs; a
        // 7-row knockout at density 2 is 96 + 728 + 288 = 1112 px.
        val contentH = if (worldCupRound32Mode) {
            padY * 2 + worldCupRound32TitleHeight() * 2 + cardH * 4 +
                worldCupRound32PromoHeight() * 2 + worldCupRound32SectionGap()
        } else {
            padY * 2 + cardH * rowCnt + rowGap * (rowCnt - 1) + promoH
        }

        val cardWSpec = MeasureSpec.makeMeasureSpec(cardH, MeasureSpec.EXACTLY)

        // Playoff cards all share the base width. Knockout cards widen in rows with fewer cards,
        // and that width is also written into their layout params.
        if (isPlayoff) {
            val colWSpec = MeasureSpec.makeMeasureSpec(cardW, MeasureSpec.EXACTLY)
            for (i in 0 until childCount) {
                getChildAt(i).measure(colWSpec, cardWSpec)
            }
        } else {
            // Children are consumed row by row in knockoutRowCounts order, which matches the order
            // setBracketData added them. The idx check stops at the last child if the counts ask
            // for more.
            var idx = 0
            for (rowCardCount in knockoutRowCounts) {
                val currentCardW = knockoutCardWidth(rowCardCount, maxFirst)
                val colWSpec = MeasureSpec.makeMeasureSpec(currentCardW, MeasureSpec.EXACTLY)
                for (j in 0 until rowCardCount) {
                    if (idx < count) {
                        getChildAt(idx).also { child ->
                            val lp = child.layoutParams
                            lp.width = currentCardW
                            child.layoutParams = lp
                        }.measure(colWSpec, cardWSpec)
                        idx++
                    }
                }
            }
        }

        setMeasuredDimension(contentW, contentH)
    }

    /**
     * Rows with fewer cards span more columns, so their cards grow by one colGap plus 24 dp per
     * halving. With 8 columns, a 4-card row gets 1 step, a 2-card row 2 and a 1-card row 3, i.e.
     * cardW + 3 * (colGap + 24 dp). Full rows keep cardW, and uneven ratios round down.
     */
    private fun knockoutCardWidth(currentCardCount: Int, maxCardCount: Int): Int {
        if (currentCardCount >= maxCardCount) {
            return cardW
        }
        var step = maxCardCount / currentCardCount.coerceAtLeast(1)
        step = step.coerceAtLeast(1)
        var steps = 0
        while (step > 1) {
            steps++
            step /= 2
        }
        val extraGap = (24 * dp).toInt()
        return cardW + steps * (colGap + extraGap)
    }

    /**
     * Fixed vertical bands of the round-of-32 layout, shared by onMeasure and onLayout so that the
     * measured height matches the placement.
     */
    private fun worldCupRound32PromoHeight(): Int = (76f * dp).toInt()

    private fun worldCupRound32SectionGap(): Int = (28f * dp).toInt()

    private fun worldCupRound32TitleHeight(): Int = (34f * dp).toInt()

    /**
     * Places the cards and, in the same pass, records each card's centre x, top, bottom and tie in
     * rowPositions for dispatchDraw. Children are taken in add order through the shared idx
     * counter, so the row sequence here must match setBracketData's.
     */
    override fun onLayout(changed: Boolean, l: Int, t: Int, r: Int, b: Int) {
        if (childCount == 0) return
        rowPositions.clear()
        var idx = 0
        var y = padY

        // Local helper for round-of-32 rows. It advances the enclosing idx, so its four calls take
        // cards 0–3, 4–7, 8–11 and 12–15 in turn.
        fun layoutRound32Row(positions: List<Float>, currentCardW: Int, top: Int) {
            val rowPositionsList = obtainPositionRow()
            var rowPositionCount = 0
            positions.forEach { cx ->
                if (idx < childCount) {
                    val left = cx - currentCardW / 2f
                    val ch = getChildAt(idx++)
                    ch.layout(left.toInt(), top, (left + currentCardW).toInt(), top + cardH)
                    updatePosition(
                        positions = rowPositionsList,
                        index = rowPositionCount++,
                        cx = cx,
                        top = top.toFloat(),
                        bot = (top + cardH).toFloat(),
                        tie = (ch.tag as? BracketTie) ?: fallbackPendingTie
                    )
                }
            }
            finishPositionRow(rowPositionsList, rowPositionCount)
        }

        if (isPlayoff) {
            // Playoff rows are four base-width cards centred horizontally. The lower row reuses
            // the same x positions, so a three-card lower row lines up under the first three upper
            // cards.
            val row1W = 3 * colGap + 4 * cardW
            val row1X = (measuredWidth - row1W) / 2f

            val row1Positions = obtainPositionRow()
            var row1Count = 0
            for (i in 0 until 4) {
                if (idx < childCount) {
                    val x = row1X + i * (cardW + colGap)
                    val ch = getChildAt(idx++)
                    ch.layout(x.toInt(), y, (x + cardW).toInt(), y + cardH)
                    updatePosition(row1Positions, row1Count++, x + cardW / 2f, y.toFloat(), (y + cardH).toFloat(), (ch.tag as? BracketTie) ?: fallbackPendingTie)
                }
            }
            finishPositionRow(row1Positions, row1Count)
            // The lower row starts 180 dp further down than a plain row gap would put it, leaving
            // the space where dispatchDraw paints the winner lines, logos and promotion label.
            y += cardH + rowGap + (180 * dp).toInt()
            val row2Positions = obtainPositionRow()
            var row2Count = 0
            for (i in 0 until 4) {
                if (idx < childCount) {
                    val x = row1X + i * (cardW + colGap)
                    val ch = getChildAt(idx++)
                    ch.layout(x.toInt(), y, (x + cardW).toInt(), y + cardH)
                    updatePosition(row2Positions, row2Count++, x + cardW / 2f, y.toFloat(), (y + cardH).toFloat(), (ch.tag as? BracketTie) ?: fallbackPendingTie)
                }
            }
            finishPositionRow(row2Positions, row2Count)
        } else {
            // Round-of-32 uses four evenly spaced columns for every row. y steps over title, row,
            // promotion band, row, then section gap and title, row, band, row, the same sum
            // onMeasure used.
            if (worldCupRound32Mode) {
                val positions = knockoutRowCenters(4, 4)
                val roundCardW = knockoutCardWidth(4, 4)
                y += worldCupRound32TitleHeight()
                layoutRound32Row(positions, roundCardW, y)
                y += cardH + worldCupRound32PromoHeight()
                layoutRound32Row(positions, roundCardW, y)
                y += cardH + worldCupRound32SectionGap() + worldCupRound32TitleHeight()
                layoutRound32Row(positions, roundCardW, y)
                y += cardH + worldCupRound32PromoHeight()
                layoutRound32Row(positions, roundCardW, y)
                return
            }
            // Knockout rows are centred on the group of columns they cover, so each card sits
            // midway above or below the pair it connects to.
            val maxCardCount = (knockoutRowCounts.maxOrNull() ?: 4).coerceAtLeast(1)
            for (rowCardCount in knockoutRowCounts) {
                val positions = knockoutRowCenters(rowCardCount, maxCardCount)
                val currentCardW = knockoutCardWidth(rowCardCount, maxCardCount)
                val rowPositionsList = obtainPositionRow()
                var rowPositionCount = 0

                positions.forEach { cx ->
                    if (idx < childCount) {
                        val left = cx - currentCardW / 2f
                        val ch = getChildAt(idx++)
                        ch.layout(left.toInt(), y, (left + currentCardW).toInt(), y + cardH)
                        updatePosition(rowPositionsList, rowPositionCount++, cx, y.toFloat(), (y + cardH).toFloat(), (ch.tag as? BracketTie) ?: fallbackPendingTie)
                    }
                }
                finishPositionRow(rowPositionsList, rowPositionCount)
                y += cardH + rowGap
            }
        }
    }

    // 复用缓存的行列表，避免每次布局重新分配
    private fun obtainPositionRow(): MutableList<TiePos> {
        // Hands out the pool list at the current row index. rowPositions is cleared at the start
        // of each layout, so the nth row always gets the nth pooled list.
        val index = rowPositions.size
        val row = rowPositionPool.getOrNull(index) ?: ArrayList<TiePos>().also { rowPositionPool.add(it) }
        rowPositions.add(row)
        return row
    }

    /**
     * Drops stale entries left over from a previous layout that had more cards in this row.
     */
    private fun finishPositionRow(row: MutableList<TiePos>, count: Int) {
        while (row.size > count) {
            row.removeAt(row.size - 1)
        }
    }

    /**
     * Overwrites the TiePos already at index when the pooled list has one, otherwise appends. Rows
     * are filled in index order from 0, so index never skips past the list size.
     */
    private fun updatePosition(
        positions: MutableList<TiePos>,
        index: Int,
        cx: Float,
        top: Float,
        bot: Float,
        tie: BracketTie
    ) {
        if (index < positions.size) {
            val pos = positions[index]
            pos.cx = cx
            pos.top = top
            pos.bot = bot
            pos.tie = tie
            return
        }
        positions.add(TiePos(cx, top, bot, tie))
    }

    /**
     * Splits the maxCardCount columns into rowCardCount equal groups and returns each group's
     * centre. With 8 columns and a 2-card row, the groups cover columns 0–3 and 4–7, and each
     * centre is the midpoint of the first and last column centres. The start x centres the full
     * column span in the measured width.
     */
    private fun knockoutRowCenters(rowCardCount: Int, maxCardCount: Int): List<Float> {
        val pairGroups = rowCardCount.coerceAtLeast(1)
        val totalW = cardW * maxCardCount + colGap * (maxCardCount - 1)
        val startX = (measuredWidth - totalW) / 2f
        val centers = ArrayList<Float>(maxCardCount)
        for (i in 0 until maxCardCount) {
            centers.add(cardW / 2f + ((cardW + colGap) * i + startX))
        }
        val cardsPerGroup = (maxCardCount / pairGroups).coerceAtLeast(1)
        val groupCenters = ArrayList<Float>(pairGroups)
        for (groupIndex in 0 until pairGroups) {
            val firstIndex = groupIndex * cardsPerGroup
            val lastIndex = (firstIndex + cardsPerGroup - 1).coerceAtMost(centers.size - 1)
            groupCenters.add((centers[firstIndex] + centers[lastIndex]) / 2f)
        }
        return groupCenters
    }

    // ── 绘制 ──
    override fun dispatchDraw(canvas: Canvas) {
        // Children are drawn first, so connectors and labels paint over the cards. Nothing is
        // drawn until the first layout has filled rowPositions.
        super.dispatchDraw(canvas)
        if (rowPositions.isEmpty()) return

        if (worldCupRound32Mode) {
            drawWorldCupRound32(canvas)
            return
        }

        if (isPlayoff) {
            // Playoff drawing: below each upper card, a fork joins two points 35% of the card
            // width either side of centre into a stem. Under it come the winner's logo (or a grey
            // circle), the winner's name and a rail. The lower row mirrors this upward from its
            // card tops, and both rails meet the label at promoMidY, halfway between them.
            val pos1 = rowPositions[0]
            val upperRootY = pos1[0].bot
            val upperMidY = upperRootY + 16f * dp
            val upperStemY = upperMidY + 2f * dp
            val upperLogoY = upperStemY + 4f * dp
            val upperNameY = upperLogoY + 28f * dp + 14f * dp
            val upperRailStartY = upperNameY + 6f * dp
            val upperRailY = upperRailStartY + 12f * dp

            // With an empty lower row, lowerRootY falls back to 0 and drawPlayoffRow draws nothing
            // for that row.
            val pos2 = if (rowPositions.size > 1) rowPositions[1] else emptyList()
            val lowerRootY = if (pos2.isNotEmpty()) pos2[0].top else 0f
            val lowerMidY = lowerRootY - 16f * dp
            val lowerStemY = lowerMidY - 2f * dp
            val lowerNameY = lowerStemY - 6f * dp
            val lowerLogoY = lowerNameY - 14f * dp - 28f * dp
            val lowerRailStartY = lowerLogoY - 4f * dp
            val lowerRailY = lowerRailStartY - 12f * dp

            val promoMidY = (upperRailY + lowerRailY) / 2f

            fun drawPlayoffRow(
                positions: List<TiePos>,
                rootY: Float,
                midY: Float,
                stemY: Float,
                logoY: Float,
                nameY: Float,
                railStartY: Float,
                railY: Float,
                centerEndY: Float
            ) {
                for (p in positions) {
                    val tie = p.tie
                    val spread = cardW * 0.35f
                    val cxL = p.cx - spread
                    val cxR = p.cx + spread
                    val winnerId = resolvedWinnerId(tie)
                    // A fork leg is highlighted only when the resolved winner id is positive and
                    // equals that side's id. The stem and the rail drop are highlighted once any
                    // winner is resolved.
                    val leftAdvances = winnerId > 0 && winnerId == tie.team1Id
                    val rightAdvances = winnerId > 0 && winnerId == tie.team2Id
                    val leftLineP = if (leftAdvances) lineRedP else lineP
                    val rightLineP = if (rightAdvances) lineRedP else lineP
                    val stemP = if (winnerId > 0) lineRedP else lineP
                    canvas.drawLine(cxL, rootY, cxL, midY, leftLineP)
                    canvas.drawLine(cxR, rootY, cxR, midY, rightLineP)
                    canvas.drawLine(cxL, midY, p.cx, midY, leftLineP)
                    canvas.drawLine(p.cx, midY, cxR, midY, rightLineP)
                    canvas.drawLine(p.cx, midY, p.cx, stemY, stemP)

                    // The bitmap is looked up by the normalized winner logo URL, so it appears
                    // only after loadLogos has fetched it; each fetch's invalidate triggers the
                    // redraw.
                    val name = resolvedWinnerName(tie)
                    val logoUrl = normalizedLogoUrl(resolvedWinnerLogo(tie))
                    val bm = bmpCache[logoUrl]
                    if (bm != null) {
                        val logoSz = (dp * 28f).toInt()
                        canvas.drawBitmap(bm, p.cx - logoSz / 2f, logoY, null)
                    } else {
                        canvas.drawCircle(p.cx, logoY + 14f * dp, 14f * dp, playoffPlaceholderPaint)
                    }

                    canvas.drawText(name, p.cx, nameY, playoffTeamTextPaint)

                    canvas.drawLine(p.cx, railStartY, p.cx, railY, stemP)
                }

                // The rail across a row is highlighted only when every tie in it has a resolved
                // winner. Its centre drop runs from the middle of the view to just outside the
                // label, 14 dp above or below promoMidY.
                if (positions.isNotEmpty()) {
                    val railLeft = positions.first().cx
                    val railRight = positions.last().cx
                    val railP = if (positions.all { it.tie.hasResolvedWinner() }) lineRedP else lineP
                    canvas.drawLine(railLeft, railY, railRight, railY, railP)
                    canvas.drawLine(measuredWidth / 2f, railY, measuredWidth / 2f, centerEndY, railP)
                }
            }

            drawPlayoffRow(pos1, upperRootY, upperMidY, upperStemY, upperLogoY, upperNameY, upperRailStartY, upperRailY, promoMidY - 14f * dp)
            drawPlayoffRow(pos2, lowerRootY, lowerMidY, lowerStemY, lowerLogoY, lowerNameY, lowerRailStartY, lowerRailY, promoMidY + 14f * dp)

            // The label box is the text width plus 24 dp on each side, and 28 dp tall. The shader
            // is cleared after use because promoBgP is shared with drawPromotionLabel.
            val promoTxt = "晋级"
            val tw = promoTxtP.measureText(promoTxt)
            promotionRect.set(measuredWidth / 2f - tw / 2f - 24f * dp, promoMidY - 14f * dp, measuredWidth / 2f + tw / 2f + 24f * dp, promoMidY + 14f * dp)
            promoBgP.shader = promotionShader(promotionRect.left, promotionRect.right, false)
            canvas.drawRect(promotionRect, promoBgP)
            promoBgP.shader = null
            canvas.drawText(promoTxt, measuredWidth / 2f, promoMidY + 5f * dp, promoTxtP)
            return
        }

        // ── 淘汰赛：上半部分向下连线，下半部分向上连线 ──
        if (rowPositions.size < 3) return
        // Knockout: with 7 rows, half is 3, so rows 0→1, 1→2 and 2→3 connect downward and 6→5, 5→4
        // and 4→3 connect upward, meeting at the middle row. Nine rows meet at row 4 in the same
        // way.
        val half = rowPositions.size / 2
        val limit = half - 1
        for (i in 0..limit) {
            connectRows(canvas, rowPositions[i], rowPositions[i + 1], leftToRight = true)
        }
        for (i in rowPositions.lastIndex downTo half + 1) {
            connectRows(canvas, rowPositions[i], rowPositions[i - 1], leftToRight = false)
        }
    }

    /**
     * Round-of-32 drawing: each section gets a title above its first row and a promotion band
     * between its two rows. It needs the four rows that onLayout records.
     */
    private fun drawWorldCupRound32(canvas: Canvas) {
        if (rowPositions.size < 4) return
        drawSectionTitle(canvas, "上半区", rowPositions[0])
        drawWorldCupRound32Promotion(canvas, rowPositions[0], rowPositions[1])
        drawSectionTitle(canvas, "下半区", rowPositions[2])
        drawWorldCupRound32Promotion(canvas, rowPositions[2], rowPositions[3])
    }

    private fun drawSectionTitle(canvas: Canvas, title: String, positions: List<TiePos>) {
        val firstPosition = positions.firstOrNull() ?: return
        // The baseline sits 12 dp above the section's first card top, but no higher than one text
        // size from the top of the view, so the title stays on screen.
        val y = (firstPosition.top - 12f * dp).coerceAtLeast(sectionTitleP.textSize)
        canvas.drawText(title, 16f * dp, y, sectionTitleP)
    }

    /**
     * Drops a branch from each upper card's bottom and raises one to each lower card's top, all
     * meeting at the midpoint between the rows. A rail joins them, running from 24 dp in on each
     * side. Branches are highlighted per tie, while the rail is highlighted once any tie in either
     * row has a resolved winner. The label is drawn last, on top of the rail.
     */
    private fun drawWorldCupRound32Promotion(
        canvas: Canvas,
        upperPositions: List<TiePos>,
        lowerPositions: List<TiePos>
    ) {
        if (upperPositions.isEmpty() || lowerPositions.isEmpty()) return
        val upperBottom = upperPositions.first().bot
        val lowerTop = lowerPositions.first().top
        val promoMidY = (upperBottom + lowerTop) / 2f
        val leftRailX = 24f * dp
        val rightRailX = measuredWidth - 24f * dp

        fun drawBranch(position: TiePos) {
            val branchP = if (position.tie.hasResolvedWinner()) lineRedP else lineP
            canvas.drawLine(position.cx, position.bot, position.cx, promoMidY, branchP)
        }

        fun drawLowerBranch(position: TiePos) {
            val branchP = if (position.tie.hasResolvedWinner()) lineRedP else lineP
            canvas.drawLine(position.cx, promoMidY, position.cx, position.top, branchP)
        }

        upperPositions.forEach(::drawBranch)
        lowerPositions.forEach(::drawLowerBranch)
        val railP = if (upperPositions.any { it.tie.hasResolvedWinner() } || lowerPositions.any { it.tie.hasResolvedWinner() }) {
            lineRedP
        } else {
            lineP
        }
        canvas.drawLine(leftRailX, promoMidY, rightRailX, promoMidY, railP)
        drawPromotionLabel(canvas, "晋级1/8决赛", promoMidY)
    }

    /**
     * The box is the text width plus 32 dp on each side and 32 dp tall, centred on the view and on
     * promoMidY. The text baseline is 5 dp below that centre line.
     */
    private fun drawPromotionLabel(canvas: Canvas, text: String, promoMidY: Float) {
        val tw = promoTxtP.measureText(text)
        promotionRect.set(
            measuredWidth / 2f - tw / 2f - 32f * dp,
            promoMidY - 16f * dp,
            measuredWidth / 2f + tw / 2f + 32f * dp,
            promoMidY + 16f * dp
        )
        promoBgP.shader = promotionShader(promotionRect.left, promotionRect.right, true)
        canvas.drawRect(promotionRect, promoBgP)
        promoBgP.shader = null
        canvas.drawText(text, measuredWidth / 2f, promoMidY + 5f * dp, promoTxtP)
    }

    /**
     * Returns a cached horizontal gradient across [left, right], building a new one only when the
     * edges differ from the last call for that style. The world-cup and playoff styles are cached
     * separately, each with its own colours and stops.
     */
    private fun promotionShader(left: Float, right: Float, worldCup: Boolean): LinearGradient {
        if (worldCup) {
            if (worldCupPromotionShader == null || left != worldCupShaderLeft || right != worldCupShaderRight) {
                worldCupShaderLeft = left
                worldCupShaderRight = right
                worldCupPromotionShader = LinearGradient(
                    left,
                    0f,
                    right,
                    0f,
                    worldCupPromotionColors,
                    worldCupPromotionGradientStops,
                    Shader.TileMode.CLAMP
                )
            }
            return checkNotNull(worldCupPromotionShader)
        }
        if (playoffPromotionShader == null || left != playoffShaderLeft || right != playoffShaderRight) {
            playoffShaderLeft = left
            playoffShaderRight = right
            playoffPromotionShader = LinearGradient(
                left,
                0f,
                right,
                0f,
                playoffPromotionColors,
                promotionGradientStops,
                Shader.TileMode.CLAMP
            )
        }
        return checkNotNull(playoffPromotionShader)
    }

    /**
     * Joins each pair of cards in posA to one card in posB: pair i is posA[2i] and posA[2i+1],
     * feeding posB[i]. Each card drops a stub 40% of rowGap toward the next row (down when
     * leftToRight, up otherwise). A horizontal line links the pair, and a line runs from its
     * midpoint to the target card's top or bottom.
     */
    private fun connectRows(canvas: Canvas, posA: List<TiePos>, posB: List<TiePos>, leftToRight: Boolean) {
        // An odd row still gives its last card a target: 3 cards make 2 pairs, the second with no
        // partner. posB's size also caps the number of pairs drawn.
        val pairs = (posA.size + 1) / 2
        val limit = minOf(posB.size, pairs)
        for (i in 0 until limit) {
            val bTie = posB[i]
            val a1 = posA.getOrNull(i * 2) ?: continue
            val a2 = posA.getOrNull(i * 2 + 1)

            if (leftToRight) {
                val my = a1.bot + rowGap * 0.4f
                val leftLineP = if (a1.tie.hasResolvedWinner()) lineRedP else lineP
                val rightLineP = if (a2?.tie?.hasResolvedWinner() == true) lineRedP else lineP
                // A stub is highlighted when its own tie has a resolved winner; the joining lines
                // are highlighted only when both ties in the pair do.
                val horizontalP = if (a1.tie.hasResolvedWinner() && a2?.tie?.hasResolvedWinner() == true) lineRedP else lineP
                canvas.drawLine(a1.cx, a1.bot, a1.cx, my, leftLineP)
                if (a2 != null) {
                    canvas.drawLine(a2.cx, a2.bot, a2.cx, my, rightLineP)
                    canvas.drawLine(a1.cx, my, a2.cx, my, horizontalP)
                    val mid = (a1.cx + a2.cx) / 2
                    canvas.drawLine(mid, my, bTie.cx, bTie.top, horizontalP)
                } else {
                    // A lone card links straight from its stub to the target, using its own stub's
                    // paint.
                    canvas.drawLine(a1.cx, my, bTie.cx, bTie.top, leftLineP)
                }
            } else {
                val my = a1.top - rowGap * 0.4f
                val leftLineP = if (a1.tie.hasResolvedWinner()) lineRedP else lineP
                val rightLineP = if (a2?.tie?.hasResolvedWinner() == true) lineRedP else lineP
                val horizontalP = if (a1.tie.hasResolvedWinner() && a2?.tie?.hasResolvedWinner() == true) lineRedP else lineP
                canvas.drawLine(a1.cx, a1.top, a1.cx, my, leftLineP)
                if (a2 != null) {
                    canvas.drawLine(a2.cx, a2.top, a2.cx, my, rightLineP)
                    canvas.drawLine(a1.cx, my, a2.cx, my, horizontalP)
                    val mid = (a1.cx + a2.cx) / 2
                    canvas.drawLine(mid, my, bTie.cx, bTie.bot, horizontalP)
                } else {
                    canvas.drawLine(a1.cx, my, bTie.cx, bTie.bot, leftLineP)
                }
            }
        }
    }

}
