/*
 * Normalizes tracking values and builds the property map of a click event.
 */
package unnamed

/** Common properties of click events. */
object TrackProps {
    /**
     * " Home Page" gives "home_page"; only input that is empty after trimming gives "unknown".
     */
    fun normalize(value: String): String =
        value.trim().lowercase().map { if (it.isLetterOrDigit() || it == '_') it else '_' }.joinToString("").ifBlank { "unknown" }

    fun clickProps(pageName: String, position: String, elementId: String): Map<String, String> =
        mapOf("page_name" to pageName, "position" to position, "element_id" to elementId)
}
