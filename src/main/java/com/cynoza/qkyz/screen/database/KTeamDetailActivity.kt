/*
 * Shows a football team's detail screen from the team id, name, logo, sport and competition passed
 * in the launching intent, and hands basketball teams to a separate screen. For other sports it
 * asks the view model for team detail, matches and squad, and three observers turn the returned
 * JSON into header text, profile fields and honours, match rows and a grouped squad list. Each
 * result goes to one of three fragments shown in a ViewPager2, whose pages are kept in step with a
 * TabLayout. The squad list merges coach fields from the detail reply with the players from the
 * squad reply, and either reply rebuilds it, so their arrival order does not matter. initData
 * relies on initView having read teamId from the intent first.
 */
package com.cynoza.qkyz.screen.database

import android.content.Context
import android.content.Intent
import android.graphics.Typeface
import android.os.Bundle
import android.widget.TextView

import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment

import com.google.android.material.tabs.TabLayout
import com.gyf.immersionbar.ImmersionBar
import com.cynoza.qkyz.R
import com.cynoza.qkyz.binding.KActivityTeamDetailBinding
import com.cynoza.qkyz.foundation.base.KShyBaseActivity
import com.cynoza.qkyz.foundation.support.click
import com.cynoza.qkyz.foundation.support.loadImg
import com.cynoza.qkyz.presentation.KDatabaseViewModel
import com.dorvetor.qyty.data.MatchItem
import com.dorvetor.qyty.data.SquadCoachItem
import com.dorvetor.qyty.data.SquadPlayer
import com.dorvetor.qyty.data.SquadPositionHeader
import com.dorvetor.qyty.data.SquadSectionTitle
import com.dorvetor.qyty.data.TeamHonor

import java.math.BigDecimal
import java.math.BigInteger
import java.math.RoundingMode
import java.util.Locale

import kotlinx.serialization.json.JsonArray
import kotlinx.serialization.json.JsonElement
import kotlinx.serialization.json.JsonNull
import kotlinx.serialization.json.JsonObject
import kotlinx.serialization.json.JsonPrimitive
import kotlinx.serialization.json.contentOrNull
import kotlinx.serialization.json.intOrNull
import kotlinx.serialization.json.jsonArray
import kotlinx.serialization.json.jsonObject
import kotlinx.serialization.json.jsonPrimitive
import kotlinx.serialization.json.longOrNull

import unnamed.AnalyticsTracker
import unnamed.FragmentAdapter
import androidx.viewpager2.widget.ViewPager2
import unnamed.ResourceIds

class KTeamDetailActivity : KShyBaseActivity<KDatabaseViewModel, KActivityTeamDetailBinding>() {
    /**
     * A value of zero or below means no usable team id, and initData then skips every fetch.
     */
    var teamId: Int = 0
    var competitionId: Int = 0
    var sport: String = "football"
    var teamName: String = ""
    /**
     * The last squad received is kept so that the detail observer can rebuild the list with the
     * coach added, without fetching the squad again.
     */
    var cachedPlayers: List<SquadPlayer> = emptyList()
    var coachName: String = ""
    var coachLogo: String = ""

    /**
     * An instance the fragment manager already holds, such as one restored after recreation, is
     * reused, so the activity pushes data into the fragment that is actually on screen.
     */
    val profileFragment by lazy {
        supportFragmentManager.fragments.filterIsInstance<KTeamProfileFragment>().firstOrNull() ?: KTeamProfileFragment.newInstance()
    }
    val squadFragment by lazy {
        supportFragmentManager.fragments.filterIsInstance<KTeamSquadFragment>().firstOrNull() ?: KTeamSquadFragment.newInstance()
    }
    val matchesFragment by lazy {
        supportFragmentManager.fragments.filterIsInstance<KTeamMatchesFragment>().firstOrNull() ?: KTeamMatchesFragment.newInstance()
    }

