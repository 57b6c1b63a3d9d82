// Stand-in for TouchImageView (com.github.MikeOrtiz:TouchImageView), which no registry here serves.
// The real one adds pinch-zoom and panning to an ImageView; this one shows the image as a plain
// ImageView, fitted to the view.
package com.ortiz.touchview

import android.content.Context
import android.util.AttributeSet
import android.view.GestureDetector
import android.view.MotionEvent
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

    private val gestures = GestureDetector(context, GestureDetector.SimpleOnGestureListener())
    private var doubleTapListener: GestureDetector.OnDoubleTapListener? = null

    /** Taps (single and double) on the image go to listener. */
    fun setOnDoubleTapListener(listener: GestureDetector.OnDoubleTapListener) {
        doubleTapListener = listener
        gestures.setOnDoubleTapListener(listener)
    }

    override fun onTouchEvent(event: MotionEvent): Boolean =
        (doubleTapListener != null && gestures.onTouchEvent(event)) || super.onTouchEvent(event)
}
