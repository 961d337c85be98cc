/*
 * Binds the fragment's liveBannerTrackProps to a function that turns a banner item into a map from
 * string keys to string values.
 */
package com.cynoza.qkyz.screen.live

import com.dorvetor.qyty.data.LiveBannerItem
import kotlin.jvm.internal.FunctionReference

class LiveBannerTrackPropsFunction(
    fragment: KAnchorLiveCategoryFragment,
) : FunctionReference(
    1,
    fragment,
    KAnchorLiveCategoryFragment::class.java,
    "liveBannerTrackProps",
    "liveBannerTrackProps(Lcom/dorvetor/qyty/data/LiveBannerItem;)Ljava/util/Map;",
    0,
), Function1<LiveBannerItem, Map<String, String>> {
    /**
     * Each call reaches the fragment that was captured at construction.
     */
    override fun invoke(p1: LiveBannerItem): Map<String, String> =
        (receiver as KAnchorLiveCategoryFragment).liveBannerTrackProps(p1)
}
