/*
 * Shows the message tab: a server-fetched list of chat conversations, notice cards, optional
 * quick-entry badges and discoverable groups, plus a login guide and a push-permission banner.
 * Each home payload from the view model passes through the observer in initObserve, which filters
 * hidden or disallowed items, sorts conversations and pushes them to three RecyclerViews. Between
 * fetches, rows are patched in place from local preference flags and from the IM client's latest
 * message per conversation, without rebuilding the list. onResume and onPause pair up to register
 * the incoming-message listener and cancel pending syncs, and a captured identity snapshot guards
 * the incoming-message and preview callbacks against showing another account's data.
 */
package com.cynoza.qkyz.screen.social

import android.content.Intent
import android.provider.Settings
import android.view.Gravity
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.activity.result.contract.ActivityResultContracts
import androidx.appcompat.widget.PopupMenu
import androidx.core.app.NotificationManagerCompat
import androidx.core.content.ContextCompat
import androidx.core.view.isVisible
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.drake.brv.BindingAdapter
import com.drake.brv.utils.bindingAdapter
import com.drake.brv.utils.models
import com.drake.brv.utils.setup
import com.cynoza.qkyz.R
import com.cynoza.qkyz.binding.KFragmentMessagePageBinding
import com.cynoza.qkyz.bootstrap.KTyApplication
import com.cynoza.qkyz.foundation.base.KShyBaseFragment
import com.cynoza.qkyz.foundation.event.KFlowEvent
import com.cynoza.qkyz.foundation.support.KUrlUtils
import com.cynoza.qkyz.foundation.support.click
import com.cynoza.qkyz.foundation.support.gone
import com.cynoza.qkyz.foundation.support.loadImg
import com.cynoza.qkyz.foundation.support.showToast
import com.cynoza.qkyz.foundation.support.visible
import com.cynoza.qkyz.presentation.KConversationReadRepository
import com.cynoza.qkyz.presentation.KMessagePageViewModel
import com.cynoza.qkyz.screen.login.KLoginActivity
import com.cynoza.qkyz.support.appColor
import com.cynoza.qkyz.support.appString
import com.dorvetor.qyty.data.AnchorFollowChangedEvent
import com.dorvetor.qyty.data.GroupConversationRevivedEvent
import com.dorvetor.qyty.data.GroupPrefStore
import com.dorvetor.qyty.data.GroupQuitEvent
import com.dorvetor.qyty.data.ImGroup
import com.dorvetor.qyty.data.ImMessageSummary
import com.dorvetor.qyty.data.LiveMessageVisibility
import com.dorvetor.qyty.data.MessageConversation
import com.dorvetor.qyty.data.MessageUnreadChangedEvent
import com.dorvetor.qyty.data.PrivateMessageNotificationHelper
import com.dorvetor.tybase.cache.UserCache
import com.dorvetor.tybase.im.RongGroupManager
import com.dorvetor.tybase.utils.MMKVUtil
import io.rong.imlib.RongIMClient
import io.rong.imlib.model.Conversation
import io.rong.imlib.model.Message
import io.rong.message.ImageMessage
import io.rong.message.TextMessage
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date
import java.util.Locale
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import unnamed.AdMetricsTracker
import unnamed.ChannelConfig
import unnamed.ChannelType
import unnamed.CommonDialogs
import unnamed.DividerDecoration
import unnamed.RetentionAssist
import unnamed.isNotLoggedIn

/**
 * The fragment's state lives in the fields below; most methods read the adapter's current models
 * instead of keeping their own copy of the conversation list.
 */
class KMessagePageFragment : KShyBaseFragment<KMessagePageViewModel, KFragmentMessagePageBinding>() {

    /**
     * Source of the latest locally stored IM message per conversation, read by
     * bindConversationPreview; it is invalidated on pause, on resume, on every unread-change event
     * and on every incoming message.
     */
    private val previewSnapshot = KConversationPreviewSnapshot()
    /**
     * Login state seen at initView or at the last resume; onResume compares it with the current
     * token to detect a login or logout that happened while the page was away.
     */
    private var lastLoginState = false
    /**
     * Becomes true on the first non-null home payload. While false, event observers and
     * scheduleConversationSync skip fetching, a null payload shows the error page, and onResume
     * starts a full fetch. Resetting it to false makes the next payload switch the page to its
     * content state again.
     */
    private var firstLoaded = false

    /**
     * Identity captured when the fragment is constructed and replaced in onResume; when the
     * signed-in identity differs, onResume clears all lists, and async callbacks compare against
     * it to drop results meant for a previous account.
     */
    private var pageOwner = UserCache.getInstance().identitySnapshot()
    /**
     * Pending debounced fetch from scheduleConversationSync; replaced on each new schedule and
     * cancelled in onPause.
     */
    private var conversationSyncJob: Job? = null
    /**
     * Maps an IM target id to the server group id, filled from every home payload.
     * onIncomingMessage matches group messages by target id, so it uses this map to find which
     * group's hidden flag to clear; groups never seen in a payload have no entry and stay hidden.
     */
    private val rongIdToGroupId = mutableMapOf<String, Long>()
    /**
     * Categories with a mark-read request in flight; a category is added before the request and
     * removed in its callback, so repeated payloads do not send duplicate requests for the same
     * category.
     */
    private val noticeReadMarking = mutableSetOf<String>()
    /**
     * Time of the last fetch triggered by a resume, used to limit resume fetches to one per 1200
     * ms.
     */
    private var lastResumeSyncAt = 0L
    /**
     * Set when the user closes the push banner; it is a plain in-memory field, so a new fragment
     * instance starts with it false.
     */
    private var pushBannerDismissed = false
    /**
     * Makes the banner delivery event fire at most once per fragment instance.
     */
    private var pushBannerDeliveryTracked = false

    /**
     * Registers event listeners tied to the view lifecycle. Each listener refetches only after the
     * first load, so events that arrive before the initial data do not start a parallel request.
     */
    override fun initData() {
        super.initData()
        KFlowEvent.observe(viewLifecycleOwner, AnchorFollowChangedEvent::class.java) {
            if (firstLoaded) viewModel.fetchHome()
        }
        KFlowEvent.observe(viewLifecycleOwner, GroupQuitEvent::class.java) {
            if (firstLoaded) viewModel.fetchHome()
        }
        KFlowEvent.observe(viewLifecycleOwner, GroupConversationRevivedEvent::class.java) {
            // A revived group is unhidden locally first; otherwise the observer's hidden filter
            // would drop it again from the refetched list. Non-positive ids are skipped.
            if (it.groupId > 0) GroupPrefStore.setHidden(it.groupId, false)

            if (firstLoaded) viewModel.fetchHome()
        }
        KFlowEvent.observe(viewLifecycleOwner, MessageUnreadChangedEvent::class.java) {
            // Cached preview data is dropped before refetching, so rows redraw with the new unread
            // state; the refetch also requires a logged-in user.
            previewSnapshot.invalidate()
            if (firstLoaded && !UserCache.isNotLoggedIn()) viewModel.fetchHome(true)
        }
    }

