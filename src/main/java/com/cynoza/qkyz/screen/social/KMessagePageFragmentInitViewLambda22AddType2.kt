/*
 * Answers every call with the stored layout value, unaffected by both arguments.
 */
package com.cynoza.qkyz.screen.social

class KMessagePageFragmentInitViewLambda22AddType2(
    private val layout: Int
) : Function2<Any, Int, Int> {
    override operator fun invoke(item: Any, position: Int): Int = layout
}
