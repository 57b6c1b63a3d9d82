package app.util

/**
 * Maps true to 1 and false to 0, so flags can be summed.
 */
fun Boolean.toInt(): Int {
    return if (this) 1 else 0
}

/**
 * Reads a stored 0/1 flag back: any non-zero value is true.
 */
fun Int.toBoolean(): Boolean = this != 0