    /**
     * Consumes home payloads from the view model; this observer is the only place fresh server
     * data reaches the three lists.
     */
    override fun initObserve() {
        // 处理首页数据并刷新会话列表。
        viewModel.homeData.observe(viewLifecycleOwner) { data ->
            val binding = bindingOrNull() ?: return@observe
            // A null payload shows the error page only before the first success; after that, a
            // failed fetch leaves the current lists on screen.
            if (data == null) {
                if (!firstLoaded) binding.page.showError()
                return@observe
            }
            // Records the IM id of every group with a positive id before filtering, so even hidden
            // groups can be unhidden when a message arrives for them.
            data.conversations.forEach { conversation ->
                if (conversation.type.equals("group", true) && conversation.targetId.isNotBlank() && conversation.id > 0) {
                    rongIdToGroupId[conversation.targetId] = conversation.id
                }
            }
            // Live-related notices and conversations are kept or dropped based on the channel's
            // live flag.
            val liveVisible = ChannelConfig.isLiveEnabled()
            val notices = data.notices.filter { LiveMessageVisibility.noticeVisible(it, liveVisible) }
            // Filter order: live visibility, server hidden flag, local group hide, local private
            // hide. A private target id that is not a number is looked up under key 0. Each kept
            // row's unread count is then replaced with KConversationReadRepository.unread for that
            // conversation.
            val conversations = data.conversations
                .filter { LiveMessageVisibility.conversationVisible(it, liveVisible) }
                .filterNot { it.hidden == 1 }
                .filterNot { it.type.equals("group", true) && GroupPrefStore.isHidden(it.id) }
                .filterNot { it.type.equals("private", true) && GroupPrefStore.isPrivateHidden(it.targetId.toLongOrNull() ?: 0L) }
                .map { conversation -> conversation.copy(unread = KConversationReadRepository.unread(conversation)) }
            // Rows are sorted pinned-first before being applied; applyConversationModels skips the
            // diff when every row would render the same.
            applyConversationModels(sortConversations(conversations))
            // With quick entries on, the four entry badges show sums from the notices and the
            // matching notice cards are removed from the card list, so each category appears in
            // one place; with them off, the badges are hidden and all visible notices stay as
            // cards.
            if (isMessageEntriesEnabled()) {
                updateMessageEntryBadges(notices)
            } else {
                clearMessageEntryBadges()
            }
            val visibleNotices = if (isMessageEntriesEnabled()) {
                notices.filterNot { isTopMessageEntryCategory(it.category) }
            } else {
                notices
            }
            applyModels(binding.rvNotices, visibleNotices)
            binding.rvNotices.isVisible = visibleNotices.isNotEmpty()
            // Unread notice categories shown as cards are marked read as soon as they are
            // displayed; see markVisibleNoticesReadIfNeeded.
            markVisibleNoticesReadIfNeeded(visibleNotices)
            // The discover title and list are hidden together when no groups are offered.
            applyModels(binding.rvDiscover, data.discoverGroups)
            val showDiscover = data.discoverGroups.isNotEmpty()
            binding.tvDiscoverTitle.isVisible = showDiscover
            binding.rvDiscover.isVisible = showDiscover

            // Only the first successful payload switches the page out of its loading or error
            // state.
            if (!firstLoaded) {
                firstLoaded = true
                binding.page.showContent()
                binding.page.finishRefresh()
            }
        }
    }

