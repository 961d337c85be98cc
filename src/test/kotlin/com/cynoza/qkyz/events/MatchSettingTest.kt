/*
 * Opens the match settings screen and checks that it mirrors MatchDisplaySettingStore and writes a
 * switched goal alert back to it.
 */
package com.cynoza.qkyz.events

import android.view.ViewGroup
import com.cynoza.qkyz.binding.KActivityMatchSettingBinding
import com.cynoza.qkyz.screen.event.KMatchSettingActivity
import com.cynoza.qkyz.testing.AppTest
import com.dorvetor.qyty.data.MatchDisplaySettingStore
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Test

/** E11: the match settings show the stored values; switching goal alerts off dims the goal options and is stored. */
class MatchSettingTest : AppTest() {
    @Test
    fun goalAlertSwitchIsStored() {
        // The alert is stored as on first, so the single click below has to turn it off.
        MatchDisplaySettingStore.goalAlertEnabled = true
        val a = start(KMatchSettingActivity::class.java).get()
        // The binding is bound to the content view's first child, the root the activity set.
        val b = KActivityMatchSettingBinding.bind(a.findViewById<ViewGroup>(android.R.id.content)!!.getChildAt(0))
        assertEquals(MatchDisplaySettingStore.showTeamRank, b.swTeamRank.isChecked)
        b.swGoalAlert.performClick()
        idle()
        assertFalse(MatchDisplaySettingStore.goalAlertEnabled)
        assertEquals(0.45f, b.layoutGoalAlertOptions.alpha)
    }
}
