/*
 * Drives a points and sign-in screen: LiveData observers on the view model hand each
 * PointsCenterData snapshot to renderCenter, which fills the score card, the sign-day strip and
 * the daily and fixed task lists, and keeps the snapshot in centerData for later clicks. Taps go
 * through requireLogin, then handleTaskAction picks by action type between signing, switching the
 * main tab, an in-app web page, an external app or profile editing. External app tasks leave a
 * PendingExternalTask that onResume reports once its package is installed, and profile tasks leave
 * a code that the activity-result callback uses up. Web URLs are made absolute against a fallback
 * base, and the session token is added only for https hosts that match that base or that
 * HostManager manages.
 */
package com.cynoza.qkyz.screen.mine

import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.LinearLayout
import androidx.activity.result.contract.ActivityResultContracts
import androidx.core.content.ContextCompat
import androidx.core.view.isGone
import androidx.core.view.isVisible
import com.cynoza.qkyz.R
import com.cynoza.qkyz.binding.KFragmentSignInCenterBinding
import com.cynoza.qkyz.binding.KItemSignInDayBinding
import com.cynoza.qkyz.binding.KItemSignTaskBinding
import com.cynoza.qkyz.foundation.base.KShyBaseFragment
import com.cynoza.qkyz.foundation.event.KFlowBean
import com.cynoza.qkyz.foundation.event.KFlowEvent
import com.cynoza.qkyz.foundation.event.KFlowType
import com.cynoza.qkyz.foundation.support.KAppStoreUtils
import com.cynoza.qkyz.foundation.support.click
import com.cynoza.qkyz.foundation.support.showToast
import com.cynoza.qkyz.presentation.KMineViewModel
import com.cynoza.qkyz.screen.KLocalWebActivity
import com.cynoza.qkyz.screen.login.KLoginActivity
import com.cynoza.qkyz.support.KProductAvatarProvider
import com.dorvetor.qyty.api.HostManager
import com.dorvetor.qyty.data.PointExchangeEntryData
import com.dorvetor.qyty.data.PointSignDayData
import com.dorvetor.qyty.data.PointTaskData
import com.dorvetor.qyty.data.PointsCenterData
import com.dorvetor.tybase.cache.UserCache
import unnamed.AppUtils
import java.util.Locale

class KSignInCenterFragment : KShyBaseFragment<KMineViewModel, KFragmentSignInCenterBinding>() {

    /**
     * Last rendered snapshot. It is null while a placeholder is shown, so the exchange button does
     * nothing and signToday skips its local already-signed check.
     */
    private var centerData: PointsCenterData? = null
    /**
     * Set only when an app task is launched with both a code and a completion token, and cleared
     * once completion has been sent.
     */
    private var pendingExternalTask: PendingExternalTask? = null
    /**
     * Set when an external app task is launched and cleared by onResume.
     */
    private var refreshPointsOnResume = false
    /**
     * Holds the task code across the profile edit activity; an empty string means no task is
     * waiting for a result.
     */
    private var pendingProfileTaskCode = ""

    /**
     * What is needed to report an external app task: code is sent as the task, completionToken as
     * the code and packageName as the appId.
     */
    data class PendingExternalTask(
        val code: String,
        val completionToken: String,
        val packageName: String
    )

