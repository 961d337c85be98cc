/*
 * Suspend function object that passes a scene URL to the receiver's requestRaw and returns the
 * result unchanged.
 */
package com.cynoza.qkyz.presentation

class BasketballRootRequest(
    private val receiver: KMatchListViewModel
) : suspend (String) -> Any? {
    override suspend fun invoke(sceneUrl: String): Any? = receiver.requestRaw(sceneUrl)
}
