package view

/**
 * Starts and stops a shimmer effect.
 */
interface ShimmerControls {
    fun startShimmer()

    fun stopShimmer()
}
