/*
 * Returns its stored layout value for any item and position passed in.
 */
package com.cynoza.qkyz.screen.social

class KMessagePageFragmentInitViewLambda17AddType1(
    private val layout: Int
) : Function2<Any, Int, Int> {
    override operator fun invoke(item: Any, position: Int): Int = layout
}
