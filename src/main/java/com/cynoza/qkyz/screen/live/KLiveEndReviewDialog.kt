/*
 * Drives a three-page dialog: a summary of the ended live, a rating form, and a success page
 * offering the anchor's next live. page toggles which layout shows. The summary's review button
 * opens the form, and a submit that the caller's onSubmit reports as done moves to the success
 * page. Network work stays with the caller: onSubmit and onReserve get success and error
 * callbacks, and the dialog only flips its buttons and texts. Every way of closing ends in
 * onHandled(liveId) through the dismiss listener.
 */
package com.cynoza.qkyz.screen.live

import android.app.Dialog
import android.content.Context
import android.view.LayoutInflater
import android.widget.CheckBox
import android.widget.LinearLayout
import android.widget.TextView
import android.widget.Toast
import androidx.core.view.isVisible
import coil3.load
import com.cynoza.qkyz.binding.KDialogLiveEndReviewBinding
import com.dorvetor.qyty.data.LiveFeedbackSubmitRequest

/** The review shown when a live ends: summary, star ratings with reasons and a remark, then the anchor's next live. */
class KLiveEndReviewDialog(
    context: Context,
    private val liveId: Int,
    private val anchorName: String,
    private val anchorAvatar: String,
    private val fans: Int,
    private val sessions: Int,
    private val matchId: Int,
    private val sport: String,
    private var nextLive: KLiveEndReviewNextLive?,
    private val onSubmit: (LiveFeedbackSubmitRequest, () -> Unit, (String) -> Unit) -> Unit,
    private val onReserve: (KLiveEndReviewNextLive, () -> Unit, (String) -> Unit) -> Unit,
    private val onHandled: (Int) -> Unit,
    private val onReturn: () -> Unit,
) : Dialog(context) {
    private val binding = KDialogLiveEndReviewBinding.inflate(LayoutInflater.from(context))
    /**
     * 0 means not rated; the stars set a value from 1 to 5, and submit refuses while either score
     * is 0.
     */
    private var anchorScore = 0
    private var watchScore = 0

    init {
        setContentView(binding.rootView)
        bindSummary()
        bindForm()
        // Set once here, so closing from any page, including after a submit, reports the live as
        // handled.
        setOnDismissListener { onHandled(liveId) }
    }

    private fun page(summary: Boolean = false, form: Boolean = false, success: Boolean = false) = with(binding) {
        layoutSummary.isVisible = summary
        layoutForm.isVisible = form
        layoutSuccess.isVisible = success
    }

    private fun bindSummary() = with(binding) {
        page(summary = true)
        tvSummaryAnchorName.text = anchorName
        tvSummaryFollowers.text = "粉丝 $fans"
        tvSummarySessions.text = "直播 $sessions 场"
        // Any non-blank sport other than basketball gets the football label.
        tvSummaryTagSport.text = if (sport == "basketball") "篮球" else if (sport.isBlank()) "" else "足球"
        if (anchorAvatar.isNotBlank()) ivSummaryAnchorAvatar.load(anchorAvatar)
        tvSummaryGoReview.text = "去评价"
        tvSummaryGoReview.setOnClickListener { page(form = true) }
        tvSummaryLater.text = "稍后"
        tvSummaryLater.setOnClickListener { dismiss() }
        tvCloseSummary.setOnClickListener { dismiss() }
    }

    private fun bindForm() = with(binding) {
        stars(layoutAnchorStars, tvFormAnchorScoreText) { anchorScore = it }
        stars(layoutWatchStars, tvFormWatchScoreText) { watchScore = it }
        reasons(gridAnchorReasons, listOf("讲解专业", "互动积极", "声音清晰", "讲解一般"))
        reasons(gridWatchReasons, listOf("画面清晰", "播放流畅", "卡顿", "画质差"))
        etRemark.addTextChangedListener(`KLiveEndReviewDialog$bindForm$lambda$22$$inlined$doAfterTextChanged$1`(binding))
        tvSubmit.text = "提交"
        tvLater.text = "稍后"
        tvLater.setOnClickListener { dismiss() }
        tvClose.setOnClickListener { dismiss() }
        tvSubmit.setOnClickListener {
            if (anchorScore == 0 || watchScore == 0) { toast("请先评分"); return@setOnClickListener }
            // The button stays disabled while the caller works, and only the error callback
            // enables it again, so a double tap sends once.
            tvSubmit.isEnabled = false
            val request = LiveFeedbackSubmitRequest(liveId, matchId, sport, anchorScore, watchScore,
                checked(gridAnchorReasons), checked(gridWatchReasons), etRemark.text.toString().trim().take(200))
            onSubmit(request, { showSuccess() }, { tvSubmit.isEnabled = true; toast(it) })
        }
    }

    private fun showSuccess() = with(binding) {
        page(success = true)
        tvSuccessActionText.text = "感谢你的评价"
        renderNextLive()
        tvReturnLive.text = "返回直播列表"
        tvReturnLive.setOnClickListener { dismiss(); onReturn() }
        tvDone.text = "完成"
        tvDone.setOnClickListener { dismiss() }
    }

    /**
     * Can be called while the dialog is open, for example when the next live arrives later; it
     * re-renders the next-live block at once.
     */
    fun updateNextLive(live: KLiveEndReviewNextLive?) {
        nextLive = live
        renderNextLive()
    }

    private fun renderNextLive() = with(binding) {
        val live = nextLive
        // With no next live, the whole block is hidden.
        layoutSuccessNextLive.isVisible = live != null
        if (live == null) return@with
        tvNextLiveTitle.text = live.title
        tvNextLiveTime.text = live.timeText
        tvNextLiveSport.text = if (live.sport == "basketball") "篮球" else "足球"
        tvReserveNextLive.text = if (live.reserved) "已预约" else "预约"
        tvReserveNextLive.isEnabled = !live.reserved
        tvReserveNextLive.setOnClickListener {
            // The button is disabled during the request. Success re-renders with reserved = true,
            // which shows the reserved text and keeps the button disabled; failure enables it
            // again.
            tvReserveNextLive.isEnabled = false
            onReserve(live, { updateNextLive(live.copy(reserved = true)) }, { tvReserveNextLive.isEnabled = true; toast(it) })
        }
    }

    private fun stars(row: LinearLayout, label: TextView, onScore: (Int) -> Unit) {
        // Cleared first so that binding again does not add a second row of stars.
        row.removeAllViews()
        val views = (1..5).map { score -> TextView(context).apply { text = "☆"; textSize = 24f; row.addView(this) } }
        views.forEachIndexed { i, v ->
            v.setOnClickListener {
                // Tapping the third star fills stars 0 to 2, shows 3星 and reports a score of 3.
                views.forEachIndexed { j, s -> s.text = if (j <= i) "★" else "☆" }
                label.text = "${i + 1}星"
                onScore(i + 1)
            }
        }
    }

    private fun reasons(grid: android.widget.GridLayout, labels: List<String>) {
        grid.removeAllViews()
        labels.forEach { grid.addView(CheckBox(context).apply { text = it }) }
    }

    private fun checked(grid: android.widget.GridLayout) = (0 until grid.childCount)
        .mapNotNull { (grid.getChildAt(it) as? CheckBox)?.takeIf { c -> c.isChecked }?.text?.toString() }

    private fun toast(text: String) = Toast.makeText(context, text, Toast.LENGTH_SHORT).show()
}
