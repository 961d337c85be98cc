package com.cynoza.qkyz.screen.social

import java.io.File
import java.io.IOException
import java.io.OutputStream

/**
 * The chat media directory, capped at [maxBytes]: files marked reclaimable (their upload is done)
 * are deleted oldest first while the directory is over the cap.
 */
class KBoundedChatMediaCache(val dir: File, private val maxBytes: Long = 64L * 1024 * 1024) {
    private val index = File(dir, ".reclaimable")

    init {
        if (!dir.isDirectory && !dir.mkdirs()) throw IOException("Cannot create $dir")
    }

    /** A new file under dir/kind filled by write. */
    fun create(kind: String, prefix: String, suffix: String, write: (OutputStream) -> Unit): File {
        val folder = File(dir, kind).apply { mkdirs() }
        val file = File.createTempFile(prefix, suffix, folder)
        file.outputStream().use(write)
        return file
    }

    @Synchronized
    fun markReclaimable(file: File) {
        val name = file.canonicalFile.relativeToOrNull(dir.canonicalFile)?.path?.takeIf { !it.startsWith("..") } ?: return
        val marked = reclaimable()
        if (name !in marked) index.writeText((marked + name).joinToString("\n"))
    }

    @Synchronized
    fun trim() {
        var total = dir.walkTopDown().filter { it.isFile && it != index }.sumOf { it.length() }
        val left = reclaimable().map { File(dir, it) }.filter { it.exists() }.sortedBy { it.lastModified() }.toMutableList()
        while (total > maxBytes && left.isNotEmpty()) {
            val file = left.removeAt(0)
            total -= file.length()
            file.delete()
        }
        index.writeText(left.joinToString("\n") { it.relativeTo(dir).path })
    }

    private fun reclaimable(): List<String> = if (index.exists()) index.readLines().filter { it.isNotBlank() } else emptyList()
}
