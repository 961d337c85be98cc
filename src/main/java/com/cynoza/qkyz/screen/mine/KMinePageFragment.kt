/*
 * Builds the "mine" page: it wires taps on profile and menu rows, sends logged-out users to the
 * login screen for most of them, and shows or hides rows based on ChannelConfig flags and boolean
 * resources. initView wires every handler once. onResume re-renders login state, live-feature rows
 * and the float switch, and asks KMineViewModel for fresh data. initObserve turns the view model's
 * LiveData into UI and handles update checks and logout. Many rows exist only in some layouts, so
 * lookups go through null-returning helpers, and login state is always read from UserCache.
 */
package com.cynoza.qkyz.screen.mine

import android.view.View
import android.widget.TextView
import androidx.appcompat.widget.SwitchCompat
import androidx.core.view.isVisible
import com.cynoza.qkyz.R
import com.cynoza.qkyz.binding.KFragmentMinePageBinding
import com.cynoza.qkyz.foundation.base.KShyBaseFragment
import com.cynoza.qkyz.foundation.event.KFlowBean
import com.cynoza.qkyz.foundation.event.KFlowEvent
import com.cynoza.qkyz.foundation.event.KFlowType
import com.cynoza.qkyz.foundation.support.KUrlUtils
import com.cynoza.qkyz.foundation.support.click
import com.cynoza.qkyz.foundation.support.loadImg
import com.cynoza.qkyz.foundation.support.showToast
import com.cynoza.qkyz.foundation.support.startPage
import com.cynoza.qkyz.presentation.KMineViewModel
import com.cynoza.qkyz.screen.login.KLoginActivity
import com.cynoza.qkyz.screen.login.KResetPasswordActivity
import com.cynoza.qkyz.support.KProductAvatarProvider
import com.cynoza.qkyz.support.KUpdatePromptHelper
import com.cynoza.qkyz.support.appString
import com.dorvetor.qyty.data.LiveFloatSettingStore
import com.dorvetor.qyty.data.MessageUnreadChangedEvent
import com.dorvetor.tybase.cache.UserCache
import com.dorvetor.tybase.im.RongChatRoomManager
import com.dorvetor.tybase.model.UseInfo
import com.dorvetor.tybase.view.SettingItemView
import unnamed.AppHeaderInterceptor
import unnamed.ChannelConfig
import unnamed.ChannelType
import unnamed.CommonDialogs
import unnamed.isNull
import java.util.Locale

class KMinePageFragment : KShyBaseFragment<KMineViewModel, KFragmentMinePageBinding>() {

