package com.cynoza.qkyz.login

import android.app.Application
import android.webkit.WebView
import android.widget.TextView
import com.cynoza.qkyz.R
import com.cynoza.qkyz.screen.KLocalWebActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

/** W01: the user agreement opens as a local asset page; a restricted link to an unlisted host does not open; the SDK's protocol action opens the page. */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class LocalWebPageTest {
    @Test
    fun agreementOpensFromAssetsAndUnlistedHostIsRefused() {
        com.tencent.mmkv.MMKV.initialize(org.robolectric.RuntimeEnvironment.getApplication())
        val app = Robolectric.buildActivity(android.app.Activity::class.java).setup().get()
        KLocalWebActivity.start(app, "用户协议", "user-agreement.html")
        val intent = shadowOf(app).nextStartedActivity
        val activity = Robolectric.buildActivity(KLocalWebActivity::class.java, intent).setup().get()
        assertEquals("用户协议", activity.findViewById<TextView>(R.id.tvTitle).text.toString())
        val web = activity.findViewById<android.view.ViewGroup>(R.id.layoutWebContainer).let { c ->
            generateSequence(listOf<android.view.View>(c)) { l -> l.flatMap { v -> (v as? android.view.ViewGroup)?.let { g -> (0 until g.childCount).map(g::getChildAt) } ?: emptyList() }.ifEmpty { null } }
                .flatten().filterIsInstance<WebView>().first()
        }
        assertEquals("file:///android_asset/user-agreement.html", shadowOf(web).lastLoadedUrl)

        KLocalWebActivity.startRestrictedUrl(app, "外链", "https://unlisted.example/page")
        assertNull(shadowOf(app).nextStartedActivity)
    }

    /** The one-key auth SDK opens its protocol links through the action, with the link's name and url. */
    @Test
    fun authProtocolActionOpensTheLocalWebPage() {
        com.tencent.mmkv.MMKV.initialize(org.robolectric.RuntimeEnvironment.getApplication())
        val intent = android.content.Intent(KLocalWebActivity.AUTH_PROTOCOL_ACTION)
            .putExtra("name", "认证服务协议").putExtra("url", "file:///android_asset/user-agreement.html")
        val target = org.robolectric.RuntimeEnvironment.getApplication().packageManager.resolveActivity(intent, 0)?.activityInfo
        assertEquals(KLocalWebActivity::class.java.name, target?.name)
        val activity = Robolectric.buildActivity(KLocalWebActivity::class.java, intent.setClassName(target!!.packageName, target.name)).setup().get()
        assertEquals("认证服务协议", activity.findViewById<TextView>(R.id.tvTitle).text.toString())
    }
}
