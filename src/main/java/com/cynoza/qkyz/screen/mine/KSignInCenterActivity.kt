/*
 * Drives a points sign-in screen: it asks the view model for the points center data, and each
 * non-null result passes through renderCenter, which fills in the score card, the exchange entry,
 * the sign summary, the week of sign days and the task lists. Taps on the card, the sign button,
 * the exchange entry and task buttons are gated by requireLogin, which relies on the cached token.
 * A task's actionType picks one of several handlers: sign in, switch to the live tab, open a URL,
 * edit the profile, or open an external app. The last two record a pending task code and finish it
 * later, from the activity result or from onResume once the target package is installed.
 */
package com.cynoza.qkyz.screen.mine

import android.content.Context
import android.content.Intent
import android.net.Uri
import android.view.View
import android.widget.FrameLayout
import android.widget.LinearLayout
import androidx.activity.result.contract.ActivityResultContracts
import androidx.core.content.ContextCompat
import androidx.core.view.isVisible
import com.cynoza.qkyz.R
import com.cynoza.qkyz.binding.KActivitySignInCenterBinding
import com.cynoza.qkyz.binding.KItemSignInDayBinding
import com.cynoza.qkyz.binding.KItemSignTaskBinding
import com.cynoza.qkyz.foundation.base.KShyBaseActivity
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
import java.util.Locale

class KSignInCenterActivity : KShyBaseActivity<KMineViewModel, KActivitySignInCenterBinding>() {

    companion object {
        const val DEFAULT_EXTERNAL_TASK_PACKAGE = "com.example.partnerapp"
        const val DEFAULT_EXTERNAL_TASK_DOWNLOAD_URL = "https://download.example"
        const val FALLBACK_H5_BASE_URL = "https://h5.example"

        /**
         * Starts the screen with a plain explicit intent and no extras; everything it shows is
         * fetched after creation.
         */
        fun start(context: Context) {
            context.startActivity(Intent(context, KSignInCenterActivity::class.java))
        }
    }

    /**
     * Last data passed to renderCenter. The exchange-entry click and signToday read it;
     * renderCenterPlaceholder sets it back to null.
     */
    private var centerData: PointsCenterData? = null
    /**
     * Set when an external-app task is launched and cleared on every resume. Both resume branches
     * refetch the same way, so the flag decides nothing else.
     */
    private var refreshPointsOnResume = false
    /**
     * Non-null only between launching an external-app task that has both a code and a completion
     * token and the first resume where its package is found installed.
     */
    private var pendingExternalTask: PendingExternalTask? = null
    /**
     * Holds the code of the profile task whose editor is open; blank means no profile task is
     * waiting for a result.
     */
    private var pendingProfileTaskCode = ""

    /**
     * The code is read and cleared before anything else, so a later result without a new launch
     * cannot complete the same task a second time.
     */
    private val profileEditLauncher = registerForActivityResult(ActivityResultContracts.StartActivityForResult()) {
        val taskCode = pendingProfileTaskCode
        pendingProfileTaskCode = ""
        val changedFields = it.data
            ?.getStringArrayListExtra("changed_fields")
            .orEmpty()
            .toSet()
        // Completes the task only for RESULT_OK with a recorded code and a matching changed field.
        // In every other case it just refreshes the center quietly, for example when the editor
        // was cancelled or only an unrelated field changed.
        if (it.resultCode == RESULT_OK && taskCode.isNotBlank() && shouldCompleteProfileTask(taskCode, changedFields)) {
            viewModel.completePointTask(taskCode)
        } else {
            viewModel.fetchPointsCenter(false)
        }
    }

    /**
     * The header and user views are drawn before the first fetch. Until data arrives, the loading
     * placeholder leaves the exchange entry and both task cards hidden.
     */
    override fun initView(binding: KActivitySignInCenterBinding) {
        renderUser()
        renderTaskHeaders()
        renderCenterLoading()
        binding.layoutScoreCard.click {
            requireLogin { KPointsRecordActivity.start(this@KSignInCenterActivity) }
        }
        binding.tvSignToday.click {
            requireLogin { signToday() }
        }
        binding.tvExchangeEntry.click {
            requireLogin {
                // Does nothing while centerData is null, that is, before the first successful load
                // or after a placeholder was shown.
                centerData?.exchangeEntry?.let { openExchangeEntry(it) }
            }
        }
        // This initial fetch passes true; every later fetch in this screen (on resume and after a
        // cancelled profile edit) passes false.
        viewModel.fetchPointsCenter(true)
    }

