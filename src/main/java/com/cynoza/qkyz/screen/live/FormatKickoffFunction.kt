/*
 * Exposes the fragment's formatKickoff as a bound one-argument function from a Long to a String.
 */
package com.cynoza.qkyz.screen.live

import kotlin.jvm.internal.FunctionReference

class FormatKickoffFunction(
    fragment: KAnchorLiveCategoryFragment,
) : FunctionReference(
    1,
    fragment,
    KAnchorLiveCategoryFragment::class.java,
    "formatKickoff",
    "formatKickoff(J)Ljava/lang/String;",
    0,
), Function1<Long, String> {
    /**
     * Delegates to the fragment given at construction, which is held as the receiver.
     */
    override fun invoke(p1: Long): String = (receiver as KAnchorLiveCategoryFragment).formatKickoff(p1)
}
