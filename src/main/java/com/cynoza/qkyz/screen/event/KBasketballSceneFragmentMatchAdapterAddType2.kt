/*
 * Maps every model and position to the single fixed layout id it was built with.
 */
package com.cynoza.qkyz.screen.event

internal class KBasketballSceneFragmentMatchAdapterAddType2(
    private val layout: Int
) : Function2<Any, Int, Int> {
    override fun invoke(model: Any, position: Int): Int = layout
}