    override fun initObserve() {
        viewModel.pointsCenter.observe(this) {
            if (it != null) {
                renderCenter(it)
            } else if (centerData == null) {
                renderCenterUnavailable()
            }
        }
        viewModel.signResult.observe(this) {
            if (it != null) {
                renderCenter(it)
                if (it.alreadySigned) {
                    showToast(getString(R.string.sign_in_done_toast))
                } else {
                    // Shows the reward from the sign result when it is positive; otherwise it
                    // falls back to the daily points of the sign data. For example, rewardPoints 0
                    // with dailyPoints 10 shows 10.
                    showToast(getString(R.string.sign_in_success_toast, it.rewardPoints.takeIf { points -> points > 0 }
                        ?: it.sign.dailyPoints))
                }
            }
        }
        viewModel.taskCompleteResult.observe(this) {
            if (it != null) {
                renderCenter(it)
                if (it.alreadyCompleted) {
                    showToast(getString(R.string.sign_in_task_already_done_toast))
                } else {
                    showToast(getString(R.string.sign_in_task_complete_toast, it.rewardPoints.coerceAtLeast(0)))
                }
            }
        }
        // Unlike the other results, an external-task result only shows a toast and does not call
        // renderCenter, so the score is not redrawn from this result.
        viewModel.externalTaskCompleteResult.observe(this) {
            if (it != null) {
                if (it.alreadyCompleted) {
                    showToast(getString(R.string.sign_in_task_already_done_toast))
                } else {
                    showToast(getString(R.string.sign_in_task_complete_toast, it.rewardPoints.coerceAtLeast(0)))
                }
            }
        }
    }

    override fun onResume() {
        super.onResume()
        // The user is re-rendered on every resume so that a login or profile change made on
        // another screen shows up here.
        renderUser()
        // When a pending external task was just submitted, the regular refresh is skipped for this
        // resume.
        if (completePendingExternalTaskIfInstalled()) {
            refreshPointsOnResume = false
            return
        }
        if (refreshPointsOnResume) {
            refreshPointsOnResume = false
            viewModel.fetchPointsCenter(false)
        } else {
            viewModel.fetchPointsCenter(false)
        }
    }

    /**
     * Stores the data first, so that click handlers running after this call see the same data that
     * is on screen.
     */
    fun renderCenter(data: PointsCenterData) {
        centerData = data
        renderScore(data)
        renderExchangeEntry(data.exchangeEntry)
        renderSignSummary(data)
        renderSignDays(data.sign.days, data.sign.signedToday)
        renderTaskSections(data)
    }

    fun renderCenterLoading() {
        renderCenterPlaceholder(getString(R.string.sign_in_data_loading))
    }

    fun renderCenterUnavailable() {
        renderCenterPlaceholder(getString(R.string.sign_in_data_unavailable))
    }

    /**
     * Resets every data-driven view to a neutral state and clears centerData, which turns the
     * exchange click into a no-op and hides both task cards until the next renderCenter.
     */
    fun renderCenterPlaceholder(message: String) {
        val binding = binding
        centerData = null
        binding.tvPoints.text = "--"
        binding.tvLevel.text = "--"
        binding.tvLevelBadge.text = "--"
        binding.tvUpgrade.text = message
        binding.progressLevel.max = 100
        binding.progressLevel.progress = 0
        binding.tvContinuousDays.text = "0"
        binding.tvSignToday.text = getString(R.string.sign_in_today_action)
        binding.tvSignToday.setBackgroundResource(R.drawable.bg_sign_button_primary)
        binding.tvExchangeEntry.isVisible = false
        binding.layoutSignDays.removeAllViews()
        binding.layoutDailyTasksCard.isVisible = false
        binding.layoutDailyTasks.removeAllViews()
        binding.layoutFixedTasksCard.isVisible = false
        binding.layoutFixedTasks.removeAllViews()
    }

