package util

/** The number, or 0 when there is none. */
val Int?.orZero: Int
    get() = this ?: 0
