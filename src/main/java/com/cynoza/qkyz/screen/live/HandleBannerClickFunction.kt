/*
 * Binds the fragment's handleBannerClick to a two-argument callback that takes the clicked banner
 * item and an Int.
 */
package com.cynoza.qkyz.screen.live

import com.dorvetor.qyty.data.LiveBannerItem
import kotlin.jvm.internal.FunctionReference

class HandleBannerClickFunction(
    fragment: KAnchorLiveCategoryFragment,
) : FunctionReference(
    2,
    fragment,
    KAnchorLiveCategoryFragment::class.java,
    "handleBannerClick",
    "handleBannerClick(Lcom/dorvetor/qyty/data/LiveBannerItem;I)V",
    0,
), Function2<LiveBannerItem, Int, Unit> {
    /**
     * Passes both arguments, in order, to the fragment held as the receiver and returns nothing.
     */
    override fun invoke(
        p1: LiveBannerItem,
        p2: Int,
    ) {
        (receiver as KAnchorLiveCategoryFragment).handleBannerClick(p1, p2)
    }
}
