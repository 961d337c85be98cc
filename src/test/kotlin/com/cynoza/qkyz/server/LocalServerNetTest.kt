/*
 * Runs the app's own request code against a LocalServer started for this test on a free port,
 * under a bare Application. The code covered is NetConfig with JsonNetConverter, postText, Post
 * and getPointsCenterData. The test sends an SMS code and expects a wrong code to be refused. It
 * then logs in with the server's last code and checks that signing in today adds the daily points
 * to the total.
 */
package com.cynoza.qkyz.server

import android.app.Application
import com.cynoza.qkyz.presentation.getPointsCenterData
import com.cynoza.qkyz.presentation.postText
import com.dorvetor.qyty.data.LoginTokenData
import com.drake.net.NetConfig
import com.drake.net.Post
import com.drake.net.exception.ResponseException
import com.drake.net.okhttp.setConverter
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config
import unnamed.JsonNetConverter

/** The app's own request code and converter against the local backend replacement: log in, read, post, read again. */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class LocalServerNetTest {
    /**
     * Port 0 lets the system pick a free port. The server is stopped after the test.
     */
    private val server = LocalServer.start(0)

    @After
    fun stop() = server.stop()

    @Test
    fun smsLoginThenSigningInShowsInTheNextPointsRead() = runBlocking {
        val base = server.baseUrl()
        NetConfig.initialize(base, RuntimeEnvironment.getApplication()) { setConverter(JsonNetConverter()) }
        val phone = "13800000001"
        coroutineScope {
            postText("$base/api/sms/sendcode") { param("phone", phone) }
            // "000000x" is not the code the server sent, so the login must fail with
            // ResponseException rather than return a token.
            val refused = runCatching {
                Post<LoginTokenData>("$base/api/login/phonecode") { param("phone", phone); param("code", "000000x") }.await()
            }.exceptionOrNull()
            assertTrue(refused is ResponseException)
            val token = Post<LoginTokenData>("$base/api/login/phonecode") {
                param("phone", phone)
                param("code", server.lastSmsCode(phone))
            }.await().token!!
            val before = getPointsCenterData("$base/api/points/center", null) { setHeader("token", token) }!!
            assertFalse(before.sign.signedToday)
            Post<String?>("$base/api/points/sign") { setHeader("token", token) }.await()
            val after = getPointsCenterData("$base/api/points/center", null) { setHeader("token", token) }!!
            assertTrue(after.sign.signedToday)
            // For example, a total of 100 before and dailyPoints of 5 must give 105 after.
            assertEquals(before.account.totalPoints + after.sign.dailyPoints, after.account.totalPoints)
        }
    }
}
