/*
 * Wraps an inflated icon-and-text layout as one compound button. The init block inflates the
 * layout and styles it before the innerText initializer runs, so that initializer can read the
 * text already in the inflated label. Clicks, text and icon are forwarded to inner views.
 * setOnClickListener goes to the root layout, and setting innerText or an image also makes the
 * matching view visible.
 */
package com.ralmetia.snui.widget

import android.content.Context
import android.graphics.Color
import android.graphics.Typeface
import android.graphics.drawable.Drawable
import android.util.AttributeSet
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import app.util.setVisible
import snui.R

class SNUIIconButton @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
): LinearLayout(context, attrs, defStyleAttr) {

    init {
        View.inflate(context, R.layout.icon_button, this)

        applyStyle()
    }

    /**
     * Kotlin runs property initializers and init blocks in source order, so this read happens
     * after the inflate at the top of the class.
     */
    var innerText: CharSequence? = findViewById<TextView>(R.id.buttonText).text
        set(value) {
            field = value

            findViewById<TextView>(R.id.buttonText).setVisible()
            findViewById<TextView>(R.id.buttonText).text = value
        }

    fun applyStyle() {
        findViewById<LinearLayout>(R.id.rootLayout).background = resources.getDrawable(
            R.drawable.button_background,
            null
        )

        findViewById<TextView>(R.id.buttonText).setTextColor(Color.BLACK)
        findViewById<TextView>(R.id.buttonText).setTypeface(
            findViewById<TextView>(R.id.buttonText).typeface,
            Typeface.BOLD
        )

        findViewById<ImageView>(R.id.iconView).drawable?.setTint(Color.BLACK)

        // The root must be clickable for the listener forwarded by setOnClickListener to receive
        // taps.
        findViewById<LinearLayout>(R.id.rootLayout).isClickable = true
    }

    override fun setOnClickListener(listener: OnClickListener?) {
        findViewById<LinearLayout>(R.id.rootLayout).setOnClickListener(listener)
    }

    fun setImageDrawable(drawable: Drawable?) {
        findViewById<ImageView>(R.id.iconView).setVisible()
        findViewById<ImageView>(R.id.iconView).setImageDrawable(drawable)
    }
}
