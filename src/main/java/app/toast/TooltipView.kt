/*
 * A tooltip is drawn as a filled bubble with an arrow, followed by its text, at an anchor point on
 * a Canvas. The text size is fixed once at construction so that the text spans about 120dp. The
 * setters store dp values converted to pixels, and draw reads them each time it is called. draw
 * reuses one Paint, one Path and five points, so repeated calls allocate nothing.
 */
package app.toast

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.Path
import android.graphics.PointF
import android.graphics.Rect
import android.graphics.Typeface
import app.util.dpToPixels
import app.util.drawPolygon

/**
 * Contains logic to draw a tooltip onto the Canvas.
 */
class TooltipView(private val context: Context, private val tooltip: String) {

    /**
     * One Paint handles text sizing, the background fill and the text, and its color is switched
     * inside draw.
     */
    private val paint = Paint()

    private val path = Path()

    private val textBounds = Rect()

    /**
     * These are the polygon's corners, refilled on every draw.
     */
    private val points = arrayOf(
        PointF(),
        PointF(),
        PointF(),
        PointF(),
        PointF()
    )

    private var offsetX = 0f
    private var offsetY = 0f

    private var paddingX = 0f
    private var paddingY = 0f

    private var arrowOffset = 0f
    private var arrowHeight = 0f

    private var backgroundColor = Color.BLACK
    private var textColor = Color.WHITE

    /**
     * Returns the smallest integer text size at which [s] is at least [size] wide.
     */
    private fun fitTextSize(s: String, size: Float): Int {
        if (s.isEmpty()) {
            // Empty text cannot be measured wider than anything, so size 1 is returned.
            return 1
        }
        var i = 0
        // The size grows one pixel at a time until the measured width first reaches the target.
        while (true) {
            i++
            paint.textSize = i.toFloat()
            if (paint.measureText(s) >= size) {
                return i
            }
        }
    }

    init {
        // The text is sized so its width reaches 120dp.
        paint.textSize = fitTextSize(tooltip, 120f.dpToPixels(context.resources)).toFloat()
        paint.color = Color.WHITE
        paint.typeface = Typeface.create(Typeface.DEFAULT, Typeface.BOLD)
        paint.letterSpacing = 0.07f
        // The bounds are measured after size, typeface and spacing are set, because each of these
        // changes the measurement.
        paint.getTextBounds(tooltip, 0, tooltip.length, textBounds)
    }

    fun draw(canvas: Canvas, x: Float, y: Float) {

        val height = paddingY + textBounds.height() + paddingY
        val width = paddingX + textBounds.width() + paddingX

        // Trace with x=100, y=200, offsets 0, width 80, height 30, arrowHeight 10, arrowOffset 15:
        // the points are (100,200) as the arrow tip, then (100,160), (20,160), (20,190), (85,190).
        // The bubble spans y 160 to 190, and the closing edge from (85,190) back to the tip forms
        // the arrow.
        points[0].x = x + offsetX
        points[0].y = y - offsetY

        points[1].x = points[0].x
        points[1].y = points[0].y - height - arrowHeight

        points[2].x = points[1].x - width
        points[2].y = points[1].y

        points[3].x = points[2].x
        points[3].y = points[2].y + height

        points[4].x = points[3].x + width - arrowOffset
        points[4].y = points[3].y

        paint.color = backgroundColor
        canvas.drawPolygon(path, paint, true, *points)

        paint.color = textColor
        // The text baseline sits paddingY above the bubble's bottom-left corner, indented by
        // paddingX.
        canvas.drawText(tooltip, points[3].x + paddingX, points[3].y - paddingY, paint)
    }

    fun setBackgroundColor(color: Int) {
        backgroundColor = color
    }

    /**
     * Each setter converts dp to pixels when called, and the new value takes effect on the next
     * draw.
     */
    fun setOffsetX(value: Float) {
        offsetX = value.dpToPixels(context.resources)
    }

    fun setOffsetY(value: Float) {
        offsetY = value.dpToPixels(context.resources)
    }

    fun setPaddingX(value: Float) {
        paddingX = value.dpToPixels(context.resources)
    }

    fun setPaddingY(value: Float) {
        paddingY = value.dpToPixels(context.resources)
    }

    fun setArrowOffset(value: Float) {
        arrowOffset = value.dpToPixels(context.resources)
    }

    fun setArrowHeight(value: Float) {
        arrowHeight = value.dpToPixels(context.resources)
    }
}
