package app.loan.docs

/**
 * SOURCE retention, so the annotation is gone after compilation. DEFAULT lists ratings from 5 down
 * to 1.
 */
@Retention(AnnotationRetention.SOURCE)
annotation class RatingScale {
    companion object Levels {
        val DEFAULT = intArrayOf(5, 4, 3, 2, 1)
    }

}
