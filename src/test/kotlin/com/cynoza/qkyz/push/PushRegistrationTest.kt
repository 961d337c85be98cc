package com.cynoza.qkyz.push

import android.os.Build
import com.cynoza.qkyz.testing.AppTest
import com.dorvetor.qyty.push.OppoPushManager
import com.dorvetor.qyty.push.VivoPushReceiver
import com.dorvetor.qyty.push.XiaomiPushReceiver
import com.xiaomi.mipush.sdk.MiPushClient
import com.xiaomi.mipush.sdk.MiPushCommandMessage
import org.junit.Assert.assertEquals
import org.junit.Test
import org.robolectric.util.ReflectionHelpers
import unnamed.PushScopeHolder

/** N05–N07: a signed-in user's vendor registration id (from the Xiaomi and vivo receivers, the OPPO callback) reaches /api/push/register. */
class PushRegistrationTest : AppTest() {
    private fun pushOf(phone: String): Map<*, *>? = (server.snapshot()["users"] as List<*>)
        .map { it as Map<*, *> }.first { it["phone"] == phone }["push"] as? Map<*, *>

    private fun uploads(phone: String, brand: String, regId: String, upload: () -> Unit) {
        ReflectionHelpers.setStaticField(Build::class.java, "BRAND", brand)
        // an upload of an earlier test's app (its main looper gone) may still hold the vendor's lock
        ReflectionHelpers.getStaticField<MutableMap<*, *>>(PushScopeHolder::class.java, "locks").clear()
        login(phone)
        upload()
        waitFor { pushOf(phone)?.get("regId") == regId }
        assertEquals(regId, pushOf(phone)?.get("regId"))
        assertEquals(brand.lowercase(), pushOf(phone)?.get("vendor"))
    }

    @Test fun xiaomi() = uploads("13800000051", "Xiaomi", "mi-reg-1") {
        XiaomiPushReceiver().onReceiveRegisterResult(app, MiPushCommandMessage(MiPushClient.COMMAND_REGISTER, 0, listOf("mi-reg-1")))
    }

    @Test fun vivo() = uploads("13800000052", "vivo", "vivo-reg-1") { VivoPushReceiver().onReceiveRegId(app, "vivo-reg-1") }

    @Test fun oppo() = uploads("13800000053", "OPPO", "oppo-reg-1") { OppoPushManager.uploadRegId("oppo-reg-1", true) }
}
