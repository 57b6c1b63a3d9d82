/*
 * Display-style button that supplies the layout and drawable-padding resources that
 * AbstractSNUIButton reads through these overrides.
 */
package com.ralmetia.snui.widget

import android.content.Context
import android.util.AttributeSet
import res.DimenRes
import res.LayoutRes

class SNUIButtonDisplay @JvmOverloads constructor(
        context: Context,
        attrs: AttributeSet? = null,
        defStyle: Int = 0
) : AbstractSNUIButton(context, attrs, defStyle) {

    override val layout: Int = LayoutRes.snuiButtonDisplay
    override val drawablePadding: Int = DimenRes.buttonDisplayDrawablePadding

    init {
        // Called here because these overrides are initialized only after the superclass
        // constructor has finished.
        updateDrawablePadding(attrs)
    }
}