    override fun initObserve() {
        /**
         * A null value shows the unavailable placeholder only if nothing has been rendered yet, so
         * a failed refresh leaves the last good data on screen.
         */
        viewModel.pointsCenter.observe(viewLifecycleOwner) {
            if (it != null) {
                renderCenter(it)
            } else if (centerData == null) {
                renderCenterUnavailable()
            }
        }
        viewModel.signResult.observe(viewLifecycleOwner) {
            if (it != null) {
                renderCenter(it)
                if (it.alreadySigned) {
                    showToast(getString(R.string.sign_in_done_toast))
                } else {
                    // A reward of zero or less falls back to the daily points of the sign config;
                    // for example, rewardPoints 0 with dailyPoints 10 shows 10 in the toast.
                    val rewardPoints = it.rewardPoints.takeIf { points -> points > 0 }
                        ?: it.sign.dailyPoints
                    showToast(getString(R.string.sign_in_success_toast, rewardPoints))
                }
            }
        }
        viewModel.taskCompleteResult.observe(viewLifecycleOwner) {
            if (it != null) {
                renderCenter(it)
                if (it.alreadyCompleted) {
                    showToast(getString(R.string.sign_in_task_already_done_toast))
                } else {
                    val rewardPoints = it.rewardPoints.coerceAtLeast(0)
                    showToast(getString(R.string.sign_in_task_complete_toast, rewardPoints))
                }
            }
        }
        /**
         * Unlike the other results, this one only shows a toast and does not call renderCenter, so
         * the task rows keep their old state until a later fetch.
         */
        viewModel.externalTaskCompleteResult.observe(viewLifecycleOwner) {
            if (it != null) {
                if (it.alreadyCompleted) {
                    showToast(getString(R.string.sign_in_task_already_done_toast))
                } else {
                    val rewardPoints = it.rewardPoints.coerceAtLeast(0)
                    showToast(getString(R.string.sign_in_task_complete_toast, rewardPoints))
                }
            }
        }
    }

    override fun initView(binding: KFragmentSignInCenterBinding) {
        binding.ivBack.isVisible = false
        renderUser()
        renderTaskHeaders()
        // The placeholder stays until the first fetch result reaches the pointsCenter observer.
        renderCenterLoading()

        binding.layoutScoreCard.click {
            requireLogin {
                KPointsRecordActivity.start(requireContext())
            }
        }
        binding.tvSignToday.click {
            requireLogin {
                signToday()
            }
        }
        binding.tvExchangeEntry.click {
            requireLogin {
                // Nothing happens before data has loaded, because centerData is still null.
                centerData?.exchangeEntry?.let(::openExchangeEntry)
            }
        }
        viewModel.fetchPointsCenter(showLoading = true)
    }

    override fun onResume() {
        super.onResume()
        renderUser()
        // A reported external task replaces the refresh on this resume, and the flag is cleared so
        // it does not carry over.
        if (completePendingExternalTaskIfInstalled()) {
            refreshPointsOnResume = false
            return
        }
        // Either branch runs a silent refresh; the flag is only cleared here.
        if (refreshPointsOnResume) {
            refreshPointsOnResume = false
            viewModel.fetchPointsCenter(showLoading = false)
        } else {
            viewModel.fetchPointsCenter(showLoading = false)
        }
    }

    /**
     * Caches the snapshot first, so click handlers see the state that the views now show.
     */
    private fun renderCenter(data: PointsCenterData) {
        centerData = data
        renderScore(data)
        renderExchangeEntry(data.exchangeEntry)
        renderSignSummary(data)
        renderSignDays(data.sign.days, data.sign.signedToday)
        renderTaskSections(data)
    }

    private fun renderCenterLoading() {
        renderCenterPlaceholder(getString(R.string.sign_in_data_loading))
    }

    private fun renderCenterUnavailable() {
        renderCenterPlaceholder(getString(R.string.sign_in_data_unavailable))
    }

    /**
     * Resets every data-driven view and drops centerData, so clicks behave as if nothing has
     * loaded.
     */
    private fun renderCenterPlaceholder(message: String) {
        centerData = null
        binding.tvPoints.text = "--"
        binding.tvLevel.text = "--"
        binding.tvUpgrade.text = message
        binding.progressLevel.max = 100
        binding.progressLevel.progress = 0
        binding.tvContinuousDays.text = "0"
        binding.tvSignToday.text = getString(R.string.sign_in_today_action)
        binding.tvSignToday.setBackgroundResource(R.drawable.bg_sign_button_primary)
        binding.tvExchangeEntry.isVisible = false
        binding.layoutSignDays.removeAllViews()
        binding.layoutDailyTasksCard.isGone = true
        binding.layoutDailyTasks.removeAllViews()
        binding.layoutFixedTasksCard.isGone = true
        binding.layoutFixedTasks.removeAllViews()
    }

    private fun renderExchangeEntry(entry: PointExchangeEntryData) {
        binding.tvExchangeEntry.text = growthValueText(entry.title.ifBlank { getString(R.string.sign_in_exchange_entry) })
        // The button is hidden when the entry is disabled or has no URL to open.
        binding.tvExchangeEntry.isVisible = entry.enabled && entry.url.isNotBlank()
    }