    fun renderExchangeEntry(entry: PointExchangeEntryData) {
        val binding = binding
        binding.tvExchangeEntry.text = growthValueText(
            entry.title.takeIf { it.isNotBlank() } ?: getString(R.string.sign_in_exchange_entry)
        )
        // Shown only when the entry is enabled and has a non-blank URL.
        binding.tvExchangeEntry.isVisible = entry.enabled && entry.url.isNotBlank()
    }

    fun renderScore(data: PointsCenterData) {
        val binding = binding
        // A logged-out user sees dashes and a login hint even when the server returned account
        // data.
        if (!isLoggedIn()) {
            binding.tvPoints.text = "--"
            binding.tvLevel.text = "--"
            binding.tvLevelBadge.text = "--"
            binding.tvUpgrade.text = getString(R.string.sign_in_login_to_view)
            binding.progressLevel.max = 100
            binding.progressLevel.progress = 0
            return
        }
        val account = data.account
        // The range is the span between the current and next level thresholds, with a minimum of 1
        // so the progress bar max is never zero. Example: current 100, next 300, total 250 gives
        // range 200 and progress 150. A total of 350 would be clamped to 200.
        val range = (account.nextLevelPoints - account.currentLevelPoints).coerceAtLeast(1)
        val progress = (account.totalPoints - account.currentLevelPoints).coerceIn(0, range)
        binding.tvPoints.text = account.availablePoints.toString()
        binding.tvLevel.text = getString(
            R.string.sign_in_level_format,
            account.level.takeIf { it >= 1 } ?: 1
        )
        binding.tvLevelBadge.text = binding.tvLevel.text
        binding.tvUpgrade.text = when {
            // When the next threshold is not above the current one, the account is treated as at
            // the top level, and range is 1.
            account.nextLevelPoints <= account.currentLevelPoints -> getString(R.string.sign_in_level_max)
            // isQkkProduct returns false, so the text shows the server's needPoints (negative
            // values become 0) instead of the progress/range fraction.
            isQkkProduct() -> {
                "$progress/$range"
            }
            else -> getString(R.string.sign_in_upgrade_format, account.needPoints.coerceAtLeast(0))
        }
        binding.progressLevel.max = range
        binding.progressLevel.progress = progress
    }

    fun renderSignDays(days: List<PointSignDayData>, signedToday: Boolean) {
        val container = binding.layoutSignDays
        container.removeAllViews()
        // Without server data, show a default week starting at day one.
        val displayDays = days.ifEmpty {
            (1..7).map {
                PointSignDayData(day = it, points = 100, current = it == 1)
            }
        }
        displayDays.forEach { day ->
            val item = KItemSignInDayBinding.inflate(layoutInflater, container, false)
            val completed = day.completed
            // The current day is highlighted only while today is not yet signed. After signing, no
            // tile gets the selected background.
            val selected = day.current && !signedToday
            item.dayTile.setBackgroundResource(
                when {
                    selected -> R.drawable.bg_sign_day_selected
                    isQkkProduct() && completed -> R.drawable.bg_sign_day_completed
                    else -> R.drawable.bg_sign_day_normal
                }
            )
            item.tvDay.text = getString(R.string.sign_in_day_format, day.day.coerceAtLeast(1))
            item.tvReward.text = "+${day.points.coerceAtLeast(0)}"
            // Completed days show a check icon; other days show a coin icon. Each branch also
            // resizes the icon through updateFrameSize, so the size and top margin of the layout
            // depend on completion.
            if (completed) {
                val iconSize = if (isQkkProduct()) 28 else 34
                val iconTopMargin = if (isQkkProduct()) 18 else 12
                item.ivDayIcon.updateFrameSize(dp(iconSize), dp(iconTopMargin))
                item.ivDayIcon.setImageResource(R.drawable.ic_sign_day_checked)
                item.tvReward.isVisible = !isQkkProduct()
            } else {
                val coinSize = if (isQkkProduct()) 38 else 48
                val coinTopMargin = if (isQkkProduct()) 3 else 0
                item.ivDayIcon.updateFrameSize(dp(coinSize), dp(coinTopMargin))
                item.ivDayIcon.setImageResource(R.drawable.sign_in_reward_coin)
                item.tvReward.isVisible = true
            }
            container.addView(
                item.root,
                LinearLayout.LayoutParams(0, dp(82), 1f).apply {
                    // Days numbered below 7 get a small end margin, which leaves the seventh tile
                    // flush with the end.
                    if (day.day < 7) marginEnd = dp(2)
                }
            )
        }
    }

