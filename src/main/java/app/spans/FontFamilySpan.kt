/*
 * A typeface span that draws with a given Typeface object and fakes any bold or italic the
 * previous typeface had but the new one lacks. Drawing and measuring use the same step, so
 * measured widths match what is drawn, and the family name is only handed to the superclass.
 */
package app.spans

import android.graphics.Paint
import android.graphics.Typeface
import android.text.TextPaint
import android.text.style.TypefaceSpan

public class FontFamilySpan(
    family: String,
    newType: Typeface
) : TypefaceSpan(family) {
    private val typeface: Typeface

    init {
        this.typeface = newType
    }

    // Fakes bold/italic that the old typeface had but the new one lacks.
    private fun applyStyle(paint: Paint, tf: Typeface) {
        val oldStyle: Int
        val old = paint.typeface
        if (old == null) {
            oldStyle = 0
        } else {
            oldStyle = old.style
        }

        // Keeps the style bits of the old typeface that the new one lacks; for example, old
        // BOLD_ITALIC (3) with new ITALIC (2) gives 3 and ~2 = 1, so only bold is faked.
        var fake = oldStyle and tf.style.inv()
        if (fake and Typeface.BOLD != 0) {
            paint.isFakeBoldText = true
        }

        if (fake and Typeface.ITALIC != 0) {
            // A negative skew slants glyphs to the right, imitating italic.
            paint.textSkewX = -0.25f
        }

        paint.typeface = tf
    }

    override fun updateDrawState(ds: TextPaint) {
        // Neither override calls super, so the family passed to TypefaceSpan does not affect
        // rendering.
        applyStyle(ds, typeface)
    }

    override fun updateMeasureState(paint: TextPaint) {
        applyStyle(paint, typeface)
    }
}
