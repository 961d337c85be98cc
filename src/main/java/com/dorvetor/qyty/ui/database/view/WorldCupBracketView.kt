/*
 * Draws a knockout bracket as fixed-size cards in columns, the round with the most ties leftmost,
 * with a connector from each tie to its next-round card. setData chooses and orders the rounds,
 * then starts flag downloads in a coroutine scope that exists only while the view is attached;
 * each finished download stores its bitmap and redraws. onMeasure and onDraw share the same card
 * and gap sizes. Every column splits the tallest round's height into equal slots and centers one
 * card per slot, so tie i of one round lines up with slot i / 2 of the next.
 */
package com.dorvetor.qyty.ui.database.view

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.RectF
import android.util.AttributeSet
import android.view.View
import coil3.ImageLoader
import coil3.SingletonImageLoader
import com.dorvetor.qyty.data.BracketStage
import com.dorvetor.qyty.data.BracketTie
import com.dorvetor.qyty.data.resolvedWinnerId
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.cancel
import kotlinx.coroutines.launch
import unnamed.WorldCupIconLoader

/** The World Cup knockout tree: one column per round, a card per tie with flags, names and score; winners' lines in red. */
class WorldCupBracketView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) :
    View(context, attrs, defStyleAttr) {
    /**
     * Pixels per dp; every size below is multiplied by it.
     */
    private val dp = resources.displayMetrics.density
    /**
     * Side length of a flag bitmap in pixels, used in drawTie both for its drawn box and for the
     * indent of the team name.
     */
    val iconSize = (20 * dp).toInt()
    val appContext: Context? = context.applicationContext
    val loader: ImageLoader = SingletonImageLoader.get(context.applicationContext)
    /**
     * Flag bitmaps keyed by logo URL. They are written by download coroutines on the main
     * dispatcher and read by drawTie, and they survive later setData calls, so a cached flag is
     * not fetched again.
     */
    private val icons = mutableMapOf<String, Bitmap>()
    /**
     * Non-null only between attach and detach. While it is null, setData starts no downloads,
     * because scope?.launch then does nothing.
     */
    private var scope: CoroutineScope? = null
    private var stages: List<BracketStage> = emptyList()
    private val cardW = 132 * dp
    private val cardH = 56 * dp
    private val gapX = 28 * dp
    private val gapY = 12 * dp
    private val cardPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply { color = Color.WHITE }
    private val linePaint = Paint(Paint.ANTI_ALIAS_FLAG).apply { color = Color.LTGRAY; strokeWidth = dp }
    private val winPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply { color = Color.rgb(0xFF, 0x4C, 0x5F); strokeWidth = dp }
    private val textPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply { color = Color.rgb(0x33, 0x33, 0x33); textSize = 12 * dp }

    /** Shows [allStages] from the round of 32 on when [roundOf32] is set, else from the round of 16. */
    fun setData(allStages: List<BracketStage>, roundOf32: Boolean) {
        // Rounds with no ties are dropped, and sorting by tie count puts the rounds from left to
        // right, for example 16, 8, 4, 2 and 1 ties.
        val ordered = allStages.filter { it.ties.isNotEmpty() }.sortedByDescending { it.ties.size }
        // Without roundOf32, rounds with more than 8 ties are left out, so the tree starts at the
        // round of 16.
        stages = if (roundOf32) ordered else ordered.filter { it.ties.size <= 8 }
        // Starts one load per distinct non-blank logo not yet cached. A null result caches
        // nothing, so a later setData tries that URL again.
        stages.flatMap { it.ties }.flatMap { listOf(it.team1Logo, it.team2Logo) }.filter { it.isNotBlank() && it !in icons }.distinct()
            .forEach { url -> scope?.launch { WorldCupIconLoader.load(this@WorldCupBracketView, url)?.let { icons[url] = it; invalidate() } } }
        // The measured size depends on the column count and on the largest round, so a new data
        // set needs a fresh layout.
        requestLayout()
        invalidate()
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        // The main dispatcher keeps writes to icons and calls to invalidate on the UI thread;
        // SupervisorJob keeps one failed load from cancelling the others.
        scope = CoroutineScope(SupervisorJob() + Dispatchers.Main)
        // Starts the flag loads that could not start while detached. Passing true keeps stages
        // unchanged, because they were already filtered when first set.
        if (stages.isNotEmpty()) setData(stages, true)
    }

    override fun onDetachedFromWindow() {
        // Cancels pending downloads; setting scope to null stops new ones until the next attach.
        scope?.cancel()
        scope = null
        super.onDetachedFromWindow()
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        val rows = stages.maxOfOrNull { it.ties.size } ?: 0
        // Four columns give 4 × (132 + 28) + 28 = 668 dp of width.
        val w = (stages.size * (cardW + gapX) + gapX).toInt()
        // Eight rows give 8 × (56 + 12) + 12 + 24 = 580 dp; the extra 24 dp is the header band
        // holding the round names.
        val h = (rows * (cardH + gapY) + gapY + 24 * dp).toInt()
        setMeasuredDimension(resolveSize(w, widthMeasureSpec), resolveSize(h, heightMeasureSpec))
    }

    override fun onDraw(canvas: Canvas) {
        // With no rounds there is nothing to draw, and the method returns before painting
        // anything.
        val rows = stages.maxOfOrNull { it.ties.size } ?: return
        val fullH = rows * (cardH + gapY)
        stages.forEachIndexed { col, stage ->
            val x = gapX + col * (cardW + gapX)
            canvas.drawText(stage.name, x, 16 * dp, textPaint)
            // With 8 rows, fullH is 544 dp. A 4-tie round gets 136 dp slots, and each card sits
            // (136 − 56) / 2 = 40 dp below the top of its slot.
            val slot = fullH / stage.ties.size
            stage.ties.forEachIndexed { i, tie ->
                val top = 24 * dp + slot * i + (slot - cardH) / 2
                if (col + 1 < stages.size) {
                    // The next round's slot height. ny is the center of its slot i / 2, so ties 0
                    // and 1 both lead into that round's card 0.
                    val nextSlot = fullH / stages[col + 1].ties.size.coerceAtLeast(1)
                    val ny = 24 * dp + nextSlot * (i / 2) + nextSlot / 2
                    // Ties with a resolved winner id above 0 draw their whole connector in red;
                    // the others draw it in grey.
                    val p = if (tie.resolvedWinnerId() > 0) winPaint else linePaint
                    // The connector is an elbow: out by half a gap, vertical to ny, then across to
                    // the next column's card edge.
                    canvas.drawLine(x + cardW, top + cardH / 2, x + cardW + gapX / 2, top + cardH / 2, p)
                    canvas.drawLine(x + cardW + gapX / 2, top + cardH / 2, x + cardW + gapX / 2, ny, p)
                    canvas.drawLine(x + cardW + gapX / 2, ny, x + cardW + gapX, ny, p)
                }
                // Each card is drawn after its lines, so it covers the line ends at its own edge.
                drawTie(canvas, tie, x, top)
            }
        }
    }

    private fun drawTie(canvas: Canvas, tie: BracketTie, x: Float, top: Float) {
        canvas.drawRoundRect(RectF(x, top, x + cardW, top + cardH), 6 * dp, 6 * dp, cardPaint)
        // Prefers the aggregate score over the first leg. "3 - 1" splits into "3" and "1"; text
        // without a dash gives only team 1 a score; a blank score gives one empty part, so neither
        // side shows a score.
        val scores = tie.aggScore.ifBlank { tie.leg1Score }.split("-").map { it.trim() }
        listOf(Triple(tie.team1Name, tie.team1Logo, scores.getOrNull(0)), Triple(tie.team2Name, tie.team2Logo, scores.getOrNull(1)))
            .forEachIndexed { row, (name, logo, score) ->
                val y = top + 6 * dp + row * cardH / 2
                icons[logo]?.let { canvas.drawBitmap(it, null, RectF(x + 6 * dp, y, x + 6 * dp + iconSize, y + iconSize), null) }
                // A blank team name shows placeholder text.
                canvas.drawText(name.ifBlank { "待定" }, x + 12 * dp + iconSize, y + 15 * dp, textPaint)
                // A missing or blank score part draws nothing; scores start at a fixed 18 dp from
                // the card's right edge.
                if (!score.isNullOrBlank()) canvas.drawText(score, x + cardW - 18 * dp, y + 15 * dp, textPaint)
            }
    }
}
