package com.cynoza.qkyz.login

import android.app.Activity
import android.view.View
import android.widget.CheckBox
import android.widget.EditText
import com.cynoza.qkyz.R
import com.cynoza.qkyz.screen.login.KGeetestCaptchaActivity
import com.cynoza.qkyz.screen.login.KLoginActivity
import com.cynoza.qkyz.testing.AppTest
import com.dorvetor.tybase.cache.UserCache
import com.kongzue.dialogx.DialogX
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf

/** Login jobs from the screen a login-gated action opens (KLoginActivity.start). */
class SmsLoginTest : AppTest() {
    @Before fun dialogs() = DialogX.init(app)

    private fun openLogin(): KLoginActivity {
        KLoginActivity.start(Robolectric.buildActivity(Activity::class.java).setup().get())
        return start(KLoginActivity::class.java, nextStarted()).get()
    }

    private fun Activity.type(id: Int, s: String) = findViewById<EditText>(id).setText(s)
    private fun Activity.tap(id: Int) = findViewById<View>(id).performClick()

    private fun smsCode(a: Activity, phone: String, sendId: Int): String {
        a.type(R.id.etPhone, phone)
        a.tap(sendId)
        assertTrue(waitFor { server.lastSmsCode(phone) != null })
        return server.lastSmsCode(phone)!!
    }

    private fun submit(a: Activity, secret: String) {
        a.type(R.id.etSecond, secret)
        a.findViewById<CheckBox>(R.id.cbAgreement).isChecked = true
        a.tap(R.id.btnLogin)
    }

    /** A01: a wrong SMS code is refused by the server and the refusal is shown. */
    @Test fun wrongSmsCodeIsRefused() {
        val a = openLogin()
        val code = smsCode(a, "13800005678", R.id.tvAction)
        submit(a, if (code == "000000") "111111" else "000000")
        assertTrue(waitFor { "验证码错误" in visibleTexts(a.window.decorView) })
        assertFalse(a.isFinishing)
    }

    /** A01 + A05: the right code signs in, the IM token is fetched and the screen closes. */
    @Test fun rightSmsCodeSignsIn() {
        val a = openLogin()
        submit(a, smsCode(a, "13800005679", R.id.tvAction))
        assertTrue(waitFor { a.isFinishing && !UserCache.getInstance().imToken.isNullOrBlank() })
        assertFalse(UserCache.getInstance().token.isNullOrBlank())
    }

    /** A06 then A02: the password set with an SMS code on the reset screen signs in on the password form. */
    @Test fun resetPasswordThenLogInWithIt() {
        val phone = "13800005680"
        server.login(phone)
        val login = openLogin()
        login.tap(R.id.tvForgot)
        val reset = start(com.cynoza.qkyz.screen.login.KResetPasswordActivity::class.java, nextStarted()).get()
        val code = smsCode(reset, phone, R.id.tvGetCode)
        reset.type(R.id.etCode, code)
        reset.type(R.id.etNewPassword, "secret123")
        reset.tap(R.id.btnReset)
        assertTrue(waitFor { idle(1000); reset.isFinishing })

        login.tap(R.id.tvModeSwitch)
        login.type(R.id.etPhone, phone)
        submit(login, "secret123")
        assertTrue(waitFor { login.isFinishing })
        assertFalse(UserCache.getInstance().token.isNullOrBlank())
    }

    /** A04: the captcha screen passes and hands its result back. */
    @Test fun captchaReturnsResult() {
        val c = start(KGeetestCaptchaActivity::class.java, KGeetestCaptchaActivity.intent(app, "cid-login"))
        idle(1000)
        val a = c.get()
        assertEquals(Activity.RESULT_OK, shadowOf(a).resultCode)
        assertFalse(shadowOf(a).resultIntent.getStringExtra(KGeetestCaptchaActivity.EXTRA_LOT_NUMBER).isNullOrBlank())
    }
}
