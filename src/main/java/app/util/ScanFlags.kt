package app.util

/** Scanner options stored as ints (1 on, 0 off), as the scans table keeps them. */
object ScanFlags {
    fun isSet(flag: Int): Boolean = flag != 0
}
