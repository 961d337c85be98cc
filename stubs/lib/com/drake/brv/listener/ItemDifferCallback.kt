// Stand-in for BRV's com.drake.brv (not served by the registry): the item comparison used by setDifferModels.
package com.drake.brv.listener

interface ItemDifferCallback {
    fun areItemsTheSame(oldItem: Any, newItem: Any): Boolean = oldItem == newItem
    fun areContentsTheSame(oldItem: Any, newItem: Any): Boolean = oldItem == newItem
    fun getChangePayload(oldItem: Any, newItem: Any): Any? = null

    companion object DEFAULT : ItemDifferCallback
}
