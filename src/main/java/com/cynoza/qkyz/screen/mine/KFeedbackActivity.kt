/*
 * Shows a feedback form above a list of the user's past feedback records, all driven by
 * KMineViewModel. initData asks for the list, and the feedbackList observer pushes the records
 * into the RecyclerView's BindingAdapter and toggles the empty-history text. The submit button
 * sends the trimmed text through submitFeedback. When feedbackResult reports true, the form is
 * cleared and the list is fetched again so the new record appears. Each row picks its status text,
 * background and colour from the same status value.
 */
package com.cynoza.qkyz.screen.mine

import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import com.drake.brv.BindingAdapter
import com.drake.brv.utils.linear
import com.drake.brv.utils.setup
import com.cynoza.qkyz.R
import com.cynoza.qkyz.binding.KActivityFeedbackBinding
import com.cynoza.qkyz.binding.KItemFeedbackRecordBinding
import com.cynoza.qkyz.foundation.base.KShyBaseActivity
import com.cynoza.qkyz.foundation.support.click
import com.cynoza.qkyz.foundation.support.showToast
import com.cynoza.qkyz.foundation.support.visibleOrGone
import com.cynoza.qkyz.presentation.KMineViewModel
import com.cynoza.qkyz.support.appString
import com.dorvetor.qyty.data.FeedbackItem
import com.cynoza.qkyz.R as ModuleR
import unnamed.SecureScreenGuard

class KFeedbackActivity : KShyBaseActivity<KMineViewModel, KActivityFeedbackBinding>() {

    /**
     * Built without synchronization on first use in initView. It is started there and stopped in
     * onDestroy before the superclass teardown runs.
     */
    private val secureScreenGuard by lazy(LazyThreadSafetyMode.NONE) {
        SecureScreenGuard(this, "FeedbackActivity", "customer_service") { }
    }

    override fun initData() {
        // Loads the records once at setup. The same call runs again after every successful submit.
        viewModel.fetchFeedbackList(false)
    }

    override fun initObserve() {
        // Only an explicit true counts. A false or null result leaves the typed text in place and
        // does not refresh the list.
        viewModel.feedbackResult.observe(this) { ok ->
            if (ok == true) {
                appString(R.string.feedbackactivity_code_text_1).showToast()
                binding.etContent.setText("")
                viewModel.fetchFeedbackList(false)
            }
        }
        viewModel.feedbackList.observe(this) { list ->
            val records = list ?: emptyList()
            (binding.rvFeedbackRecords.adapter as? BindingAdapter)?.models = records
            binding.tvHistoryEmpty.visibleOrGone(records.isEmpty())
        }
    }

    override fun initView(binding: KActivityFeedbackBinding) {
        secureScreenGuard.start()
        setStatusBar(binding.titleLayout)
        binding.ivBack.click {
            finish()
        }

        // The list does not run its own nested scrolling and shows no over-scroll effect.
        binding.rvFeedbackRecords.isNestedScrollingEnabled = false
        binding.rvFeedbackRecords.overScrollMode = RecyclerView.OVER_SCROLL_NEVER
        binding.rvFeedbackRecords.linear().setup {
            addType<FeedbackItem>(R.layout.item_feedback_record)
            onBind {
                val model = getModel<FeedbackItem>()
                val itemBinding = getBinding<KItemFeedbackRecordBinding>()
                // A blank creation time is shown as "--".
                itemBinding.tvTime.text = model.createTime.let { if (it.isBlank()) "--" else it }
                itemBinding.tvContent.text = model.content
                itemBinding.layoutReply.visibleOrGone(!model.replyContent.isBlank())
                itemBinding.tvReplyContent.text = model.replyContent

                // Status 1 means replied, 2 means closed, and any other value (0, or an unknown 5)
                // falls through to pending. The three whens share the same branch order, so text,
                // background and colour always agree.
                val isReplied = model.status == 1
                val isClosed = model.status == 2
                val statusTextRes = when {
                    isReplied -> R.string.feedback_status_replied
                    isClosed -> R.string.feedback_status_closed
                    else -> R.string.feedback_status_pending
                }
                val statusBgRes = when {
                    isReplied -> R.drawable.bg_feedback_status_replied
                    isClosed -> R.drawable.bg_feedback_status_closed
                    else -> R.drawable.bg_feedback_status_pending
                }
                val statusColorRes = when {
                    isReplied -> ModuleR.color.color_FF1B8A4A
                    isClosed -> ModuleR.color.text_secondary
                    else -> ModuleR.color.color_FFFF9800
                }
                itemBinding.tvStatus.text = appString(statusTextRes)
                itemBinding.tvStatus.setBackgroundResource(statusBgRes)
                itemBinding.tvStatus.setTextColor(ContextCompat.getColor(this@KFeedbackActivity, statusColorRes))
            }
        }

        binding.tvSubmit.click {
            // Null text becomes "" and whitespace is trimmed. Input of "   " is blank, so only the
            // hint toast shows and no request is sent.
            val content = binding.etContent.text?.toString()?.trim().orEmpty()
            if (content.isBlank()) {
                appString(R.string.activity_feedback_hint_1).showToast()
                return@click
            }
            viewModel.submitFeedback(content)
        }
    }

    override fun onDestroy() {
        secureScreenGuard.stop()
        super.onDestroy()
    }
}