    override fun initView(binding: KFragmentMessagePageBinding) {
        applyHykqMainTitleStyle(binding)
        // Seeds the login state that onResume compares against.
        lastLoginState = !UserCache.isNotLoggedIn()

        binding.rvConversation.layoutManager = LinearLayoutManager(requireContext(), LinearLayoutManager.VERTICAL, false)
        binding.rvDiscover.layoutManager = LinearLayoutManager(requireContext(), LinearLayoutManager.VERTICAL, false)
        attachDivider(binding.rvConversation)
        attachDivider(binding.rvNotices)
        attachDivider(binding.rvDiscover)

        // Item animators are removed so diff updates and in-place rebinds apply without change
        // animations.
        binding.rvConversation.itemAnimator = null
        binding.rvNotices.itemAnimator = null
        binding.rvDiscover.itemAnimator = null

        // Pull-to-refresh and load-more are disabled; every refresh is started from code.
        binding.page.setEnableRefresh(false)
        binding.page.setEnableLoadMore(false)

        // Conversation rows use a custom differ; full binds run through onBind and partial updates
        // through onPayload.
        binding.rvConversation.setup {
            addType<MessageConversation>(R.layout.item_message_conversation)
            setItemDifferCallback(KMessageConversationDiffer.INSTANCE)
            onBind {
                val conversation = getModel<MessageConversation>()
                val ivAvatar = itemView.findViewById<ImageView>(R.id.ivAvatar)
                val tvName = itemView.findViewById<TextView>(R.id.tvName)
                val ivOfficial = itemView.findViewById<ImageView>(R.id.ivOfficial)
                val tvTag = itemView.findViewById<TextView>(R.id.tvTag)
                val tvTime = itemView.findViewById<TextView>(R.id.tvTime)
                val tvPreview = itemView.findViewById<TextView>(R.id.tvPreview)
                val tvUnreadDot = itemView.findViewById<TextView>(R.id.tvUnreadDot)
                val ivPinTop = itemView.findViewById<ImageView>(R.id.ivPinTop)
                val ivMuted = itemView.findViewById<ImageView>(R.id.ivMuted)
                // The avatar path is turned into a full URL and drawn as a circle;
                // bindConversationPayload does not touch it, so partial updates keep the loaded
                // image.
                ivAvatar.loadImg(KUrlUtils.fullUrl(conversation.avatar), R.mipmap.ic_logo,
                    isCircle = true
                )
                tvName.text = conversation.title
                tvTime.text = formatTime(conversation.updatedAt)
                // A blank server preview falls back to a default text; bindConversationPreview may
                // later overwrite preview, time and badge from local IM data.
                tvPreview.text = conversation.preview.ifBlank { getString(R.string.social_chat_preview_default) }
                val isPrivate = conversation.type.equals("private", true)
                // Mute and pin flags come from local preferences, keyed by server id for groups
                // and by numeric target id for private chats; any other type is never muted or
                // pinned.
                val isMuted = when {
                    conversation.type.equals("group", true) -> GroupPrefStore.isMuted(conversation.id)
                    isPrivate -> GroupPrefStore.isPrivateMuted(conversation.targetId.toLongOrNull() ?: 0L)
                    else -> false
                }
                val isPinned = when {
                    conversation.type.equals("group", true) -> GroupPrefStore.isPinned(conversation.id)
                    isPrivate -> GroupPrefStore.isPrivatePinned(conversation.targetId.toLongOrNull() ?: 0L)
                    else -> false
                }
                // A muted row hides the unread badge entirely and shows the mute icon instead; an
                // unread count above 99 shows as 99+.
                if (isMuted) {
                    tvUnreadDot.gone()
                    ivMuted.visible()
                } else {
                    ivMuted.gone()
                    tvUnreadDot.isVisible = conversation.unread > 0
                    if (conversation.unread > 0) tvUnreadDot.text = formatUnread(conversation.unread)
                }
                ivPinTop.isVisible = isPinned
                // Tag choice follows priority: official beats fan group, which beats private.
                // Example: an official private chat gets the official tag, and a plain group gets
                // no tag.
                if (conversation.isOfficial == 1) {
                    ivOfficial.isVisible = true
                    tvTag.isVisible = true
                    tvTag.text = appString(R.string.social_tag_official)
                    tvTag.setBackgroundResource(R.drawable.bg_message_tag_official)
                    tvTag.setTextColor(appColor(R.color.color_FF0066FF))
                } else if (conversation.type.equals("group", true) && conversation.isFanGroup == 1) {
                    ivOfficial.isVisible = false
                    tvTag.isVisible = true
                    tvTag.text = getString(R.string.social_tag_fans)
                    tvTag.setBackgroundResource(R.drawable.bg_message_tag_fans)
                    tvTag.setTextColor(ContextCompat.getColor(requireContext(), R.color.message_tag_fans_text))
                } else if (isPrivate) {
                    ivOfficial.isVisible = false
                    tvTag.isVisible = true
                    tvTag.text = appString(R.string.live_chat_role_anchor)
                    tvTag.setBackgroundResource(R.drawable.bg_message_tag_anchor)
                    tvTag.setTextColor(appColor(R.color.color_FFFF6A3D))
                } else {
                    ivOfficial.isVisible = false
                    tvTag.isVisible = false
                }
                bindConversationPreview(conversation, tvPreview, tvTime, tvUnreadDot, isMuted, ivMuted)
                // The click records that the message page was used, emits analytics, then opens
                // the chat.
                itemView.click {
                    val type = conversation.type
                    // A blank target id falls back to the server id, both for tracking here and
                    // for the unread-click report below.
                    val targetId = conversation.targetId.ifBlank { conversation.id.toString() }
                    val unreadBeforeEnter = conversation.unread
                    val isOfficial = conversation.isOfficial == 1
                    MMKVUtil.putBoolean("retention_has_clicked_message", true)
                    AdMetricsTracker.emitLocal(
                        "message_conversation_click",
                        RetentionAssist.buildTrackProps(
                            "MessagePageFragment",
                            "conversation_" + RetentionAssist.safeProp(type),
                            "conversation_${RetentionAssist.safeProp(type)}_${RetentionAssist.safeProp(targetId)}"
                        ) + mapOf(
                            "conversation_type" to type.take(120),
                            "target_id" to targetId.take(120),
                            "unread_count" to unreadBeforeEnter.coerceAtLeast(0).toString(),
                            "official" to isOfficial.toString()
                        )
                    )
                    // Only clicks on rows with unread messages are reported as unread clicks.
                    if (conversation.unread > 0) {
                        val triggerId = conversation.targetId.ifBlank { conversation.id.toString() }
                        RetentionAssist.trackUnreadClick(
                            conversation.unread,
                            "MessagePageFragment",
                            conversation.type,
                            triggerId
                        )
                    }
                    // Private chats open with the target id as a number, or 0 if it is not
                    // numeric; any other type opens the group room with both the server id and the
                    // IM target id.
                    if (conversation.type.equals("private", true)) {
                        KChatActivity.start(requireContext(), conversation.targetId.toLongOrNull() ?: 0L, conversation.title, conversation.avatar, conversation.isOfficial == 1)
                    } else {
                        KChatRoomActivity.start(requireContext(), conversation.id, conversation.targetId, conversation.title)
                    }
                }
                // Long press consumes the event and offers deletion.
                itemView.setOnLongClickListener {
                    showConversationLongPressMenu(itemView, conversation)
                    true
                }
            }
            // Partial rebind: the newest MessageConversation among the payloads wins, falling back
            // to the adapter's model when no payload carries one.
            onPayload { payloads ->
                val conversation = payloads.lastOrNull { it is MessageConversation } as? MessageConversation
                    ?: getModel<MessageConversation>()
                bindConversationPayload(itemView, conversation)
            }
        }

        // Notice cards: the match category gets its own icon, title and empty text; every other
        // category uses the system notice look.
        binding.rvNotices.setup {
            addType<ImMessageSummary>(R.layout.item_message_notice_card)
            onBind {
                val notice = getModel<ImMessageSummary>()
                val isMatch = notice.category.equals("match", true)
                itemView.findViewById<ImageView>(R.id.ivAvatar).setImageResource(
                    if (isMatch) R.drawable.ic_subscription_notice else R.mipmap.ic_system_notice
                )
                itemView.findViewById<TextView>(R.id.tvTitle).text = noticeCardTitle(notice)
                itemView.findViewById<TextView>(R.id.tvPreview).text = notice.preview.ifBlank { noticeEmptyText(notice) }
                itemView.findViewById<TextView>(R.id.tvTime).text = formatTime(notice.updatedAt)
                // The tag view in the card layout is hidden for every notice.
                itemView.findViewById<View>(R.id.tvTag).gone()
                val tvUnread = itemView.findViewById<TextView>(R.id.tvUnread)
                if (notice.unread > 0) {
                    tvUnread.visible()
                    tvUnread.text = formatUnread(notice.unread)
                } else {
                    tvUnread.gone()
                }
                // Clicks are tracked with the category defaulting to system when blank, then open
                // the notice screen with that category and the summary.
                itemView.click {
                    val category = notice.category.ifBlank { "system" }
                    RetentionAssist.trackNoticeClick(notice.unread, category)
                    if (notice.unread > 0) {
                        val conversationType = "notice_" + notice.category.ifBlank { "system" }
                        RetentionAssist.trackUnreadClick(
                            notice.unread,
                            "MessagePageFragment",
                            conversationType,
                            notice.id.toString()
                        )
                    }
                    KSystemNoticeActivity.start(requireContext(), notice.category.ifBlank { "system" }, notice)
                }
            }
        }

        // Discover group rows: the cover falls back to the icon, and the subtitle shows the
        // announcement or, if it is blank, the member count.
        binding.rvDiscover.setup {
            addType<ImGroup>(R.layout.item_discover_group)
            onBind {
                val group = getModel<ImGroup>()
                val cover = group.cover.ifBlank { group.icon }
                itemView.findViewById<ImageView>(R.id.ivCover).loadImg(KUrlUtils.fullUrl(cover), isCircle = true)
                itemView.findViewById<TextView>(R.id.tvName).text = group.name
                itemView.findViewById<TextView>(R.id.tvMembers).text = group.announcement.ifBlank {
                    getString(R.string.social_member_count_fmt, group.memberCount)
                }
                val joinButton = itemView.findViewById<TextView>(R.id.tvJoin)
                // The join button only changes look; the whole row triggers join or enter.
                if (group.joined) {
                    joinButton.text = getString(R.string.social_joined)
                    joinButton.setTextColor(ContextCompat.getColor(requireContext(), R.color.text_tertiary))
                    joinButton.setBackgroundResource(R.drawable.bg_message_search)
                } else {
                    joinButton.text = getString(R.string.social_join_chat)
                    joinButton.setTextColor(ContextCompat.getColor(requireContext(), R.color.live_tab_active))
                    joinButton.setBackgroundResource(R.drawable.bg_message_join)
                }
                itemView.click { enterDiscoverGroupAfterJoin(group) }
            }
        }

        // Quick entries and the add button depend on the product channel; see
        // isMessageEntriesEnabled and isHykqMainProduct.
        binding.layoutMessageEntries.isVisible = isMessageEntriesEnabled()
        if (isHykqMainProduct()) {
            binding.ivAdd.click {
                // Opening the user's groups requires login; when logged out the login screen opens
                // and this action is not replayed afterwards.
                requireLogin {
                    KMyGroupsActivity.start(requireContext())
                }
            }
        } else {
            binding.ivAdd.gone()
        }
        if (isMessageEntriesEnabled()) {
            binding.itemMessageFans.click { openNoticeEntry(NOTICE_TYPE_FANS) }
            binding.itemMessageLikes.click { openNoticeEntry(NOTICE_TYPE_LIKES) }
            binding.itemMessageComments.click { openNoticeEntry(NOTICE_TYPE_COMMENTS) }
            binding.itemMessageSiteNotice.click { openNoticeEntry(NOTICE_TYPE_SYSTEM) }
        }
        // The login guide button starts login through the shared launcher, whose callback
        // refetches if a token now exists.
        binding.tvGoLogin.click { loginLauncher.launch(Intent(requireContext(), KLoginActivity::class.java)) }
        binding.tvDiscoverTitle.click { KDiscoverGroupActivity.start(requireContext()) }

        // The open button and the banner body run the same flow: emit a click, then hand over to
        // handlePushEnabled if notifications are already allowed, or ask the user and, on confirm,
        // open this app's system notification settings.
        binding.tvOpenPush.click {
            AdMetricsTracker.emitLocal(
                "ad_click",
                pushPermissionBannerTrackProps()
            )
            val currentContext = requireContext()
            if (NotificationManagerCompat.from(currentContext).areNotificationsEnabled()) {
                RetentionAssist.handlePushEnabled(currentContext, "message")
            } else {
                RetentionAssist.trackPushPermissionPrompt("message")
                CommonDialogs.showConfirmDialog(
                    currentContext,
                    appString(R.string.notificationpermissionhelper_code_text_1),
                    appString(R.string.notificationpermissionhelper_code_text_3),
                    {
                        currentContext.startActivity(
                            Intent(Settings.ACTION_APP_NOTIFICATION_SETTINGS)
                                .putExtra(Settings.EXTRA_APP_PACKAGE, currentContext.packageName)
                        )
                    }
                )
            }
        }

        // Closing hides the banner for the rest of this fragment instance;
        // refreshPushBannerVisibility keeps it hidden while pushBannerDismissed is set.
        binding.ivBannerClose.click {
            AdMetricsTracker.emitLocal(
                "ad_close",
                pushPermissionBannerTrackProps()
            )
            binding.layoutPushBanner.gone()
            pushBannerDismissed = true
        }

        binding.layoutPushBanner.click {
            AdMetricsTracker.emitLocal(
                "ad_click",
                pushPermissionBannerTrackProps()
            )
            val currentContext = requireContext()
            if (NotificationManagerCompat.from(currentContext).areNotificationsEnabled()) {
                RetentionAssist.handlePushEnabled(currentContext, "message")
            } else {
                RetentionAssist.trackPushPermissionPrompt("message")
                CommonDialogs.showConfirmDialog(
                    currentContext,
                    appString(R.string.notificationpermissionhelper_code_text_1),
                    appString(R.string.notificationpermissionhelper_code_text_3),
                    {
                        currentContext.startActivity(
                            Intent(Settings.ACTION_APP_NOTIFICATION_SETTINGS)
                                .putExtra(Settings.EXTRA_APP_PACKAGE, currentContext.packageName)
                        )
                    }
                )
            }
        }

        // Initial state: banner visibility, login-dependent views, and a first fetch only when a
        // token exists; without one the login guide shows and nothing is fetched.
        refreshPushBannerVisibility()
        updateLoginModeUi()
        if (UserCache.getInstance().token.isNotBlank()) viewModel.fetchHome()
    }

