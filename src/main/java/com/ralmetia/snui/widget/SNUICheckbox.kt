/*
 * A checkbox row that inflates its layout into itself and copies each property onto child views,
 * looking them up by id on every write. checked swaps the button's background drawable. onClick
 * attaches one listener to both the container and the button, so tapping either does the same
 * thing.
 */
package com.ralmetia.snui.widget

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.ImageButton
import android.widget.LinearLayout
import android.widget.TextView
import res.DrawableRes
import res.IdRes
import res.LayoutRes
import app.util.setVisible

class SNUICheckbox @JvmOverloads constructor(
        context: Context,
        attrs: AttributeSet? = null,
        defStyle: Int = 0
) : LinearLayout(context, attrs, defStyle) {

    var checked: Boolean = false
        set(isChecked: Boolean) {
            field = isChecked

            findViewById<ImageButton>(IdRes.checkboxButton)
                .background = context.getDrawable(if (isChecked) DrawableRes.checkboxChecked else DrawableRes.checkboxUnchecked)
        }

    var label: String = ""
        set(newLabel: String) {
            field = newLabel
            findViewById<TextView>(IdRes.checkboxLabel).text = newLabel
        }

    var description: String = ""
        set(newDescription: String) {
            field = newDescription
            findViewById<TextView>(IdRes.checkboxDescription).text = newDescription
            // Setting any description, even an empty one, makes the description view visible.
            findViewById<TextView>(IdRes.checkboxDescription).setVisible()
        }

    /**
     * The default listener flips checked, and that setter redraws the button background.
     */
    var onClick: View.OnClickListener? = View.OnClickListener { checked = !checked }
        set(newListener: View.OnClickListener?) {
            field = newListener
            findViewById<LinearLayout>(IdRes.checkboxContainer).setOnClickListener(newListener)
            findViewById<ImageButton>(IdRes.checkboxButton).setOnClickListener(newListener)
        }

    init {
        View.inflate(context, LayoutRes.snuiCheckbox, this)
    }
}
