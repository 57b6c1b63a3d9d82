package com.ralmetia.snui.widget

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.FrameLayout
import android.widget.TextView
import com.ralmetia.snui.R

/**
 * A button drawn from a variant's own layout, whose label (id snuiButtonText) carries the text and
 * an optional leading icon. Variants supply the layout and the icon gap (a dimension resource),
 * then call updateDrawablePadding from their init, once both are set.
 */
abstract class AbstractSNUIButton @JvmOverloads constructor(
        context: Context,
        attrs: AttributeSet? = null,
        defStyle: Int = 0
) : FrameLayout(context, attrs, defStyle) {

    abstract val layout: Int
    abstract val drawablePadding: Int

    private val label: TextView?
        get() = findViewById(R.id.snuiButtonText)

    var text: CharSequence?
        get() = label?.text
        set(value) {
            inflateLayout()
            label?.text = value
        }

    private fun inflateLayout() {
        if (label == null) {
            View.inflate(context, layout, this)
        }
    }

    /**
     * Inflates the variant's layout the first time, takes android:text and android:drawableStart
     * from the XML attributes, and sets the gap between icon and text.
     */
    fun updateDrawablePadding(attrs: AttributeSet?) {
        inflateLayout()
        val label = label ?: return
        if (attrs != null) {
            // The attribute ids must be in ascending order for obtainStyledAttributes.
            val values = context.obtainStyledAttributes(attrs, intArrayOf(android.R.attr.text, android.R.attr.drawableStart))
            values.getText(0)?.let { label.text = it }
            values.getDrawable(1)?.let { label.setCompoundDrawablesRelativeWithIntrinsicBounds(it, null, null, null) }
            values.recycle()
        }
        label.compoundDrawablePadding = resources.getDimensionPixelSize(drawablePadding)
    }
}