    /**
     * Switches between login guide and page content. Called from initView, onResume and after
     * login returns; clearing entry badges on logout keeps the previous account's counts from
     * staying visible.
     */
    fun updateLoginModeUi() {
        val binding = bindingOrNull() ?: return
        val notLoggedIn = UserCache.isNotLoggedIn()
        binding.layoutLoginGuide.isVisible = notLoggedIn
        binding.page.isVisible = !notLoggedIn
        binding.ivAdd.isVisible = !notLoggedIn && isHykqMainProduct()
        if (notLoggedIn) clearMessageEntryBadges()
    }

    /**
     * Applies the HYKQ title colors; other products keep the layout's defaults.
     */
    fun applyHykqMainTitleStyle(binding: KFragmentMessagePageBinding) {
        if (!isHykqMainProduct()) return
        binding.titleLayout.setBackgroundColor(
            ContextCompat.getColor(requireContext(), R.color.surface_primary)
        )
        binding.tvTitle.setTextColor(ContextCompat.getColor(requireContext(), R.color.text_title))
    }

    private fun isHykqMainProduct(): Boolean {
        return ChannelConfig.product == ChannelType.HYKQ
    }

    /**
     * Fixed analytics properties shared by every push banner event, so click, close, delivery and
     * exposure carry the same ids.
     */
    fun pushPermissionBannerTrackProps(): Map<String, String> {
        return mapOf(
            "message_id" to "message_push_permission_banner",
            "campaign_id" to "system_push_permission",
            "page_name" to "MessagePageFragment",
            "position" to "message_page_push_banner",
            "ad_type" to "operation_push_permission"
        )
    }

    fun trackPushBannerDeliveryOnce() {
        if (pushBannerDeliveryTracked) return
        pushBannerDeliveryTracked = true
        AdMetricsTracker.emitLocal(
            "ad_delivery_client",
            pushPermissionBannerTrackProps()
        )
    }

    /**
     * Re-reads the IM preview for each visible conversation row without rebinding the adapter.
     * Example: with an empty list both positions are -1, so first becomes 0 and last becomes 0;
     * position 0 has no view holder and the loop does nothing.
     */
    fun refreshConversationPreviewsInPlace() {
        val binding = bindingOrNull() ?: return
        val rv = binding.rvConversation
        val lm = rv.layoutManager as? LinearLayoutManager ?: return
        val first = lm.findFirstVisibleItemPosition().takeIf { it >= 0 } ?: 0
        val last = lm.findLastVisibleItemPosition().takeIf { it >= first } ?: first
        // A failure to read the adapter models is treated as an empty list.
        val models = runCatching { rv.bindingAdapter.models }.getOrNull() ?: emptyList()

        for (position in first..last) {
            // Rows that are not laid out, or whose model is not a conversation, are skipped.
            val holder = rv.findViewHolderForAdapterPosition(position) ?: continue
            val view = holder.itemView
            val conversation = models.getOrNull(position) as? MessageConversation ?: continue
            bindConversationPreview(
                conversation = conversation,
                tvPreview = view.findViewById(R.id.tvPreview),
                tvTime = view.findViewById(R.id.tvTime),
                tvUnreadDot = view.findViewById(R.id.tvUnreadDot),
                isMuted = if (conversation.type.equals("group", true)) GroupPrefStore.isMuted(conversation.id)
                else if (conversation.type.equals("private", true)) GroupPrefStore.isPrivateMuted(
                    conversation.targetId.toLongOrNull() ?: 0L
                )
                else false,
                ivMuted = view.findViewById(R.id.ivMuted)
            )
        }
    }

    /** 已加入则直接进入群聊，否则先加入，成功后进入群聊并刷新首页。 */
    fun enterDiscoverGroupAfterJoin(group: ImGroup) {
        if (group.joined) {
            // The chat room takes both the server group id and the IM group id.
            KChatRoomActivity.start(requireContext(), group.id, group.rongGroupId, group.name)
            return
        }
        getString(R.string.social_joining).showToast()
        viewModel.joinGroup(group.id) { ok ->
            if (ok) {
                KChatRoomActivity.start(requireContext(), group.id, group.rongGroupId, group.name)
                viewModel.fetchHome()
            }
        }
    }

    /**
     * Popup menu with a single delete item whose id 1 is matched in the listener; any other id is
     * reported as not handled.
     */
    fun showConversationLongPressMenu(anchor: View, conversation: MessageConversation) {
        val popup = PopupMenu(requireContext(), anchor, Gravity.BOTTOM or Gravity.END)
        popup.menu.add(0, 1, 0, getString(R.string.social_conversation_delete))
        popup.setOnMenuItemClickListener { item ->
            when (item.itemId) {
                1 -> {
                    deleteConversationLocally(conversation)
                    true
                }
                else -> false
            }
        }
        popup.show()
    }

    /**
     * Removes a conversation in four steps: ask the server to delete it, hide it in local
     * preferences so later payloads filter it out, clear and remove it in the IM client, then drop
     * it from the adapter. The hidden flag keeps the row away if the server still returns it; an
     * incoming message clears it again in onIncomingMessage.
     */
    fun deleteConversationLocally(conversation: MessageConversation) {
        syncDeleteConversationToServer(conversation)
        if (conversation.type.equals("group", true) && conversation.id > 0) {
            GroupPrefStore.setHidden(conversation.id, true)
        }
        if (conversation.type.equals("private", true)) {
            GroupPrefStore.setPrivateHidden(conversation.targetId.toLongOrNull() ?: 0L, true)
        }
        // IM calls need a target id; exceptions there are caught so the adapter removal still
        // runs.
        if (conversation.targetId.isNotBlank()) {
            // Any type that is not private is treated as a group conversation for the IM client.
            val type = if (conversation.type.equals("private", true)) Conversation.ConversationType.PRIVATE else Conversation.ConversationType.GROUP
            try {
                RongIMClient.getInstance().clearMessages(type, conversation.targetId, null)
                RongIMClient.getInstance().removeConversation(type, conversation.targetId, null)
            } catch (e: Throwable) {
            }
        }
        val binding = bindingOrNull() ?: return
        val adapter = runCatching { binding.rvConversation.bindingAdapter }.getOrNull() ?: return
        // The model list is copied, edited and assigned back, so the adapter receives a new list;
        // the row is matched by id and exact type.
        val models = adapter.models?.let { ArrayList<Any?>(it) } ?: return
        val idx = models.indexOfFirst { model ->
            val item = model as? MessageConversation ?: return@indexOfFirst false
            item.id == conversation.id && item.type == conversation.type
        }
        if (idx >= 0) {
            models.removeAt(idx)
            adapter.models = models
        }
    }

    /**
     * Normalizes the type to lowercase and sends the delete only for private or group rows with a
     * non-blank trimmed target id. Example: type "Group" with target " 12 " sends ("group", "12"),
     * while a notice type sends nothing.
     */
    fun syncDeleteConversationToServer(conversation: MessageConversation) {
        val type = when {
            conversation.type.equals("private", true) -> "private"
            conversation.type.equals("group", true) -> "group"
            else -> ""
        }
        if (type.isBlank()) return
        val targetId = conversation.targetId.trim()
        if (targetId.isNotBlank()) {
            viewModel.deleteConversation(type, targetId)
        }
    }

