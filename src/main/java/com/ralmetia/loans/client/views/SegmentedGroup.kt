/*
 * Styles the radio buttons afresh on each updateButtons call. Every button gets a state-list
 * background and text colour keyed on the checked state, plus an equal share of the horizontal
 * row. Nothing is styled until updateButtons is called, and children that are not radio buttons
 * are skipped.
 */
package com.ralmetia.loans.client.views

import android.content.Context
import android.content.res.ColorStateList
import android.graphics.drawable.GradientDrawable
import android.graphics.drawable.StateListDrawable
import android.util.AttributeSet
import android.view.Gravity
import android.widget.RadioButton
import android.widget.RadioGroup
import androidx.core.content.ContextCompat
import com.ralmetia.loans.client.R

/**
 * A row of radio buttons drawn as one segmented control: after [updateButtons] each button is a
 * segment with an outline, the checked one filled, and only the outer corners rounded.
 */
class SegmentedGroup @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    RadioGroup(context, attrs) {

    init {
        // Segments sit side by side; the zero-width, weight-1 params set below rely on this to
        // share the width.
        orientation = HORIZONTAL
    }

    /** Gives every radio button its segment look; call it after adding or removing buttons. */
    fun updateButtons() {
        // Only RadioButton children count, so index and lastIndex refer to radio buttons alone.
        val buttons = (0 until childCount).map { getChildAt(it) }.filterIsInstance<RadioButton>()
        val accent = ContextCompat.getColor(context, R.color.sn_color_primary_50)
        val plain = ContextCompat.getColor(context, R.color.textColor)
        // Converted from dp to pixels; at density 2 the radius is 12 px.
        val radius = CORNER_DP * resources.displayMetrics.density
        // Kept at least one pixel: at density 0.75 the product 0.75 truncates to 0 and is raised
        // to 1, so the outline never vanishes.
        val stroke = (STROKE_DP * resources.displayMetrics.density).toInt().coerceAtLeast(1)
        buttons.forEachIndexed { index, button ->
            val left = if (index == 0) radius else 0f
            val right = if (index == buttons.lastIndex) radius else 0f
            // The radii come in x,y pairs for top-left, top-right, bottom-right and bottom-left.
            // The first button rounds its left side and the last its right side, so a lone button
            // rounds all four corners.
            val corners = floatArrayOf(left, left, right, right, right, right, left, left)
            fun segment(fill: Int) = GradientDrawable().apply {
                cornerRadii = corners
                setColor(fill)
                setStroke(stroke, accent)
            }
            button.background = StateListDrawable().apply {
                // The checked state must be added before the empty state set, which matches any
                // state and would otherwise always win.
                addState(intArrayOf(android.R.attr.state_checked), segment(accent))
                addState(intArrayOf(), segment(android.graphics.Color.TRANSPARENT))
            }
            button.setTextColor(
                ColorStateList(
                    arrayOf(intArrayOf(android.R.attr.state_checked), intArrayOf()),
                    intArrayOf(android.graphics.Color.WHITE, plain)
                )
            )
            button.gravity = Gravity.CENTER
            // Params the group already gave the button are reused; width 0 with weight 1 splits
            // the row equally among the buttons.
            val params = button.layoutParams as? LayoutParams ?: LayoutParams(0, LayoutParams.WRAP_CONTENT)
            params.width = 0
            params.weight = 1f
            button.layoutParams = params
        }
    }

    private companion object {
        const val CORNER_DP = 6f
        const val STROKE_DP = 1f
    }
}