    // Shows point and coin wording as growth value.
    private fun growthValueText(text: String): String {
        return text.replace("积分", "成长值").replace("金币", "成长值")
    }

    private fun renderScore(data: PointsCenterData) {
        // Logged-out users see dashes even when data has arrived.
        if (!isLoggedIn()) {
            binding.tvPoints.text = "--"
            binding.tvLevel.text = "--"
            binding.tvUpgrade.text = getString(R.string.sign_in_login_to_view)
            binding.progressLevel.max = 100
            binding.progressLevel.progress = 0
            return
        }
        val account = data.account
        // The span has a floor of 1 to keep the progress bar max valid. For example, current 100,
        // next 300 and total 250 give span 200 and progress 150. If next is not above current, the
        // span is 1 and the max-level text is shown.
        val span = (account.nextLevelPoints - account.currentLevelPoints).coerceAtLeast(1)
        val progress = (account.totalPoints - account.currentLevelPoints).coerceIn(0, span)
        binding.tvPoints.text = account.availablePoints.toString()
        binding.tvLevel.text = getString(R.string.sign_in_level_format, account.level.coerceAtLeast(1))
        binding.tvUpgrade.text = if (account.nextLevelPoints <= account.currentLevelPoints) {
            getString(R.string.sign_in_level_max)
        } else {
            val needPoints = account.needPoints.coerceAtLeast(0)
            getString(R.string.sign_in_upgrade_format, needPoints)
        }
        binding.progressLevel.max = span
        binding.progressLevel.progress = progress
    }

    private fun renderSignDays(days: List<PointSignDayData>, signedToday: Boolean) {
        val parent = binding.layoutSignDays
        parent.removeAllViews()
        // When the server sends no days, seven placeholder days of 100 points are shown, with day
        // 1 marked current.
        val safeDays = days.ifEmpty {
            (1..7).map {
                PointSignDayData(
                    day = it,
                    points = 100,
                    current = it == 1
                )
            }
        }
        safeDays.forEach { sign ->
            val itemBinding = KItemSignInDayBinding.inflate(layoutInflater, parent, false)
            val checked = sign.completed
            // A day is highlighted only while today is still unsigned.
            val selected = sign.current && !signedToday
            itemBinding.dayTile.setBackgroundResource(
                if (selected) R.drawable.bg_sign_day_selected else R.drawable.bg_sign_day_normal
            )
            itemBinding.tvDay.text = getString(R.string.sign_in_day_format, sign.day.coerceAtLeast(1))
            itemBinding.tvReward.text = "+${sign.points.coerceAtLeast(0)}"
            if (checked) {
                // The checked icon is drawn at 34dp with a 12dp top offset, and the coin at 48dp
                // flush with the top.
                updateFrameSize(itemBinding.ivDayIcon, dp(34), dp(12))
                itemBinding.ivDayIcon.setImageResource(R.drawable.ic_sign_day_checked)
                itemBinding.tvReward.isVisible = true
            } else {
                updateFrameSize(itemBinding.ivDayIcon, dp(48), dp(0))
                itemBinding.ivDayIcon.setImageResource(R.drawable.sign_in_reward_coin)
                itemBinding.tvReward.isVisible = true
            }
            // Each tile gets an equal weight share of the row; only days below 7 get an end
            // margin, so the last tile sits flush.
            parent.addView(itemBinding.root, LinearLayout.LayoutParams(0, dp(82), 1f).apply {
                if (sign.day < 7) marginEnd = dp(2)
            })
        }
    }

    private fun renderSignSummary(data: PointsCenterData) {
        binding.tvContinuousDays.text = data.sign.continuousDays.coerceAtLeast(0).toString()
        binding.tvMissHint.text = growthValueText(data.sign.ruleHint.ifBlank { getString(R.string.sign_in_miss_hint) })
        binding.tvNotice.text = growthValueText(data.notice.ifBlank { getString(R.string.sign_in_notice) })
        binding.tvSignToday.text = getString(
            if (data.sign.signedToday) R.string.sign_in_today_done else R.string.sign_in_today_action
        )
        binding.tvSignToday.setBackgroundResource(
            if (data.sign.signedToday) R.drawable.bg_sign_button_done else R.drawable.bg_sign_button_primary
        )
    }

