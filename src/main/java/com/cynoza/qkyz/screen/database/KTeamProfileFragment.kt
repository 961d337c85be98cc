/*
 * Shows a team profile made of five text fields, an optional tip and a list of honors, each honor
 * with an icon, a title and rows of year chips. Callers push data through bindProfile,
 * showProfileTip and submitHonors. These store it in fields and then re-render. initView draws
 * whatever the fields hold, so values set before the view exists still appear. Both render methods
 * return early while the binding is unavailable. Honors are rebuilt from scratch on every render.
 */
package com.cynoza.qkyz.screen.database

import android.view.Gravity
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import androidx.core.content.ContextCompat
import com.cynoza.qkyz.R
import com.cynoza.qkyz.binding.KFragmentTeamProfileBinding
import com.cynoza.qkyz.binding.KItemTeamHonorBinding
import com.cynoza.qkyz.foundation.base.KShyBaseFragment
import com.cynoza.qkyz.foundation.support.gone
import com.cynoza.qkyz.foundation.support.loadImg
import com.cynoza.qkyz.foundation.support.visible
import com.cynoza.qkyz.presentation.KDatabaseViewModel
import com.dorvetor.qyty.data.TeamHonor

class KTeamProfileFragment : KShyBaseFragment<KDatabaseViewModel, KFragmentTeamProfileBinding>() {

    companion object {
        fun newInstance(): KTeamProfileFragment {
            return KTeamProfileFragment()
        }
    }

    /**
     * "-" is displayed until bindProfile runs, and bindProfile maps blank input back to "-".
     */
    var fullName: String = "-"
    var founded: String = "-"
    var country: String = "-"
    var stadium: String = "-"
    var website: String = "-"
    var honors: List<TeamHonor> = emptyList()
    var showTip: Boolean = false

    override fun initView(binding: KFragmentTeamProfileBinding) {
        renderProfile()
        renderHonors()
    }

    fun bindProfile(
        full: String,
        foundedValue: String,
        countryValue: String,
        stadiumValue: String,
        websiteValue: String,
        showTip: Boolean
    ) {
        // isBlank also catches whitespace-only input, so "  " is shown as "-".
        fullName = if (full.isBlank()) "-" else full
        founded = if (foundedValue.isBlank()) "-" else foundedValue
        country = if (countryValue.isBlank()) "-" else countryValue
        stadium = if (stadiumValue.isBlank()) "-" else stadiumValue
        website = if (websiteValue.isBlank()) "-" else websiteValue
        this.showTip = showTip
        renderProfile()
    }

    fun submitHonors(list: List<TeamHonor>) {
        honors = list
        renderHonors()
    }

    fun showProfileTip(show: Boolean) {
        showTip = show
        renderProfile()
    }

    fun renderProfile() {
        // When there is no binding, nothing is drawn; the stored fields are drawn later by
        // initView.
        val binding = bindingOrNull() ?: return
        binding.tvFullNameValue.text = fullName
        binding.tvFoundedValue.text = founded
        binding.tvCountryValue.text = country
        binding.tvStadiumValue.text = stadium
        binding.tvWebsiteValue.text = website
        binding.tvProfileTip.visibility = if (showTip) View.VISIBLE else View.GONE
    }

    private fun renderHonors() {
        val binding = bindingOrNull() ?: return
        // Clearing first keeps repeated submitHonors calls from stacking duplicate honor rows.
        binding.layoutHonors.removeAllViews()
        if (honors.isEmpty()) {
            binding.layoutHonors.gone()
            binding.tvHonorsEmpty.visible()
            return
        }

        binding.tvHonorsEmpty.gone()
        binding.layoutHonors.visible()
        honors.forEach { item ->
            val honorBinding = KItemTeamHonorBinding.inflate(layoutInflater, binding.layoutHonors, false)
            honorBinding.tvHonorTitle.text = buildHonorTitle(item)
            // A blank logo uses the bundled trophy drawable instead of loading an image.
            if (item.logo.isBlank()) {
                honorBinding.ivHonorIcon.setImageResource(R.drawable.ic_team_honor_trophy)
            } else {
                honorBinding.ivHonorIcon.loadImg(item.logo)
            }
            addHonorYearChips(honorBinding.layoutHonorYears, item.years)
            binding.layoutHonors.addView(honorBinding.root)
        }
    }

    private fun buildHonorTitle(item: TeamHonor): String {
        val title = item.title
        val count = item.count
        // The count is appended only when it is non-blank and the title lacks 次. Any trailing 次 is
        // stripped before re-adding it, so count "3" and count "3次" both turn title "Cup" into
        // "Cup 3次".
        if (count.isBlank() || title.contains("次")) {
            return title
        }
        return "$title ${count.removeSuffix("次")}次"
    }

    private fun addHonorYearChips(container: LinearLayout, years: List<String>) {
        // The container is reused per honor, so old chips are cleared first.
        container.removeAllViews()
        // Years are laid out three per row, so seven years give rows of 3, 3 and 1.
        years.chunked(3).forEach { rowYears ->
            val row = LinearLayout(requireContext()).apply {
                orientation = LinearLayout.HORIZONTAL
                layoutParams = LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.MATCH_PARENT,
                    LinearLayout.LayoutParams.WRAP_CONTENT
                )
            }

            rowYears.forEachIndexed { index, year ->
                val chipParams = LinearLayout.LayoutParams(0, dp(34), 1f).apply {
                    // Only columns 0 and 1 get an end margin, so the third column sits flush with
                    // the edge.
                    marginEnd = if (index < 2) dp(8) else 0
                    bottomMargin = dp(8)
                }
                val chip = TextView(requireContext()).apply {
                    text = year
                    gravity = Gravity.CENTER
                    includeFontPadding = false
                    maxLines = 1
                    textSize = 12f
                    setTextColor(ContextCompat.getColor(requireContext(), R.color.appearance_text_color_666666))
                    background = ContextCompat.getDrawable(requireContext(), R.drawable.bg_team_honor_year)
                    layoutParams = chipParams
                }
                row.addView(chip)
            }

            // Pad incomplete rows with empty views so chips keep equal widths
            repeat(3 - rowYears.size) { index ->
                val holderParams = LinearLayout.LayoutParams(0, dp(34), 1f).apply {
                    // A placeholder's column is rowYears.size + index. With one year, placeholders
                    // fill columns 1 and 2, so only the first gets a margin, matching a full row.
                    marginEnd = if (rowYears.size + index < 2) dp(8) else 0
                    bottomMargin = dp(8)
                }
                row.addView(View(requireContext()), holderParams)
            }
            container.addView(row)
        }
    }

    private fun dp(value: Int): Int {
        // Converts dp to pixels by truncating, so 34 at density 2.75 gives 93.
        return (value * resources.displayMetrics.density).toInt()
    }

    fun bindingOrNull(): KFragmentTeamProfileBinding? {
        // Any exception from the binding getter becomes null, which the render methods use to skip
        // drawing.
        return runCatching { binding }.getOrNull()
    }
}