    /**
     * The page order here must match the tab title order below, because the pager position and the
     * tab position are used as the same index.
     */
    val pageFragments: List<Fragment> by lazy { listOf(profileFragment, squadFragment, matchesFragment) }
    val tabs: List<String> by lazy {
        listOf(
            getString(R.string.database_team_tab_profile),
            getString(R.string.database_team_tab_squad),
            getString(R.string.database_team_tab_matches)
        )
    }

    @Override
    override fun initData() {
        if (teamId <= 0) return
        viewModel.fetchTeamDetail(teamId)
        viewModel.fetchTeamMatches(teamId)
        viewModel.fetchSquad(teamId)
    }

    @Override
    override fun initObserve() {
        // A null or empty detail object only shows the profile tip, and the header keeps the
        // intent values and fallback dashes.
        viewModel.teamDetail.observe(this) { detail ->
            if (detail == null) {
                profileFragment.showProfileTip(true)
                return@observe
            }
            val obj = detail.jsonObject
            if (obj.isEmpty()) {
                profileFragment.showProfileTip(true)
                return@observe
            }
            // firstText returns the first key whose value is neither blank nor "0", so the keys
            // are listed from most to least preferred.
            val zhName = obj.firstText("name_zh", "name", "short_name_zh", "name_en", "short_name_en")
            if (zhName.isNotBlank()) {
                binding.tvTeamName.text = zhName
            }
            val enName = obj.firstText("name_en", "short_name_en")
            // When no English name exists, the second line repeats the first name.
            binding.tvTeamEnName.text = enName.ifBlank { zhName }
            val logo = obj.firstText("logo", "team_logo").takeIf { it.isNotBlank() }
            logo?.let { binding.ivTeamLogo.loadImg(it) }

            val rank = obj.firstText("rank", "ranking", "standing_rank", "world_rank")
            binding.tvTeamRank.text = rank.ifBlank { "-" }
            // The pair holds the displayed number and its unit label, and the unit may be empty.
            val value = extractMarketValue(obj)
            binding.tvTeamValue.text = value.first
            binding.tvTeamValueUnit.text = value.second

            val founded = obj.firstText("founded", "foundation_time", "founded_year").ifBlank { "-" }
            val venue = obj.firstText("venue_name", "venue", "stadium", "stadium_name").ifBlank { "-" }
            val country = obj.firstText("country_name", "area_name", "region_name", "country", "area").ifBlank { "-" }
            val website = obj.firstText("website", "official_website", "web_site", "url", "site").ifBlank { "-" }
            // 成立时间、球场、地区、官网均缺失
            val isTeamError = founded == "-" && venue == "-" && country == "-" && website == "-"
            // The profile tip is shown only when all four facts are missing.
            profileFragment.bindProfile(zhName.ifBlank { "-" }, founded, country, venue, website, isTeamError)
            profileFragment.submitHonors(extractHonors(obj))
            // The coach fields are set before the rebuild so that the squad list gains its coach
            // row as soon as the detail arrives.
            coachName = obj.firstText("coach_name", "coach_name_zh", "manager_name")
            coachLogo = obj.firstText("coach_image", "coach_logo", "coach_photo")
            rebuildSquadList()
        }

        // Anything other than an array yields an empty list. Each item is mapped on its own, so a
        // malformed match is dropped without losing the others.
        viewModel.teamMatches.observe(this) { element ->
            val list = (element as? JsonArray)?.mapNotNull {
                runCatching { mapMatchItem(it.jsonObject) }.getOrNull()
            } ?: emptyList()
            matchesFragment.submitItems(list)
        }

        viewModel.squad.observe(this) { players ->
            cachedPlayers = players
            rebuildSquadList()
        }
    }

