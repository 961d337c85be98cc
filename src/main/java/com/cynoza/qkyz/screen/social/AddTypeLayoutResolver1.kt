/*
 * Resolves every item, at any position, to the single layout given at construction.
 */
package com.cynoza.qkyz.screen.social

private class AddTypeLayoutResolver1(private val layout: Int) : (Any, Int) -> Int {
    override fun invoke(item: Any, position: Int): Int = layout
}
