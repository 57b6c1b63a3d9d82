package app.loan.docs

/**
 * SOURCE retention, so nothing reads it at runtime. DEFAULT holds options 1 to 3.
 */
@Retention(AnnotationRetention.SOURCE)
annotation class OptionSet {
    companion object Options {
        val DEFAULT = intArrayOf(1, 2, 3)
    }

}
