/*
 * Runs the main screen's network work (update check, app config, IM token, message home and a
 * nickname fix-up) and publishes results through `MutableLiveValue` fields or suspend return
 * values. IM token fetches go through `imTokenGate`, which scopes each request before launch,
 * wraps the fetch, and later answers `isCurrentImToken` for a result. The nickname sync checks the
 * cached identity before and after loading the profile. Only a blank or default-style nickname is
 * replaced, by a random name built from the companion word lists.
 */
package com.cynoza.qkyz.presentation

import com.drake.net.Get
import com.drake.net.Post
import com.cynoza.qkyz.foundation.vm.KBaseViewModel
import com.dorvetor.qyty.api.HostManager
import com.dorvetor.qyty.data.MessageHomeData
import com.dorvetor.qyty.data.ScopedImTokenResult
import com.dorvetor.tybase.cache.UserCache
import com.dorvetor.tybase.model.AppConfig
import com.dorvetor.tybase.model.ImTokenData
import com.dorvetor.tybase.model.UpdateInfo
import kotlin.coroutines.cancellation.CancellationException
import unnamed.MutableLiveValue

class KMainViewModel : KBaseViewModel() {
    val imTokenData = MutableLiveValue<ScopedImTokenResult?>()
    val updateInfo = MutableLiveValue<UpdateInfo?>()
    /**
     * The identity snapshot and host are handed over as lambdas, not values, so the gate can read
     * them whenever it calls them.
     */
    private val imTokenGate = KImTokenRequestGate(
        { UserCache.getInstance().identitySnapshot() },
        { HostManager.authenticatedHostOrCurrent }
    )

    fun checkUpdate(channel: String, version: String, versionCode: Int, packageName: String) {
        // On any failure `updateInfo` is reset to null, so observers get no update instead of the
        // previous result.
        launch(showLoading = false, error = {
            updateInfo.value = null
        }) {
            updateInfo.value = Get<UpdateInfo>(HostManager.currentHost + "/api" + "/app/update") {
                param("channel", channel)
                param("version", version)
                param("version_code", versionCode)
                param("package_name", packageName)
            }.await()
        }
    }

    suspend fun fetchAppConfigOrNull(): AppConfig? = KAppConfigRepository.request(true)

    fun fetchImToken(authenticated: Boolean) {
        // `begin` runs synchronously before the coroutine starts, so the request is scoped at call
        // time, not when the coroutine first runs.
        val request = imTokenGate.begin(authenticated)
        // Signed-in users hit `/im/gettoken` on the authenticated host (or the current one);
        // guests hit `/im/guest` on the current host.
        val url = if (authenticated) {
            HostManager.authenticatedHostOrCurrent + "/api" + "/im/gettoken"
        } else {
            HostManager.currentHost + "/api" + "/im/guest"
        }
        // The empty error handler swallows failures, so `imTokenData` keeps its previous value.
        launch(showLoading = false, error = {}) {
            imTokenData.value = imTokenGate.execute(request) {
                Get<ImTokenData>(url).await()
            }
        }
    }

    suspend fun fetchMessageHomeOrNull(): MessageHomeData? {
        // With no cached user the request is skipped and null is returned.
        if (UserCache.getInstance().isEmpty) {
            return null
        }
        // Other failures become null, but `CancellationException` is rethrown so coroutine
        // cancellation still propagates.
        return runCatching { KMessageHomeRepository.request() }
            .onFailure { if (it is CancellationException) throw it }
            .getOrNull()
    }

