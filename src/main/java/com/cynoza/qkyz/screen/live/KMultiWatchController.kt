/*
 * Adds a horizontal bar of saved multi-watch matches to a host view, plus a bottom-sheet picker
 * for editing that saved list. The controller inflates the bar and attaches it to the given
 * parent. It redraws the bar from the view model's matches, stale and opening LiveData. Lifecycle
 * callbacks resume and pause the view model, and on destroy they detach the bar. The picker edits
 * a local copy of MultiWatchStore, merges it with the seed match and the view model's picker list,
 * and writes it back only when the user taps save.
 */
package com.cynoza.qkyz.screen.live

import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.FrameLayout
import android.widget.LinearLayout
import androidx.core.widget.addTextChangedListener
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.DefaultLifecycleObserver
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.ViewModelStoreOwner
import androidx.recyclerview.widget.LinearLayoutManager
import com.drake.brv.BindingAdapter
import com.drake.brv.utils.setup
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.cynoza.qkyz.R
import com.cynoza.qkyz.binding.KDialogMultiWatchBinding
import com.cynoza.qkyz.binding.KItemMultiWatchChoiceBinding
import com.cynoza.qkyz.binding.KItemMultiWatchMatchBinding
import com.cynoza.qkyz.binding.KViewMultiWatchBinding
import com.cynoza.qkyz.foundation.support.click
import com.cynoza.qkyz.foundation.support.showToast
import com.cynoza.qkyz.presentation.KMultiWatchViewModel
import com.cynoza.qkyz.screen.event.KBasketballDetailActivity
import com.cynoza.qkyz.screen.event.KFootballDetailActivity
import com.dorvetor.qyty.data.MatchAnchorItem
import com.dorvetor.qyty.data.MatchItem
import com.dorvetor.qyty.data.MatchSport
import com.dorvetor.qyty.data.MultiWatchMatch
import com.dorvetor.qyty.data.MultiWatchStore
import com.dorvetor.qyty.data.WorldCupVisibilityStore

/**
 * Built only through install. The init block attaches the view, wires every listener and registers
 * itself as a lifecycle observer, so callers need no further setup calls.
 */
