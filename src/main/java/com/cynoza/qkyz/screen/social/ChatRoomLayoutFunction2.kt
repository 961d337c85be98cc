/*
 * Ignores both arguments and always returns the layout id it was built with.
 */
package com.cynoza.qkyz.screen.social

import kotlin.jvm.internal.Lambda

class ChatRoomLayoutFunction2(private val layout: Int) : Lambda<Int>(2), Function2<Any, Int, Int> {
    override fun invoke(model: Any, position: Int): Int {
        return layout
    }
}
