/*
 * Pairs a tab type with its tab item so that the adapter can find pages by type.
 */
package com.cynoza.qkyz.screen.mine.adapter

import com.dorvetor.qyty.data.TabItem

data class KProfileTabPage(
    val type: KProfileTabType,
    val item: TabItem
) {
    override fun toString(): String = "ProfileTabPage(type=$type, item=$item)"
}