    /**
     * Leaving the page marks it inactive, stops listening for IM messages and cancels any pending
     * debounced fetch, so no refetch fires while paused.
     */
    override fun onPause() {
        super.onPause()
        KTyApplication.setMessagePageActive(false)
        previewSnapshot.invalidate()
        RongGroupManager.registerConversationListListener(null)
        conversationSyncJob?.cancel()
        conversationSyncJob = null
    }

    /**
     * Resume runs in a fixed order: reset if the account changed, mark the page active, clear the
     * push badge, react to a login or logout since the last resume, then either fetch for the
     * first time or patch visible rows and throttle a refetch, and finally re-register the IM
     * listener removed in onPause.
     */
    override fun onResume() {
        super.onResume()
        // A different identity means the lists, group mapping and badges belong to the previous
        // account; they are cleared and firstLoaded reset so the next payload reloads the page.
        if (!UserCache.getInstance().isCurrentIdentity(pageOwner)) {
            pageOwner = UserCache.getInstance().identitySnapshot()
            firstLoaded = false
            binding.rvConversation.models = emptyList<MessageConversation>()
            binding.rvNotices.models = emptyList<ImMessageSummary>()
            binding.rvDiscover.models = emptyList<ImGroup>()
            rongIdToGroupId.clear()
            clearMessageEntryBadges()
        }
        previewSnapshot.invalidate()
        KTyApplication.setMessagePageActive(true)
        // For logged-in users, opening the page clears the private message notification badge
        // count and records that as an unread clear.
        val currentlyLoggedIn = UserCache.getInstance().token.isNotBlank()
        if (currentlyLoggedIn) {
            RetentionAssist.trackUnreadCleared("MessagePageFragment", "private_notification_badge")
            PrivateMessageNotificationHelper.clearBadgeCount()
        }
        // Logged in since the last resume: refetch from scratch. Logged out since then: empty
        // every list and hide badges; the list writes are wrapped so an exception there does not
        // stop the rest of resume.
        if (currentlyLoggedIn && !lastLoginState) {
            firstLoaded = false
            viewModel.fetchHome()
        } else if (!currentlyLoggedIn && lastLoginState) {
            firstLoaded = false
            try {
                binding.rvConversation.models = emptyList<MessageConversation>()
                binding.rvNotices.models = emptyList<ImMessageSummary>()
                binding.rvDiscover.models = emptyList<ImGroup>()
            } catch (e: Throwable) {
            }
            clearMessageEntryBadges()
        }
        lastLoginState = currentlyLoggedIn
        updateLoginModeUi()
        if (!UserCache.isNotLoggedIn() && !firstLoaded) {
            viewModel.fetchHome()
        }

        // Already loaded: redo sort, pin, mute, unread and IM previews in place, then refetch at
        // most once per 1200 ms. Example: resuming 800 ms after the last resume fetch skips it;
        // resuming 1500 ms after fetches.
        if (!UserCache.isNotLoggedIn() && firstLoaded) {
            reorderConversationListInPlace()
            notifyVisibleConversationItemsChanged()
            refreshConversationPreviewsInPlace()
            val now = System.currentTimeMillis()
            if (now - lastResumeSyncAt > 1200L) {
                lastResumeSyncAt = now
                viewModel.fetchHome()
            }
        }
        refreshPushBannerVisibility()
        // Messages are handed to the main thread through the view; if the view is gone, the
        // message is dropped.
        RongGroupManager.registerConversationListListener { message ->
            view?.post { onIncomingMessage(message) }
        }
    }

    /**
     * Shows the banner only while notifications are disabled and the banner was not closed.
     * Delivery is tracked once per instance; exposure is reported on each call that shows it.
     */
    fun refreshPushBannerVisibility() {
        val binding = bindingOrNull() ?: return
        val currentContext = context ?: return
        val enabled = NotificationManagerCompat.from(currentContext).areNotificationsEnabled()
        val shouldShow = !enabled && !pushBannerDismissed
        binding.layoutPushBanner.visibility = if (shouldShow) View.VISIBLE else View.GONE
        if (shouldShow) {
            trackPushBannerDeliveryOnce()
            val banner = binding.layoutPushBanner
            RetentionAssist.trackExposure(banner, pushPermissionBannerTrackProps())
        }
    }

    /**
     * Every list gets the same divider decoration; the drawable is set only when it resolves.
     */
    fun attachDivider(recyclerView: RecyclerView) {
        recyclerView.addItemDecoration(DividerDecoration(requireContext()).apply {
            ContextCompat.getDrawable(requireContext(), R.drawable.bg_divider_light_line)?.let {
                dividerDrawable = it
            }
        })
    }

    /**
     * Skips the update when the adapter already holds an equal list; otherwise hands the list to
     * the differ.
     */
    fun applyModels(recyclerView: RecyclerView, list: List<Any>) {
        val adapter = recyclerView.adapter as? BindingAdapter ?: return
        if (adapter.models == list) return
        adapter.setDifferModels(list, false)
    }

    /** 收到新消息：只刷新命中会话行的预览；会话不在列表中时取消隐藏，再延迟同步列表。 */
    fun onIncomingMessage(message: Message) {
        // Messages arriving after an account switch are ignored until onResume has reset the page.
        if (!UserCache.getInstance().isCurrentIdentity(pageOwner)) return
        previewSnapshot.invalidate()
        val binding = bindingOrNull() ?: return
        val rv = binding.rvConversation
        val adapter = runCatching { rv.bindingAdapter }.getOrNull() ?: return
        val models = adapter.models?.let { ArrayList<Any?>(it) } ?: return
        val targetId = message.targetId ?: return
        // The row is matched by IM target id and type; any non-group message is looked for among
        // private rows.
        val isGroup = message.conversationType == Conversation.ConversationType.GROUP
        val idx = models.indexOfFirst {
            val item = it as? MessageConversation ?: return@indexOfFirst false
            item.targetId == targetId && item.type.equals(if (isGroup) "group" else "private", true)
        }
        // No row yet: the conversation may be hidden locally, so its hidden flag is cleared
        // (groups through rongIdToGroupId) and the list is refetched, which brings it back through
        // the observer.
        if (idx < 0) {
            if (isGroup) {
                rongIdToGroupId[targetId]?.let { groupId -> GroupPrefStore.setHidden(groupId, false) }
            } else {
                GroupPrefStore.setPrivateHidden(targetId.toLongOrNull() ?: 0L, false)
            }
            scheduleConversationSync()
            return
        }
        val conversation = models[idx] as? MessageConversation ?: return
        // The row is updated after the next layout pass using the index found now; if no view
        // holder sits at that position the update is skipped, and the scheduled fetch still
        // follows.
        rv.post {
            val holder = rv.findViewHolderForAdapterPosition(idx) ?: return@post
            val itemView = holder.itemView
            val tvPreview = itemView.findViewById<TextView>(R.id.tvPreview)
            val tvTime = itemView.findViewById<TextView>(R.id.tvTime)
            val tvUnreadDot = itemView.findViewById<TextView>(R.id.tvUnreadDot)
            val ivMuted = itemView.findViewById<ImageView>(R.id.ivMuted)
            val isMuted = when {
                conversation.type.equals("group", true) -> GroupPrefStore.isMuted(conversation.id)
                conversation.type.equals("private", true) -> {
                    GroupPrefStore.isPrivateMuted(conversation.targetId.toLongOrNull() ?: 0L)
                }
                else -> false
            }
            bindConversationPreview(conversation, tvPreview, tvTime, tvUnreadDot, isMuted, ivMuted)
        }
        scheduleConversationSync()
    }

