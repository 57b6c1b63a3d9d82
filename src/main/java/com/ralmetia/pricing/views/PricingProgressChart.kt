/*
 * Draws a grey full ring, a blue arc from the top that covers progress/100 of it, and the
 * truncated percentage centred inside. setProgress either sets progress and redraws at once, or
 * runs a ValueAnimator from the current value whose updates redraw each frame. A newer call
 * cancels the animation that is running.
 */
package com.ralmetia.pricing.views

import android.animation.ValueAnimator
import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.RectF
import android.graphics.Typeface
import android.util.AttributeSet
import android.view.View
import kotlin.math.min

/**
 * A ring that fills with the progress of a pricing request (0 to 100) and shows it as a percentage
 * in its middle. [setProgress] can animate the fill over [animationDuration] milliseconds.
 */
class PricingProgressChart @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null
) : View(context, attrs) {

    /**
     * Read when an animation starts, so a change applies only to the next setProgress.
     */
    var animationDuration: Int = 400

    private var progress = 0f
    private var animator: ValueAnimator? = null
    /**
     * Sizes are in dp times density: at density 2 the strokes are 20 px wide.
     */
    private val density = resources.displayMetrics.density
    private val track = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        style = Paint.Style.STROKE; strokeWidth = 10 * density; color = 0xFFE0E0E0.toInt()
    }
    private val fill = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        style = Paint.Style.STROKE; strokeWidth = 10 * density; strokeCap = Paint.Cap.ROUND; color = 0xFF1565C0.toInt()
    }
    private val text = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        textAlign = Paint.Align.CENTER; textSize = 32 * density; color = 0xFF212121.toInt()
    }
    private val bounds = RectF()

    fun setTypeface(typeface: Typeface?) {
        text.typeface = typeface
        invalidate()
    }

    fun getProgress(): Float = progress

    /** Values outside 0..100 are clamped; without [animate] the ring jumps to the value. */
    fun setProgress(value: Float, animate: Boolean) {
        val target = value.coerceIn(0f, 100f)
        animator?.cancel()
        if (!animate) {
            progress = target
            invalidate()
            return
        }
        animator = ValueAnimator.ofFloat(progress, target).apply {
            duration = animationDuration.toLong()
            addUpdateListener { progress = it.animatedValue as Float; invalidate() }
            start()
        }
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        // The ring is inset by half the stroke so it fits the smaller side: a 200 by 300 px view
        // with a 20 px stroke gives a 180 px square at (10, 60).
        val inset = fill.strokeWidth / 2
        val size = min(width, height) - 2 * inset
        val left = (width - size) / 2
        val top = (height - size) / 2
        bounds.set(left, top, left + size, top + size)
        canvas.drawArc(bounds, 0f, 360f, false, track)
        // Runs clockwise from 12 o'clock: a progress of 25 sweeps 90 degrees.
        canvas.drawArc(bounds, -90f, 360f * progress / 100f, false, fill)
        // Centres the text vertically; toInt truncates, so 99.9 shows 99%.
        canvas.drawText("${progress.toInt()}%", width / 2f, height / 2f - (text.descent() + text.ascent()) / 2, text)
    }
}
