/*
 * Shows a team's squad as one mixed list in a RecyclerView, where the runtime type of each model
 * picks its row layout and the bind helpers fill that row. Items can arrive before the list is set
 * up. submitItems always stores them in pendingItems and passes them to the adapter only when a
 * binding can be read, and initView replays the stored list once the adapter exists. Market values
 * over 10,000 are shortened to 万 with one decimal and given a currency unit.
 */
package com.cynoza.qkyz.screen.database

import androidx.core.view.isVisible
import com.drake.brv.BindingAdapter
import com.drake.brv.utils.linear
import com.drake.brv.utils.setup
import com.cynoza.qkyz.R
import com.cynoza.qkyz.binding.KFragmentTeamSquadBinding
import com.cynoza.qkyz.binding.KItemSquadCoachBinding
import com.cynoza.qkyz.binding.KItemSquadPositionHeaderBinding
import com.cynoza.qkyz.binding.KItemSquadSectionTitleBinding
import com.cynoza.qkyz.binding.KItemTeamSquadPlayerBinding
import com.cynoza.qkyz.foundation.base.KShyBaseFragment
import com.cynoza.qkyz.foundation.support.gone
import com.cynoza.qkyz.foundation.support.loadImg
import com.cynoza.qkyz.foundation.support.visible
import com.cynoza.qkyz.presentation.KDatabaseViewModel
import com.dorvetor.qyty.data.SquadCoachItem
import com.dorvetor.qyty.data.SquadPlayer
import com.dorvetor.qyty.data.SquadPositionHeader
import com.dorvetor.qyty.data.SquadSectionTitle
import java.math.BigDecimal
import java.math.RoundingMode

/**
 * 球队阵容子 Tab：分段展示教练与各位置球员。
 */
class KTeamSquadFragment : KShyBaseFragment<KDatabaseViewModel, KFragmentTeamSquadBinding>() {

    /**
     * Holds the last list given to submitItems, so initView can show items that were submitted
     * earlier. It starts empty.
     */
    private var pendingItems: List<Any> = emptyList()

    override fun initView(binding: KFragmentTeamSquadBinding) {
        binding.rvSquad.linear().setup {
            addType<SquadCoachItem>(R.layout.item_squad_coach)
            addType<SquadSectionTitle>(R.layout.item_squad_section_title)
            addType<SquadPositionHeader>(R.layout.item_squad_position_header)
            addType<SquadPlayer>(R.layout.item_team_squad_player)
            // Each branch reads the row binding that matches the layout registered for that model
            // type in addType, so a type and its layout must be changed together.
            onBind {
                when (val model = model) {
                    is SquadCoachItem -> {
                        val itemBinding = getBinding<KItemSquadCoachBinding>()
                        bindCoach(itemBinding, model)
                    }
                    is SquadSectionTitle -> {
                        val itemBinding = getBinding<KItemSquadSectionTitleBinding>()
                        itemBinding.tvSectionTitle.text = model.title
                    }
                    is SquadPositionHeader -> {
                        val itemBinding = getBinding<KItemSquadPositionHeaderBinding>()
                        itemBinding.tvPosition.text = model.position
                    }
                    is SquadPlayer -> {
                        val itemBinding = getBinding<KItemTeamSquadPlayerBinding>()
                        bindPlayer(itemBinding, model)
                    }
                }
            }
        }
        // This runs after setup so the adapter exists, and any items submitted before this point
        // appear now.
        submitItems(pendingItems)
    }

    fun bindCoach(binding: KItemSquadCoachBinding, item: SquadCoachItem) {
        // A blank coach name is shown as "-".
        binding.tvCoachName.text = if (item.name.isBlank()) "-" else item.name
        if (!item.logo.isBlank()) {
            binding.ivCoachAvatar.loadImg(item.logo, isCircle = true)
        } else {
            binding.ivCoachAvatar.setImageResource(R.drawable.ic_avatar_person)
        }
    }