    @Override
    override fun initView(binding: KActivityTeamDetailBinding) {
        val statusHeight = ImmersionBar.getStatusBarHeight(this)
        // The header is padded by the status bar height because onPostCreate makes the status bar
        // transparent over it.
        binding.headerLayout.setPadding(0, statusHeight, 0, 0)
        teamId = intent?.getIntExtra(EXTRA_TEAM_ID, 0) ?: 0
        competitionId = intent?.getIntExtra(EXTRA_COMPETITION_ID, 0) ?: 0
        // A missing or blank sport extra defaults to "football".
        sport = intent?.getStringExtra(EXTRA_SPORT)?.ifBlank { "football" } ?: "football"
        teamName = intent?.getStringExtra(EXTRA_TEAM_NAME).orEmpty()
        val teamLogo = intent?.getStringExtra(EXTRA_TEAM_LOGO).orEmpty()
        // 篮球球队转到篮球球队详情页
        if (sport == "basketball") {
            // The activity finishes before any view or pager setup, so a basketball team never
            // reaches the fetches or observers here.
            KBasketballTeamDetailActivity.start(this, teamId, teamName, teamLogo, competitionId)
            finish()
            return
        }

        binding.ivBack.click { finish() }
        binding.tvTeamName.text = teamName.ifBlank { "-" }
        binding.tvTeamEnName.text = ""
        binding.ivTeamLogo.scaleType = android.widget.ImageView.ScaleType.FIT_CENTER
        binding.ivTeamLogo.loadImg(teamLogo)
        bindHeaderFallback()
        // Placeholder profile with the tip hidden until the detail reply decides whether data is
        // missing.
        profileFragment.bindProfile(teamName.ifBlank { "-" }, "-", "-", "-", "-", showTip = false)
        profileFragment.submitHonors(emptyList())

        setupPager()
        setupTabs()
    }

    override fun onPostCreate(savedInstanceState: Bundle?) {
        super.onPostCreate(savedInstanceState)
        ImmersionBar.with(this)
            .transparentStatusBar()
            .statusBarDarkFont(false)
            .init()
    }

    fun bindHeaderFallback() {
        binding.tvTeamRank.text = "-"
        binding.tvTeamValue.text = "-"
        binding.tvTeamValueUnit.text = ""
    }

    /**
     * Text that already carries a currency or magnitude character is shown as it is. Otherwise the
     * number is scaled by toMarketWanValue and a unit is chosen from the currency field. Example:
     * raw "25000000" with currency "EUR" gives "2500" and the ten-thousand euro unit, and with
     * "EUR" and "9000" gives "9000" and the plain euro unit.
     */
    fun extractMarketValue(obj: kotlinx.serialization.json.JsonObject): Pair<String, String> {
        val raw = obj.firstText("market_value", "team_market_value", "value", "worth").ifBlank { "-" }
        if (raw == "-") return raw to ""
        if (raw.any { it == '元' || it == '欧' || it == '万' || it == '亿' || it == '$' }) {
            return raw to ""
        }
        val currency = obj.firstText(
            "market_value_currency",
            "market_currency",
            "currency",
            "value_unit"
        )
        // Commas are stripped before comparison, and text that is not a number counts as zero, so
        // it never takes the ten-thousand prefix.
        val isWan = (raw.replace(",", "").trim().toBigDecimalOrNull() ?: BigDecimal.ZERO) >= BigDecimal(10_000)
        val unit = when {
            currency.contains("EUR", ignoreCase = true) || currency.contains("欧") || currency.contains("€") -> if (isWan) "万欧元" else "欧元"
            currency.contains("USD", ignoreCase = true) || currency.contains("美元") -> if (isWan) "万美元" else "美元"
            // Any other currency text is used verbatim as the unit.
            currency.isNotBlank() -> currency
            else -> ""
        }
        return toMarketWanValue(raw) to unit
    }

