/*
 * Opens a basketball match detail screen by flattening a MatchItem into intent extras and later
 * rebuilding it from those extras for a KBasketballDetailFragment. start packs the extras, and
 * onCreate reads them back through buildMatchItemFromIntent, so both depend on the same keys. The
 * fragment is added to the container only on first creation. The status bar style is applied in
 * onCreate and again on every onResume.
 */
package com.cynoza.qkyz.screen.event

import android.content.Context
import android.content.Intent
import android.os.Bundle
import com.gyf.immersionbar.ImmersionBar
import com.cynoza.qkyz.R
import com.cynoza.qkyz.binding.KActivityBasketballDetailBinding
import com.cynoza.qkyz.foundation.base.KShyBaseActivity
import com.cynoza.qkyz.foundation.support.KAppearancePreference
import com.cynoza.qkyz.presentation.KBasketballDetailViewModel
import com.dorvetor.qyty.data.MatchItem
import unnamed.RetentionTracker

class KBasketballDetailActivity : KShyBaseActivity<KBasketballDetailViewModel, KActivityBasketballDetailBinding>() {

    /**
     * These keys are shared by start and buildMatchItemFromIntent. If the two sides disagree on a
     * key, that field silently falls back to its default on the detail screen instead of failing.
     */
    companion object {
        const val EXTRA_LEAGUE            = "extra_league"
        const val EXTRA_TIME              = "extra_time"
        const val EXTRA_STATUS            = "extra_status"
        const val EXTRA_HOME_TEAM         = "extra_home_team"
        const val EXTRA_AWAY_TEAM         = "extra_away_team"
        const val EXTRA_HOME_TOTAL        = "extra_home_total"
        const val EXTRA_AWAY_TOTAL        = "extra_away_total"
        const val EXTRA_HOME_QUARTERS     = "extra_home_quarters"
        const val EXTRA_AWAY_QUARTERS     = "extra_away_quarters"
        const val EXTRA_MATCH_ID          = "extra_match_id"
        const val EXTRA_MATCH_TIMESTAMP   = "extra_match_timestamp"
        const val EXTRA_HOME_LOGO         = "extra_home_logo"
        const val EXTRA_AWAY_LOGO         = "extra_away_logo"
        const val EXTRA_HOME_TEAM_ID      = "extra_home_team_id"
        const val EXTRA_AWAY_TEAM_ID      = "extra_away_team_id"

        /**
         * The quarter score lists are copied into ArrayList because putStringArrayListExtra
         * accepts only an ArrayList.
         */
        fun start(context: Context, item: MatchItem) {
            val intent = Intent(context, KBasketballDetailActivity::class.java).apply {
                putExtra(EXTRA_LEAGUE,          item.league)
                putExtra(EXTRA_TIME,            item.time)
                putExtra(EXTRA_STATUS,          item.status)
                putExtra(EXTRA_HOME_TEAM,       item.homeTeam)
                putExtra(EXTRA_AWAY_TEAM,       item.awayTeam)
                putExtra(EXTRA_HOME_TOTAL,      item.homeTotalScore)
                putExtra(EXTRA_AWAY_TOTAL,      item.awayTotalScore)
                putStringArrayListExtra(EXTRA_HOME_QUARTERS, ArrayList(item.homeQuarterScores))
                putStringArrayListExtra(EXTRA_AWAY_QUARTERS, ArrayList(item.awayQuarterScores))
                putExtra(EXTRA_MATCH_ID,        item.matchId)
                putExtra(EXTRA_MATCH_TIMESTAMP, item.matchTimestamp)
                putExtra(EXTRA_HOME_LOGO,       item.homeLogo)
                putExtra(EXTRA_AWAY_LOGO,       item.awayLogo)
                putExtra(EXTRA_HOME_TEAM_ID,    item.homeTeamId)
                putExtra(EXTRA_AWAY_TEAM_ID,    item.awayTeamId)
            }
            context.startActivity(intent)
        }
    }

    override fun initView(binding: KActivityBasketballDetailBinding) {
    }

    /**
     * The status bar font is dark only when the detail_workspace_enabled flag is true and the
     * appearance is not dark. For example, flag true in light mode gives dark text, while dark
     * mode gives light text whatever the flag is. The navigation bar icons follow only the dark
     * check.
     */
    private fun applyHeaderStatusBar() {
        ImmersionBar.with(this)
            .transparentStatusBar()
            .statusBarDarkFont(
                resources.getBoolean(R.bool.detail_workspace_enabled) &&
                    !KAppearancePreference.isDark(this)
            )
            .navigationBarDarkIcon(!KAppearancePreference.isDark(this))
            .init()
    }

    override fun initObserve() {
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        applyHeaderStatusBar()
        // On recreation, such as after rotation, the fragment manager restores the existing
        // fragment. Adding it again here would stack a second copy. This check also keeps the push
        // tracking call to once per launch rather than once per recreation.
        if (savedInstanceState == null) {
            val matchItem = buildMatchItemFromIntent()
            // The current intent is passed under the "basketball_detail" tag, before the fragment
            // is created.
            RetentionTracker.trackPushIntent(intent, "basketball_detail")
            val fragment = KBasketballDetailFragment.newInstance(matchItem)
            supportFragmentManager.beginTransaction()
                .add(R.id.fragmentContainer, fragment)
                .commit()
        }
    }

    /**
     * Reapplying on each resume sets the bar style from KAppearancePreference as it reads at that
     * moment, not only at creation.
     */
    override fun onResume() {
        super.onResume()
        applyHeaderStatusBar()
    }

    /**
     * Reads the activity's current intent, so it gives meaningful data only when the intent came
     * from start. A missing extra becomes an empty string, an empty list, 0L or 0, so a bare
     * intent still yields a MatchItem. The two unnamed empty strings fill their positions in the
     * constructor. sport is always set to "basketball" whatever the original item held.
     */
    fun buildMatchItemFromIntent(): MatchItem {
        return MatchItem(
            league            = intent.getStringExtra(EXTRA_LEAGUE) ?: "",
            time              = intent.getStringExtra(EXTRA_TIME) ?: "",
            status            = intent.getStringExtra(EXTRA_STATUS) ?: "",
            homeTeam          = intent.getStringExtra(EXTRA_HOME_TEAM) ?: "",
            awayTeam          = intent.getStringExtra(EXTRA_AWAY_TEAM) ?: "",
            "",
            "",
            homeTotalScore    = intent.getStringExtra(EXTRA_HOME_TOTAL) ?: "",
            awayTotalScore    = intent.getStringExtra(EXTRA_AWAY_TOTAL) ?: "",
            homeQuarterScores = intent.getStringArrayListExtra(EXTRA_HOME_QUARTERS)?.toList() ?: emptyList(),
            awayQuarterScores = intent.getStringArrayListExtra(EXTRA_AWAY_QUARTERS)?.toList() ?: emptyList(),
            matchId           = intent.getStringExtra(EXTRA_MATCH_ID) ?: "",
            matchTimestamp    = intent.getLongExtra(EXTRA_MATCH_TIMESTAMP, 0L),
            homeLogo          = intent.getStringExtra(EXTRA_HOME_LOGO) ?: "",
            awayLogo          = intent.getStringExtra(EXTRA_AWAY_LOGO) ?: "",
            sport          = "basketball",
            homeTeamId        = intent.getIntExtra(EXTRA_HOME_TEAM_ID, 0),
            awayTeamId        = intent.getIntExtra(EXTRA_AWAY_TEAM_ID, 0)
        )
    }
}