    override fun initView(binding: KFragmentMinePageBinding) {
        val rankTab = ChannelConfig.rankTab
        // The status bar styling applies only to HXTY and CLUB, or to QKK when the
        // qkk_today_information_architecture flag is set; other channels keep the default bar.
        if (rankTab == ChannelType.HXTY ||
            rankTab == ChannelType.CLUB ||
            (rankTab == ChannelType.QKK && resources.getBoolean(R.bool.qkk_today_information_architecture))
        ) {
            setStatusBar(binding.titleLayout, resources.getBoolean(R.bool.main_mine_status_bar_dark_text))
        }
        // Both targets need login; the full user profile is used when the official base or live
        // features are allowed, and profile editing is used otherwise.
        binding.layoutProfile.click {
            if (ChannelConfig.isOfficialBaseAllowed() || ChannelConfig.canUseLiveFeatures()) {
                openPageIfLogin(KUserProfileActivity::class.java)
            } else {
                openPageIfLogin(KProfileEditActivity::class.java)
            }
        }
        binding.itemMyMessage.click {
            // Without live features this row does nothing on tap; with them it opens the same
            // "anchor_following" tab as itemMineFollowing.
            if (ChannelConfig.canUseLiveFeatures()) {
                requireLogin { KMyFollowActivity.start(requireContext(), "anchor_following") }
            }
        }
        // bindOptionalClick skips ids missing from the current layout, so this is a no-op where
        // the row is absent.
        bindOptionalClick(R.id.itemMineFollowing) {
            requireLogin { KMyFollowActivity.start(requireContext(), "anchor_following") }
        }
        bindOptionalClick(R.id.itemMineFans) {
            requireLogin { KMyFollowActivity.start(requireContext(), "fans") }
        }
        binding.itemMyReservation.click {
            openPageIfLogin(KMyReservationActivity::class.java)
        }
        bindOptionalClick(R.id.itemCoinWallet) {
            requireLogin { KSignInCenterActivity.start(requireContext()) }
        }
        bindOptionalClick(R.id.itemMineHistory) {
            showToast(appString(R.string.mine_feature_pending))
        }
        binding.itemFeedback.click { openPageIfLogin(KFeedbackActivity::class.java) }
        binding.itemAbout.click { openPage(KAboutUsActivity::class.java) }
        binding.itemCheckUpdate.setVisibility(View.VISIBLE)
        binding.itemCheckUpdate.click { checkUpdate() }
        // The message center row is shown only when official rooms are allowed, and the unread
        // count below follows the same condition.
        messageCenterItem()?.setVisibility(if (ChannelConfig.isOfficialRoomAllowed()) View.VISIBLE else View.GONE)
        binding.root.findViewById<View>(R.id.itemFloatPlaySetting)?.setVisibility(
            if (ChannelConfig.canUseLiveFeatures()) View.VISIBLE else View.GONE
        )
        // Only the HYKQ channel gets the sign-in center row revealed, a message center handler
        // here and a version text on the check-update row.
        if (rankTab == ChannelType.HYKQ) {
            binding.root.findViewById<View>(R.id.itemSignInCenter)?.let { item ->
                item.setVisibility(View.VISIBLE)
                item.click { KSignInCenterActivity.start(requireContext()) }
            }
            messageCenterItem()?.click { openMessageCenter() }
            (binding.root.findViewById<View>(R.id.itemCheckUpdate) as? SettingItemView)?.setRightText("V1.2.0")
        }
        bindOptionalClick(R.id.itemAppearance) { KAppearancePicker.show(requireContext()) }
        binding.ivSetting.click { openPage(KMineSettingActivity::class.java) }
        bindOptionalClick(R.id.itemProfileEdit) { openPageIfLogin(KProfileEditActivity::class.java) }
        bindOptionalClick(R.id.itemSignInCenter) { KSignInCenterActivity.start(requireContext()) }
        bindOptionalClick(R.id.itemMessageCenter) { openMessageCenter() }
        bindOptionalClick(R.id.itemUserProfile) { openPageIfLogin(KUserProfileActivity::class.java) }
        bindOptionalClick(R.id.itemNotification) { openPage(KNotificationSettingActivity::class.java) }
        bindOptionalClick(R.id.itemSetting) { openPage(KMineSettingActivity::class.java) }
        renderYouthModeEntry()
        bindOptionalClick(R.id.itemYouthMode) { openPage(KYouthModeActivity::class.java) }
        bindOptionalClick(R.id.itemCancelAccount) { openPageIfLogin(KCancelAccountActivity::class.java) }
        bindOptionalClick(R.id.itemAccountPwd) { openAccountPasswordPage() }
        // Tapping the row flips the switch; toggle() fires the checked-change listener set in
        // syncFloatSettingState, which stores the new value.
        bindOptionalClick(R.id.itemFloatPlaySetting) { qkkFloatSwitch()?.toggle() }
        bindOptionalClick(R.id.tvLogout) { confirmLogout() }
        renderVersionLabels()

        // Both calls repeat in onResume so row visibility and the switch follow the current config
        // and stored setting each time the page appears.
        renderLiveFeatureState()
        syncFloatSettingState()
    }

