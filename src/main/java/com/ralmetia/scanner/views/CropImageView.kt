package com.ralmetia.scanner.views

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Matrix
import android.graphics.Paint
import android.graphics.Path
import android.util.AttributeSet
import android.view.MotionEvent
import androidx.appcompat.widget.AppCompatImageView
import kotlin.math.hypot

/**
 * Shows a scanned page with four crop handles, in the page bitmap's own pixel coordinates, joined
 * into the crop outline. A handle is dragged by touching near it; while dragging, the linked
 * [MagnifierView] shows an enlarged view around the finger.
 */
class CropImageView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyle: Int = 0
) : AppCompatImageView(context, attrs, defStyle) {

    /** One corner of the crop outline, in bitmap pixels. */
    class CropHandle(var x: Float = 0f, var y: Float = 0f)

    /** The four corners, in the order the detection gives them. */
    val cropHandles: List<CropHandle> = List(4) { CropHandle() }

    /** True once the user has moved a handle. */
    var hasBeenMoved = false
        private set

    /** Extra zoom over the fitted page; 1 shows the whole page. */
    var zoom = 1f
        set(value) {
            field = value
            updateMatrix()
        }

    private var magnifier: MagnifierView? = null
    private var dragged: CropHandle? = null

    private val linePaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        color = Color.rgb(0x1F, 0x5F, 0xA8)
        strokeWidth = 4f
        style = Paint.Style.STROKE
    }
    private val handlePaint = Paint(Paint.ANTI_ALIAS_FLAG).apply { color = Color.rgb(0x1F, 0x5F, 0xA8) }

    init {
        scaleType = ScaleType.MATRIX
    }

    fun setMagnifierView(view: MagnifierView) {
        magnifier = view
    }

    override fun onSizeChanged(w: Int, h: Int, oldw: Int, oldh: Int) {
        super.onSizeChanged(w, h, oldw, oldh)
        updateMatrix()
    }

    override fun setImageBitmap(bm: android.graphics.Bitmap?) {
        super.setImageBitmap(bm)
        updateMatrix()
    }

    /** Fits the page in the view, centred, then applies [zoom] around the centre. */
    private fun updateMatrix() {
        val d = drawable ?: return
        if (width == 0 || height == 0 || d.intrinsicWidth <= 0 || d.intrinsicHeight <= 0) return
        val scale = minOf(width.toFloat() / d.intrinsicWidth, height.toFloat() / d.intrinsicHeight) * zoom
        imageMatrix = Matrix().apply {
            setScale(scale, scale)
            postTranslate((width - d.intrinsicWidth * scale) / 2f, (height - d.intrinsicHeight * scale) / 2f)
        }
        invalidate()
    }

    /** A bitmap point in view coordinates. */
    fun toView(x: Float, y: Float): FloatArray = floatArrayOf(x, y).also { imageMatrix.mapPoints(it) }

    private fun toBitmap(x: Float, y: Float): FloatArray =
        floatArrayOf(x, y).also { Matrix().apply { imageMatrix.invert(this) }.mapPoints(it) }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        if (drawable == null) return
        val points = cropHandles.map { toView(it.x, it.y) }
        val outline = Path().apply {
            moveTo(points[0][0], points[0][1])
            points.drop(1).forEach { lineTo(it[0], it[1]) }
            close()
        }
        canvas.drawPath(outline, linePaint)
        points.forEach { canvas.drawCircle(it[0], it[1], HANDLE_RADIUS, handlePaint) }
    }

    override fun onTouchEvent(event: MotionEvent): Boolean {
        when (event.actionMasked) {
            MotionEvent.ACTION_DOWN -> {
                dragged = cropHandles.minByOrNull { handle ->
                    val p = toView(handle.x, handle.y)
                    hypot(p[0] - event.x, p[1] - event.y)
                }?.takeIf { handle ->
                    val p = toView(handle.x, handle.y)
                    hypot(p[0] - event.x, p[1] - event.y) <= TOUCH_RADIUS
                }
                if (dragged == null) return false
                magnifier?.show(event.x, event.y)
            }
            MotionEvent.ACTION_MOVE -> {
                val handle = dragged ?: return false
                val p = toBitmap(event.x, event.y)
                val d = drawable
                handle.x = p[0].coerceIn(0f, (d?.intrinsicWidth ?: 0).toFloat())
                handle.y = p[1].coerceIn(0f, (d?.intrinsicHeight ?: 0).toFloat())
                hasBeenMoved = true
                magnifier?.show(event.x, event.y)
                invalidate()
            }
            MotionEvent.ACTION_UP, MotionEvent.ACTION_CANCEL -> {
                dragged = null
                magnifier?.hide()
            }
        }
        return true
    }

    companion object {
        private const val HANDLE_RADIUS = 18f
        private const val TOUCH_RADIUS = 96f
    }
}
