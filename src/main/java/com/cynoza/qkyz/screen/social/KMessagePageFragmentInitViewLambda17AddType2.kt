/*
 * Always yields the constructor's layout value; item and position are never read.
 */
package com.cynoza.qkyz.screen.social

class KMessagePageFragmentInitViewLambda17AddType2(
    private val layout: Int
) : Function2<Any, Int, Int> {
    override operator fun invoke(item: Any, position: Int): Int = layout
}
