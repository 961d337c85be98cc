package com.cynoza.qkyz.testing

import android.app.Activity
import android.content.Intent
import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import android.os.Build
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.cynoza.qkyz.server.LocalServer
import com.cynoza.qkyz.server.SharedServer
import com.dorvetor.qyty.api.HostManager
import com.dorvetor.tybase.cache.UserCache
import com.dorvetor.tybase.utils.MMKVUtil
import com.drake.net.okhttp.setConverter
import com.drake.net.okhttp.setRequestInterceptor
import com.dorvetor.tybase.model.UseInfo
import org.junit.Before
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.shadows.ShadowLooper
import org.robolectric.shadows.ShadowNetworkCapabilities
import org.robolectric.shadows.ShadowSystemProperties
import org.robolectric.util.ReflectionHelpers

/**
 * Base of the app's Robolectric tests: the local server (its address in qkyz.api.host before the
 * Application starts), a phone's identity, login, and helpers to start screens and run the main looper.
 */
@RunWith(AppTestRunner::class)
abstract class AppTest {
    val server: LocalServer get() = SharedServer.server
    val app get() = RuntimeEnvironment.getApplication()

    @Before
    fun phoneIdentity() {
        // other tests may point the setting elsewhere: this run's server again
        System.setProperty(HostManager.OVERRIDE_PROPERTY, server.baseUrl())
        givePhoneIdentity()
        giveInternet()
    }

    /** The active network reaches the internet (over Wi-Fi), as on a phone. */
    fun giveInternet() {
        val cm = app.getSystemService(ConnectivityManager::class.java)
        val caps = ShadowNetworkCapabilities.newInstance()
        shadowOf(caps).addCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET)
        shadowOf(caps).addCapability(NetworkCapabilities.NET_CAPABILITY_VALIDATED)
        shadowOf(caps).addTransportType(NetworkCapabilities.TRANSPORT_WIFI)
        shadowOf(cm).setNetworkCapabilities(cm.activeNetwork, caps)
    }

    /** Signs [phone] in on the server and stores the session as the app's login does. */
    fun login(phone: String = "13800000001"): UseInfo {
        val token = server.login(phone)
        @Suppress("UNCHECKED_CAST")
        val row = (server.snapshot()["users"] as List<Map<String, Any?>>).first { it["phone"] == phone }
        val user = UseInfo(id = row["id"].toString().toDouble().toInt(), nickname = row["nickname"].toString(), phone = phone)
        UserCache.instance.token = token
        UserCache.instance.user = user
        return user
    }

    /** Starts [cls] through create/start/resume/visible and runs what the main looper has due. */
    fun <T : Activity> start(cls: Class<T>, intent: Intent? = null): ActivityController<T> {
        val c = Robolectric.buildActivity(cls, intent ?: Intent(app, cls)).setup()
        idle()
        return c
    }

    /** Starts an activity named by class (for screens that are not yet in the build of every branch). */
    @Suppress("UNCHECKED_CAST")
    fun startNamed(name: String, intent: Intent? = null): ActivityController<Activity> =
        start(Class.forName(name) as Class<Activity>, intent)

    /** Runs the main looper: what is due now, or what falls due within [ms]; waits for network work in between. */
    fun idle(ms: Long = 0, rounds: Int = 20) {
        repeat(rounds) {
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(20)
        }
        if (ms > 0) ShadowLooper.idleMainLooper(ms, java.util.concurrent.TimeUnit.MILLISECONDS)
        shadowOf(Looper.getMainLooper()).idle()
    }

    /** Runs the main looper until [cond] holds or [timeoutMs] of real time passed. */
    fun waitFor(timeoutMs: Long = 5000, cond: () -> Boolean): Boolean {
        val end = System.currentTimeMillis() + timeoutMs
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle()
            if (cond()) return true
            Thread.sleep(20)
        }
        return cond()
    }

    /** Runs the main looper in [step] ms steps of its clock until [cond] holds or [realMs] of real time passed. */
    fun pump(realMs: Long, step: Long = 50, cond: () -> Boolean = { false }): Boolean {
        val end = System.currentTimeMillis() + realMs
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(step))
            if (cond()) return true
            Thread.sleep(15)
        }
        return cond()
    }

    /** The activity the app started last (from an activity or the application). */
    fun nextStarted(): Intent? = shadowOf(app).nextStartedActivity

    companion object {
        /** Build fields and system properties of a real phone, so emulator checks pass. */
        @JvmStatic fun givePhoneIdentity() {
            val fields = mapOf(
                "FINGERPRINT" to "Xiaomi/cepheus/cepheus:11/RKQ1.200826.002/V12.5.1.0.RFACNXM:user/release-keys",
                "MODEL" to "MI 9", "MANUFACTURER" to "Xiaomi", "BRAND" to "Xiaomi", "DEVICE" to "cepheus",
                "PRODUCT" to "cepheus", "HARDWARE" to "qcom", "BOARD" to "msmnile",
            )
            fields.forEach { (k, v) -> ReflectionHelpers.setStaticField(Build::class.java, k, v) }
            mapOf("ro.hardware" to "qcom", "ro.boot.hardware" to "qcom", "ro.product.model" to "MI 9",
                "ro.product.manufacturer" to "Xiaomi", "ro.kernel.qemu" to "0", "ro.boot.qemu" to "0")
                .forEach { (k, v) -> ShadowSystemProperties.override(k, v) }
        }

        /** The visible texts of a view tree, in layout order. */
        @JvmStatic fun visibleTexts(v: View?): List<String> {
            if (v == null || !v.isShown) return emptyList()
            val own = (v as? TextView)?.text?.toString()?.trim()?.takeIf { it.isNotEmpty() }
            val kids = (v as? ViewGroup)?.let { g -> (0 until g.childCount).flatMap { visibleTexts(g.getChildAt(it)) } }.orEmpty()
            return listOfNotNull(own) + kids
        }
    }
}