    /**
     * Values of at least 10000 are divided by 10000 and rounded half-up to one decimal: 12345
     * becomes "1.2" and 15000 becomes "1.5". Smaller positive values keep their digits. Zero,
     * negative or unparsable input is returned unchanged.
     */
    fun toMarketWanValue(raw: String): String {
        val number = raw.replace(",", "").trim()
        val value = number.toBigDecimalOrNull() ?: return raw
        if (value <= BigDecimal.ZERO) return raw
        // 达到一万时换算为以万为单位，保留一位小数
        val wanValue = if (value >= BigDecimal(10_000)) {
            value.divide(BigDecimal(10_000), 1, RoundingMode.HALF_UP)
        } else {
            value
        }
        // stripTrailingZeros turns 2.0 into 2, and toPlainString keeps a result such as 2.5E+3
        // printed as "2500".
        val normalized = if (wanValue.signum() == 0) BigDecimal(BigInteger.ZERO, 0) else wanValue.stripTrailingZeros()
        return normalized.toPlainString()
    }

    /**
     * The adapter returns the same instances held in pageFragments. A page limit equal to the page
     * count keeps all three pages created, so observers can submit into any of them.
     */
    fun setupPager() {
        binding.vpTeam.adapter = object : FragmentAdapter(this) {
            override fun getItemCount(): Int = pageFragments.size
            override fun createFragment(position: Int): androidx.fragment.app.Fragment = pageFragments[position]
        }
        binding.vpTeam.offscreenPageLimit = pageFragments.size
        // Swiping the pager updates the tab styles and the tab selection.
        binding.vpTeam.registerOnPageChangeCallback(object : ViewPager2.OnPageChangeCallback() {
            override fun onPageSelected(position: Int) {
                selectTab(position)
            }
        })
    }

    /**
     * Existing listeners and tabs are removed first, so calling this again does not duplicate
     * them. Each tab gets a TextView custom view because applyTabStyle styles only that view.
     */
    private fun setupTabs() {
        binding.tabTeam.clearOnTabSelectedListeners()
        binding.tabTeam.removeAllTabs()
        tabs.forEach { title ->
            val tab = binding.tabTeam.newTab()
            val tabView = TextView(this).apply {
                text = title
                textSize = 14f
                gravity = android.view.Gravity.CENTER
                setPadding(dp(4), dp(6), dp(4), dp(6))
            }
            tab.setCustomView(tabView)
            binding.tabTeam.addTab(tab)
        }
        binding.tabTeam.addOnTabSelectedListener(object : TabLayout.OnTabSelectedListener {
            override fun onTabSelected(tab: TabLayout.Tab) {
                applyTabStyle(tab, true)
                val pos = tab.position
                // A position outside the title list is reported as its number.
                val tabTitle = if (pos in tabs.indices) tabs[pos] else pos.toString()
                AnalyticsTracker.trackTab(teamId, pos, "TeamDetailActivity", sport, teamName, tabTitle)
                // The guard stops a loop: a pager swipe selects the tab, and the tab would
                // otherwise set the same pager item again.
                if (binding.vpTeam.currentItem != pos) binding.vpTeam.setCurrentItem(pos, true)
            }

            override fun onTabUnselected(tab: TabLayout.Tab) = applyTabStyle(tab, false)
            override fun onTabReselected(tab: TabLayout.Tab) {}
        })
        // The first tab is already selected when it is added, so this call mainly applies the
        // selected style to it.
        selectTab(0)
    }

    /**
     * Every tab is restyled, and select() is called only when the position differs, which avoids
     * firing the tab listener again for a tab that is already selected.
     */
    private fun selectTab(position: Int) {
        for (i in 0 until binding.tabTeam.tabCount) applyTabStyle(binding.tabTeam.getTabAt(i), i == position)
        if (binding.tabTeam.selectedTabPosition != position) binding.tabTeam.getTabAt(position)?.select()
    }