    override fun onResume() {
        super.onResume()
        renderLoginState()
        renderLiveFeatureState()
        syncFloatSettingState()
        // When logged out, the unread text is cleared so a stale count from the previous session
        // is not shown.
        if (isLoggedIn()) {
            viewModel.fetchUserInfo(false)
            if (ChannelConfig.isOfficialRoomAllowed()) {
                viewModel.fetchMessageUnreadCount()
            }
        } else {
            messageCenterItem()?.setRightText(null)
        }
        // Points are requested whenever the figma profile layout is on, whether or not the user is
        // logged in.
        if (usesFigmaMineProfile()) {
            viewModel.fetchPointsCenter(false)
        }
    }

    override fun initObserve() {
        viewModel.userInfo.observe(viewLifecycleOwner) { user ->
            if (!isLoggedIn()) {
                renderLoginState()
                return@observe
            }
            if (user != null) {
                KProductAvatarProvider.loadUserAvatar(binding.ivHead, user.avatarImg, user.id, user.nickname.ifBlank { user.phone })
                binding.tvLevel.isVisible = true
                // Level is clamped to at least 1, so a level of 0 shows as 1.
                binding.tvLevel.setLevel(if (user.level < 1) 1 else user.level)
                binding.tvName.text = user.nickname.ifBlank { "用户" }
                // The figma layout shows a formatted user id; otherwise the intro is used, then
                // the phone, then the placeholder text.
                binding.tvDesc.text = if (usesFigmaMineProfile()) {
                    getString(R.string.yqt_mine_id_format, user.id)
                } else {
                    user.intro ?: user.phone.ifBlank { "暂无简介" }
                }
                renderFigmaProfileMetrics(user)
                if (ChannelConfig.isOfficialBaseAllowed()) {
                    // The IM profile is refreshed only while connected, and it keeps the IM user
                    // id already in use.
                    val imManager = RongChatRoomManager
                    if (imManager.isConnected()) {
                        imManager.setCurrentUser(
                            userId = imManager.getCurrentUserId(),
                            nickname = user.nickname.ifBlank { "用户" },
                            avatar = KUrlUtils.fullUrl(user.avatarImg),
                            level = user.level
                        )
                    }
                }
            }
        }
        viewModel.messageUnreadCount.observe(viewLifecycleOwner) { count ->
            if (ChannelConfig.isOfficialRoomAllowed()) {
                // Counts are capped before formatting: 150 is passed as 99, and 0 or less clears
                // the text.
                messageCenterItem()?.setRightText(
                    if (count > 0) getString(R.string.social_unread_count_fmt, count.coerceAtMost(99)) else null
                )
            }
        }
        viewModel.pointsCenter.observe(viewLifecycleOwner) { data ->
            if (usesFigmaMineProfile()) {
                // A null result or missing account shows "0" via formatMineCount(0).
                optionalText(R.id.tvCoinBalance)?.text = formatMineCount(data?.account?.availablePoints ?: 0)
            }
        }
        // An unread-changed event triggers a refetch only when official rooms are allowed and the
        // user is logged in.
        KFlowEvent.observe(viewLifecycleOwner, MessageUnreadChangedEvent::class.java) {
            if (ChannelConfig.isOfficialRoomAllowed() && isLoggedIn()) {
                viewModel.fetchMessageUnreadCount()
            }
        }
        // A null result, no update and an available update each lead to a different outcome: the
        // first toast, the second toast, or the update prompt.
        viewModel.updateInfo.observe(viewLifecycleOwner) { info ->
            if (info == null) {
                showToast(appString(R.string.minepagefragment_code_text_1))
            } else if (!info.hasUpdate) {
                showToast(appString(R.string.minepagefragment_code_text_2))
            } else {
                KUpdatePromptHelper.show(requireContext(), info)
            }
        }
        // A completed logout disconnects IM when the official base is allowed, clears the token,
        // IM token and cached user, and re-renders so the logged-out branch of renderLoginState
        // runs.
        viewModel.logoutResult.observe(viewLifecycleOwner) {
            if (ChannelConfig.isOfficialBaseAllowed()) {
                RongChatRoomManager.disconnect()
            }
            UserCache.instance.token = ""
            UserCache.instance.imToken = ""
            UserCache.instance.user = null
            showToast(appString(R.string.minesettingactivity_code_text_1))
            renderLoginState()
        }
    }

