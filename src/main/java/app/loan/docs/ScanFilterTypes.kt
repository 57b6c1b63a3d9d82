package app.loan.docs

/**
 * SOURCE retention, so nothing reads it at runtime. DEFAULT holds the scan filter types 1 to 3.
 */
@Retention(AnnotationRetention.SOURCE)
annotation class ScanFilterTypes {
    companion object Options {
        val DEFAULT = intArrayOf(1, 2, 3)
    }

}