class KMultiWatchController private constructor(
    private val activity: FragmentActivity,
    private val owner: LifecycleOwner,
    viewModelStoreOwner: ViewModelStoreOwner,
    parent: ViewGroup,
    index: Int,
    private val seed: () -> MatchItem?,
    private val openLive: (MatchAnchorItem) -> Unit,
    axis: ((Int) -> Unit)?,
) : DefaultLifecycleObserver {
    /**
     * Hides only the recycler, not the whole bar. It is flipped by the collapse button and reset
     * to false when the picker saves.
     */
    private var collapsed = false
    /**
     * Non-null while a picker is showing, which stops showPicker from opening a second one. The
     * dismiss listener sets it back to null.
     */
    private var dialog: BottomSheetDialog? = null
    private val vm: KMultiWatchViewModel = ViewModelProvider(viewModelStoreOwner)[KMultiWatchViewModel::class]
    /**
     * Inflated with attachToParent false because init sets the layout params and adds the view
     * itself.
     */
    val binding: KViewMultiWatchBinding = KViewMultiWatchBinding.inflate(LayoutInflater.from(activity), parent, false)
    private val adapter: BindingAdapter

    init {
        val rvMultiWatch = binding.rvMultiWatch
        rvMultiWatch.layoutManager = LinearLayoutManager(activity, LinearLayoutManager.HORIZONTAL, false)
        rvMultiWatch.itemAnimator = null
        adapter = rvMultiWatch.setup {
            addType<MultiWatchMatch>(R.layout.item_multi_watch_match)
            onBind {
                val item = getModel<MultiWatchMatch>()
                val itemBinding = getBinding<KItemMultiWatchMatchBinding>()
                // A blank status falls back to time, and blank parts are dropped. For example,
                // status "" with time "20:00" and league "EPL" gives "20:00 · EPL".
                val bits = listOf(item.status.ifBlank { item.time }, item.league).filter(String::isNotBlank)
                itemBinding.tvWatchStatus.text = bits.joinToString(" · ")
                itemBinding.tvWatchHome.text = item.homeTeam
                itemBinding.tvWatchAway.text = item.awayTeam
                // Any status that neither contains "未" nor equals "not_started" (ignoring case)
                // counts as live, including a blank status. Non-live rows always show "—" for both
                // scores.
                val live = !item.status.contains("未") && !item.status.equals("not_started", true)
                itemBinding.tvWatchHomeScore.text = if (live) item.homeScore.ifBlank { "—" } else "—"
                itemBinding.tvWatchAwayScore.text = if (live) item.awayScore.ifBlank { "—" } else "—"
                // Built from the score text already set, so a match that has not started is read
                // out with dashes.
                itemBinding.root.contentDescription =
                    "${item.homeTeam} ${itemBinding.tvWatchHomeScore.text}，${item.awayTeam} ${itemBinding.tvWatchAwayScore.text}，${item.status}"
                itemBinding.root.click {
                    vm.openMatch(item) { anchor ->
                        // Without a live anchor, fall back to the match detail page
                        if (anchor != null) openLive(anchor)
                        else if (item.sport == "basketball") KBasketballDetailActivity.start(activity, item.asMatchItem())
                        else KFootballDetailActivity.start(activity, item.asMatchItem())
                    }
                }
            }
        }

        // A FrameLayout parent pins the bar to the bottom. Any other parent gets LinearLayout
        // params, full width and wrap height.
        if (parent is FrameLayout) binding.root.layoutParams =
            FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM)
        else binding.root.layoutParams =
            LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        // A negative index appends the bar after the parent's existing children.
        if (index < 0) parent.addView(binding.root) else parent.addView(binding.root, index)
        if (axis != null) {
            // Report the bar's new height whenever it changes
            binding.root.addOnLayoutChangeListener { _, _, top, _, bottom, _, oldTop, _, oldBottom ->
                if (bottom - top != oldBottom - oldTop) axis(binding.root.height)
            }
        }

        binding.tvMultiWatchManage.click { showPicker() }
        binding.tvMultiWatchCollapse.click {
            collapsed = !collapsed
            render()
        }

        // Only the matches observer pushes models into the adapter. The stale and opening
        // observers just re-render the status text.
        vm.matches.observe(owner) {
            adapter.models = it
            render()
        }
        vm.stale.observe(owner) { render() }
        vm.opening.observe(owner) { render() }
        // If the owner is already resumed, the lifecycle replays the missed events to this
        // observer, so onResume and vm.resume() run right away.
        owner.lifecycle.addObserver(this)
    }

    override fun onCreate(owner: LifecycleOwner) = Unit

    override fun onResume(owner: LifecycleOwner) {
        vm.resume()
    }

    /**
     * Dismissing here triggers the dismiss listener, which removes the picker observers and calls
     * vm.closePicker().
     */
    override fun onPause(owner: LifecycleOwner) {
        dialog?.dismiss()
        vm.pause()
    }

    override fun onStop(owner: LifecycleOwner) = Unit
    override fun onStart(owner: LifecycleOwner) = Unit
    /**
     * Repeats the dismiss and pause, then detaches the bar from whatever parent it currently has.
     */
    override fun onDestroy(owner: LifecycleOwner) {
        dialog?.dismiss()
        vm.pause()
        (binding.root.parent as? ViewGroup)?.removeView(binding.root)
        owner.lifecycle.removeObserver(this)
    }

    /**
     * Reads the current LiveData values instead of observer arguments, so every trigger produces
     * the same result.
     */
    fun render() {
        val list = vm.matches.value.orEmpty()
        // A font scale of 1.5 or more switches to the large manage string. Both strings receive
        // the match count as a format argument.
        val focused = activity.resources.configuration.fontScale >= 1.5f
        binding.tvMultiWatchManage.text = activity.getString(
            if (focused) R.string.multi_watch_manage_large else R.string.multi_watch_manage,
            list.size,
        )
        binding.tvMultiWatchCollapse.visibility = if (list.isNotEmpty()) View.VISIBLE else View.GONE
        binding.tvMultiWatchCollapse.setText(
            if (collapsed) R.string.multi_watch_expand else R.string.multi_watch_collapse,
        )
        binding.rvMultiWatch.visibility = if (list.isNotEmpty() && !collapsed) View.VISIBLE else View.GONE
        // Priority order: opening wins over empty, and empty wins over stale.
        binding.tvMultiWatchStatus.setText(
            when {
                vm.opening.value == true -> R.string.multi_watch_opening
                list.isEmpty() -> R.string.multi_watch_empty_hint
                vm.stale.value == true -> R.string.multi_watch_stale
                else -> R.string.multi_watch_latest
            }
        )
    }

    fun showPicker() {
        if (dialog != null) return
        val current = BottomSheetDialog(activity)
        dialog = current
        val d = KDialogMultiWatchBinding.inflate(activity.layoutInflater)
        current.setContentView(d.root)
        // Caps the sheet at 82% of screen height; for example, 2000 px gives a 1640 px maximum.
        current.behavior.maxHeight = (activity.resources.displayMetrics.heightPixels * 0.82f).toInt()
        d.root.layoutParams.height = ViewGroup.LayoutParams.MATCH_PARENT
        current.window?.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE)

        // A local working copy. Toggling edits only this list, and closing without saving discards
        // the changes.
        val base = MultiWatchStore.read().toMutableList()
        // The seed match is kept only if normalize leaves it in the list.
        val seeded = seed()?.let { MultiWatchMatch.from(it) }
            ?.takeIf { MultiWatchMatch.normalize(listOf(it)).isNotEmpty() }
        // The picker opens on the seed's sport, and on football when there is no seed.
        var sport = if (seeded?.sport == "basketball") MatchSport.BASKETBALL else MatchSport.FOOTBALL
        // A placeholder, because the row click handler needs refresh before the real body, which
        // uses choiceAdapter, can be assigned.
        var refresh: () -> Unit = {}
        val rvWatchChoices = d.rvWatchChoices
        rvWatchChoices.layoutManager = LinearLayoutManager(activity)
        rvWatchChoices.itemAnimator = null
        val choiceAdapter = rvWatchChoices.setup {
            addType<KMultiWatchChoice>(R.layout.item_multi_watch_choice)
            onBind {
                val item = getModel<KMultiWatchChoice>()
                val match = item.match
                val itemBinding = getBinding<KItemMultiWatchChoiceBinding>()
                itemBinding.tvChoiceTeams.text = "${match.homeTeam} vs ${match.awayTeam}"
                itemBinding.tvChoiceMeta.text = listOf(
                    if (seeded?.key == match.key) activity.getString(R.string.multi_watch_current) else "",
                    match.league,
                    match.status.ifBlank { match.time },
                ).filter(String::isNotBlank).joinToString(" · ")
                itemBinding.tvChoiceSelected.text = if (item.selected) "✓" else "+"
                itemBinding.root.isSelected = item.selected
                itemBinding.root.contentDescription =
                    "${itemBinding.tvChoiceTeams.text}，${if (item.selected) "已选择" else "未选择"}"
                // A match already chosen is removed by key, including any duplicates. A fifth
                // addition only shows the limit toast and leaves base unchanged.
                itemBinding.root.click {
                    // Toggle the match; at most four can be selected
                    if (base.any { it.key == match.key }) base.removeAll { it.key == match.key }
                    else if (base.size >= 4) showToast(activity.getString(R.string.multi_watch_limit))
                    else base.add(match)
                    refresh()
                }
            }
        }

        // Merges base, the seed and the loaded list. distinctBy keeps the first entry for each
        // key, so entries from base win. Matches of the other sport, matches whose matchId is not
        // a positive number (for example "abc" becomes 0 and is dropped), hidden World Cup
        // matches, and matches whose teams or league do not contain the keyword (ignoring case)
        // are all removed. The empty text shows when there are no candidates or the load failed;
        // its wording prefers loading, then failure, then no results for a keyword.
        refresh = {
            val keyword = d.etWatchSearch.text?.toString().orEmpty().trim()
            val sportKey = if (sport == MatchSport.BASKETBALL) "basketball" else "football"
            val candidates = (base + (if (seeded != null) listOf(seeded) else emptyList()) +
                vm.picker.matchList.value.orEmpty().map { MultiWatchMatch.from(it) })
                .distinctBy(MultiWatchMatch::key)
                .filter { it.sport == sportKey && (it.matchId.toLongOrNull() ?: 0L) > 0L }
                .filterNot { WorldCupVisibilityStore.shouldHide(sport, it.asMatchItem()) }
                .filter { keyword.isBlank() || "${it.homeTeam} ${it.awayTeam} ${it.league}".contains(keyword, true) }
            choiceAdapter.models = candidates.map { KMultiWatchChoice(it, base.any { match -> match.key == it.key }) }
            d.tvSaveWatch.text = activity.getString(R.string.multi_watch_save, base.size)
            d.tvWatchEmpty.visibility =
                if (candidates.isEmpty() || vm.picker.listLoadFailed.value == true) View.VISIBLE else View.GONE
            d.tvWatchEmpty.setText(
                if (vm.picker.listLoading.value == true) R.string.multi_watch_loading
                else if (vm.picker.listLoadFailed.value == true) R.string.multi_watch_retry
                else if (keyword.isNotBlank()) R.string.multi_watch_no_results
                else R.string.multi_watch_no_matches
            )
            d.tvWatchFootball.setBackgroundResource(if (sport == MatchSport.FOOTBALL) R.drawable.multi_watch_card else android.R.color.transparent)
            d.tvWatchBasketball.setBackgroundResource(if (sport == MatchSport.BASKETBALL) R.drawable.multi_watch_card else android.R.color.transparent)
        }
        // Kept as named values so these exact instances can be removed on dismiss. loadingChanged
        // serves both loading and failure.
        val matchListChanged = Observer<List<MatchItem>> { refresh() }
        val loadingChanged = Observer<Boolean> { refresh() }
        vm.picker.matchList.observe(owner, matchListChanged)
        vm.picker.listLoading.observe(owner, loadingChanged)
        vm.picker.listLoadFailed.observe(owner, loadingChanged)

        d.etWatchSearch.addTextChangedListener(afterTextChanged = { refresh() })
        d.tvWatchFootball.click {
            sport = MatchSport.FOOTBALL
            // Requests the list for the new sport and refreshes at once using whatever list is
            // already loaded.
            vm.showPicker(sport)
            refresh()
        }
        d.tvWatchBasketball.click {
            sport = MatchSport.BASKETBALL
            vm.showPicker(sport)
            refresh()
        }
        // Tapping the empty or retry text asks for the current sport's list again.
        d.tvWatchEmpty.click { vm.showPicker(sport) }
        // Only this path persists base. Clearing collapsed makes the bar expanded on its next
        // render.
        d.tvSaveWatch.click {
            MultiWatchStore.save(base)
            collapsed = false
            current.dismiss()
        }
        d.tvCloseWatch.click { current.dismiss() }
        // Runs for save, close, pause and destroy alike. It unhooks the observers, closes the view
        // model's picker and frees the guard so the picker can open again.
        current.setOnDismissListener {
            vm.picker.matchList.removeObserver(matchListChanged)
            vm.picker.listLoading.removeObserver(loadingChanged)
            vm.picker.listLoadFailed.removeObserver(loadingChanged)
            vm.closePicker()
            dialog = null
        }
        // Fills the list from stored matches before showing, then starts loading the current
        // sport.
        refresh()
        current.show()
        vm.showPicker(sport)
    }

    companion object {
        fun install(
            activity: FragmentActivity,
            owner: LifecycleOwner,
            viewModelStoreOwner: ViewModelStoreOwner,
            parent: ViewGroup,
            index: Int = -1,
            seed: () -> MatchItem? = { null },
            openLive: (MatchAnchorItem) -> Unit = { anchor ->
                KLiveDetailActivity.start(activity, anchor.liveId, anchor.title)
            },
            axis: ((Int) -> Unit)? = null,
        ): KMultiWatchController? {
            // Returns null when the multi_watch_enabled resource is false, so callers must handle
            // a missing controller. The default openLive starts KLiveDetailActivity with the
            // anchor's liveId and title.
            if (!activity.resources.getBoolean(R.bool.multi_watch_enabled)) return null
            return KMultiWatchController(activity, owner, viewModelStoreOwner, parent, index, seed, openLive, axis)
        }
    }
}
