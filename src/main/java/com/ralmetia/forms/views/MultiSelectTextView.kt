package com.ralmetia.forms.views

import android.content.Context
import android.graphics.Typeface
import android.os.Build
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatTextView
import app.documents.ColorUtils
import app.util.dpToRoundedPixels
import com.ralmetia.loans.client.AppResources.R

class MultiSelectTextView : AppCompatTextView {

    var selected: Array<String> = arrayOf()
        set(value) {
            // Example: ["A", "B"] shows "A, B". An empty array, or one holding a single empty
            // string, joins to "" and shows the italic placeholder.
            field = value
            val joined = value.joinToString(", ")
            if (joined.isEmpty()) {
                super.setText(context.getString(R.string.none_selected))
                this.setTypeface(Typeface.SANS_SERIF, Typeface.ITALIC)
            } else {
                super.setText(joined)
                this.setTypeface(Typeface.SANS_SERIF)
                // The error is cleared only when something is selected.
                this.error = null
            }
        }

    constructor(context: Context, attributeSet: AttributeSet) : super(context, attributeSet) {
        applyStyle()
    }

    constructor(context: Context, attributeSet: AttributeSet, style: Int) : super(context, attributeSet, style) {
        applyStyle()
    }

    fun applyStyle() {
        textSize = 18f
        setPadding(
            dpToRoundedPixels(20f, resources),
            dpToRoundedPixels(10f, resources),
            dpToRoundedPixels(40f, resources),
            dpToRoundedPixels(10f, resources)
        )
        background = ColorUtils.getDrawable(context, R.drawable.spinner_background)
        setTextColor(ColorUtils.getColor(context, R.color.clickable_blue))
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            // This single-argument overload exists only from API 23. Because it runs last, the
            // style may override the size and colour set above.
            setTextAppearance(R.style.TextAppearanceMedium)
        }
    }

    companion object {
    }

}