    fun renderSignSummary(data: PointsCenterData) {
        val binding = binding
        binding.tvContinuousDays.text = data.sign.continuousDays.coerceAtLeast(0).toString()
        binding.tvMissHint.text = growthValueText(
            data.sign.ruleHint.takeIf { it.isNotBlank() } ?: getString(R.string.sign_in_miss_hint)
        )
        binding.tvNotice.text = growthValueText(
            data.notice.takeIf { it.isNotBlank() } ?: getString(R.string.sign_in_notice)
        )
        binding.tvSignToday.text = getString(if (data.sign.signedToday) R.string.sign_in_today_done else R.string.sign_in_today_action)
        binding.tvSignToday.setBackgroundResource(
            if (data.sign.signedToday) R.drawable.bg_sign_button_done else R.drawable.bg_sign_button_primary
        )
    }

    fun renderTaskHeaders() {
        val binding = binding
        binding.dailyTaskHeader.tvSectionTitle.text = getString(R.string.sign_in_daily_section)
        binding.fixedTaskHeader.tvSectionTitle.text = getString(R.string.sign_in_fixed_section)
    }

    fun renderTaskSections(data: PointsCenterData) {
        val binding = binding
        // Grouped lists from the server come first. If a group is empty, the flat task list is
        // filtered by its groupType string as a fallback.
        val dailyTasks = data.taskGroups.daily.ifEmpty {
            data.tasks.filter { it.groupType == "daily" }
        }
        val fixedTasks = data.taskGroups.fixed.ifEmpty {
            data.tasks.filter { it.groupType == "fixed" }
        }
        // The header total adds up each task's points, with negative values counted as 0.
        binding.dailyTaskHeader.tvSectionTotalPoints.text = dailyTasks.sumOf { it.points.coerceAtLeast(0) }.toString()
        binding.fixedTaskHeader.tvSectionTotalPoints.text = fixedTasks.sumOf { it.points.coerceAtLeast(0) }.toString()

        binding.layoutDailyTasksCard.isVisible = dailyTasks.isNotEmpty()
        binding.layoutDailyTasks.removeAllViews()
        // Rows are rebuilt from scratch on each render; the index is passed only to space out
        // every row after the first.
        dailyTasks.forEachIndexed { index, task -> addTaskRow(binding.layoutDailyTasks, task, index) }

        binding.layoutFixedTasksCard.isVisible = fixedTasks.isNotEmpty()
        binding.layoutFixedTasks.removeAllViews()
        fixedTasks.forEachIndexed { index, task -> addTaskRow(binding.layoutFixedTasks, task, index) }
    }

