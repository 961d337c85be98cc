// Stand-in for the HTTP library com.drake.net (not served by the registry): a cookie jar kept
// in SharedPreferences.
package com.drake.net.cookie

import android.content.Context
import okhttp3.Cookie
import okhttp3.CookieJar
import okhttp3.HttpUrl
import okhttp3.HttpUrl.Companion.toHttpUrlOrNull

/** Persistent cookies survive restarts; session cookies last as long as the process. */
class PersistentCookieJar(context: Context, dbName: String = "net_cookie") : CookieJar {
    private val prefs = context.getSharedPreferences(dbName, Context.MODE_PRIVATE)
    private val cookies = HashMap<String, Cookie>().apply {
        prefs.all.forEach { (key, value) ->
            val url = "https://${key.substringBefore('|')}/".toHttpUrlOrNull() ?: return@forEach
            Cookie.parse(url, value as? String ?: return@forEach)?.let { put(key, it) }
        }
    }

    @Synchronized
    override fun saveFromResponse(url: HttpUrl, cookies: List<Cookie>) {
        val editor = prefs.edit()
        for (cookie in cookies) {
            val key = "${cookie.domain}|${cookie.path}|${cookie.name}"
            if (cookie.expiresAt < System.currentTimeMillis()) {
                this.cookies.remove(key); editor.remove(key)
            } else {
                this.cookies[key] = cookie
                if (cookie.persistent) editor.putString(key, cookie.toString()) else editor.remove(key)
            }
        }
        editor.apply()
    }

    @Synchronized
    override fun loadForRequest(url: HttpUrl): List<Cookie> {
        val now = System.currentTimeMillis()
        return cookies.values.filter { it.expiresAt >= now && it.matches(url) }
    }
}
