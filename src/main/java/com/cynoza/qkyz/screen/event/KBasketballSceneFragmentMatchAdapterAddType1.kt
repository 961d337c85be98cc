/*
 * Returns the one layout id given at construction, whatever the model or position.
 */
package com.cynoza.qkyz.screen.event

internal class KBasketballSceneFragmentMatchAdapterAddType1(
    private val layout: Int
) : Function2<Any, Int, Int> {
    override fun invoke(model: Any, position: Int): Int = layout
}