    /** 延迟后同步会话列表；重复调用时取消上一次未执行的同步。 */
    fun scheduleConversationSync(ifNeedDelay: Long = 600L) {
        // Does nothing before the first load or when logged out. Example: three messages 200 ms
        // apart cancel the first two jobs, so one fetch runs 600 ms after the last message. The
        // job runs in the view lifecycle scope, so it also stops when the view is destroyed.
        if (!firstLoaded || UserCache.isNotLoggedIn()) return
        conversationSyncJob?.cancel()
        conversationSyncJob = viewLifecycleOwner.lifecycleScope.launch {
            delay(ifNeedDelay)
            viewModel.fetchHome()
        }
    }

    /**
     * Re-sorts the current rows with fresh pin data, without a network call.
     */
    fun reorderConversationListInPlace() {
        val binding = bindingOrNull() ?: return
        val adapter = runCatching { binding.rvConversation.bindingAdapter }.getOrNull() ?: return
        val models = adapter.models ?: return
        val conversations = models.mapNotNull { it as? MessageConversation }
        applyConversationModels(sortConversations(conversations))
    }

    /**
     * Order: pinned rows first, newer pin time first among pinned, then newer update time, then
     * larger id. Example: A pinned at 100, B pinned at 200 and C unpinned updated at 999 give B,
     * A, C.
     */
    private fun sortConversations(list: List<MessageConversation>): List<MessageConversation> {
        return list.sortedWith(
            compareByDescending<MessageConversation> { pinnedRank(it) }
                .thenByDescending { pinnedAt(it) }
                .thenByDescending { it.updatedAt }
                .thenByDescending { it.id }
        )
    }

    /**
     * Pin time from local preferences under the same keys as the pin flag; other types get 0.
     */
    fun pinnedAt(conversation: MessageConversation): Long {
        if (conversation.type.equals("group", true)) {
            return GroupPrefStore.pinnedAt(conversation.id)
        }
        if (conversation.type.equals("private", true)) {
            return GroupPrefStore.privatePinnedAt(conversation.targetId.toLongOrNull() ?: 0L)
        }
        return 0L
    }

    /**
     * 1 for pinned, 0 otherwise, so the descending sort puts pinned rows first.
     */
    fun pinnedRank(conversation: MessageConversation): Int {
        if (conversation.type.equals("group", true)) {
            return if (GroupPrefStore.isPinned(conversation.id)) 1 else 0
        }
        if (conversation.type.equals("private", true)) {
            if (GroupPrefStore.isPrivatePinned(conversation.targetId.toLongOrNull() ?: 0L)) return 1
        }
        return 0
    }

    /**
     * Applies a conversation list only if it renders differently; when every row has the same
     * render key in the same order, the adapter keeps its current models even if other fields
     * changed.
     */
    fun applyConversationModels(target: List<MessageConversation>) {
        val binding = bindingOrNull() ?: return
        val adapter = binding.rvConversation.adapter as? BindingAdapter ?: return
        val current = adapter.models?.mapNotNull { it as? MessageConversation }.orEmpty()
        if (!sameRenderedConversations(current, target)) {
            adapter.setDifferModels(target, false)
        }
    }

    /**
     * Lists match when sizes are equal and each position has the same render key, so a reordering
     * counts as a change.
     */
    fun sameRenderedConversations(
        current: List<MessageConversation>,
        target: List<MessageConversation>
    ): Boolean {
        if (current.size != target.size) return false
        return current.indices.all { index ->
            conversationRenderKey(current[index]) == conversationRenderKey(target[index])
        }
    }

    /**
     * Overlays the IM client's newest message and unread count on a row asynchronously. The
     * preview view's tag records what was bound; the callback and the posted update both check it,
     * so if the row was rebound in between, the late result is dropped. The read repository
     * revision and the identity snapshot are checked the same way.
     */
    private fun bindConversationPreview(
        conversation: MessageConversation,
        tvPreview: TextView,
        tvTime: TextView,
        tvUnreadDot: TextView,
        isMuted: Boolean = false,
        ivMuted: ImageView? = null
    ) {
        val targetId = conversation.targetId
        // Rows without an IM target id keep the server values.
        if (targetId.isBlank()) return
        val type = if (conversation.type.equals("private", true)) Conversation.ConversationType.PRIVATE else Conversation.ConversationType.GROUP
        val revision = KConversationReadRepository.getRevision()
        // The tag joins type, target id, update time, preview hash, unread and revision, so a
        // rebind with different data yields a different tag. Example: unread changing from 2 to 3
        // makes a pending callback for 2 return without writing.
        val tag = "${type.name}:$targetId:${conversation.updatedAt}:${conversation.preview.hashCode()}:${conversation.unread}:$revision"
        tvPreview.tag = tag
        try {
            val owner = pageOwner
            previewSnapshot.get(type, targetId) { snapshot ->
                if (!UserCache.getInstance().isCurrentIdentity(owner) || tvPreview.tag != tag || snapshot == null) return@get
                val content = snapshot.latestMessage
                val textMessage = content as? TextMessage
                // Private previews show a fixed image label for image messages and otherwise text
                // from RongGroupManager.privateTextContent; group previews show only text message
                // content, empty for any other message type.
                val previewText = when (type) {
                    Conversation.ConversationType.PRIVATE -> when (content) {
                        is ImageMessage -> "[图片]"
                        else -> RongGroupManager.privateTextContent(targetId, textMessage)
                    }
                    else -> textMessage?.content.orEmpty()
                }
                val sentTime = snapshot.sentTime
                // When the policy favors the local message, its text and send time replace the
                // server values; a blank local text keeps the server preview but still updates the
                // time.
                val shouldUseLocal = KConversationPreviewPolicy.shouldUseLocal(sentTime, conversation.updatedAt)

                tvPreview.post {
                    if (!UserCache.getInstance().isCurrentIdentity(owner) || tvPreview.tag != tag) return@post
                    // A revision change after the request means read state moved on, so this
                    // update is skipped.
                    if (revision != KConversationReadRepository.getRevision()) return@post
                    // The shown unread count comes from the read repository, given the
                    // conversation, the IM unread count and the message time.
                    val displayUnread = KConversationReadRepository.unread(
                        conversation, snapshot.unreadMessageCount, sentTime
                    )
                    if (shouldUseLocal) {
                        if (previewText.isNotBlank()) setTextIfChanged(tvPreview, previewText)
                        setTextIfChanged(tvTime, formatTime(sentTime))
                    }
                    if (isMuted) {
                        tvUnreadDot.gone()
                        setVisibilityIfChanged(tvUnreadDot, View.GONE)
                        if (ivMuted != null) setVisibilityIfChanged(ivMuted, View.VISIBLE)
                    } else {
                        if (ivMuted != null) setVisibilityIfChanged(ivMuted, View.GONE)
                        if (displayUnread > 0) {
                            setVisibilityIfChanged(tvUnreadDot, View.VISIBLE)
                            setTextIfChanged(tvUnreadDot, formatUnread(displayUnread))
                        } else {
                            setVisibilityIfChanged(tvUnreadDot, View.GONE)
                        }
                    }
                }
            }
        } catch (e: Throwable) {
        }
    }

    /**
     * Builds one string of everything a row shows, joined with |, for sameRenderedConversations.
     * Mute empties the unread part and counts above 99 collapse to 99+, so 120 and 150 unread give
     * the same key; time uses the formatted label, so two timestamps in the same minute today
     * match.
     */
    fun conversationRenderKey(conversation: MessageConversation): String {
        val isGroup = conversation.type.equals("group", true)
        val isPrivate = conversation.type.equals("private", true)
        val muted = when {
            isGroup -> GroupPrefStore.isMuted(conversation.id)
            isPrivate -> GroupPrefStore.isPrivateMuted(conversation.targetId.toLongOrNull() ?: 0L)
            else -> false
        }
        val pinned = when {
            isGroup -> GroupPrefStore.isPinned(conversation.id)
            isPrivate -> GroupPrefStore.isPrivatePinned(conversation.targetId.toLongOrNull() ?: 0L)
            else -> false
        }
        val unreadText = if (muted || conversation.unread <= 0) "" else formatUnread(conversation.unread)
        val officialText = when {
            conversation.isOfficial == 1 -> "official"
            isGroup && conversation.isFanGroup == 1 -> "fans"
            isPrivate -> "private"
            else -> ""
        }
        return listOf(
            conversation.messageConversationIdentity(),
            conversation.title,
            KUrlUtils.fullUrl(conversation.avatar),
            formatTime(conversation.updatedAt),
            conversation.preview.ifBlank { getString(R.string.social_chat_preview_default) },
            unreadText,
            muted.toString(),
            pinned.toString(),
            officialText,
        ).joinToString("|")
    }

