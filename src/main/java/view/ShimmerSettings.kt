package view

/**
 * Shimmer settings to tweak parameters of a shimmer effect
 */
interface ShimmerSettings {
    /**
     * A [Long] value to set the shimmer duration in millis
     * @param durationMillis the duration in millis
     */
    fun setShimmerDurationInMillis(durationMillis: Long)
}