    fun bindPlayer(binding: KItemTeamSquadPlayerBinding, player: SquadPlayer) {
        // A shirt number of zero or less is shown as "-".
        binding.tvNumber.text = if (player.shirtNumber > 0) {
            player.shirtNumber.toString()
        } else {
            "-"
        }
        binding.tvName.text = player.displayName
        binding.tvMarketValue.text = formatMarketValue(player)

        // The whole meta row is hidden only when both the nationality text and the flag URL are
        // blank. Otherwise each child below shows or hides on its own.
        val hasMeta = !player.nationality.isBlank() || !player.nationalityLogo.isBlank()
        binding.layoutPlayerMeta.isVisible = hasMeta
        binding.tvNationality.text = player.nationality
        binding.tvNationality.isVisible = !player.nationality.isBlank()
        if (!player.nationalityLogo.isBlank()) {
            binding.ivNationalityFlag.visible()
            binding.ivNationalityFlag.loadImg(player.nationalityLogo)
        } else {
            binding.ivNationalityFlag.gone()
        }

        if (!player.logo.isBlank()) {
            binding.ivAvatar.loadImg(player.logo, isCircle = true)
        } else {
            binding.ivAvatar.setImageResource(R.drawable.ic_avatar_person)
        }
    }

    /**
     * Any exception from reading binding becomes null, so callers can skip the UI work instead of
     * crashing.
     */
    fun bindingOrNull(): KFragmentTeamSquadBinding? = runCatching { binding }.getOrNull()

    fun formatMarketValue(player: SquadPlayer): String {
        // Only a blank value or the exact text "0" gives an empty string. Values such as "0.0"
        // continue and are returned as they are, followed by a unit.
        if (player.marketValue.isBlank() || player.marketValue.equals("0")) return ""
        // This uses the same comma stripping as toMarketWanValue, so the unit agrees with the
        // shortened number. An unparsable value counts as zero and gets the plain unit.
        val isWan = (player.marketValue.replace(",", "").trim().toBigDecimalOrNull() ?: BigDecimal.ZERO) >= BigDecimal(10_000)
        val unit = when {
            // The euro check runs first, so a currency text matching both euro and dollar keywords
            // gets 万欧 (欧 below 10,000).
            player.marketValueCurrency.contains("EUR", ignoreCase = true) ||
                player.marketValueCurrency.contains("欧", ignoreCase = false) ||
                player.marketValueCurrency.contains("€", ignoreCase = false) -> if (isWan) "万欧" else "欧"
            player.marketValueCurrency.contains("USD", ignoreCase = true) ||
                player.marketValueCurrency.contains("美元", ignoreCase = false) -> if (isWan) "万美元" else "美元"
            // An unrecognised non-blank currency is appended as is; only a blank currency falls
            // back to 万欧 (欧 below 10,000).
            !player.marketValueCurrency.isBlank() -> player.marketValueCurrency
            else -> if (isWan) "万欧" else "欧"
        }
        // For example, "1,250,000" with "EUR" gives "125万欧", "15,500" with "EUR" gives "1.55",
        // which rounds to "1.6万欧", and "8000" with "USD" gives "8000美元".
        return toMarketWanValue(player.marketValue) + unit
    }

    // 一万及以上换算为“万”，保留一位小数；无法解析或非正数时原样返回
    private fun toMarketWanValue(raw: String): String {
        val normalized = raw.replace(",", "").trim()
        val number = normalized.toBigDecimalOrNull() ?: return raw
        if (number <= BigDecimal.ZERO) return raw
        val wan = if (number >= BigDecimal(10_000)) {
            // The result keeps one decimal place and rounds HALF_UP.
            number.divide(BigDecimal(10_000), 1, RoundingMode.HALF_UP)
        } else {
            number
        }
        // For example, 1,000,000 becomes 100.0, then 1E+2 after stripTrailingZeros, and
        // toPlainString prints it as "100".
        return wan.stripTrailingZeros().toPlainString()
    }

    fun submitItems(items: List<Any>) {
        // The list is stored before the binding check, so it is kept even when the UI cannot be
        // updated yet.
        pendingItems = items
        val binding = bindingOrNull() ?: return
        (binding.rvSquad.adapter as? BindingAdapter)?.models = items
        // The empty text depends only on player rows, so a list that holds only a coach or titles
        // still shows it.
        val hasPlayers = items.any { it is SquadPlayer }
        binding.tvSquadEmpty.isVisible = !hasPlayers
    }

    companion object {
        /**
         * No arguments are passed here, and the data arrives later through submitItems.
         */
        fun newInstance() = KTeamSquadFragment()
    }
}
