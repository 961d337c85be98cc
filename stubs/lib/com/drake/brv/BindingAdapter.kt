// Stand-in for BRV's com.drake.brv (not served by the registry): a multi-type RecyclerView adapter that picks an
// item layout by model class and binds it through the layout's ViewBinding class.
package com.drake.brv

import android.annotation.SuppressLint
import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.annotation.LayoutRes
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.ListUpdateCallback
import androidx.recyclerview.widget.RecyclerView
import androidx.viewbinding.ViewBinding
import com.drake.brv.listener.ItemDifferCallback

@Suppress("UNCHECKED_CAST")
@SuppressLint("NotifyDataSetChanged")
open class BindingAdapter : RecyclerView.Adapter<BindingAdapter.BindingViewHolder>() {
    var rv: RecyclerView? = null
        private set

    /** Model class to layout chooser (model, position) -> layout id; the layout id is the view type. */
    @PublishedApi internal val typePool = LinkedHashMap<Class<*>, Any.(Int) -> Int>()
    private var onCreate: (BindingViewHolder.(Int) -> Unit)? = null
    private var onBind: (BindingViewHolder.() -> Unit)? = null
    private var onPayload: (BindingViewHolder.(List<Any>) -> Unit)? = null
    private val clicks = LinkedHashMap<Int, BindingViewHolder.(Int) -> Unit>()
    private val longClicks = LinkedHashMap<Int, BindingViewHolder.(Int) -> Unit>()
    private var itemDiffer: ItemDifferCallback = ItemDifferCallback.DEFAULT
    private val headers = ArrayList<Any?>()
    private val footers = ArrayList<Any?>()
    private var data: MutableList<Any?>? = null

    inline fun <reified M : Any> addType(@LayoutRes layout: Int) {
        typePool[M::class.javaObjectType] = { layout }
    }

    inline fun <reified M : Any> addType(noinline block: M.(position: Int) -> Int) {
        typePool[M::class.javaObjectType] = block as Any.(Int) -> Int
    }

    fun onCreate(block: BindingViewHolder.(viewType: Int) -> Unit) { onCreate = block }
    fun onBind(block: BindingViewHolder.() -> Unit) { onBind = block }
    fun onPayload(block: BindingViewHolder.(payloads: List<Any>) -> Unit) { onPayload = block }
    fun onClick(vararg ids: Int, block: BindingViewHolder.(viewId: Int) -> Unit) { ids.forEach { clicks[it] = block } }
    fun onLongClick(vararg ids: Int, block: BindingViewHolder.(viewId: Int) -> Unit) { ids.forEach { longClicks[it] = block } }
    fun setItemDifferCallback(callback: ItemDifferCallback) { itemDiffer = callback }

    /** The list shown between headers and footers; an ArrayList is kept as it is, other lists are copied. */
    var models: List<Any?>?
        get() = data
        @JvmName("assignModels") set(value) {
            data = value as? ArrayList<Any?> ?: value?.let { ArrayList(it) }
            notifyDataSetChanged()
        }

    fun setModels(models: List<Any?>?) { this.models = models }

    val mutable: ArrayList<Any?>
        get() = data as? ArrayList<Any?> ?: ArrayList(data.orEmpty()).also { data = it }

    val headerCount get() = headers.size
    val footerCount get() = footers.size
    val modelCount get() = data?.size ?: 0
    fun isHeader(position: Int) = position in 0 until headerCount
    fun isFooter(position: Int) = position >= headerCount + modelCount && position < itemCount

    fun addHeader(model: Any?, index: Int = -1, animation: Boolean = false) {
        val at = if (index in 0..headerCount) index else headerCount
        headers.add(at, model)
        if (animation) notifyItemInserted(at) else notifyDataSetChanged()
    }

    fun addFooter(model: Any?, index: Int = -1, animation: Boolean = false) {
        val at = if (index in 0..footerCount) index else footerCount
        footers.add(at, model)
        if (animation) notifyItemInserted(headerCount + modelCount + at) else notifyDataSetChanged()
    }

    fun addModels(models: List<Any?>?, animation: Boolean = true, index: Int = -1) {
        if (models.isNullOrEmpty()) return
        val list = mutable
        val at = if (index in 0..list.size) index else list.size
        list.addAll(at, models)
        if (animation) notifyItemRangeInserted(headerCount + at, models.size) else notifyDataSetChanged()
    }