    private fun applyTabStyle(tab: TabLayout.Tab?, selected: Boolean) {
        // A tab without a TextView custom view is left unstyled.
        val tv = tab?.customView as? TextView ?: return
        tv.typeface = if (selected) Typeface.DEFAULT_BOLD else Typeface.DEFAULT
        tv.setTextColor(ContextCompat.getColor(this, if (selected) ResourceIds.Color2.match_primary else ResourceIds.Color2.color_666666))
    }

    private fun rebuildSquadList() {
        squadFragment.submitItems(buildSquadList(cachedPlayers))
    }

    /**
     * The coach row comes first, then a title, then groups for positions 4, 3, 2 and 1 in that
     * order, then any other position under a catch-all header. Within a group the input order is
     * kept. Example: a coach and players with positions [1, 4, 0] give coach, title, header 4,
     * player 4, header 1, player 1, other header, player 0. No coach and no players give an empty
     * list.
     */
    private fun buildSquadList(players: List<SquadPlayer>): List<Any> {
        val list = mutableListOf<Any>()
        if (coachName.isNotBlank()) list.add(SquadCoachItem(coachName, coachLogo))
        if (players.isNotEmpty()) {
            list.add(SquadSectionTitle("球队阵容"))
            val positions = listOf(4, 3, 2, 1)
            val labels = mapOf(1 to "门将", 2 to "后卫", 3 to "中场", 4 to "前锋")
            positions.forEach { pos ->
                val group = players.filter { it.position == pos }
                if (group.isNotEmpty()) {
                    list.add(SquadPositionHeader(labels[pos].orEmpty()))
                    list.addAll(group)
                }
            }
            val others = players.filter { it.position !in positions }
            if (others.isNotEmpty()) {
                list.add(SquadPositionHeader("其他"))
                list.addAll(others)
            }
        }
        return list
    }

    /**
     * Only the first present, non-null honours key is parsed. Entries with a blank title are
     * dropped, duplicates by title, count and years are removed, and at most 30 are kept.
     */
    private fun extractHonors(obj: JsonObject): List<TeamHonor> {
        val honorElement = obj.firstElement(
            "honors",
            "honours",
            "honor",
            "honour",
            "trophies",
            "champions",
            "championships",
            "team_honors"
        ) ?: return emptyList()
        return parseHonorNode(honorElement)
            .filter { it.title.isNotBlank() }
            .distinctBy { "${it.title}|${it.count}|${it.years.joinToString()}" }
            .take(30)
    }

    /**
     * The parser walks arrays, objects and primitives recursively, passing a title down to
     * children that have none of their own.
     */
    private fun parseHonorNode(element: JsonElement, inheritedTitle: String = ""): List<TeamHonor> {
        return when (element) {
            is JsonArray -> element.flatMap { parseHonorNode(it, inheritedTitle) }
            is JsonObject -> {
                val title = element.firstText(
                    "name_zh",
                    "name",
                    "title",
                    "competition_name",
                    "honor_name",
                    "trophy_name",
                    "championship_name"
                ).ifBlank { inheritedTitle }
                val years = parseHonorYears(
                    element.firstElement(
                        "seasons",
                        "years",
                        "season_list",
                        "year_list",
                        "records"
                    )
                )
                // A single season or year field is used when no year list is present.
                val yearText = years.ifEmpty {
                    listOf(element.firstText("season", "year", "season_name")).filter { it.isNotBlank() }
                }
                val count = element.firstText("count", "times", "num", "total").ifBlank {
                    // The count is inferred only from more than one year, so a single year leaves
                    // it blank.
                    if (yearText.size > 1) yearText.size.toString() else ""
                }
                val logo = element.firstText("logo", "honor_logo", "icon", "image", "pic")
                // Nested lists inherit this node's title.
                val nested = element.firstElement("list", "items", "children")?.let {
                    parseHonorNode(it, title)
                }.orEmpty()
                // An object counts as an honour only if it has a title and either years or a
                // count.
                val current = if (title.isBlank() || (yearText.isEmpty() && count.isBlank())) {
                    emptyList()
                } else {
                    listOf(TeamHonor(title, count, yearText, logo))
                }
                // When nothing was found, each key is taken as a title for its value. Example:
                // {"league_cup": ["2001", "2005"]} becomes two honours titled "league cup", one
                // per year.
                if (current.isEmpty() && nested.isEmpty()) {
                    element.entries.flatMap { (key, value) ->
                        parseHonorNode(value, key.replace('_', ' '))
                    }
                } else {
                    current + nested
                }
            }
            is JsonPrimitive -> {
                // A bare value under an inherited title becomes one honour with that value as its
                // only year.
                val value = element.textValue()
                if (inheritedTitle.isBlank() || value.isBlank()) {
                    emptyList()
                } else {
                    listOf(TeamHonor(inheritedTitle, years = listOf(value)))
                }
            }
        }
    }

