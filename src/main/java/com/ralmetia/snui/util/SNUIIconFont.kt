package com.ralmetia.snui.util

import android.graphics.Typeface

/**
 * The font the SNUI widgets draw icon glyphs with. No icon font file ships with the app, so the
 * glyphs fall back to the default typeface.
 */
object SNUIIconFont {
    val typeface: Typeface get() = Typeface.DEFAULT
}
