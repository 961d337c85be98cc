// Stand-in for BRV's com.drake.brv (not served by the registry): a SmartRefreshLayout that pages a BindingAdapter
// (index, addData) and shows content, empty or error states.
package com.drake.brv

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import androidx.core.view.children
import androidx.recyclerview.widget.RecyclerView
import com.drake.brv.utils.bindingAdapter
import com.scwang.smart.refresh.layout.SmartRefreshLayout
import com.scwang.smart.refresh.layout.api.RefreshComponent
import com.scwang.smart.refresh.layout.constant.RefreshState

open class PageRefreshLayout @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    SmartRefreshLayout(context, attrs) {

    /** The page to request next; a refresh resets it to [startIndex], each addData advances it. */
    var index = startIndex
    var emptyLayout = Companion.emptyLayout
    var errorLayout = Companion.errorLayout
    private var refreshBlock: (PageRefreshLayout.() -> Unit)? = null
    private var loadMoreBlock: (PageRefreshLayout.() -> Unit)? = null
    private var stateFrame: FrameLayout? = null
    private var content: View? = null

    /** The first RecyclerView inside the layout, whose BindingAdapter addData fills. */
    val rv: RecyclerView? get() = findRecycler(this)

    init {
        setOnRefreshListener { index = startIndex; refreshBlock?.invoke(this) }
        setOnLoadMoreListener { (loadMoreBlock ?: refreshBlock)?.invoke(this) }
        // Loading more turns on only once addData reports more pages, unless the layout or app set it.
        if (!mManualLoadMore) mEnableLoadMore = false
    }

    override fun onFinishInflate() {
        // With a state layout configured, the content is wrapped in a frame that can show the state views over it.
        val view = children.firstOrNull { it !is RefreshComponent }
        if (view != null && (emptyLayout != View.NO_ID || errorLayout != View.NO_ID)) {
            val at = indexOfChild(view)
            removeViewAt(at)
            stateFrame = FrameLayout(context).also {
                it.addView(view, FrameLayout.LayoutParams(-1, -1))
                addView(it, at, view.layoutParams)
            }
            content = view
        }
        super.onFinishInflate()
    }

    /** Runs block on pull-to-refresh, and on load-more too unless [onLoadMore] gives another. */
    fun onRefresh(block: PageRefreshLayout.() -> Unit): PageRefreshLayout { refreshBlock = block; return this }

    fun onLoadMore(block: PageRefreshLayout.() -> Unit): PageRefreshLayout { loadMoreBlock = block; return this }

    /** Requests the first page again without the pull animation. */
    fun refresh() {
        index = startIndex
        refreshBlock?.invoke(this)
    }

    /**
     * Shows one page: the first page (index at [startIndex]) replaces the models, later ones are appended.
     * An empty first page shows the empty state; hasMore decides whether loading more stays possible.
     */
    fun addData(
        data: List<Any?>?,
        adapter: BindingAdapter? = null,
        isEmpty: () -> Boolean = { data.isNullOrEmpty() },
        hasMore: BindingAdapter.(List<Any?>?) -> Boolean = { true },
    ) {
        val target = adapter ?: rv?.bindingAdapter ?: throw NullPointerException("PageRefreshLayout has no BindingAdapter")
        if (index == startIndex) {
            target.models = data
            if (isEmpty()) return showEmpty()
        } else {
            target.addModels(data)
        }
        val more = target.hasMore(data)
        index++
        if (!mManualLoadMore) mEnableLoadMore = true
        showContent(more)
    }

    fun showContent(hasMore: Boolean = true) {
        showState(View.NO_ID)
        finish(true, hasMore)
    }

    fun showEmpty() {
        showState(emptyLayout)
        if (!mManualLoadMore) mEnableLoadMore = false
        finish(true, false)
    }

    fun showError() {
        if (index == startIndex) showState(errorLayout)
        finish(false)
    }

    /** Ends the running refresh or load-more; hasMore false marks that no more data follows. */
    fun finish(success: Boolean = true, hasMore: Boolean = true) {
        if (state == RefreshState.Loading) finishLoadMore(0, success, !hasMore)
        else finishRefresh(0, success, !hasMore)
    }

    private fun showState(layout: Int) {
        val frame = stateFrame ?: return
        while (frame.childCount > 1) frame.removeViewAt(1)
        content?.visibility = if (layout == View.NO_ID) View.VISIBLE else View.INVISIBLE
        if (layout != View.NO_ID) LayoutInflater.from(context).inflate(layout, frame, true)
    }

    private fun findRecycler(view: View): RecyclerView? = when (view) {
        is RecyclerView -> view
        is ViewGroup -> view.children.firstNotNullOfOrNull(::findRecycler)
        else -> null
    }

    companion object {
        /** The page number of a first page. */
        @JvmStatic var startIndex = 1
        /** Layouts shown by showEmpty/showError in every PageRefreshLayout inflated afterwards; NO_ID for none. */
        var emptyLayout = View.NO_ID
        var errorLayout = View.NO_ID
    }
}
