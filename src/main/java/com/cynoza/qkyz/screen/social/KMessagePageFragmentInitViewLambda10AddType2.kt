/*
 * Gives back the fixed layout value whatever item or position it receives.
 */
package com.cynoza.qkyz.screen.social

class KMessagePageFragmentInitViewLambda10AddType2(
    private val layout: Int
) : Function2<Any, Int, Int> {
    override operator fun invoke(item: Any, position: Int): Int = layout
}