    private fun renderTaskHeaders() {
        binding.dailyTaskHeader.tvSectionTitle.text = getString(R.string.sign_in_daily_section)
        binding.fixedTaskHeader.tvSectionTitle.text = getString(R.string.sign_in_fixed_section)
    }

    private fun renderTaskSections(data: PointsCenterData) {
        // The grouped list from the server is used first; if it is empty, the flat task list is
        // filtered by groupType.
        val dailyTasks = data.taskGroups.daily.ifEmpty {
            data.tasks.filter { it.groupType == "daily" }
        }
        val fixedTasks = data.taskGroups.fixed.ifEmpty {
            data.tasks.filter { it.groupType == "fixed" }
        }

        // Negative points count as zero, so tasks worth 5, -3 and 10 give a section total of 15.
        binding.dailyTaskHeader.tvSectionTotalPoints.text =
            dailyTasks.sumOf { it.points.coerceAtLeast(0) }.toString()
        binding.fixedTaskHeader.tvSectionTotalPoints.text =
            fixedTasks.sumOf { it.points.coerceAtLeast(0) }.toString()

        binding.layoutDailyTasksCard.isGone = dailyTasks.isEmpty()
        binding.layoutDailyTasks.removeAllViews()
        dailyTasks.forEachIndexed { index, task ->
            addTaskRow(binding.layoutDailyTasks, task, index)
        }

        binding.layoutFixedTasksCard.isGone = fixedTasks.isEmpty()
        binding.layoutFixedTasks.removeAllViews()
        fixedTasks.forEachIndexed { index, task ->
            addTaskRow(binding.layoutFixedTasks, task, index)
        }
    }

