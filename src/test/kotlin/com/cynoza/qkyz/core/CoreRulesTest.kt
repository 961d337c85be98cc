/*
 * Robolectric tests of three things: HostManager's failover across an overridden host list, a
 * MatchDisplaySettingStore value surviving a reinit of MMKV, and the JSON reader helpers on
 * nested, missing and null values. Each test starts with MMKV initialised on the test application
 * and with no override system property.
 */
package com.cynoza.qkyz.core

import android.app.Application
import android.content.ContextWrapper
import com.dorvetor.qyty.api.HostManager
import com.dorvetor.qyty.data.MatchDisplaySettingStore
import com.dorvetor.qyty.data.arr
import com.dorvetor.qyty.data.int
import com.dorvetor.qyty.data.intAt
import com.dorvetor.qyty.data.obj
import com.dorvetor.qyty.data.objAt
import com.dorvetor.qyty.data.str
import com.dorvetor.tybase.utils.MMKVUtil
import kotlinx.serialization.json.Json
import kotlinx.serialization.json.jsonObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config

/** The rules the jobs rest on: host failover and the setting that points the app at a server; the JSON readers. */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class CoreRulesTest {
    @Before
    fun init() {
        MMKVUtil.init(RuntimeEnvironment.getApplication())
        // Clearing the property keeps the value set in the failover test from reaching the other
        // tests.
        System.clearProperty(HostManager.OVERRIDE_PROPERTY)
    }

    @Test
    fun hostManagerMovesToTheNextHostOnFailureAndBack() {
        // Two hosts, separated by a comma and a space, the second with a trailing slash. The
        // asserts show both are stored trimmed and without the slash.
        HostManager.setOverride("http://127.0.0.1:1, http://localhost:2/")
        assertEquals("http://127.0.0.1:1", HostManager.currentHost)
        // A failure is marked by host name, without scheme or port, and moves the current host to
        // the second one.
        HostManager.markFailure("127.0.0.1")
        assertEquals("http://localhost:2", HostManager.currentHost)
        // the primary failed just now, so an app start keeps the working host
        HostManager.preferPrimaryOnAppOpen("test")
        assertEquals("http://localhost:2", HostManager.currentHost)
        HostManager.markFailure("localhost")
        // A failure of the second host wraps back to the first.
        assertEquals("http://127.0.0.1:1", HostManager.currentHost)
        // the system property wins over the stored setting
        System.setProperty(HostManager.OVERRIDE_PROPERTY, "http://127.0.0.1:9")
        HostManager.init()
        assertEquals(listOf("http://127.0.0.1:9"), HostManager.allHosts)
    }

    @Test
    fun aSettingStoreKeepsItsValueAcrossARestart() {
        val app = RuntimeEnvironment.getApplication()
        MatchDisplaySettingStore.goalAlertAllMatches = true
        // a restart: the stores are opened afresh and read back from their files
        MMKVUtil.init(object : ContextWrapper(app) {
            override fun getApplicationContext() = this
            // The interim init uses the cache directory as its files directory. Reopening with the
            // app afterwards must then read the original files back.
            override fun getFilesDir() = app.cacheDir
        })
        MMKVUtil.init(app)
        assertEquals(true, MatchDisplaySettingStore.goalAlertAllMatches)
    }

    @Test
    fun jsonReadersReadNestedAndMissingValuesAsTheirCallersExpect() {
        // In the sample, "n" holds a number as a string, "z" is null, and "l" mixes an object with
        // a string.
        val o = Json.parseToJsonElement("""{"a":{"n":"7","s":"x"},"l":[{"k":1},"3"],"z":null}""").jsonObject
        assertEquals(7, o.obj("a")!!.int("n"))
        assertEquals("x", o.obj("a")!!.str("s"))
        // A missing string reads as "", a null int falls back to the default passed, and objAt on
        // a non-object element gives null.
        assertEquals("", o.str("missing"))
        assertEquals(5, o.int("z", 5))
        assertEquals(1, o.arr("l")!!.objAt(0)!!.int("k"))
        assertEquals(3, o.arr("l")!!.intAt(1))
        assertNull(o.arr("l")!!.objAt(1))
    }
}
