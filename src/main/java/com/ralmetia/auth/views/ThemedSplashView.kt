package com.ralmetia.auth.views

import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import android.util.AttributeSet
import android.view.View
import androidx.annotation.ColorRes
import androidx.core.content.ContextCompat

/**
 * One of the splash screen's shapes: a disc in the lender's colour, centred on the corner the
 * orientation names, so a quarter of it shows.
 */
class ThemedSplashView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null
) : View(context, attrs) {

    private val paint = Paint(Paint.ANTI_ALIAS_FLAG)

    /** The corner the disc sits on: TOP_LEFT, TOP_RIGHT, BOTTOM_LEFT or BOTTOM_RIGHT. */
    var orientation: Int = TOP_LEFT
        set(value) {
            field = value
            invalidate()
        }

    fun setShapeColor(@ColorRes colorRes: Int, context: Context) {
        paint.color = ContextCompat.getColor(context, colorRes)
        invalidate()
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        val radius = minOf(width, height).toFloat()
        canvas.drawCircle(pivotXFraction(orientation) * width, pivotYFraction(orientation) * height, radius, paint)
    }

    companion object {
        const val TOP_LEFT = 1
        const val TOP_RIGHT = 2
        const val BOTTOM_LEFT = 3
        const val BOTTOM_RIGHT = 4

        /** 0 for a left corner, 1 for a right one. */
        fun pivotXFraction(orientation: Int): Float = if (orientation == TOP_RIGHT || orientation == BOTTOM_RIGHT) 1f else 0f

        /** 0 for a top corner, 1 for a bottom one. */
        fun pivotYFraction(orientation: Int): Float = if (orientation == BOTTOM_LEFT || orientation == BOTTOM_RIGHT) 1f else 0f
    }
}