    companion object {
        /**
         * Placeholders are `{s}`, `{s2}`, `{a}`, `{c}` and `{c2}`; some entries contain none and
         * are used as-is.
         */
        val NAME_TEMPLATES = listOf(
            "球迷老{s}",
            "懂球{s}",
            "看球小{s}",
            "{s}哥聊球",
            "夜猫{s}",
            "{s}爱看球",
            "铁杆{s}",
            "追球{s}",
            "{s}说球",
            "热血{s}",
            "绿茵{s}",
            "看台老{s}",
            "{s}侃球",
            "半场{s}",
            "快乐{s}{s2}",
            "阳光{s}{s2}",
            "深夜{s}{s2}",
            "早起的{s}{s2}",
            "摸鱼的{s}{s2}",
            "干饭人{s}",
            "夜猫子{s}{s2}",
            "咖啡{s}{s2}",
            "奶茶{s}{s2}",
            "吃瓜{s}{s2}",
            "追剧{s}{s2}",
            "佛系{s}{s2}",
            "躺平{s}{s2}",
            "打工人{s}{s2}",
            "社恐{s}{s2}",
            "社牛{s}{s2}",
            "不会起名的{s}",
            "{s}不想上班",
            "今天也在摸鱼",
            "下班倒计时",
            "谁在加班",
            "深夜食堂{s}",
            "隔壁老{s}",
            "楼下{s}{s2}",
            "路过的{s}{s2}",
            "围观群众{s}",
            "{s}来了",
            "吃瓜选手{s}",
            "一只{a}",
            "两只{a}",
            "三只{a}",
            "小{a}爱看球",
            "奔跑的{a}",
            "快乐{a}",
            "困了的{a}",
            "干饭{a}",
            "{s}{s2}",
            "小{s}",
            "老{s}",
            "阿{s}",
            "大{s}",
            "{c}不是{c2}",
            "想{c}的{s}",
            "{c}里的{a}",
            "半杯{c}",
            "一碗{c}",
            "今晚的{c}",
            "窗外的{c}",
            "远方的{c}"
        )
        val NAME_CHARS = listOf("王", "李", "张", "刘", "陈", "杨", "赵", "黄", "周", "吴", "徐", "孙", "胡", "朱", "高", "林", "何", "郭", "马", "罗", "梁", "宋", "郑", "谢", "韩", "唐", "冯", "于", "董", "萧", "程", "曹", "袁", "邓", "许", "傅", "沈", "曾", "彭", "吕", "苏", "卢", "蒋", "蔡", "贾", "丁", "魏", "薛", "叶", "阎")
        val NAME_CHARS2 = listOf("明", "华", "强", "伟", "磊", "洋", "勇", "军", "杰", "涛", "飞", "鹏", "超", "浩", "然", "宇", "辉", "峰", "毅", "哲", "琳", "敏", "静", "婷", "丽", "娟", "芳", "雪", "晶", "慧", "阳", "晨", "宁", "霖", "恒", "一", "博", "文", "瑞", "泽")
        val NAME_ANIMALS = listOf("猫", "狗", "兔", "熊", "鱼", "鸟", "鸭", "鹅", "龟", "虎", "狐", "鹿", "羊", "马", "牛", "猪", "鸡", "蛙", "鲸", "狮")
        val NAME_THINGS = listOf("咖啡", "奶茶", "可乐", "柠檬", "西瓜", "星星", "月亮", "太阳", "大海", "森林", "微风", "晚霞", "清茶", "烈酒", "白云", "细雨", "春风", "夏雨", "秋叶", "冬雪", "橘子", "草莓", "芒果", "葡萄")
    }

    fun syncUserAndOptimizeNicknameIfNeeded() {
        val requestIdentity = UserCache.getInstance().identitySnapshot()
        // A blank token means there is no signed-in identity, so no coroutine is launched.
        if (requestIdentity.token.isBlank()) return
        launch(showLoading = false, error = {}) {
            // Re-checked here and after the suspending profile fetch: if the account changed
            // meanwhile, the work is dropped.
            if (!UserCache.getInstance().isCurrentIdentity(requestIdentity)) return@launch
            val profile = KUserInfoRepository.request() ?: return@launch
            if (!UserCache.getInstance().isCurrentIdentity(requestIdentity)) return@launch
            if (!shouldReplaceNickname(profile.nickname)) return@launch
            val updatedNickname = generateSportsNickname()
            Post<String>(HostManager.currentHost + "/api" + "/user/edit") {
                param("nickname", updatedNickname)
            }.await()
            // Runs only if the Post returned without throwing, and is tied to the identity
            // snapshot the sync started with.
            KUserInfoRepository.updateLocal(profile.copy(nickname = updatedNickname), requestIdentity)
        }
    }

    // Blank or default-style nicknames (用户/user/游客 plus optional digits) get replaced.
    fun shouldReplaceNickname(value: String): Boolean {
        val nickname = value.trim()
        // The value is trimmed first, so " user_12 " matches, as do "游客" and "用户 42", while
        // "user_abc" does not.
        return nickname.isBlank() || Regex("^(用户|user|游客)[_\\-\\s]*\\d*$").matches(nickname)
    }

    fun generateSportsNickname(): String {
        // Each `replace` swaps every occurrence for one pick, so repeated placeholders share a
        // value. `{c}` and `{c2}` are drawn separately and may still match: "{c}不是{c2}" can give
        // "咖啡不是咖啡".
        val name = NAME_TEMPLATES.random()
            .replace("{s2}", NAME_CHARS2.random())
            .replace("{s}", NAME_CHARS.random())
            .replace("{a}", NAME_ANIMALS.random())
            .replace("{c2}", NAME_THINGS.random())
            .replace("{c}", NAME_THINGS.random())
        return name
    }

    /**
     * Delegates to the gate, letting callers ignore a token result whose request is no longer
     * current.
     */
    fun isCurrentImToken(request: ScopedImTokenResult): Boolean = imTokenGate.isCurrent(request)
}
