/*
 * Returns the same stored layout id for any model and position given.
 */
package com.cynoza.qkyz.screen.social

import kotlin.jvm.internal.Lambda

class ChatRoomLayoutFunction1(private val layout: Int) : Lambda<Int>(2), Function2<Any, Int, Int> {
    override fun invoke(model: Any, position: Int): Int {
        return layout
    }
}
