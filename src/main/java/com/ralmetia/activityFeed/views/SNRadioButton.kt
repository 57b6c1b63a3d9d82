/*
 * A radio button for a row of equal segments: it has no check circle, centres its text, and draws
 * the checked button in the medium font, raised above the others.
 */
package com.ralmetia.activityFeed.views

import android.content.Context
import android.util.AttributeSet
import android.view.Gravity
import android.widget.LinearLayout
import androidx.appcompat.widget.AppCompatRadioButton
import androidx.core.content.res.ResourcesCompat
import com.ralmetia.loans.client.AppResources.R

class SNRadioButton(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
): AppCompatRadioButton(context, attrs, defStyleAttr) {

    init {
        // Zero width with weight 1 gives every such button in a horizontal LinearLayout an equal
        // share of the row.
        val params = LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.MATCH_PARENT)
        params.weight = 1.0f
        layoutParams = params

        gravity = Gravity.CENTER
        setButtonDrawable(null)
        isClickable = true
        textSize = 14f
    }

    // The checked button uses the medium font and is raised above its neighbours
    override fun setChecked(checked: Boolean) {
        super.setChecked(checked)
        typeface = ResourcesCompat.getFont(context,
            if (checked) R.font.barlow_medium else R.font.barlow_regular
        )
        z = if (checked) 10f else 0f
    }

    fun configure(text: String, id: Int, checked: Boolean) {
        this.id = id
        this.text = text
        // Goes through setChecked, so the font and elevation follow the checked state.
        isChecked = checked
    }

    companion object
}
