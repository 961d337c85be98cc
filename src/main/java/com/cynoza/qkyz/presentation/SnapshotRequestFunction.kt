/*
 * Suspend function object that passes a path to the held KMatchSnapshotRepository's request and
 * returns its result.
 */
package com.cynoza.qkyz.presentation

internal class SnapshotRequestFunction(
    private val receiver: KMatchSnapshotRepository
) : suspend (String) -> Any? {
    override suspend fun invoke(path: String): Any? = receiver.request(path)
}
