package app.util

/** [nullIfBlank] as an extension: null for a null or blank string, else the string. */
@JvmName("nullIfBlankOf")
fun String?.nullIfBlank(): String? = nullIfBlank(this)
