// Stand-in for TouchImageView (com.github.MikeOrtiz:TouchImageView), which no registry here serves.
// The real one adds pinch-zoom and panning to an ImageView; this one shows the image as a plain
// ImageView, fitted to the view.
package com.ortiz.touchview

import android.content.Context
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatImageView

open class TouchImageView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyle: Int = 0
) : AppCompatImageView(context, attrs, defStyle) {
    init {
        scaleType = ScaleType.FIT_CENTER
    }

    /** The stand-in never zooms. */
    fun isZoomed(): Boolean = false

    /** Shows the whole image again; the stand-in only redraws it. */
    fun resetZoom() = invalidate()
}
