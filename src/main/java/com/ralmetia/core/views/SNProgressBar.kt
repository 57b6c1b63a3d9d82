/*
 * Progress bar that tints its indeterminate and determinate drawables with one color as soon as it
 * is built. Each constructor runs the tinting step after the platform constructor, and subclasses
 * change the color only by overriding progressBarColor.
 */
package com.ralmetia.core.views

import android.content.Context
import android.util.AttributeSet
import android.widget.ProgressBar
import androidx.core.content.ContextCompat
import com.ralmetia.loans.client.AppResources.R
import app.util.applyColorFilter

open class SNProgressBar : ProgressBar {

    /**
     * This is read during construction, before subclass fields are initialized, so overrides must
     * compute the color from context or resources alone.
     */
    open val progressBarColor: Int
        get() = ContextCompat.getColor(context, R.color.theme_color)

    constructor(context: Context) : super(context) {
        tintDrawables()
    }

    constructor(context: Context, attributes: AttributeSet) : super(context, attributes) {
        tintDrawables()
    }

    constructor(context: Context, attributes: AttributeSet, defStyle: Int) :
        super(context, attributes, defStyle) {
        tintDrawables()
    }

    /** Tints the indeterminate and progress drawables with [progressBarColor]. */
    private fun tintDrawables() {
        val color = progressBarColor
        var drawable = indeterminateDrawable
        if (drawable != null) {
            // SRC_IN keeps the drawable's shape and alpha but replaces its colors with the tint.
            drawable.applyColorFilter(color, androidx.core.graphics.BlendModeCompat.SRC_IN)
        }
        drawable = progressDrawable
        if (drawable != null) {
            drawable.applyColorFilter(color, androidx.core.graphics.BlendModeCompat.SRC_IN)
        }
    }

}
