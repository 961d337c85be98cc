package com.cynoza.qkyz.mine

import android.app.Activity
import android.content.Intent
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.TextView
import com.cynoza.qkyz.R
import com.cynoza.qkyz.screen.mine.KAboutUsActivity
import com.cynoza.qkyz.screen.mine.KFeedbackActivity
import com.cynoza.qkyz.screen.mine.KProfileEditActivity
import com.cynoza.qkyz.screen.mine.KSignInCenterActivity
import com.cynoza.qkyz.testing.AppTest
import com.dorvetor.qyty.data.YouthModeStore
import com.dorvetor.tybase.cache.UserCache
import com.kongzue.dialogx.DialogX
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import okhttp3.FormBody
import okhttp3.OkHttpClient
import okhttp3.Request
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf

/** Mine jobs, each screen opened with the intent its entry builds. */
class MineScreensTest : AppTest() {
    @Before fun dialogs() = DialogX.init(app)

    private val from get() = Robolectric.buildActivity(Activity::class.java).setup().get()
    private fun Activity.texts() = visibleTexts(window.decorView)
    private fun Activity.tap(id: Int) = findViewById<View>(id).performClick()

    /** P10: a submitted feedback is stored and listed. */
    @Test fun feedbackIsSubmittedAndListed() {
        login("13800006001")
        val a = start(KFeedbackActivity::class.java, Intent(app, KFeedbackActivity::class.java)).get()
        a.findViewById<EditText>(R.id.etContent).setText("比分刷新太慢了")
        a.tap(R.id.tvSubmit)
        assertTrue(waitFor { idle(50, 1);  "比分刷新太慢了" in a.texts() && a.findViewById<EditText>(R.id.etContent).text.isEmpty() })
    }

    /** P11: the about page shows the company, licence and ICP numbers from the server's config. */
    @Test fun aboutShowsConfig() {
        val a = start(KAboutUsActivity::class.java).get()
        assertTrue(waitFor { a.findViewById<TextView>(R.id.tvAboutCompany).text.toString() == "本地测试服务" })
        assertEquals("LOCAL-ICP-0000", a.findViewById<TextView>(R.id.tvAboutIcp).text.toString())
    }

    /** P14: a matching 4-digit guardian PIN turns youth mode on, and the same PIN turns it off. */
    @Test fun youthModeTurnsOnWithPin() {
        assumeBuilt(YOUTH)
        val a = startNamed(YOUTH).get()
        a.findViewById<EditText>(R.id.etGuardianPin).setText("2468")
        a.findViewById<EditText>(R.id.etGuardianPinConfirm).setText("2468")
        a.tap(R.id.tvAction)
        idle()
        assertTrue(YouthModeStore.isEnabled())
        assertEquals(a.getString(R.string.youth_mode_status_on), a.findViewById<TextView>(R.id.tvState).text.toString())
        a.findViewById<EditText>(R.id.etGuardianPin).setText("2468")
        a.tap(R.id.tvAction)
        idle()
        assertFalse(YouthModeStore.isEnabled())
    }

    /** P08: signing in today from the sign-in center adds the day's points on the server. */
    @Test fun signToday() {
        val phone = "13800006002"
        login(phone)
        KSignInCenterActivity.start(from)
        val a = start(KSignInCenterActivity::class.java, nextStarted()).get()
        idle(500)
        a.tap(R.id.tvSignToday)
        assertTrue(waitFor { points(phone) == 5 })
    }

    /** P08: the avatar task opens the profile editor; back with the avatar changed, the task completes on the server. */
    @Test fun completeAvatarTask() {
        val phone = "13800006003"
        login(phone)
        val a = start(KSignInCenterActivity::class.java).get()
        waitFor { visibleTexts(a.window.decorView).contains("设置头像") }
        val row = a.findViewById<ViewGroup>(R.id.layoutFixedTasks).getChildAt(0)
        row.findViewById<View>(R.id.tvAction).performClick()
        val edit = shadowOf(a).nextStartedActivityForResult
        assertEquals(KProfileEditActivity::class.java.name, edit.intent.component?.className)
        // the user picks a preset avatar there (stored on the server), and the editor returns what changed
        OkHttpClient().newCall(Request.Builder().url(server.baseUrl() + "/api/user/avatar").header("token", UserCache.getInstance().token.orEmpty())
            .post(FormBody.Builder().add("id", "1").build()).build()).execute().close()
        shadowOf(a).receiveResult(edit.intent, Activity.RESULT_OK, Intent().putStringArrayListExtra("changed_fields", arrayListOf("avatar")))
        assertTrue(waitFor { points(phone) == 20 })
    }

    @Suppress("UNCHECKED_CAST")
    private fun points(phone: String) = ((server.snapshot()["users"] as List<Map<String, Any?>>)
        .first { it["phone"] == phone }["points"].toString().toDouble()).toInt()
}
