package com.cynoza.qkyz.screen.social

import java.io.File
import java.io.IOException

/**
 * The chat media directory, capped at [maxBytes]: files marked reclaimable (their upload is done)
 * are deleted oldest first while the directory is over the cap.
 */
class KBoundedChatMediaCache(val dir: File, private val maxBytes: Long = 64L * 1024 * 1024) {
    private val index = File(dir, ".reclaimable")

    init {
        if (!dir.isDirectory && !dir.mkdirs()) throw IOException("Cannot create $dir")
    }

    @Synchronized
    fun markReclaimable(file: File) {
        if (file.parentFile?.canonicalPath != dir.canonicalPath) return
        val marked = reclaimable()
        if (file.name !in marked) index.writeText((marked + file.name).joinToString("\n"))
    }

    @Synchronized
    fun trim() {
        var total = dir.listFiles().orEmpty().filter { it != index }.sumOf { it.length() }
        val left = reclaimable().map { File(dir, it) }.filter { it.exists() }.sortedBy { it.lastModified() }.toMutableList()
        while (total > maxBytes && left.isNotEmpty()) {
            val file = left.removeAt(0)
            total -= file.length()
            file.delete()
        }
        index.writeText(left.joinToString("\n") { it.name })
    }

    private fun reclaimable(): List<String> = if (index.exists()) index.readLines().filter { it.isNotBlank() } else emptyList()
}
