/*
 * Draws a green pitch with both teams' starters, placing each player by its fractional coordinates
 * across the whole view. setLineup stores the names, formations and players, sets an accessibility
 * description, then asks for layout and a redraw. onMeasure keeps the height at 1.45 times the
 * width unless the parent rules otherwise. onDraw paints the markings and two header texts, then
 * home and away discs, sharing one text paint whose alignment it switches and restores.
 */
package com.dorvetor.qyty.ui.event.view

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.util.AttributeSet
import android.view.View
import com.dorvetor.qyty.data.PlayerNode

/** A pitch with both teams' starters drawn at their positions (number in a disc, name below). */
class FootballLineupBoardView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyle: Int = 0) :
    View(context, attrs, defStyle) {
    /**
     * Readable from outside but changed only through setLineup, which keeps the header text and
     * contentDescription in step.
     */
    var homeTeam = ""; private set
    var awayTeam = ""; private set
    var homePlayers: List<PlayerNode> = emptyList(); private set
    var awayPlayers: List<PlayerNode> = emptyList(); private set
    /**
     * Home formation first, away second; drawn next to the team names.
     */
    private var formations = "" to ""
    private val d = resources.displayMetrics.density
    /**
     * Pitch markings in half-transparent white with a 1 dp stroke.
     */
    private val line = Paint(Paint.ANTI_ALIAS_FLAG).apply { color = 0x66FFFFFF; style = Paint.Style.STROKE; strokeWidth = d }
    /**
     * Fill for the player discs; draw sets its color to each side's color before painting.
     */
    private val disc = Paint(Paint.ANTI_ALIAS_FLAG)
    private val text = Paint(Paint.ANTI_ALIAS_FLAG).apply { color = Color.WHITE; textAlign = Paint.Align.CENTER; textSize = 10 * d }

    fun setLineup(homeTeam: String, awayTeam: String, homeFormation: String, awayFormation: String, homePlayers: List<PlayerNode>, awayPlayers: List<PlayerNode>) {
        this.homeTeam = homeTeam; this.awayTeam = awayTeam
        this.homePlayers = homePlayers; this.awayPlayers = awayPlayers
        formations = homeFormation to awayFormation
        // Read out by accessibility services, for example "Home 4-4-2 / Away 4-3-3".
        contentDescription = "$homeTeam $homeFormation / $awayTeam $awayFormation"
        requestLayout(); invalidate()
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        val w = MeasureSpec.getSize(widthMeasureSpec)
        // A 400 px width asks for 580 px of height; resolveSize keeps an exact height from the
        // parent and caps the request at an at-most limit.
        setMeasuredDimension(w, resolveSize((w * 1.45f).toInt(), heightMeasureSpec))
    }

    override fun onDraw(canvas: Canvas) {
        val w = width.toFloat(); val h = height.toFloat()
        canvas.drawColor(0xFF2E7D32.toInt())
        canvas.drawRect(d, d, w - d, h - d, line)
        canvas.drawLine(0f, h / 2, w, h / 2, line)
        canvas.drawCircle(w / 2, h / 2, w / 8, line)
        // Headers are left-aligned; the alignment goes back to center before the player discs,
        // because draw centers numbers and names under that setting.
        text.textAlign = Paint.Align.LEFT
        canvas.drawText("$homeTeam ${formations.first}", 6 * d, 14 * d, text)
        // The home header sits at the top and the away header at the bottom edge.
        canvas.drawText("$awayTeam ${formations.second}", 6 * d, h - 6 * d, text)
        text.textAlign = Paint.Align.CENTER
        draw(canvas, homePlayers, 0xFF1565C0.toInt())
        draw(canvas, awayPlayers, 0xFFC62828.toInt())
    }

    private fun draw(canvas: Canvas, players: List<PlayerNode>, color: Int) {
        val r = 11 * d
        players.forEach { p ->
            val x = p.xPercent * width; val y = p.yPercent * height
            disc.color = color
            canvas.drawCircle(x, y, r, disc)
            // Dropping the baseline by a third of the text size roughly centers the number in the
            // disc.
            canvas.drawText(p.number.toString(), x, y + text.textSize / 3, text)
            // The name sits below the disc, one radius plus one text height under its center.
            canvas.drawText(p.name, x, y + r + text.textSize, text)
        }
    }
}
