package com.ralmetia.scanner.views

import android.content.Context
import android.graphics.Canvas
import android.util.AttributeSet
import android.view.View

/**
 * An enlarged view of the [CropImageView] around the point being dragged, so a crop handle can be
 * placed precisely under the finger. Hidden while nothing is dragged.
 */
class MagnifierView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyle: Int = 0
) : View(context, attrs, defStyle) {

    private var source: CropImageView? = null
    private var focusX = 0f
    private var focusY = 0f

    init {
        visibility = INVISIBLE
    }

    fun setMagnifyView(view: CropImageView) {
        source = view
    }

    /** Shows the area around the given point of the source view. */
    fun show(x: Float, y: Float) {
        focusX = x
        focusY = y
        visibility = VISIBLE
        invalidate()
    }

    fun hide() {
        visibility = INVISIBLE
    }

    override fun onDraw(canvas: Canvas) {
        val view = source ?: return
        canvas.save()
        canvas.translate(width / 2f, height / 2f)
        canvas.scale(SCALE, SCALE)
        canvas.translate(-focusX, -focusY)
        view.draw(canvas)
        canvas.restore()
    }

    companion object {
        private const val SCALE = 2f
    }
}
