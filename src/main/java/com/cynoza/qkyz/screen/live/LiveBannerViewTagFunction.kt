/*
 * Exposes the fragment's liveBannerViewTag as a bound function from a banner item to a String.
 */
package com.cynoza.qkyz.screen.live

import com.dorvetor.qyty.data.LiveBannerItem
import kotlin.jvm.internal.FunctionReference

class LiveBannerViewTagFunction(
    fragment: KAnchorLiveCategoryFragment,
) : FunctionReference(
    1,
    fragment,
    KAnchorLiveCategoryFragment::class.java,
    "liveBannerViewTag",
    "liveBannerViewTag(Lcom/dorvetor/qyty/data/LiveBannerItem;)Ljava/lang/String;",
    0,
), Function1<LiveBannerItem, String> {
    /**
     * The receiver is cast back to the fragment type on every call.
     */
    override fun invoke(p1: LiveBannerItem): String = (receiver as KAnchorLiveCategoryFragment).liveBannerViewTag(p1)
}
