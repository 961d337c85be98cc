package com.dorvetor.qyty.data

/** In-memory LRU cache whose entries expire [ttlMs] after they were set. */
class ExpiringSnapshotCache<K, V>(val maxEntries: Int = 16, val ttlMs: Long = 30_000L) {
    private val map = object : LinkedHashMap<K, Pair<Long, V>>(16, 0.75f, true) {
        override fun removeEldestEntry(eldest: MutableMap.MutableEntry<K, Pair<Long, V>>) = size > maxEntries
    }

    @Synchronized
    operator fun get(key: K): V? {
        val (at, value) = map[key] ?: return null
        if (System.currentTimeMillis() - at > ttlMs) { map.remove(key); return null }
        return value
    }

    @Synchronized
    operator fun set(key: K, value: V) { map[key] = System.currentTimeMillis() to value }

    @Synchronized
    fun clear() = map.clear()
}