    /**
     * The index only decides spacing: every row after the first gets a 20dp top gap.
     */
    private fun addTaskRow(parent: LinearLayout, data: PointTaskData, index: Int) {
        val itemBinding = KItemSignTaskBinding.inflate(layoutInflater, parent, false)
        itemBinding.tvTaskTitle.text = growthValueText(data.title)
        itemBinding.tvTaskDesc.text = growthValueText(data.desc)
        itemBinding.tvTaskReward.text = "+${data.points.coerceAtLeast(0)}"
        itemBinding.tvAction.text = when {
            data.completed -> getString(R.string.sign_in_task_done)
            data.actionText.isBlank() -> growthValueText(getString(R.string.sign_in_task_go))
            else -> growthValueText(data.actionText)
        }
        itemBinding.tvAction.setTextColor(
            ContextCompat.getColor(
                requireContext(),
                if (data.completed) R.color.sign_brand_blue else android.R.color.white
            )
        )
        itemBinding.tvAction.setBackgroundResource(
            if (data.completed) R.drawable.bg_sign_task_done else R.drawable.bg_sign_task_action
        )
        // Completed rows get no click handler, so their action label is not tappable.
        if (!data.completed) {
            itemBinding.tvAction.click {
                requireLogin {
                    handleTaskAction(data)
                }
            }
        }
        parent.addView(itemBinding.root, LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, dp(49)).apply {
            if (index > 0) topMargin = dp(20)
        })
    }

    private fun handleTaskAction(data: PointTaskData) {
        // Each external and profile action accepts two spellings; any unknown type only shows a
        // toast.
        when (data.actionType) {
            "sign" -> signToday()
            "live" -> goCompleteTask()
            "url" -> openTaskUrl(data)
            "app_install", "install_app" -> openExternalAppTask(data)
            "app_open", "open_app" -> openExternalAppTask(data)
            "profile_edit", "edit_profile" -> openProfileEditTask(data)
            else -> showToast(getString(R.string.sign_in_task_no_action_toast))
        }
    }

    private fun goCompleteTask() {
        // Posts a MainTab event carrying the live menu item id so the host can switch tabs.
        KFlowEvent.postNow(KFlowBean(KFlowType.MainTab, R.id.i_live))
    }

    private fun openTaskUrl(data: PointTaskData) {
        if (!isLoggedIn()) {
            KLoginActivity.start(requireContext())
            return
        }
        val url = data.actionUrl.trim()
        // A task with a blank URL falls back to the tab switch.
        if (url.isBlank()) {
            goCompleteTask()
            return
        }
        KLocalWebActivity.startUrl(
            requireContext(),
            data.title.ifBlank { getString(R.string.sign_in_task_go) },
            buildExchangeUrl(url)
        )
    }

    private fun openExchangeEntry(entry: PointExchangeEntryData) {
        if (!isLoggedIn()) {
            KLoginActivity.start(requireContext())
            return
        }
        val url = buildExchangeUrl(entry.url)
        if (url.isBlank()) {
            return
        }
        KLocalWebActivity.startUrl(
            context = requireContext(),
            title = growthValueText(entry.title.ifBlank { getString(R.string.sign_in_exchange_entry) }),
            url = url,
            hideTitleBar = false
        )
    }

    private fun normalizeConfiguredWebUrl(url: String): String {
        val safeUrl = url.trim()
        if (safeUrl.isBlank()) return ""
        val baseUrl = normalizeH5BaseUrl(FALLBACK_H5_BASE_URL)
        if (safeUrl.startsWith("http://", ignoreCase = true) ||
            safeUrl.startsWith("https://", ignoreCase = true)) {
            return safeUrl
        }
        if (safeUrl.startsWith("//")) return "https:$safeUrl"
        if (isHostLikeWebUrl(safeUrl)) return "https://$safeUrl"
        if (safeUrl.startsWith("/")) return "$baseUrl$safeUrl"
        return "$baseUrl/${safeUrl.trimStart('/')}"
    }

    private fun isHostLikeWebUrl(url: String): Boolean {
        // The host candidate is the text before the first '/', '?' or '#'. It counts as a host
        // when it contains a dot and no space.
        val host = url.substringBefore('/').substringBefore('?').substringBefore('#')
        return host.contains('.') && !host.contains(' ')
    }

    /**
     * The token is added only when it is non-blank and the host passes isTokenHost. A parse
     * failure returns the normalized URL without the token.
     */
    private fun buildExchangeUrl(url: String): String {
        val safeUrl = normalizeConfiguredWebUrl(url)
        if (safeUrl.isBlank()) return ""
        val token = UserCache.getInstance().token.orEmpty()
        if (token.isBlank()) return safeUrl
        return runCatching {
            val uri = Uri.parse(safeUrl)
            // This return exits buildExchangeUrl directly from inside the runCatching lambda.
            if (!isTokenHost(uri)) return safeUrl
            uri.buildUpon()
                .appendQueryParameter("token", token)
                .build()
                .toString()
        }.getOrDefault(safeUrl)
    }

    private fun isTokenHost(uri: Uri): Boolean {
        val host = uri.host.orEmpty()
        // https is required, and the host must equal the fallback base host or be one that
        // HostManager reports as managed.
        return uri.scheme.equals("https", ignoreCase = true) &&
            (host.equals(Uri.parse(normalizeH5BaseUrl(FALLBACK_H5_BASE_URL)).host, ignoreCase = true) ||
                (host.isNotBlank() && HostManager.isManagedHost(host)))
    }

    /**
     * Blank input falls back to the default base, scheme-less input gets https, and trailing
     * slashes are removed so the joins in normalizeConfiguredWebUrl put exactly one slash between
     * the base and the path.
     */
    private fun normalizeH5BaseUrl(url: String): String {
        var baseUrl = url.trim()
        if (baseUrl.isBlank()) {
            baseUrl = FALLBACK_H5_BASE_URL
        }
        if (!baseUrl.startsWith("http://", ignoreCase = true) &&
            !baseUrl.startsWith("https://", ignoreCase = true)
        ) {
            baseUrl = if (baseUrl.startsWith("//")) {
                "https:$baseUrl"
            } else {
                "https://${baseUrl.trimStart('/')}"
            }
        }
        return baseUrl.trimEnd('/')
    }

    /**
     * Tries in order: a deep link into the target package, launching the installed app, and
     * finally a browser download page.
     */
    private fun openExternalAppTask(data: PointTaskData) {
        if (!isLoggedIn()) {
            KLoginActivity.start(requireContext())
            return
        }
        // Set before any launch so the next resume refreshes or reports, whichever path is taken.
        refreshPointsOnResume = true
        val packageName = data.actionPackage.trim().ifBlank { DEFAULT_EXTERNAL_TASK_PACKAGE }
        // Without both identifiers nothing is recorded, so onResume cannot report this task.
        pendingExternalTask = if (data.code.isNotBlank() && data.completionToken.isNotBlank()) {
            PendingExternalTask(
                code = data.code,
                completionToken = data.completionToken,
                packageName = packageName
            )
        } else {
            null
        }

        val deepLinkUri = buildExternalTaskUri(data, packageName)
        if (deepLinkUri != null && openExternalDeepLink(deepLinkUri, packageName)) {
            return
        }
        if (packageName.isNotBlank() && KAppStoreUtils.openInstalledApp(requireContext(), packageName)) {
            return
        }

        // The download URL falls back to the action URL, then to the default download URL.
        val downloadUrl = data.downloadUrl.trim().ifBlank {
            data.actionUrl.trim().ifBlank { DEFAULT_EXTERNAL_TASK_DOWNLOAD_URL }
        }
        if (!KAppStoreUtils.openBrowser(requireContext(), normalizeExternalWebUrl(downloadUrl))) {
            showToast(getString(R.string.sign_in_task_download_failed))
        }
    }

    /**
     * Returns true only when a completion request was sent. The pending task is kept while the
     * package is still missing, so later resumes try again.
     */
    private fun completePendingExternalTaskIfInstalled(): Boolean {
        if (!isLoggedIn()) return false
        val pending = pendingExternalTask ?: return false
        if (pending.packageName.isBlank()) return false
        if (!KAppStoreUtils.isPackageInstalled(requireContext(), pending.packageName)) {
            return false
        }
        pendingExternalTask = null
        viewModel.completeExternalAppTask(
            task = pending.code,
            code = pending.completionToken,
            appId = pending.packageName
        )
        return true
    }

    /**
     * Returns null for a blank scheme or a parse failure. Otherwise it adds code, completion_token
     * and source_package unless the scheme already carries them.
     */
    private fun buildExternalTaskUri(data: PointTaskData, sourcePackage: String): Uri? {
        val actionScheme = data.actionScheme.trim()
        if (actionScheme.isBlank()) return null
        return runCatching {
            val uri = Uri.parse(normalizeDeepLink(actionScheme))
            uri.buildUpon().apply {
                appendQueryParameterIfMissing(this, uri, "code", data.code)
                appendQueryParameterIfMissing(this, uri, "completion_token", data.completionToken)
                appendQueryParameterIfMissing(this, uri, "source_package", sourcePackage)
            }.build()
        }.getOrNull()
    }

    private fun appendQueryParameterIfMissing(
        builder: Uri.Builder,
        uri: Uri,
        key: String,
        value: String
    ) {
        // Blank values are skipped, and a non-blank value already in the URI wins over the new
        // one.
        if (value.isBlank() || !uri.getQueryParameter(key).isNullOrBlank()) return
        builder.appendQueryParameter(key, value)
    }

    private fun openExternalDeepLink(uri: Uri, packageName: String): Boolean {
        if (packageName.isBlank()) {
            // A blank package means setPackage is not called, so the system may pick any handler.
            return openExternalIntent(uri, "")
        }
        return openExternalIntent(uri, packageName)
    }

    private fun openExternalIntent(uri: Uri, packageName: String): Boolean {
        // Any exception from startActivity, such as no matching activity, yields false so the
        // caller moves on to the next fallback.
        return runCatching {
            val intent = Intent(Intent.ACTION_VIEW, uri)
            if (packageName.isNotBlank()) {
                intent.setPackage(packageName)
            }
            startActivity(intent)
            true
        }.getOrDefault(false)
    }

    private fun normalizeExternalWebUrl(url: String): String {
        val safeUrl = url.trim()
        return when {
            safeUrl.startsWith("http://", ignoreCase = true) ||
                safeUrl.startsWith("https://", ignoreCase = true) -> safeUrl

            safeUrl.startsWith("//") -> "https:$safeUrl"
            else -> "https://$safeUrl"
        }
    }

    // Completes a bare scheme such as "app" or "app:" to a full deep link.
    private fun normalizeDeepLink(url: String): String {
        return when {
            url.contains("://") -> url
            url.endsWith(":") -> "$url//task"
            else -> "$url://task"
        }
    }

    /**
     * The rules are checked in order, so a code containing both "head" and "name" needs an
     * "avatar" change. Name codes need "profile", and any other code accepts any change.
     */
    private fun shouldCompleteProfileTask(taskCode: String, changedFields: Set<String>): Boolean {
        if (changedFields.isEmpty()) return false
        val code = taskCode.lowercase(Locale.ROOT)
        return when {
            "head" in code || "avatar" in code -> "avatar" in changedFields
            "name" in code || "nickname" in code -> "profile" in changedFields
            else -> changedFields.isNotEmpty()
        }
    }

    private fun signToday() {
        if (!isLoggedIn()) {
            KLoginActivity.start(requireContext())
            return
        }
        // The local check skips a request when the cached data already shows today as signed.
        if (centerData?.sign?.signedToday == true) {
            showToast(getString(R.string.sign_in_done_toast))
            return
        }
        viewModel.signInToday()
    }

    private fun renderUser() {
        val user = UserCache.getInstance().user
        KProductAvatarProvider.loadUserAvatar(
            view = binding.ivAvatar,
            url = user?.avatarImg.orEmpty(),
            userId = user?.id ?: 0,
            name = user?.nickname?.takeIf { it.isNotBlank() } ?: user?.phone.orEmpty(),
            localDefault = !resources.getBoolean(R.bool.sign_in_default_avatar_use_app_icon)
        )
    }

    private fun updateFrameSize(view: android.view.View, sizePx: Int, topMarginPx: Int) {
        // Only views inside a FrameLayout are resized; any other parent leaves the view unchanged.
        val params = view.layoutParams as? FrameLayout.LayoutParams ?: return
        params.width = sizePx
        params.height = sizePx
        params.topMargin = topMarginPx
        view.layoutParams = params
    }

    private fun requireLogin(action: () -> Unit) {
        if (isLoggedIn()) {
            action()
        } else {
            KLoginActivity.start(requireContext())
        }
    }

    /**
     * Derived from the cached user session each time it is called, so login state is never cached
     * in the fragment.
     */
    private fun isLoggedIn(): Boolean = !AppUtils.isLoggedOut(UserCache.Companion)

    /**
     * Rounds to the nearest pixel; for example, density 2.75 times 34 is 93.5, plus 0.5 truncates
     * to 94.
     */
    private fun dp(value: Int): Int = (resources.displayMetrics.density * value + 0.5f).toInt()

    /**
     * Registered in a property initializer so it exists before the fragment starts, as the
     * Activity Result API requires. The pending code is read and cleared before anything else.
     */
    private val profileEditLauncher = registerForActivityResult(ActivityResultContracts.StartActivityForResult()) { result ->
        val taskCode = pendingProfileTaskCode
        pendingProfileTaskCode = ""
        val changedFields = result.data?.getStringArrayListExtra("changed_fields")
            .orEmpty()
            .toSet()
        // Completes the task only for an OK result with a waiting code and a matching changed
        // field; any other outcome just refreshes silently.
        if (
            result.resultCode == Activity.RESULT_OK &&
            taskCode.isNotBlank() &&
            shouldCompleteProfileTask(taskCode, changedFields)
        ) {
            viewModel.completePointTask(taskCode)
        } else {
            viewModel.fetchPointsCenter(showLoading = false)
        }
    }

    private fun openProfileEditTask(data: PointTaskData) {
        if (!isLoggedIn()) {
            KLoginActivity.start(requireContext())
            return
        }
        // Stored before launch so the result callback knows which task to complete.
        pendingProfileTaskCode = data.code
        profileEditLauncher.launch(Intent(requireContext(), KProfileEditActivity::class.java))
    }

    /**
     * Defaults used when a task or config gives no package, download URL or web base.
     */
    companion object {
        const val DEFAULT_EXTERNAL_TASK_PACKAGE = "com.hlim.huil0505"
        const val DEFAULT_EXTERNAL_TASK_DOWNLOAD_URL = "https://download.example"
        const val FALLBACK_H5_BASE_URL = "https://h5.example"
    }
}
