/*
 * Fills a DialogX custom dialog for one bracket tie: team names and logos, the aggregate score as
 * formatted by the BracketView, a close button and one inflated row per game. The BracketView
 * binds each row. Tapping a row dismisses the dialog and then opens that game's basketball match.
 */
package unnamed

import android.view.LayoutInflater
import android.view.View
import com.cynoza.qkyz.R
import com.cynoza.qkyz.binding.KDialogBracketSeriesDetailBinding
import com.cynoza.qkyz.foundation.support.click
import com.cynoza.qkyz.foundation.support.loadImg
import com.dorvetor.qyty.data.BracketTie
import com.dorvetor.qyty.ui.database.view.BracketView
import com.kongzue.dialogx.dialogs.CustomDialog
import com.kongzue.dialogx.interfaces.OnBindView

/** The series detail of a bracket card: both teams, the series score and one row per game. */
class SeriesDetailDialogBinder(private val bracket: BracketView, private val tie: BracketTie) :
    OnBindView<CustomDialog>(R.layout.dialog_bracket_series_detail) {
    override fun onBind(dialog: CustomDialog, v: View) {
        val b = KDialogBracketSeriesDetailBinding.bind(v)
        b.tvTeam1Name.text = tie.team1Name
        b.tvTeam2Name.text = tie.team2Name
        b.ivTeam1Logo.loadImg(bracket.normalizedLogoUrl(tie.team1Logo))
        b.ivTeam2Logo.loadImg(bracket.normalizedLogoUrl(tie.team2Logo))
        b.tvSeriesScore.text = bracket.formatSeriesScoreText(tie.aggScore)
        b.ivClose.click { dialog.dismiss() }
        // Clearing first keeps game rows from stacking up if the same view is bound a second time.
        b.layoutGames.removeAllViews()
        tie.games.forEach { game ->
            val row = LayoutInflater.from(v.context).inflate(R.layout.item_bracket_series_game, b.layoutGames, false)
            bracket.bindSeriesGameRow(row, game)
            row.click {
                dialog.dismiss()
                bracket.openBasketballMatch(game)
            }
            b.layoutGames.addView(row)
        }
    }
}