    // Binding may not be available when the view is not created.
    fun bindingOrNull(): KFragmentMinePageBinding? {
        // runCatching turns a throw from reading binding into null, letting callers skip work
        // safely instead of crashing.
        return runCatching { binding }.getOrNull()
    }

    fun bindOptionalClick(id: Int, action: () -> Unit) {
        // The row is looked up by id, so a layout that lacks it simply gets no handler.
        bindingOrNull()?.root?.findViewById<View>(id)?.click { action() }
    }

    fun messageCenterItem(): SettingItemView? {
        // The as? cast yields null both when the view is missing and when it is not a
        // SettingItemView.
        return bindingOrNull()?.root?.findViewById<View>(R.id.itemMessageCenter) as? SettingItemView
    }

    fun optionalText(id: Int): TextView? {
        return bindingOrNull()?.root?.findViewById<View>(id) as? TextView
    }

    fun qkkFloatSwitch(): SwitchCompat? {
        return bindingOrNull()?.root?.findViewById<View>(R.id.swFloatPlay) as? SwitchCompat
    }

    fun renderLiveFeatureState() {
        // Returns early when there is no view; otherwise the message row and float-play row are
        // shown only when live features are allowed.
        val binding = bindingOrNull() ?: return
        val canUseLive = ChannelConfig.canUseLiveFeatures()
        binding.itemMyMessage.setVisibility(if (canUseLive) View.VISIBLE else View.GONE)
        binding.root.findViewById<View>(R.id.itemFloatPlaySetting)?.setVisibility(if (canUseLive) View.VISIBLE else View.GONE)
    }

    fun usesFigmaMineProfile(): Boolean {
        // This resource flag picks which profile layout the page fills: ID line, follow and fan
        // counts, and coin balance.
        return resources.getBoolean(R.bool.mine_figma_profile_enabled)
    }

    /**
     * A null user shows 0 for both counts. The coin balance is reset to "0" only while no points
     * data has loaded, so a loaded balance is not overwritten.
     */
    fun renderFigmaProfileMetrics(user: UseInfo?) {
        if (!usesFigmaMineProfile()) return
        optionalText(R.id.tvFollowingCount)?.text = formatMineCount(user?.followsCount ?: 0)
        optionalText(R.id.tvFansCount)?.text = formatMineCount(user?.fansCount ?: 0)
        if (viewModel.pointsCenter.value == null) {
            optionalText(R.id.tvCoinBalance)?.text = "0"
        }
    }

    /**
     * Negative counts become 0. Examples: 9999 gives "9999", 20000 gives "2w", and 12345 gives
     * "1.2w". Rounding means 19999 gives "2.0w", because the whole-number form needs an exact
     * multiple of 10000, and Locale.CHINA keeps "." as the decimal separator.
     */
    fun formatMineCount(count: Int): String {
        val safeCount = count.coerceAtLeast(0)
        if (safeCount < 10000) return safeCount.toString()
        if (safeCount % 10000 == 0) return "${safeCount / 10000}w"
        return String.format(Locale.CHINA, "%.1fw", safeCount / 10000.0)
    }

    fun openPageIfLogin(target: Class<*>) {
        requireLogin { openPage(target) }
    }

    fun openPage(target: Class<*>) {
        startPage(target)
    }

    private fun isLoggedIn(): Boolean {
        return !UserCache.isNull()
    }

