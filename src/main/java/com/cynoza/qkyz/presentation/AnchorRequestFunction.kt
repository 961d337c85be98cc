/*
 * Suspend function object that forwards sport and page to KMatchAnchorRepository.request and
 * returns its result.
 */
package com.cynoza.qkyz.presentation

class AnchorRequestFunction : suspend (String, String) -> Any? {
    override suspend fun invoke(sport: String, page: String): Any? {
        return KMatchAnchorRepository.request(sport, page)
    }
}
