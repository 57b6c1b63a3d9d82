package view

/**
 * A mixture of Shimmer settings and controls
 */
interface ShimmerView : ShimmerSettings, ShimmerControls
