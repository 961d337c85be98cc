/*
 * Cleans a list of league tabs.
 */
package com.dorvetor.qyty.data

/**
 * Trimming before filtering drops whitespace-only labels; the stable sort keeps input order for
 * equal sort values, and distinctBy then keeps the lowest-sort tab for each label.
 */
fun normalizeLeagueTabs(items: Iterable<LeagueTab>): List<LeagueTab> = items
    .map { it.copy(label = it.label.trim()) }
    .filter { it.label.isNotEmpty() }
    .sortedBy { it.sort }
    .distinctBy { it.label }
