package com.dorvetor.qyty.data

/**
 * Raw payloads by key: the newest [maxEntries] in memory, all of them in a key-value store reached
 * through [read]/[write]/[remove]/[keys]; the store is trimmed to the same bound after each write.
 */
class BoundedRawSnapshotCache(
    private val read: (String) -> String?,
    private val write: (String, String) -> Any?,
    private val remove: (String) -> Any?,
    private val keys: () -> Array<String>,
    private val trim: () -> Any?,
    private val maxEntries: Int = 240,
) {
    private val memory = object : LinkedHashMap<String, String>(16, 0.75f, true) {
        override fun removeEldestEntry(eldest: MutableMap.MutableEntry<String, String>) = size > maxEntries
    }

    @Synchronized
    fun get(key: String): String = memory[key] ?: read(key).orEmpty().also { if (it.isNotEmpty()) memory[key] = it }

    @Synchronized
    fun put(key: String, value: String) {
        memory[key] = value
        write(key, value)
        val stored = keys()
        if (stored.size > maxEntries) {
            stored.filter { it !in memory }.take(stored.size - maxEntries).forEach { remove(it) }
            trim()
        }
    }
}
