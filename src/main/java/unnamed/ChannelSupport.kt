package unnamed

/** The product variants a build can be for, by key. */
enum class ChannelType(val key: String) {
    HYKQ("hykq"), HXTY("hxty"), CLUB("club"), QKK("qkk");

    companion object {
        /** The install channel and the package channel the headers carry. */
        @JvmStatic val channel: String get() = AppHeaderInterceptor.channel
        @JvmStatic val packageChannel: String get() = AppHeaderInterceptor.packageChannel
    }
}

/** Variant lookups for the analytics and channel settings. */
object AlphaHelper {
    @JvmStatic fun <T> emptySet(): Set<T> = kotlin.collections.emptySet()
}

/** String joins under the names the Java outlines call. */
object StringConcat {
    /** prefix + value. */
    @JvmStatic fun of(value: Int, prefix: String): String = prefix + value
    @JvmStatic fun concat(a: String, b: String, c: String): String = a + b + c
    @JvmStatic fun appendIndent(sb: StringBuilder, prefix: String, indent: String): String = sb.append(prefix).append(indent).toString()
}

/** List helpers under the names the Java outlines call. */
object ListUtils {
    @JvmStatic fun <T> asList(items: Array<T>): List<T> = items.asList()
}

object Lists {
    @JvmStatic fun <T> singletonList(item: T): List<T> = listOf(item)
    @JvmStatic fun roundToInt(value: Float): Int = Math.round(value)
}

object ArrayUtils {
    @JvmStatic fun stackTraceString(t: Throwable): String = t.stackTraceToString()
}
