package com.cynoza.qkyz.screen.event

/**
 * Item-type selector that ignores the item and position, returning layout.
 */
class MatchAdapterAddType1(private val layout: Int) : (Any, Int) -> Int {
    override fun invoke(p1: Any, p2: Int): Int {
        return layout
    }
}
