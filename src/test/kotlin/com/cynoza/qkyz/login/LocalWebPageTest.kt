/*
 * Tests the three ways into KLocalWebActivity: start with a title and asset name,
 * startRestrictedUrl with a remote URL, and an implicit intent with AUTH_PROTOCOL_ACTION. Each
 * test takes the started intent from the launching activity's shadow, or resolves it through the
 * package manager. It builds the web activity with that intent, then reads the title view and the
 * URL last loaded by the WebView that web finds in the page container. The restricted-link test
 * loads the app config before either call.
 */
package com.cynoza.qkyz.login

import android.webkit.WebView
import android.widget.TextView
import com.cynoza.qkyz.R
import com.cynoza.qkyz.presentation.KAppConfigRepository
import com.cynoza.qkyz.screen.KLocalWebActivity
import com.cynoza.qkyz.testing.AppTest
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf

/** W01: the user agreement opens as a local asset page; a restricted link opens only for a host the server lists; the SDK's protocol action opens the page. */
class LocalWebPageTest : AppTest() {
    @Test
    fun agreementOpensFromAssets() {
        // A bare Activity is the launcher; the local name hides the base class's app.
        val app = Robolectric.buildActivity(android.app.Activity::class.java).setup().get()
        KLocalWebActivity.start(app, "用户协议", "user-agreement.html")
        val intent = shadowOf(app).nextStartedActivity
        val activity = Robolectric.buildActivity(KLocalWebActivity::class.java, intent).setup().get()
        assertEquals("用户协议", activity.findViewById<TextView>(R.id.tvTitle).text.toString())
        assertEquals("file:///android_asset/user-agreement.html", shadowOf(web(activity)).lastLoadedUrl)
    }

    @Test
    fun restrictedLinkOpensOnlyForAListedHost() {
        runBlocking { KAppConfigRepository.request(true) } // the splash's config load: the server's host list
        val from = Robolectric.buildActivity(android.app.Activity::class.java).setup().get()
        KLocalWebActivity.startRestrictedUrl(from, "外链", "https://unlisted.example/page")
        // An unlisted host starts no activity at all.
        assertNull(shadowOf(from).nextStartedActivity)
        KLocalWebActivity.startRestrictedUrl(from, "外链", "https://news.example.com/page")
        val activity = Robolectric.buildActivity(KLocalWebActivity::class.java, shadowOf(from).nextStartedActivity).setup().get()
        assertEquals("https://news.example.com/page", shadowOf(web(activity)).lastLoadedUrl)
    }

    /**
     * Breadth-first search: each sequence element is one level of views, the next level is all
     * children of the current one, and ifEmpty { null } ends the sequence at a level with no
     * children. flatten yields views level by level, and first throws when there is no WebView.
     */
    private fun web(activity: KLocalWebActivity) = activity.findViewById<android.view.ViewGroup>(R.id.layoutWebContainer).let { c ->
        generateSequence(listOf<android.view.View>(c)) { l -> l.flatMap { v -> (v as? android.view.ViewGroup)?.let { g -> (0 until g.childCount).map(g::getChildAt) } ?: emptyList() }.ifEmpty { null } }
            .flatten().filterIsInstance<WebView>().first()
    }

    /** The one-key auth SDK opens its protocol links through the action, with the link's name and url. */
    @Test
    fun authProtocolActionOpensTheLocalWebPage() {
        val intent = android.content.Intent(KLocalWebActivity.AUTH_PROTOCOL_ACTION)
            .putExtra("name", "认证服务协议").putExtra("url", "file:///android_asset/user-agreement.html")
        // Resolves the implicit action against the app's manifest, which must map it to
        // KLocalWebActivity.
        val target = org.robolectric.RuntimeEnvironment.getApplication().packageManager.resolveActivity(intent, 0)?.activityInfo
        assertEquals(KLocalWebActivity::class.java.name, target?.name)
        // setClassName makes the intent explicit for buildActivity while keeping the name and url
        // extras.
        val activity = Robolectric.buildActivity(KLocalWebActivity::class.java, intent.setClassName(target!!.packageName, target.name)).setup().get()
        assertEquals("认证服务协议", activity.findViewById<TextView>(R.id.tvTitle).text.toString())
    }
}
