/*
 * Maps any item and position to the one layout this instance was built with.
 */
package com.cynoza.qkyz.screen.social

private class AddTypeLayoutResolver2(private val layout: Int) : (Any, Int) -> Int {
    override fun invoke(item: Any, position: Int): Int = layout
}
