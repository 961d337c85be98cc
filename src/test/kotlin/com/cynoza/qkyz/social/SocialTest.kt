package com.cynoza.qkyz.social

import android.app.Activity
import android.content.Intent
import com.cynoza.qkyz.testing.AppTest
import com.dorvetor.tybase.cache.UserCache
import com.dorvetor.tybase.im.ImCrypto
import com.dorvetor.tybase.im.RongChatRoomManager
import io.rong.message.TextMessage
import io.rong.imlib.RongIMClient
import io.rong.imlib.model.Message
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.drake.brv.utils.models
import okhttp3.FormBody
import okhttp3.OkHttpClient
import okhttp3.Request
import org.json.JSONObject
import org.junit.Assume.assumeTrue
import org.junit.Before
import org.robolectric.shadows.ShadowLooper
import java.util.concurrent.TimeUnit

/** Social screens against the local server and the in-process IM: the signed-in user and other users' IM clients. */
abstract class SocialTest : AppTest() {
    /** Another user on another device: their session token, uid and IM client, and what it received. */
    inner class Peer(val token: String, val uid: Int, val name: String, val im: RongIMClient, val inbox: MutableList<Message>) {
        /** The text of a private message, opened with the pair's key as the peer's app would. */
        fun read(m: Message): String? {
            val c = m.content as? TextMessage ?: return null
            val extra = ImCrypto.json(c.extra)
            if (!ImCrypto.isSealed(extra)) return c.content
            val key = get("/api/social/private/key?toUid=" + m.senderUserId, token).getJSONObject("data").getString("key")
            return ImCrypto.open(key, c.content, extra)
        }
    }

    @Before
    fun imReady() = RongChatRoomManager.init(app, "test")

    fun get(path: String, token: String): JSONObject = JSONObject(
        OkHttpClient().newCall(Request.Builder().url(server.baseUrl() + path).header("token", token).build()).execute().body!!.string()
    )

    fun post(path: String, token: String, vararg params: Pair<String, Any>): JSONObject = JSONObject(
        OkHttpClient().newCall(Request.Builder().url(server.baseUrl() + path).header("token", token)
            .post(FormBody.Builder().apply { params.forEach { (k, v) -> add(k, v.toString()) } }.build()).build()).execute().body!!.string()
    )

    /** Signs in as the app does after login and on the main screen: session and IM token. */
    fun signIn(phone: String) = login(phone).also {
        UserCache.instance.imToken = get("/api/im/gettoken", UserCache.instance.token).getJSONObject("data").getString("token")
    }

    fun peer(phone: String): Peer {
        val token = server.login(phone)
        val data = get("/api/im/gettoken", token).getJSONObject("data")
        val inbox = mutableListOf<Message>()
        val im = RongIMClient().apply {
            addOnReceiveMessageListener { m, _ -> inbox.add(m); false }
            connect(data.getString("token"), object : RongIMClient.ConnectCallback() {
                override fun onSuccess(userId: String) = Unit
                override fun onError(e: RongIMClient.ConnectionErrorCode) = Unit
            })
        }
        idle()
        return Peer(token, data.getString("userId").toInt(), data.getString("name"), im, inbox)
    }

    /** Starts the named screen with the extras its callers put, or skips while it is out of the build. */
    fun need(name: String): Class<*> = runCatching { Class.forName("com.cynoza.qkyz.screen.social.$name") }.getOrNull()
        .also { assumeTrue("$name is out of the build", it != null) }!!

    fun open(name: String, vararg extras: Pair<String, Any>): Activity {
        val cls = need(name)
        val intent = Intent(app, cls)
        extras.forEach { (k, v) -> when (v) { is Long -> intent.putExtra(k, v); is Int -> intent.putExtra(k, v); else -> intent.putExtra(k, v.toString()) } }
        return startNamed(cls.name, intent).get().also { idle(300) }
    }

    /** Clicks the view [id] in what the screen shows, dialogs included (DialogX draws into the activity's window). */
    fun <V : View> find(a: Activity, id: Int): V = until { a.window.decorView.findViewById<V>(id) != null }.let { a.window.decorView.findViewById(id) }

    /** Like waitFor, with the main looper's clock moving on 100 ms a round (for animations such as the refresh header). */
    fun until(timeoutMs: Long = 5000, cond: () -> Boolean) = waitFor(timeoutMs) { ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS); cond() }

    fun texts(a: Activity) = visibleTexts(a.window.decorView)

    /** The rows of a list on screen (the placeholder layouts give lists no layout manager, so rows are read from the adapter). */
    fun listed(a: Activity, id: Int): String = a.findViewById<RecyclerView>(id).models.orEmpty().joinToString("\n")
}