    /**
     * Refreshes pin, mute and unread display for visible rows from preferences and model values
     * without rebinding; returns when no row is visible.
     */
    fun notifyVisibleConversationItemsChanged() {
        val binding = bindingOrNull() ?: return
        val rv = binding.rvConversation
        val lm = rv.layoutManager as? LinearLayoutManager ?: return
        val first = lm.findFirstVisibleItemPosition()
        val last = lm.findLastVisibleItemPosition()
        if (first < 0 || last < first) return
        val models = runCatching { rv.bindingAdapter.models }.getOrNull() ?: emptyList()
        for (position in first..last) {
            val holder = rv.findViewHolderForAdapterPosition(position) ?: continue
            val conversation = models.getOrNull(position) as? MessageConversation ?: continue
            val view = holder.itemView
            val tvUnreadDot = view.findViewById<TextView>(R.id.tvUnreadDot)
            val ivPinTop = view.findViewById<ImageView>(R.id.ivPinTop)
            val ivMuted = view.findViewById<ImageView>(R.id.ivMuted)
            val isMuted = when {
                conversation.type.equals("group", true) -> GroupPrefStore.isMuted(conversation.id)
                conversation.type.equals("private", true) -> GroupPrefStore.isPrivateMuted(conversation.targetId.toLongOrNull() ?: 0L)
                else -> false
            }
            val isPinned = when {
                conversation.type.equals("group", true) -> GroupPrefStore.isPinned(conversation.id)
                conversation.type.equals("private", true) -> GroupPrefStore.isPrivatePinned(conversation.targetId.toLongOrNull() ?: 0L)
                else -> false
            }
            setVisibilityIfChanged(ivPinTop, if (isPinned) View.VISIBLE else View.GONE)
            if (isMuted) {
                setVisibilityIfChanged(tvUnreadDot, View.GONE)
                setVisibilityIfChanged(ivMuted, View.VISIBLE)
            } else {
                setVisibilityIfChanged(ivMuted, View.GONE)
                if (conversation.unread > 0) {
                    setVisibilityIfChanged(tvUnreadDot, View.VISIBLE)
                    setTextIfChanged(tvUnreadDot, formatUnread(conversation.unread))
                } else {
                    setVisibilityIfChanged(tvUnreadDot, View.GONE)
                }
            }
        }
    }

    /** 局部刷新会话行：只在内容变化时改写文字和可见性，不重新加载头像。 */
    fun bindConversationPayload(view: View, conversation: MessageConversation) {
        val tvName = view.findViewById<TextView>(R.id.tvName)
        val ivOfficial = view.findViewById<ImageView>(R.id.ivOfficial)
        val tvTag = view.findViewById<TextView>(R.id.tvTag)
        val tvTime = view.findViewById<TextView>(R.id.tvTime)
        val tvPreview = view.findViewById<TextView>(R.id.tvPreview)
        val tvUnreadDot = view.findViewById<TextView>(R.id.tvUnreadDot)
        val ivPinTop = view.findViewById<ImageView>(R.id.ivPinTop)
        val ivMuted = view.findViewById<ImageView>(R.id.ivMuted)
        val isGroup = conversation.type.equals("group", true)
        val isPrivate = conversation.type.equals("private", true)
        val isMuted = when {
            isGroup -> GroupPrefStore.isMuted(conversation.id)
            isPrivate -> GroupPrefStore.isPrivateMuted(conversation.targetId.toLongOrNull() ?: 0L)
            else -> false
        }
        val isPinned = when {
            isGroup -> GroupPrefStore.isPinned(conversation.id)
            isPrivate -> GroupPrefStore.isPrivatePinned(conversation.targetId.toLongOrNull() ?: 0L)
            else -> false
        }
        // Text and visibility are written only when different; tag background and color are set on
        // every call.
        setTextIfChanged(tvName, conversation.title)
        setTextIfChanged(tvTime, formatTime(conversation.updatedAt))
        setTextIfChanged(tvPreview, conversation.preview.ifBlank { getString(R.string.social_chat_preview_default) })
        setVisibilityIfChanged(ivPinTop, if (isPinned) View.VISIBLE else View.GONE)
        if (isMuted) {
            setVisibilityIfChanged(tvUnreadDot, View.GONE)
            setVisibilityIfChanged(ivMuted, View.VISIBLE)
        } else {
            setVisibilityIfChanged(ivMuted, View.GONE)
            if (conversation.unread > 0) {
                setVisibilityIfChanged(tvUnreadDot, View.VISIBLE)
                setTextIfChanged(tvUnreadDot, formatUnread(conversation.unread))
            } else {
                setVisibilityIfChanged(tvUnreadDot, View.GONE)
            }
        }
        when {
            conversation.isOfficial == 1 -> {
                setVisibilityIfChanged(ivOfficial, View.VISIBLE)
                setVisibilityIfChanged(tvTag, View.VISIBLE)
                setTextIfChanged(tvTag, appString(R.string.social_tag_official))
                tvTag.setBackgroundResource(R.drawable.bg_message_tag_official)
                tvTag.setTextColor(appColor(R.color.color_FF0066FF))
            }
            isGroup && conversation.isFanGroup == 1 -> {
                setVisibilityIfChanged(ivOfficial, View.GONE)
                setVisibilityIfChanged(tvTag, View.VISIBLE)
                setTextIfChanged(tvTag, getString(R.string.social_tag_fans))
                tvTag.setBackgroundResource(R.drawable.bg_message_tag_fans)
                tvTag.setTextColor(ContextCompat.getColor(requireContext(), R.color.message_tag_fans_text))
            }
            isPrivate -> {
                setVisibilityIfChanged(ivOfficial, View.GONE)
                setVisibilityIfChanged(tvTag, View.VISIBLE)
                setTextIfChanged(tvTag, appString(R.string.live_chat_role_anchor))
                tvTag.setBackgroundResource(R.drawable.bg_message_tag_anchor)
                tvTag.setTextColor(appColor(R.color.color_FFFF6A3D))
            }
            else -> {
                setVisibilityIfChanged(ivOfficial, View.GONE)
                setVisibilityIfChanged(tvTag, View.GONE)
            }
        }
        // The IM preview overlay runs last so it can override the server preview, time and badge
        // just written.
        bindConversationPreview(conversation, tvPreview, tvTime, tvUnreadDot, isMuted, ivMuted)
    }

    /**
     * Compares the displayed text as a string first, so an identical value is not assigned again.
     */
    fun setTextIfChanged(view: TextView, text: String) {
        if (view.text.toString() != text) {
            view.text = text
        }
    }

    fun setVisibilityIfChanged(view: View, visibility: Int) {
        if (view.visibility != visibility) {
            view.visibility = visibility
        }
    }

    /**
     * Shows a count badge, with 99+ above 99, or hides it at zero or below.
     */
    fun bindNoticeBadge(badge: TextView, unread: Int) {
        if (unread > 0) {
            badge.visible()
            badge.text = formatUnread(unread)
        } else {
            badge.gone()
        }
    }

    /**
     * Any exception from reading binding becomes null; callers use this to return quietly when the
     * view is not available.
     */
    fun bindingOrNull(): KFragmentMessagePageBinding? {
        return runCatching { binding }.getOrNull()
    }

    fun clearMessageEntryBadges() {
        val binding: KFragmentMessagePageBinding = bindingOrNull() ?: return
        binding.tvFansUnread.gone()
        binding.tvLikesUnread.gone()
        binding.tvCommentsUnread.gone()
        binding.tvSiteNoticeUnread.gone()
    }

