/*
 * Lets the user edit their nickname, intro and avatar by sending edits to KMineViewModel and
 * reacting to its LiveData results. initView fills the fields from UserCache and wires the clicks,
 * and initObserve handles what the view model sends back. Two bottom-sheet dialogs feed the form:
 * an avatar picker and a sports nickname picker. The nickname dialog keeps its views in fields so
 * the nicknameStars observer can update them, and those fields are cleared on dismiss and in
 * onDestroy. Each successful save sets RESULT_OK with a list of the changed fields, and a nickname
 * response for any sport other than the current tab is dropped.
 */
package com.cynoza.qkyz.screen.mine

import android.content.Intent
import android.text.Editable
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.RecyclerView
import com.drake.brv.utils.setModels
import com.drake.brv.utils.setup
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.cynoza.qkyz.R
import com.cynoza.qkyz.binding.KActivityProfileEditBinding
import com.cynoza.qkyz.foundation.base.KShyBaseActivity
import com.cynoza.qkyz.foundation.support.click
import com.cynoza.qkyz.foundation.support.showToast
import com.cynoza.qkyz.presentation.KMineViewModel
import com.cynoza.qkyz.support.KProductAvatarProvider
import com.cynoza.qkyz.support.appString
import com.dorvetor.qyty.data.SportsNicknameData
import com.dorvetor.qyty.data.SportsNicknameStar
import com.dorvetor.tybase.cache.UserCache
import kotlinx.coroutines.launch
import unnamed.BaseDialog
import unnamed.ResourceIds

class KProfileEditActivity : KShyBaseActivity<KMineViewModel, KActivityProfileEditBinding>() {
    /**
     * Built by KProductAvatarProvider.avatarOptions, either from the server defaults delivered to
     * the defaultAvatar observer or from an empty list; the picker refuses to open while this
     * stays empty.
     */
    private var avatarList: List<KProductAvatarProvider.AvatarOption> = emptyList()
    /**
     * Not reset between openings of the picker, so an earlier choice stays highlighted; while
     * null, Confirm only dismisses the dialog.
     */
    private var selectedAvatar: KProductAvatarProvider.AvatarOption? = null
    private var avatarDialog: BaseDialog? = null
    private var nicknameDialog: BaseDialog? = null
    /**
     * Reset to "football" each time the nickname dialog opens; the nicknameStars observer compares
     * against it to ignore responses for the other sport.
     */
    private var nicknameDialogSport = "football"
    private var nicknameStars: List<SportsNicknameStar> = emptyList()
    private var selectedNicknameStar: SportsNicknameStar? = null
    /**
     * These view fields are non-null only while the nickname dialog exists, so every use goes
     * through a safe call because observers can fire after dismissal.
     */
    private var rvNicknameStars: RecyclerView? = null
    private var rvNicknameOptions: RecyclerView? = null
    private var tvNicknameEmpty: TextView? = null
    private var tvFootballTab: TextView? = null
    private var tvBasketballTab: TextView? = null
    /**
     * Both flags only ever turn true, so a later result, e.g. an avatar change followed by a
     * profile save, reports both fields.
     */
    private var changedProfile = false
    private var changedAvatar = false

    override fun initObserve() {
        viewModel.defaultAvatar.observe(this) { list ->
            avatarList = KProductAvatarProvider.avatarOptions(this, list.orEmpty())
        }
        // The activity stays open after an avatar change; refetching user info makes the userInfo
        // observer reload the new image.
        viewModel.upAvatarResult.observe(this) {
            if (it == true) {
                changedAvatar = true
                setProfileEditResult()
                showToast(appString(R.string.profileeditactivity_code_text_2))
                viewModel.fetchUserInfo(false)
            }
        }
        // Falls back to the phone number as display name when the nickname is blank, and to id 0
        // when there is no user.
        viewModel.userInfo.observe(this) { data ->
            KProductAvatarProvider.loadUserAvatar(
                binding.ivAvatar,
                data?.avatarImg ?: "",
                data?.id ?: 0,
                data?.nickname.orEmpty().ifBlank { data?.phone.orEmpty() }
            )
        }
        // The toast text depends on editPendingReview as read at this moment, and then the
        // activity finishes.
        viewModel.editResult.observe(this) {
            if (it == true) {
                changedProfile = true
                setProfileEditResult()
                val textRes = if (viewModel.editPendingReview.value == true) {
                    R.string.profile_edit_pending_review
                } else {
                    R.string.profileeditactivity_code_text_3
                }
                showToast(appString(textRes))
                viewModel.fetchUserInfo(false)
                finish()
            }
        }
        // Each emission is a (sport, stars) pair; the first star is auto-selected so the options
        // list fills at once, and an empty list shows tvEmpty with no options.
        viewModel.nicknameStars.observe(this) { (sport, stars) ->
            if (sport != nicknameDialogSport) return@observe
            nicknameStars = stars
            selectedNicknameStar = stars.firstOrNull()
            rvNicknameStars?.setModels(stars)
            tvNicknameEmpty?.visibility = if (stars.isEmpty()) View.VISIBLE else View.GONE
            updateNicknameOptions()
        }
        // A null or blank nickname means the request failed, so a toast is shown and the field is
        // left as it was.
        viewModel.randomNickname.observe(this) { nickname ->
            if (!nickname.isNullOrBlank()) {
                binding.etNick.setText(nickname)
                binding.etNick.setSelection(binding.etNick.text?.length ?: 0)
                updateCounter(binding)
            } else {
                showToast(appString(R.string.profileeditactivity_code_text_5))
            }
        }
    }

