/*
 * Returns the same layout value for every item and position, ignoring both arguments.
 */
package com.cynoza.qkyz.screen.social

class KMessagePageFragmentInitViewLambda10AddType1(
    private val layout: Int
) : Function2<Any, Int, Int> {
    override operator fun invoke(item: Any, position: Int): Int = layout
}
