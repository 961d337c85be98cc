package unnamed

/** Blank, or the literal "null" a web page sends for a missing value. */
fun String?.isBlankText(): Boolean = this == null || isBlank() || trim().equals("null", ignoreCase = true)

/** Whitespace and punctuation, which team-name keys leave out. */
fun Char.isFiltered(): Boolean = isWhitespace() || !isLetterOrDigit()

fun String.lastN(n: Int): String = if (length <= n) this else substring(length - n)

/** Trimmed and lower-cased, "" for blank text. */
fun String.normalize(): String = if (isBlankText()) "" else trim().lowercase()

fun String.trimEndChar(c: Char): String = trimEnd(c)
