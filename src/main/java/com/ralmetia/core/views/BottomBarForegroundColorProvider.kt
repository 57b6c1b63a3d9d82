/*
 * Supplies the bottom-bar button foreground color, resolved through the navigation view's
 * application each time it is invoked.
 */
package com.ralmetia.core.views

import app.documents.ColorUtils
import com.ralmetia.loans.client.AppResources.R

internal class BottomBarForegroundColorProvider(private val nav: SNBottomNav) : Function0<Int?> {

    override fun invoke(): Int? {
        return ColorUtils.getColor(nav.application, R.color.bottombar_btn_fg)
    }

}