    /**
     * Arrays are flattened, objects contribute one season or year name, and strings are split on
     * ASCII and full-width commas, the enumeration comma and semicolons. Example: "2001,
     * 2003；2005" gives three years.
     */
    private fun parseHonorYears(element: JsonElement?): List<String> {
        return when (element) {
            is JsonArray -> element.flatMap { parseHonorYears(it) }
            is JsonObject -> listOf(
                element.firstText("season", "year", "name", "season_name", "year_name")
            ).filter { it.isNotBlank() }
            is JsonPrimitive -> element.textValue()
                .split(",", "，", "、", ";", "；")
                .map { it.trim() }
                .filter { it.isNotBlank() }
            null -> emptyList()
        }
    }

    /**
     * Fields of the wrong JSON type throw here, and the runCatching around the call turns that
     * into a skipped match.
     */
    private fun mapMatchItem(obj: JsonObject): MatchItem {
        // match_time is in seconds, so it is multiplied by 1000 and formatted in the device locale
        // and time zone. Zero gives an empty time.
        val matchTime = obj["match_time"]?.jsonPrimitive?.longOrNull ?: 0L
        val dateText = if (matchTime > 0) {
            java.text.SimpleDateFormat("MM-dd HH:mm", Locale.getDefault()).format(java.util.Date(matchTime * 1000))
        } else ""
        val homeScores = obj["home_scores"]?.jsonArray
        val awayScores = obj["away_scores"]?.jsonArray
        val scoreText = extractScore(homeScores, awayScores)
        val ended = obj["ended"]?.jsonPrimitive?.longOrNull ?: 0L
        // A match counts as finished when ended is positive or status_id equals 8.
        val isFinished = ended > 0 || (obj["status_id"]?.jsonPrimitive?.intOrNull ?: 0) == 8
        // The aggregate needs at least two elements that are both non-negative integers, and it is
        // shown as "h:a".
        val aggScore = obj["agg_score"]?.let {
            val arr = it as? kotlinx.serialization.json.JsonArray
            if (arr != null && arr.size >= 2) {
                val h = arr[0].jsonPrimitive.intOrNull ?: -1
                val a = arr[1].jsonPrimitive.intOrNull ?: -1
                if (h >= 0 && a >= 0) "$h:$a" else ""
            } else ""
        } ?: ""
        // 已结束且有总比分时附上总比分
        val resultText = when {
            // Example: score "2-1" with aggregate "3:3" shows "2-1", then "(总 3:3)" on a second
            // line. If no score exists, only the aggregate is shown.
            isFinished && aggScore.isNotBlank() && scoreText != "-" -> "$scoreText\n(总 $aggScore)"
            isFinished && aggScore.isNotBlank() -> "总 $aggScore"
            else -> scoreText
        }
        return MatchItem(
            league = obj["competition_short_name"]?.jsonPrimitive?.contentOrNull
                ?: obj["competition_name"]?.jsonPrimitive?.contentOrNull ?: "",
            time = dateText,
            status = "",
            homeTeam = obj["home_team_name"]?.jsonPrimitive?.contentOrNull ?: "",
            awayTeam = obj["away_team_name"]?.jsonPrimitive?.contentOrNull ?: "",
            score = resultText,
            halfTimeScore = "",
            matchId = obj["id"]?.jsonPrimitive?.contentOrNull ?: "",
            extra = "",
            homeLogo = obj["home_team_logo"]?.jsonPrimitive?.contentOrNull ?: "",
            awayLogo = obj["away_team_logo"]?.jsonPrimitive?.contentOrNull ?: "",
            sport = sport,
            matchTimestamp = matchTime,
        )
    }