    override fun initView(binding: KActivityProfileEditBinding): Unit = with(binding) {
        ivBack.click {
            finish()
        }

        // Starting values come from UserCache rather than the view model, so the fields are filled
        // before any fetch returns.
        val user = UserCache.getInstance().user
        etNick.setText(user?.nickname ?: "")
        etNick.setSelection(etNick.text?.length ?: 0)
        etIntro.setText(user?.intro ?: "")

        KProductAvatarProvider.loadUserAvatar(
            ivAvatar,
            user?.avatarImg ?: "",
            user?.id ?: 0,
            user?.nickname.orEmpty().ifBlank { user?.phone.orEmpty() }
        )

        // One watcher serves both fields, but only the intro length changes the output.
        updateCounter(this)
        val watcher = object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) = Unit
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) = updateCounter(binding)
            override fun afterTextChanged(s: Editable?) = Unit
        }
        etNick.addTextChangedListener(watcher)
        etIntro.addTextChangedListener(watcher)

        layoutAvatar.click {
            showAvatarPickerDialog()
        }

        layoutNickname.click {
            showSportsNicknameDialog()
        }

        // Tapping the nickname field opens the picker as well as allowing direct typing.
        etNick.click {
            showSportsNicknameDialog()
        }

        // tvNickCount is labelled as the random-nickname button by updateCounter and acts as one.
        tvNickCount.click {
            randomSportsNickname()
        }

        // Save is rejected only when both trimmed fields are blank; if only one is blank, the
        // blank string is sent as it is.
        tvSave.click {
            val nick = etNick.text?.toString()?.trim().orEmpty()
            val intro = etIntro.text?.toString()?.trim().orEmpty()
            if (nick.isBlank() && intro.isBlank()) {
                showToast(appString(R.string.profileeditactivity_code_text_1))
                return@click
            }

            viewModel.editUserInfo(nick, intro)
        }

        // Seeds the list from local options only; when local avatars are disabled, the server
        // defaults are requested and the observer replaces this list.
        avatarList = KProductAvatarProvider.avatarOptions(this@KProfileEditActivity, emptyList())
        if (!KProductAvatarProvider.isLocalAvatarEnabled()) {
            viewModel.defaultAvatar()
        }
    }

    /**
     * Dismiss listeners are removed first so their callbacks don't run during teardown, and
     * runCatching swallows any failure from dismiss.
     */
    override fun onDestroy() {
        nicknameDialog?.setOnDismissListener(null)
        runCatching { nicknameDialog?.dismiss() }
        nicknameDialog = null
        avatarDialog?.setOnDismissListener(null)
        runCatching { avatarDialog?.dismiss() }
        avatarDialog = null
        rvNicknameStars = null
        rvNicknameOptions = null
        tvNicknameEmpty = null
        tvFootballTab = null
        tvBasketballTab = null
        super.onDestroy()
    }

    private fun showAvatarPickerDialog() {
        // Guards against stacking a second picker on a double tap.
        if (avatarDialog?.isShowing == true) return

        // Retries building the local options in case the first attempt produced none.
        if (avatarList.isEmpty() && KProductAvatarProvider.isLocalAvatarEnabled()) {
            avatarList = KProductAvatarProvider.avatarOptions(this, emptyList())
        }

        // With nothing to show, defaults are requested again and the user must tap once more after
        // they arrive.
        if (avatarList.isEmpty()) {
            showToast(appString(R.string.profileeditactivity_code_text_4))
            viewModel.defaultAvatar()
            return
        }

        val dialog = BaseDialog(this)
        avatarDialog = dialog
        val view = LayoutInflater.from(this)
            .inflate(R.layout.dialog_avatar_picker, null, false)
        dialog.setContentView(view)

        val rvAvatars = view.findViewById<RecyclerView>(R.id.rvAvatars)
        // Tapping an item re-submits the whole list so every row rebinds its selected or
        // unselected background.
        rvAvatars.setup {
            addType<KProductAvatarProvider.AvatarOption> { R.layout.item_avatar_option }
            onBind {
                val item = getModel<KProductAvatarProvider.AvatarOption>()
                val ivAvatar = findView<ImageView>(R.id.ivAvatar)
                KProductAvatarProvider.loadOptionAvatar(ivAvatar, item)
                ivAvatar.setBackgroundResource(
                    if (item == selectedAvatar) R.drawable.bg_avatar_selected else R.drawable.bg_avatar_unselected
                )
                ivAvatar.click {
                    selectedAvatar = item
                    rvAvatars.setModels(avatarList)
                }
            }
        }
        rvAvatars.setModels(avatarList)

        dialog.setOnShowListener {
            val bottomSheet = dialog.findViewById<View>(com.google.android.material.R.id.design_bottom_sheet)
            bottomSheet?.let {
                val behavior = BottomSheetBehavior.from(it)
                // Peek height is 360 dp with local avatars and 220 dp otherwise, e.g. at density
                // 3.0 that is 1080 px or 660 px.
                behavior.peekHeight = (resources.displayMetrics.density * if (KProductAvatarProvider.isLocalAvatarEnabled()) 360 else 220).toInt()
                behavior.state = BottomSheetBehavior.STATE_COLLAPSED
            }
        }
        // The identity check stops a dismissed older dialog from clearing the reference to a newer
        // one.
        dialog.setOnDismissListener { if (avatarDialog === dialog) avatarDialog = null }

        // A local resource is turned into an upload URI inside a coroutine and uploaded as a file.
        // A server option with a positive id is set by id, and anything else is ignored. The
        // outcome arrives through upAvatarResult.
        view.findViewById<View>(R.id.tvConfirm).click {
            val item = selectedAvatar
            when {
                item == null -> Unit
                item.localResId != 0 -> lifecycleScope.launch {
                    val uri = KProductAvatarProvider.createUploadUri(this@KProfileEditActivity, item.localResId)
                    if (uri == null) {
                        showToast(appString(R.string.profileeditactivity_code_text_4))
                    } else {
                        viewModel.uploadAvatar(uri)
                    }
                }
                item.id > 0 -> viewModel.upAvatar(item.id)
                else -> Unit
            }
            // The dialog is dismissed right away, before the launched upload coroutine finishes.
            dialog.dismiss()
        }

        dialog.show()
    }

    private fun showSportsNicknameDialog() {
        if (nicknameDialog?.isShowing == true) return

        val dialog = BaseDialog(this)
        val view = LayoutInflater.from(this)
            .inflate(R.layout.dialog_sports_nickname_picker, null, false)
        dialog.setContentView(view)
        nicknameDialog = dialog

        // Per-dialog state is reset on every opening, so each dialog starts on the football tab
        // with no star selected.
        nicknameDialogSport = "football"
        nicknameStars = emptyList()
        selectedNicknameStar = null
        rvNicknameStars = view.findViewById(R.id.rvStars)
        rvNicknameOptions = view.findViewById(R.id.rvNicknames)
        tvNicknameEmpty = view.findViewById(R.id.tvEmpty)
        tvFootballTab = view.findViewById(R.id.tvFootball)
        tvBasketballTab = view.findViewById(R.id.tvBasketball)

        rvNicknameStars?.setup {
            addType<SportsNicknameStar> { R.layout.item_sports_nickname_star }
            onBind {
                val item = getModel<SportsNicknameStar>()
                // Selection is matched by name, so two stars sharing a name would both appear
                // selected.
                val selected = item.name == selectedNicknameStar?.name
                findView<View>(R.id.layoutStar).setBackgroundResource(
                    if (selected) R.drawable.bg_detail_chip_selected else R.drawable.bg_avatar_action_btn
                )
                findView<TextView>(R.id.tvStarName).text = item.name
                findView<TextView>(R.id.tvStarTeam).text = item.team
                itemView.click {
                    selectedNicknameStar = item
                    rvNicknameStars?.setModels(nicknameStars)
                    updateNicknameOptions()
                }
            }
        }

        rvNicknameOptions?.setup {
            addType<String> { R.layout.item_sports_nickname_option }
            onBind {
                val item = getModel<String>()
                findView<TextView>(R.id.tvNickname).text = item
                itemView.click {
                    // Setting the text triggers the watcher, so the counters update without an
                    // explicit call.
                    binding.etNick.setText(item)
                    binding.etNick.setSelection(binding.etNick.text?.length ?: 0)
                    dialog.dismiss()
                }
            }
        }

        tvFootballTab?.click { switchNicknameSport("football") }
        tvBasketballTab?.click { switchNicknameSport("basketball") }
        // The random result comes back through the randomNickname observer after this dialog has
        // closed.
        view.findViewById<View>(R.id.tvRandom).click {
            randomSportsNickname()
            dialog.dismiss()
        }

        // Tabs are styled and both lists are cleared before any data arrives, so an empty list is
        // shown while loading.
        updateNicknameSportTabs()
        rvNicknameStars?.setModels(emptyList<SportsNicknameStar>())
        rvNicknameOptions?.setModels(emptyList<String>())

        dialog.setOnShowListener {
            val bottomSheet = dialog.findViewById<View>(com.google.android.material.R.id.design_bottom_sheet)
            bottomSheet?.let {
                val behavior = BottomSheetBehavior.from(it)
                // Peek is 68% of screen height, e.g. 2400 px gives 1632 px.
                behavior.peekHeight = (resources.displayMetrics.heightPixels * 0.68f).toInt()
                behavior.state = BottomSheetBehavior.STATE_COLLAPSED
            }
        }
        // Clearing these fields turns later observer updates into no-ops once the dialog is gone.
        dialog.setOnDismissListener {
            nicknameDialog = null
            rvNicknameStars = null
            rvNicknameOptions = null
            tvNicknameEmpty = null
            tvFootballTab = null
            tvBasketballTab = null
        }
        dialog.show()
        // The fetch runs after show so its result finds the dialog's views already assigned.
        viewModel.fetchSportsNicknameStars(nicknameDialogSport)
    }

    private fun switchNicknameSport(sport: String) {
        // Tapping the active tab neither clears the lists nor refetches.
        if (sport == nicknameDialogSport) return
        nicknameDialogSport = sport
        nicknameStars = emptyList()
        selectedNicknameStar = null
        tvNicknameEmpty?.visibility = View.GONE
        rvNicknameStars?.setModels(emptyList<SportsNicknameStar>())
        rvNicknameOptions?.setModels(emptyList<String>())
        updateNicknameSportTabs()
        viewModel.fetchSportsNicknameStars(sport)
    }

    private fun randomSportsNickname() {
        viewModel.fetchRandomSportsNickname()
    }

    /**
     * Options are recomputed from SportsNicknameData.randomNicknames on every star selection, and
     * the list is empty when no star is selected.
     */
    private fun updateNicknameOptions() {
        val star = selectedNicknameStar
        val options = if (star == null) emptyList() else SportsNicknameData.randomNicknames(star)
        rvNicknameOptions?.setModels(options)
    }

    private fun updateNicknameSportTabs() {
        updateNicknameSportTab(tvFootballTab, "football")
        updateNicknameSportTab(tvBasketballTab, "basketball")
    }

    /**
     * The view is nullable because tabs may be styled after the dialog has released them.
     */
    private fun updateNicknameSportTab(view: TextView?, sport: String) {
        val selected = sport == nicknameDialogSport
        view?.setBackgroundResource(
            if (selected) R.drawable.bg_live_mode_tab_selected else R.drawable.bg_avatar_action_btn
        )
        view?.setTextColor(
            ContextCompat.getColor(
                this,
                if (selected) ResourceIds.Color2.white else ResourceIds.Color2.mine_title
            )
        )
    }

    /**
     * The nickname counter always shows a fixed label, while the intro counter shows its length
     * out of 40, e.g. "hello" gives "5/40".
     */
    private fun updateCounter(binding: KActivityProfileEditBinding) {
        val introLen = binding.etIntro.text?.length ?: 0
        binding.tvNickCount.text = appString(R.string.activity_profile_edit_random_nickname)
        binding.tvIntroCount.text = "${introLen}/40"
    }

    /**
     * The list is rebuilt from both flags on each call, so the latest result replaces earlier ones
     * without losing an earlier change.
     */
    private fun setProfileEditResult() {
        val changedFields = arrayListOf<String>()
        if (changedProfile) changedFields.add("profile")
        if (changedAvatar) changedFields.add("avatar")
        setResult(RESULT_OK, Intent().putStringArrayListExtra(EXTRA_CHANGED_FIELDS, changedFields))
    }

    companion object {
        /**
         * The result intent holds an ArrayList of "profile" and/or "avatar" under this key.
         */
        const val EXTRA_CHANGED_FIELDS = "changed_fields"
    }
}
