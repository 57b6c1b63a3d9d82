/*
 * Shows a recent contact as an avatar plus a text label inflated from a layout. The init block
 * inflates and styles the views before the label initializer reads the inflated text. Click
 * listeners are forwarded to the avatar only, so taps elsewhere in this view do not reach them.
 */
package com.ralmetia.snui.widget

import android.content.Context
import android.graphics.drawable.Drawable
import android.util.AttributeSet
import android.widget.LinearLayout
import android.widget.TextView
import androidx.core.content.res.ResourcesCompat
import app.util.setVisible
import snui.R

class SNUIRecentContact @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
): LinearLayout(context, attrs, defStyleAttr) {

    init {
        inflate(context, R.layout.recent_contact, this)

        applyStyle()
    }

    /**
     * Declared after init, so the layout already exists when this initializer reads the label
     * text.
     */
    var label: CharSequence? = findViewById<TextView>(R.id.recentLabel).text
        set(value) {
            field = value
            findViewById<TextView>(R.id.recentLabel).text = value
        }

    fun applyStyle() {
        findViewById<SNUIAvatar>(R.id.recentAvatar).background = resources.getDrawable(
            R.drawable.avatar_background,
            null
        )

        findViewById<TextView>(R.id.recentLabel).setTextColor(
            ResourcesCompat.getColor(resources, R.color.textColor, null)
        )

        // The tint applies to the avatar's current drawable. A drawable passed later to
        // setImageDrawable is not tinted here.
        findViewById<SNUIAvatar>(R.id.recentAvatar).drawable?.setTint(
            ResourcesCompat.getColor(resources, R.color.iconTint, null)
        )

        findViewById<SNUIAvatar>(R.id.recentAvatar).isClickable = true
    }

    override fun setOnClickListener(listener: OnClickListener?) {
        findViewById<SNUIAvatar>(R.id.recentAvatar).setOnClickListener(listener)
    }

    fun setImageDrawable(drawable: Drawable?) {
        findViewById<SNUIAvatar>(R.id.recentAvatar).setVisible()
        findViewById<SNUIAvatar>(R.id.recentAvatar).setImageDrawable(drawable)
    }
}
