/*
 * Always yields its constructor layout id, ignoring the model and position.
 */
package com.cynoza.qkyz.screen.event

private class KFootballLiveFragmentSetupAnchorListAddType2(
    private val layout: Int
) : Function2<Any, Int, Int> {
    override fun invoke(model: Any, position: Int): Int = layout
}
