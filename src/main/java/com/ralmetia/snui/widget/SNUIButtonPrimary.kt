/*
 * Primary-style button that supplies its own layout and drawable-padding resources to
 * AbstractSNUIButton through these overrides.
 */
package com.ralmetia.snui.widget

import android.content.Context
import android.util.AttributeSet
import res.DimenRes
import res.LayoutRes

class SNUIButtonPrimary @JvmOverloads constructor(
        context: Context,
        attrs: AttributeSet? = null,
        defStyle: Int = 0
) : AbstractSNUIButton(context, attrs, defStyle) {

    override val layout: Int = LayoutRes.snuiButtonPrimary
    override val drawablePadding: Int = DimenRes.buttonPrimaryDrawablePadding

    init {
        // Called here because these overrides are initialized only after the superclass
        // constructor has finished.
        updateDrawablePadding(attrs)
    }
}
