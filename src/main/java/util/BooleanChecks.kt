package util

/** True only for a non-null true: a missing flag counts as false. */
fun Boolean?.isTrue(): Boolean = this == true
