/*
 * Wraps the fragment's bannerRealIndex as an Int-to-Int function bound to one fragment instance.
 */
package com.cynoza.qkyz.screen.live

import kotlin.jvm.internal.FunctionReference

class BannerRealIndexFunction(
    fragment: KAnchorLiveCategoryFragment,
) : FunctionReference(
    1,
    fragment,
    KAnchorLiveCategoryFragment::class.java,
    "bannerRealIndex",
    "bannerRealIndex(I)I",
    0,
), Function1<Int, Int> {
    /**
     * Casts the stored receiver back to the fragment and passes the index through unchanged.
     */
    override fun invoke(p1: Int): Int = (receiver as KAnchorLiveCategoryFragment).bannerRealIndex(p1)
}