    /**
     * Each badge sums unread over the entry's type name and its aliases. Example: notices "like"
     * with 3 and "praise" with 2 give the likes badge 5.
     */
    fun updateMessageEntryBadges(notices: List<ImMessageSummary>) {
        val binding: KFragmentMessagePageBinding = bindingOrNull() ?: return
        bindNoticeBadge(binding.tvFansUnread, noticeUnreadForCategories(notices, NOTICE_TYPE_FANS, "fan", "follower", "follow"))
        bindNoticeBadge(binding.tvLikesUnread, noticeUnreadForCategories(notices, NOTICE_TYPE_LIKES, "like", "praise", "zan"))
        bindNoticeBadge(binding.tvCommentsUnread, noticeUnreadForCategories(notices, NOTICE_TYPE_COMMENTS, "comment", "reply", "replies"))
        bindNoticeBadge(binding.tvSiteNoticeUnread, noticeUnreadForCategories(notices, NOTICE_TYPE_SYSTEM, "system_notice", "notice", "site", "site_notice", "site_message", "station", "station_notice"))
    }

    /**
     * Categories are compared trimmed and lowercased, with blank treated as system; negative
     * unread counts add 0. Example: " Like " with 4 and "praise" with -1 sum to 4.
     */
    fun noticeUnreadForCategories(notices: List<ImMessageSummary>, vararg categories: String): Int {
        val targets = categories.map { it.lowercase(Locale.ROOT) }.toSet()
        return notices
            .filter { targets.contains(normalizedNoticeCategory(it.category)) }
            .sumOf { it.unread.coerceAtLeast(0) }
    }

    fun normalizedNoticeCategory(category: String): String {
        return category
            .trim()
            .lowercase(Locale.ROOT)
            .ifBlank { NOTICE_TYPE_SYSTEM }
    }

    /**
     * For each distinct category with unread, other than match, sends one mark-read request at a
     * time; blank categories use system. On success it records the clear and posts
     * MessageUnreadChangedEvent, which reaches the listener in initData and refetches, so the
     * cards return with updated counts.
     */
    fun markVisibleNoticesReadIfNeeded(notices: List<ImMessageSummary>) {
        notices
            .filter { it.unread > 0 && !it.category.equals("match", true) }
            .map { it.category.ifBlank { "system" } }
            .distinct()
            .forEach { category ->
                if (noticeReadMarking.add(category)) {
                    viewModel.markNoticesRead(category) { ok ->
                        noticeReadMarking.remove(category)
                        if (ok) {
                            RetentionAssist.trackUnreadCleared("MessagePageFragment", "notice_$category")
                            KFlowEvent.postNow(MessageUnreadChangedEvent)
                        }
                    }
                }
            }
    }

    /**
     * Quick entries never appear for the HYKQ product; elsewhere a boolean resource decides.
     */
    fun isMessageEntriesEnabled(): Boolean {
        return !isHykqMainProduct() && resources.getBoolean(R.bool.message_quick_entries_enabled)
    }

    /**
     * Blank categories normalize to system and therefore count as top entries.
     */
    fun isTopMessageEntryCategory(category: String): Boolean {
        return normalizedNoticeCategory(category) in TOP_MESSAGE_ENTRY_CATEGORIES
    }

    /**
     * Opens the notice screen for one entry type, behind the login check.
     */
    fun openNoticeEntry(type: String) {
        requireLogin {
            KSystemNoticeActivity.start(requireContext(), type)
        }
    }

    /**
     * Match and system use fixed titles; other categories use the server title, or the raw
     * category when the title is blank.
     */
    fun noticeCardTitle(notice: ImMessageSummary): String {
        return when {
            notice.category.equals("match", true) -> getString(R.string.social_match_notice_title)
            notice.category.equals("system", true) -> getString(R.string.social_system_notice_title)
            else -> notice.title.ifBlank { notice.category }
        }
    }

    fun noticeEmptyText(notice: ImMessageSummary): String {
        return when {
            notice.category.equals("match", true) -> getString(R.string.social_match_notice_empty)
            else -> getString(R.string.social_chat_notice)
        }
    }

    /**
     * Formats a timestamp for list rows: empty for zero or negative, time of day for today, a
     * fixed label for yesterday, a weekday name within the same calendar week, else month-day, all
     * in the default time zone.
     */
    private fun formatTime(time: Long): String {
        if (time <= 0L) return ""
        // 秒级时间戳转换为毫秒
        val millis = if (time < 1000000000000L) time * 1000L else time
        val now = Calendar.getInstance()
        val target = Calendar.getInstance()
        target.timeInMillis = millis
        if (isSameDay(now, target)) {
            return SimpleDateFormat("HH:mm", Locale.CHINA).format(Date(millis))
        }
        // Yesterday is checked before the same-week rule, so it gets its own label even within the
        // current week.
        if (isYesterday(now, target)) {
            return "昨天"
        }
        if (isSameWeek(now, target)) {
            // DAY_OF_WEEK counts Sunday as 1, so subtracting 1 indexes this array from Sunday.
            return arrayOf("星期日", "星期一", "星期二", "星期三", "星期四", "星期五", "星期六")[target.get(Calendar.DAY_OF_WEEK) - 1]
        }
        return SimpleDateFormat("MM-dd", Locale.CHINA).format(Date(millis))
    }

    private fun isSameDay(calendar: Calendar, other: Calendar): Boolean {
        return calendar.get(Calendar.YEAR) == other.get(Calendar.YEAR) &&
            calendar.get(Calendar.DAY_OF_YEAR) == other.get(Calendar.DAY_OF_YEAR)
    }

    /**
     * Same year and same week number, with week boundaries taken from the default locale's
     * calendar rules.
     */
    fun isSameWeek(calendar: Calendar, other: Calendar): Boolean {
        return calendar.get(Calendar.YEAR) == other.get(Calendar.YEAR) &&
            calendar.get(Calendar.WEEK_OF_YEAR) == other.get(Calendar.WEEK_OF_YEAR)
    }

    /**
     * Works on a clone so the caller's calendar is not shifted; adding -1 to DAY_OF_YEAR rolls
     * across month and year ends.
     */
    fun isYesterday(calendar: Calendar, other: Calendar): Boolean {
        val yesterday = calendar.clone() as Calendar
        yesterday.add(Calendar.DAY_OF_YEAR, -1)
        return isSameDay(yesterday, other)
    }

    /**
     * Example: 99 gives "99", 100 gives "99+".
     */
    fun formatUnread(unread: Int): String {
        if (unread > 99) return "99+"
        return unread.toString()
    }

    /**
     * Registered as a property so it exists before the fragment starts, as the Activity Result API
     * requires. The result code is ignored; the token decides, and a logged-in return forces a
     * fresh load.
     */
    private val loginLauncher = registerForActivityResult(ActivityResultContracts.StartActivityForResult()) { _ ->
        if (bindingOrNull() == null) return@registerForActivityResult
        val nowLoggedIn = UserCache.getInstance().token.isNotBlank()
        updateLoginModeUi()
        if (nowLoggedIn) {
            firstLoaded = false
            viewModel.fetchHome()
        }
    }

    /**
     * Runs the action immediately when logged in; otherwise only launches login.
     */
    private fun requireLogin(onLogin: () -> Unit) {
        if (!UserCache.isNotLoggedIn()) {
            onLogin()
            return
        }
        loginLauncher.launch(Intent(requireContext(), KLoginActivity::class.java))
    }

    /**
     * Entry type names passed to the notice screen, also counted as their own categories.
     */
    companion object {
        const val NOTICE_TYPE_FANS = "fans"
        const val NOTICE_TYPE_LIKES = "likes"
        const val NOTICE_TYPE_COMMENTS = "comments"
        const val NOTICE_TYPE_SYSTEM = "system"

        /**
         * Every notice category with a quick entry: the four type names plus the aliases counted
         * by updateMessageEntryBadges. Notices in these categories leave the card list when quick
         * entries are enabled.
         */
        @JvmField
        val TOP_MESSAGE_ENTRY_CATEGORIES: Set<String> = setOf(
            "fans", "fan", "follower", "follow",
            "likes", "like", "praise", "zan",
            "comments", "comment", "reply", "replies",
            "system", "system_notice", "notice", "site", "site_notice", "site_message", "station", "station_notice",
        )
    }
}
