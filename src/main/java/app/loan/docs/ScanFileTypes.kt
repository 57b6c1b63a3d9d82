package app.loan.docs

/**
 * SOURCE retention, so the annotation is gone after compilation. DEFAULT lists the scan file types
 * from 5 down to 1.
 */
@Retention(AnnotationRetention.SOURCE)
annotation class ScanFileTypes {
    companion object Levels {
        val DEFAULT = intArrayOf(5, 4, 3, 2, 1)
    }

}
