/*
 * Gives MatchAnchorItem the local name KMatchAnchor.
 */
package com.cynoza.qkyz.presentation

typealias KMatchAnchor = com.dorvetor.qyty.data.MatchAnchorItem
