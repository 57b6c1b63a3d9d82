package util

import android.view.View
import android.view.ViewGroup

/**
 * Start and end margins in pixels. A view without margin layout params (or without any params
 * yet) gets MarginLayoutParams carrying its current size, so the margin survives until it is
 * added to a parent.
 */
fun View.setStartMargin(px: Int) = updateMargins { marginStart = px }

fun View.setEndMargin(px: Int) = updateMargins { marginEnd = px }

private inline fun View.updateMargins(block: ViewGroup.MarginLayoutParams.() -> Unit) {
    val params = layoutParams as? ViewGroup.MarginLayoutParams
        ?: ViewGroup.MarginLayoutParams(
            layoutParams ?: ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        )
    params.block()
    layoutParams = params
}