    /**
     * The logged-in branch needs both a login and a cached user; any other case clears the cached
     * user and shows the placeholder avatar, texts and zero counts.
     */
    private fun renderLoginState() {
        bindingOrNull()?.apply {
            val user = UserCache.instance.user
            val loggedIn = isLoggedIn()
            if (loggedIn && user != null) {
                KProductAvatarProvider.loadUserAvatar(
                    ivHead,
                    user.avatarImg,
                    user.id,
                    user.nickname.ifBlank { user.phone }
                )
                tvLevel.isVisible = true
                tvLevel.setLevel(if (user.level < 1) 1 else user.level)
                tvName.text = user.nickname.ifBlank { "用户" }
                tvDesc.text = if (usesFigmaMineProfile()) {
                    getString(R.string.yqt_mine_id_format, user.id)
                } else {
                    user.intro ?: user.phone.ifBlank { "暂无简介" }
                }
                renderFigmaProfileMetrics(user)
            } else {
                UserCache.instance.user = null
                tvLevel.isVisible = false
                ivHead.loadImg(R.drawable.mine_profile_avatar_placeholder)
                tvName.text = appString(R.string.fragment_mine_page_text_1)
                tvDesc.text = appString(R.string.minepagefragment_code_text_3)
                renderFigmaProfileMetrics(null)
            }
            // The logout row is re-evaluated on every render, so it is shown only while
            // isLoggedIn() is true.
            root.findViewById<View>(R.id.tvLogout)?.isVisible = isLoggedIn()
        }
    }

    fun renderVersionLabels() {
        optionalText(R.id.tvUpdateVersion)?.text = "V1.2.0"
        optionalText(R.id.tvVersion)?.text = "V1.2.0"
    }

    fun checkUpdate() {
        // Falls back from the package channel to the header channel, and to "official" when both
        // are blank.
        val packageChannel = AppHeaderInterceptor.packageChannel
            .ifBlank { AppHeaderInterceptor.channel.ifBlank { "official" } }
        // Version name, version code and package name are fixed here; the result arrives through
        // the updateInfo observer.
        viewModel.checkUpdate(packageChannel, "1.2.0", 120, "com.cynoza.qkyz")
    }

    fun renderYouthModeEntry() {
        bindingOrNull()?.root?.findViewById<View>(R.id.itemYouthMode)?.isVisible = resources.getBoolean(R.bool.youth_mode_available)
    }

    fun openAccountPasswordPage() {
        // Logged-out users go to login instead of the password reset page.
        if (UserCache.isNull()) {
            KLoginActivity.start(requireContext())
            return
        }
        startPage(KResetPasswordActivity::class.java)
    }

    private fun syncFloatSettingState() {
        // Nothing is done without live features or when the layout has no switch.
        if (!ChannelConfig.canUseLiveFeatures()) return
        val floatSwitch = qkkFloatSwitch() ?: return
        // The listener is detached before setting isChecked so the sync does not write the value
        // back to the store, and it is reattached afterwards to persist user changes.
        floatSwitch.setOnCheckedChangeListener(null)
        floatSwitch.isChecked = LiveFloatSettingStore.enableFloatOnExit
        floatSwitch.setOnCheckedChangeListener { _, enabled ->
            LiveFloatSettingStore.enableFloatOnExit = enabled
        }
    }

    /**
     * The action runs only when logged in; otherwise the login screen opens and the action is
     * dropped, not deferred.
     */
    private fun requireLogin(action: () -> Unit) {
        if (isLoggedIn()) {
            action()
        } else {
            KLoginActivity.start(requireContext())
        }
    }

    fun confirmLogout() {
        // Logout is requested only when the dialog is confirmed; its result is handled by the
        // logoutResult observer.
        CommonDialogs.showConfirmDialog(
            requireContext(),
            appString(R.string.cancelaccountactivity_code_text_3),
            appString(R.string.minesettingactivity_code_text_2),
            { viewModel.logout() }
        )
    }

    fun openMessageCenter() {
        // Does nothing unless official rooms are allowed. A logged-in user gets a MainTab event
        // carrying the message tab id, and a logged-out user gets the message center activity.
        if (!ChannelConfig.isOfficialRoomAllowed()) return
        if (isLoggedIn()) {
            KFlowEvent.postNow(KFlowBean(KFlowType.MainTab, R.id.i_message))
        } else {
            KMineMessageCenterActivity.start(requireContext())
        }
    }
}
