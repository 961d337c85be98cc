/*
 * Returns the fixed layout id it was built with for any model and position.
 */
package com.cynoza.qkyz.screen.event

private class KFootballLiveFragmentSetupAnchorListAddType1(
    private val layout: Int
) : Function2<Any, Int, Int> {
    override fun invoke(model: Any, position: Int): Int = layout
}
