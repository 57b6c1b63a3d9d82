/*
 * Supplies the primary theme color, resolved from the navigation view's context on every call.
 */
package com.ralmetia.core.views

import app.documents.ColorUtils
import com.ralmetia.loans.client.AppResources.R

internal class PrimaryColorProvider(private val nav: SNBottomNav) : Function0<Int?> {

    override fun invoke(): Int? {
        return ColorUtils.getColor(nav.context, R.color.sn_color_primary)
    }
}
