/*
 * Forwards a paid audience id and match id to the anchor repository's request.
 */
package com.cynoza.qkyz.presentation

suspend fun requestMatchAnchor(paidAudienceId: String, matchId: String) =
    KMatchAnchorRepository.request(paidAudienceId, matchId)