    /** Replaces the models, dispatching only the differences found with the item differ callback. */
    fun setDifferModels(newModels: List<Any?>?, detectMoves: Boolean = true, commitCallback: Runnable? = null) {
        val old = data.orEmpty().toList()
        val new = newModels.orEmpty()
        val diff = DiffUtil.calculateDiff(object : DiffUtil.Callback() {
            override fun getOldListSize() = old.size
            override fun getNewListSize() = new.size
            override fun areItemsTheSame(o: Int, n: Int) =
                compare(old[o], new[n]) { a, b -> itemDiffer.areItemsTheSame(a, b) }
            override fun areContentsTheSame(o: Int, n: Int) =
                compare(old[o], new[n]) { a, b -> itemDiffer.areContentsTheSame(a, b) }
            override fun getChangePayload(o: Int, n: Int): Any? {
                val a = old[o] ?: return null
                return itemDiffer.getChangePayload(a, new[n] ?: return null)
            }
        }, detectMoves)
        data = newModels as? ArrayList<Any?> ?: newModels?.let { ArrayList(it) }
        val offset = headerCount
        diff.dispatchUpdatesTo(object : ListUpdateCallback {
            override fun onInserted(position: Int, count: Int) = notifyItemRangeInserted(position + offset, count)
            override fun onRemoved(position: Int, count: Int) = notifyItemRangeRemoved(position + offset, count)
            override fun onMoved(from: Int, to: Int) = notifyItemMoved(from + offset, to + offset)
            override fun onChanged(position: Int, count: Int, payload: Any?) =
                notifyItemRangeChanged(position + offset, count, payload)
        })
        commitCallback?.run()
    }

    private inline fun compare(a: Any?, b: Any?, same: (Any, Any) -> Boolean) =
        if (a == null || b == null) a == b else same(a, b)

    /** The header, model or footer at an adapter position. */
    fun <M> getModel(position: Int): M = when {
        position < headerCount -> headers[position]
        position < headerCount + modelCount -> data!![position - headerCount]
        else -> footers[position - headerCount - modelCount]
    } as M

    override fun getItemCount() = headerCount + modelCount + footerCount

    override fun getItemViewType(position: Int): Int {
        val model = getModel<Any?>(position) ?: throw NullPointerException("Null model at $position")
        val chooser = typePool[model.javaClass]
            ?: typePool.entries.firstOrNull { it.key.isInstance(model) }?.value
            ?: throw NoSuchElementException("No addType for ${model.javaClass.name}")
        return model.chooser(position)
    }

    override fun onAttachedToRecyclerView(recyclerView: RecyclerView) { rv = recyclerView }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): BindingViewHolder {
        val holder = BindingViewHolder(LayoutInflater.from(parent.context).inflate(viewType, parent, false))
        clicks.forEach { (id, block) ->
            holder.itemView.findViewById<View>(id)?.setOnClickListener { block(holder, id) }
        }
        longClicks.forEach { (id, block) ->
            holder.itemView.findViewById<View>(id)?.setOnLongClickListener { block(holder, id); true }
        }
        onCreate?.invoke(holder, viewType)
        return holder
    }

    /**
     * This only sets the model and runs the onBind block; BRV also sets the model on the item's
     * data binding through BRV.modelId, which this stub never does.
     */
    override fun onBindViewHolder(holder: BindingViewHolder, position: Int) {
        holder.model = getModel(position)
        onBind?.invoke(holder)
    }

    override fun onBindViewHolder(holder: BindingViewHolder, position: Int, payloads: MutableList<Any>) {
        val payload = onPayload
        if (payloads.isEmpty() || payload == null) return onBindViewHolder(holder, position)
        holder.model = getModel(position)
        payload(holder, payloads)
    }

    inner class BindingViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val context: Context = itemView.context
        val adapter: BindingAdapter = this@BindingAdapter
        var model: Any? = null
            @JvmName("model") get
            internal set
        private var viewBinding: ViewBinding? = null

        val modelPosition get() = layoutPosition - headerCount

        fun <V : View> findView(id: Int): V = itemView.findViewById(id)
        fun <M> getModel(): M = model as M
        fun <M> getModelOrNull(): M? = model as? M

        /** The item's binding of type B, made once by B.bind(itemView) and then kept. */
        fun <B : ViewBinding> getBinding(type: Class<B>): B = viewBinding?.takeIf(type::isInstance) as B?
            ?: (type.getMethod("bind", View::class.java).invoke(null, itemView) as B).also { viewBinding = it }

        inline fun <reified B : ViewBinding> getBinding(): B = getBinding(B::class.java)
    }
}