    fun addTaskRow(container: LinearLayout, task: PointTaskData, index: Int) {
        val item = KItemSignTaskBinding.inflate(layoutInflater, container, false)
        item.tvTaskTitle.text = growthValueText(task.title)
        item.tvTaskDesc.text = growthValueText(task.desc)
        item.tvTaskReward.text = "+${task.points.coerceAtLeast(0)}"
        item.tvAction.text = if (task.completed) {
            getString(R.string.sign_in_task_done)
        } else {
            growthValueText(task.actionText.ifBlank { getString(R.string.sign_in_task_go) })
        }
        item.tvAction.setTextColor(
            ContextCompat.getColor(this, if (task.completed) R.color.sign_brand_blue else android.R.color.white)
        )
        item.tvAction.setBackgroundResource(
            if (task.completed) R.drawable.bg_sign_task_done else R.drawable.bg_sign_task_action
        )
        // Only tasks that are not completed get a click listener. Completed rows are styled as
        // done and ignore taps.
        if (!task.completed) {
            item.tvAction.click {
                requireLogin { handleTaskAction(task) }
            }
        }
        container.addView(
            item.root,
            LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, dp(49)).apply {
                // The first row has no top margin; each later row is 20dp below the one before it.
                if (index > 0) topMargin = dp(20)
            }
        )
    }

    /**
     * Fixed to false, so every branch that checks it in this screen takes its other arm.
     */
    fun isQkkProduct(): Boolean {
        return false
    }

    private fun growthValueText(text: String): String {
        // Replaces each occurrence of two fixed substrings with a third one. It is applied to
        // server-provided titles, descriptions, hints and action labels before they are shown.
        return text.replace("积分", "成长值").replace("金币", "成长值")
    }

    fun handleTaskAction(task: PointTaskData) {
        // Several action-type strings lead to the same external-app handler. An unknown type only
        // shows a toast.
        when (task.actionType) {
            "sign" -> signToday()
            "live" -> goCompleteTask()
            "open_app", "app_install", "app_open", "install_app" -> openExternalAppTask(task)
            "url" -> openTaskUrl(task)
            "edit_profile", "profile_edit" -> openProfileEditTask(task)
            else -> showToast(getString(R.string.sign_in_task_no_action_toast))
        }
    }

    /**
     * Logs in first when needed. A URL that normalizes to blank opens nothing. The URL may carry
     * the user's token (see buildExchangeUrl).
     */
    fun openExchangeEntry(entry: PointExchangeEntryData) {
        if (!isLoggedIn()) {
            KLoginActivity.start(this)
            return
        }
        val url = buildExchangeUrl(entry.url)
        if (url.isBlank()) return
        KLocalWebActivity.startUrl(
            this,
            growthValueText(entry.title.ifBlank { getString(R.string.sign_in_exchange_entry) }),
            url,
            true
        )
    }

    /**
     * The code must be stored before launching, because the result callback reads it back from the
     * field.
     */
    fun openProfileEditTask(task: PointTaskData) {
        if (!isLoggedIn()) {
            KLoginActivity.start(this)
            return
        }
        pendingProfileTaskCode = task.code
        profileEditLauncher.launch(Intent(this, KProfileEditActivity::class.java))
    }

    fun openTaskUrl(task: PointTaskData) {
        if (!isLoggedIn()) {
            KLoginActivity.start(this)
            return
        }
        val url = task.actionUrl.trim()
        if (url.isBlank()) {
            // A URL task with a blank URL behaves like a live task: it switches the main tab and
            // closes this screen.
            goCompleteTask()
            return
        }
        KLocalWebActivity.startUrl(
            this,
            task.title.ifBlank { getString(R.string.sign_in_task_go) },
            buildExchangeUrl(url)
        )
    }

    fun openExternalAppTask(task: PointTaskData) {
        if (!isLoggedIn()) {
            KLoginActivity.start(this)
            return
        }
        // Set before any launch attempt, so it is cleared on the next resume however the launch
        // turns out.
        refreshPointsOnResume = true
        // A blank actionPackage falls back to the default package constant.
        val packageName = task.actionPackage.trim().ifBlank { DEFAULT_EXTERNAL_TASK_PACKAGE }
        // A pending task is recorded only when both the code and the completion token are
        // non-blank; otherwise there is nothing to complete on return.
        pendingExternalTask = if (task.code.isNotBlank() && task.completionToken.isNotBlank()) {
            PendingExternalTask(task.code, task.completionToken, packageName)
        } else {
            null
        }
        val uri = buildExternalTaskUri(task, packageName)
        // Fallback order: the task's deep link (aimed at the package), then launching the
        // installed package, then opening a download page in the browser.
        if (uri != null && openExternalDeepLink(uri, packageName)) return
        if (packageName.isNotBlank() && KAppStoreUtils.openInstalledApp(this, packageName)) return

        // The download target is the first non-blank of downloadUrl, actionUrl and the default
        // download constant.
        val downloadUrl = task.downloadUrl.trim()
            .ifBlank { task.actionUrl.trim() }
            .ifBlank { DEFAULT_EXTERNAL_TASK_DOWNLOAD_URL }
        if (!KAppStoreUtils.openBrowser(this, normalizeExternalWebUrl(downloadUrl))) {
            showToast(getString(R.string.sign_in_task_download_failed))
        }
    }

    fun buildExchangeUrl(url: String): String {
        // Normalizes first. A blank result ends here as "", and the caller then opens nothing.
        val target = normalizeConfiguredWebUrl(url)
        if (target.isBlank()) return ""
        val token = UserCache.getInstance().token
        // Without a token, the normalized URL is returned without any query parameter added.
        if (token.isBlank()) return target
        val targetUri = Uri.parse(target)
        val host = targetUri.host.orEmpty()
        // The host qualifies only if it matches the fallback H5 host (case-insensitive) or
        // HostManager reports it as managed.
        val trusted = host.equals(Uri.parse(FALLBACK_H5_BASE_URL).host, ignoreCase = true) ||
            (host.isNotBlank() && HostManager.isManagedHost(host))
        // The token is appended only for https URLs on a qualifying host. Any other URL is
        // returned normalized but without the token.
        if (!targetUri.scheme.equals("https", ignoreCase = true) || !trusted) return target
        // If building the URI throws, the normalized URL is returned without the token.
        return runCatching {
            Uri.parse(target).buildUpon()
                .appendQueryParameter("token", token)
                .build()
                .toString()
        }.getOrElse {
            target
        }
    }

    fun normalizeConfiguredWebUrl(url: String): String {
        val target = url.trim()
        if (target.isBlank()) return ""
        val fallbackBase = normalizeH5BaseUrl(FALLBACK_H5_BASE_URL)
        return when {
            target.startsWith("http://", ignoreCase = true) -> target
            target.startsWith("https://", ignoreCase = true) -> target
            target.startsWith("//") -> "https:$target"
            isHostLikeWebUrl(target) -> "https://$target"
            target.startsWith("/") -> "$fallbackBase$target"
            else -> "$fallbackBase/${target.trimStart('/')}"
        }
    }

    fun isHostLikeWebUrl(url: String): Boolean {
        // Looks only at the part before the first slash, question mark or hash. For host.tld/a?b
        // the part is host.tld, which has a dot and no space, so the result is true.
        val host = url.substringBefore('/').substringBefore('?').substringBefore('#')
        return host.contains('.') && !host.contains(' ')
    }

    fun normalizeH5BaseUrl(url: String): String {
        // A blank input uses the fallback base. A trailing slash is trimmed so that paths appended
        // later do not produce a double slash.
        val raw = url.trim().ifBlank { FALLBACK_H5_BASE_URL }
        val target = when {
            raw.startsWith("http://", ignoreCase = true) -> raw
            raw.startsWith("https://", ignoreCase = true) -> raw
            raw.startsWith("//") -> "https:$raw"
            else -> "https://${raw.trimStart('/')}"
        }
        return target.trimEnd('/')
    }

    /**
     * Returns null when the task has no scheme or parsing fails; the caller then moves on to
     * launching the package directly.
     */
    fun buildExternalTaskUri(task: PointTaskData, packageName: String): Uri? {
        val scheme = task.actionScheme.trim()
        if (scheme.isBlank()) return null
        return runCatching {
            val target = Uri.parse(normalizeDeepLink(scheme))
            target.buildUpon()
                .apply {
                    // Each parameter is added only if it is non-blank and the original link does
                    // not already contain it, so values put in by the server win.
                    appendQueryParameterIfMissing(target, "code", task.code)
                    appendQueryParameterIfMissing(target, "completion_token", task.completionToken)
                    appendQueryParameterIfMissing(target, "source_package", packageName)
                }
                .build()
        }.getOrNull()
    }

    fun normalizeDeepLink(scheme: String): String {
        if (scheme.contains("://")) return scheme
        return if (scheme.endsWith(":")) "$scheme//task" else "$scheme://task"
    }

    fun normalizeExternalWebUrl(url: String): String {
        val value = url.trim()
        return when {
            value.startsWith("http://", ignoreCase = true) -> value
            value.startsWith("https://", ignoreCase = true) -> value
            value.startsWith("//") -> "https:$value"
            else -> "https://$value"
        }
    }

    fun Uri.Builder.appendQueryParameterIfMissing(
        target: Uri,
        key: String,
        value: String
    ) {
        // Checks the original target URI, not the builder, so parameters added in this same build
        // are not considered.
        if (value.isBlank() || !target.getQueryParameter(key).isNullOrBlank()) return
        appendQueryParameter(key, value)
    }

    fun openExternalDeepLink(uri: Uri, packageName: String): Boolean {
        return if (packageName.isNotBlank()) {
            openExternalIntent(uri, packageName)
        } else {
            openExternalIntent(uri, "")
        }
    }

    /**
     * Limits the intent to the package when one is given. Any exception from startActivity, for
     * example when no activity matches, is caught and reported as false.
     */
    fun openExternalIntent(uri: Uri, packageName: String): Boolean {
        val intent = Intent(Intent.ACTION_VIEW, uri)
        if (packageName.isNotBlank()) {
            intent.setPackage(packageName)
        }
        return runCatching {
            startActivity(intent)
            true
        }.getOrDefault(false)
    }

    /**
     * Returns true only when a pending task existed, the user is logged in and its package is now
     * installed. The pending entry is cleared before the request, so later resumes do not submit
     * it again.
     */
    fun completePendingExternalTaskIfInstalled(): Boolean {
        if (!isLoggedIn()) return false
        val pending = pendingExternalTask ?: return false
        if (pending.packageName.isBlank() || !KAppStoreUtils.isPackageInstalled(this, pending.packageName)) {
            return false
        }
        pendingExternalTask = null
        viewModel.completeExternalAppTask(
            pending.code,
            pending.completionToken,
            pending.packageName
        )
        return true
    }

    /**
     * The code is matched case-insensitively. Codes containing head or avatar need an avatar
     * change; codes containing name (which also covers nickname) need a profile change; any other
     * code completes as long as some field changed. An empty set never completes.
     */
    fun shouldCompleteProfileTask(taskCode: String, changedFields: Set<String>): Boolean {
        if (changedFields.isEmpty()) return false
        val code = taskCode.lowercase(Locale.ROOT)
        return when {
            "head" in code || "avatar" in code -> "avatar" in changedFields
            "name" in code || "nickname" in code -> "profile" in changedFields
            else -> changedFields.isNotEmpty()
        }
    }

    fun renderUser() {
        val user = UserCache.getInstance().user
        // A blank or missing nickname falls back to the guest name string.
        val name = user?.nickname.orEmpty().ifBlank { getString(R.string.sign_in_guest_name) }
        binding.tvGreeting.text = getString(R.string.sign_in_greeting_format, name)
        // A missing user passes an empty image, id 0, and the nickname or else the phone as the
        // display name.
        KProductAvatarProvider.loadUserAvatar(
            binding.ivAvatar,
            user?.avatarImg.orEmpty(),
            user?.id ?: 0,
            user?.nickname.orEmpty().ifBlank { user?.phone.orEmpty() },
            localDefault = !resources.getBoolean(R.bool.sign_in_default_avatar_use_app_icon)
        )
    }

    fun signToday() {
        if (!isLoggedIn()) {
            KLoginActivity.start(this)
            return
        }
        val data = centerData?.sign
        // If the cached data already shows today as signed, a toast is shown locally and no
        // request is sent. With no cached data, the request is sent.
        if (data?.signedToday == true) {
            showToast(getString(R.string.sign_in_done_toast))
            return
        }
        viewModel.signInToday()
    }

    fun goCompleteTask() {
        // Switch the main screen to the live tab, then close this page.
        KFlowEvent.postNow(KFlowBean(KFlowType.MainTab, R.id.i_live))
        finish()
    }

    fun View.updateFrameSize(size: Int, topMargin: Int) {
        // Only views with FrameLayout params are resized; any other parent leaves the view
        // unchanged.
        val params = layoutParams as? FrameLayout.LayoutParams ?: return
        params.width = size
        params.height = size
        params.topMargin = topMargin
        // The params are assigned back so the view requests a new layout with the changed size.
        layoutParams = params
    }

    /**
     * Login state comes only from whether the cached token is non-blank.
     */
    private fun isLoggedIn(): Boolean = !UserCache.getInstance().token.isBlank()

    fun requireLogin(action: () -> Unit) {
        if (isLoggedIn()) {
            action()
        } else {
            KLoginActivity.start(this)
        }
    }

    /**
     * Converts dp to pixels, rounding to the nearest pixel: 82dp at density 2.75 gives 225.5 + 0.5
     * = 226.
     */
    private fun dp(value: Int): Int = (value * resources.displayMetrics.density + 0.5f).toInt()

    /**
     * Holds what completeExternalAppTask needs after the user returns from the external app: the
     * task code, its completion token and the package that must be installed.
     */
    data class PendingExternalTask(
        val code: String,
        val completionToken: String,
        val packageName: String
    )
}