    /**
     * Returns "-" when either array is missing or every entry in both is 0, so a 0-0 match also
     * shows "-". An entry that is not an integer counts as a score because intOrNull gives null.
     * The first entries form the result: [2, 1] against [1, 0] gives "2-1".
     */
    fun extractScore(home: JsonArray?, away: JsonArray?): String {
        if (home == null || away == null) return "-"
        val hasScore = home.any { it.jsonPrimitive.intOrNull != 0 } ||
            away.any { it.jsonPrimitive.intOrNull != 0 }
        if (!hasScore) return "-"
        val h = home.firstOrNull()?.jsonPrimitive?.intOrNull
        val a = away.firstOrNull()?.jsonPrimitive?.intOrNull
        return if (h == null || a == null) "-" else "$h-$a"
    }

    /**
     * Anything other than a primitive, including arrays and objects, yields an empty string.
     * JsonNull also yields an empty string because its content is null.
     */
    private fun JsonElement.textValue(): String {
        val primitive = this as? JsonPrimitive ?: return ""
        return primitive.contentOrNull?.trim().orEmpty()
    }

    /**
     * A "0" value is treated as missing: {"rank": "0", "ranking": "5"} returns "5".
     */
    private fun JsonObject.firstText(vararg keys: String): String {
        keys.forEach { key ->
            val value = this[key]?.textValue().orEmpty()
            if (value.isNotBlank() && value != "0") return value
        }
        return ""
    }

    /**
     * Explicit JSON nulls are skipped, but an empty array or object still counts as found.
     */
    private fun JsonObject.firstElement(vararg keys: String): JsonElement? {
        return keys.firstNotNullOfOrNull { key ->
            this[key]?.takeIf { it !is JsonNull }
        }
    }

    /**
     * Converts dp to pixels with the screen density, truncating the fraction.
     */
    private fun dp(value: Int): Int = (value * resources.displayMetrics.density).toInt()

    companion object {
        const val EXTRA_TEAM_ID = "team_id"
        const val EXTRA_COMPETITION_ID = "competition_id"
        const val EXTRA_SPORT = "sport"

        // Basketball teams go straight to the basketball screen without the start analytics. Other
        // sports are tracked and launched with extras under the same keys that initView reads.
        fun start(
            context: Context,
            teamId: Int,
            teamName: String,
            teamLogo: String = "",
            sport: String = "football",
            competitionId: Int = 0
        ) {
            if (sport == "basketball") {
                KBasketballTeamDetailActivity.start(context, teamId, teamName, teamLogo, competitionId)
                return
            }
            AnalyticsTracker.trackStart(teamId, competitionId, sport, teamName, "TeamDetailActivity.start")
            val intent = Intent(context, KTeamDetailActivity::class.java).apply {
                putExtra(EXTRA_TEAM_ID, teamId)
                putExtra(EXTRA_TEAM_NAME, teamName)
                putExtra(EXTRA_TEAM_LOGO, teamLogo)
                putExtra(EXTRA_SPORT, sport)
                putExtra(EXTRA_COMPETITION_ID, competitionId)
            }
            context.startActivity(intent)
        }

        const val EXTRA_TEAM_NAME = "team_name"
        const val EXTRA_TEAM_LOGO = "team_logo"
    }
}
