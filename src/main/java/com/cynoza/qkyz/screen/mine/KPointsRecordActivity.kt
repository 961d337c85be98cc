/*
 * Shows a paged list of point log entries and reloads it through KMineViewModel. When the screen
 * opens, autoRefresh triggers the refresh callback, which calls fetchPointLogs with the page
 * index. initObserve then receives pointLogs: a null value switches the page to its error state,
 * and any other value appends its list, with hasMore deciding whether more pages can load. Each
 * row falls back through several fields for its label, detail and points text. It colours the
 * points by their sign.
 */
package com.cynoza.qkyz.screen.mine

import android.content.Context
import android.content.Intent
import androidx.core.content.ContextCompat
import com.drake.brv.utils.setup
import com.cynoza.qkyz.R
import com.cynoza.qkyz.binding.KActivityPointsRecordBinding
import com.cynoza.qkyz.binding.KItemPointsRecordBinding
import com.cynoza.qkyz.foundation.base.KShyBaseActivity
import com.cynoza.qkyz.foundation.support.click
import com.cynoza.qkyz.presentation.KMineViewModel
import com.dorvetor.qyty.data.PointLogItemData

class KPointsRecordActivity : KShyBaseActivity<KMineViewModel, KActivityPointsRecordBinding>() {

    override fun initObserve() = viewModel.pointLogs.observe(this) { data ->
        if (data == null) {
            binding.page.showError()
        } else {
            binding.page.addData(data.list) { data.hasMore }
        }
    }

    override fun initView(binding: KActivityPointsRecordBinding) {
        setStatusBar(binding.titleLayout)
        binding.ivBack.click { finish() }

        binding.rvPointsLog.setup {
            addType<PointLogItemData>(R.layout.item_points_record)
            onBind {
                val d = getModel<PointLogItemData>()
                val itemBinding = getBinding<KItemPointsRecordBinding>()
                // Takes the first non-blank of sourceLabel, typeLabel and a default string. For
                // example, a blank sourceLabel with typeLabel "Sign" shows "Sign".
                val typeText = d.sourceLabel.ifBlank { d.typeLabel }.ifBlank { getString(R.string.points_record_source_default) }
                // The detail text falls back to the resolved type text, so it is never blank even
                // when desc and remark are both empty.
                val detailText = d.desc.ifBlank { d.remark }.ifBlank { typeText }
                val pointsText = d.pointsText.ifBlank {
                    // Only non-negative values get an explicit plus sign, because toString already
                    // prefixes negatives: 5 gives "+5", 0 gives "+0" and -3 gives "-3".
                    if (d.points >= 0) "+${d.points}" else d.points.toString()
                }
                itemBinding.tvRecordType.text = typeText.growthValueText()
                itemBinding.tvRecordDesc.text = detailText.growthValueText()
                itemBinding.tvRecordTime.text = d.timeText.ifBlank { "--" }
                itemBinding.tvRecordPoints.text = pointsText.growthValueText()
                itemBinding.tvRecordPoints.setTextColor(
                    ContextCompat.getColor(
                        this@KPointsRecordActivity,
                        if (d.points >= 0) R.color.sign_reward_orange else R.color.sign_text_muted
                    )
                )
            }
        }

        binding.page.onRefresh {
            // index comes from the onRefresh receiver scope, so both a refresh and a load-more
            // request go through this one call.
            viewModel.fetchPointLogs(index)
        }.autoRefresh()
    }

    /**
     * Replaces two fixed terms with a single term. It is applied to the type, detail and points
     * text, but not to the time text.
     */
    fun String.growthValueText(): String = replace("积分", "成长值").replace("金币", "成长值")

    companion object {
        fun start(context: Context) {
            context.startActivity(Intent(context, KPointsRecordActivity::class.java))
        }
    }
}
