/*
 * Adapts the repository's audienceKey() call into a no-argument function object.
 */
package com.cynoza.qkyz.presentation

internal class AnchorAudienceKeyFunction(private val receiver: KMatchAnchorRepository) : () -> Any? {
    override fun invoke(): Any? = receiver.audienceKey()
}
