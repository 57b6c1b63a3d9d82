package app.util

/** [hasText] as an extension: blank, null and the literal "null" are no text. */
@JvmName("hasTextOf")
fun String?.hasText(): Boolean = hasText(this)
