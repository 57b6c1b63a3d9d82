package app.util

import android.view.View
import android.view.ViewGroup

/**
 * Margin and padding setters in pixels. A view without margin layout params (or without any
 * params yet) gets MarginLayoutParams carrying its current size, so the margins survive until it
 * is added to a parent.
 */
private inline fun View.updateMargins(block: ViewGroup.MarginLayoutParams.() -> Unit) {
    val params = layoutParams as? ViewGroup.MarginLayoutParams
        ?: ViewGroup.MarginLayoutParams(
            layoutParams ?: ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT
            )
        )
    params.block()
    layoutParams = params
}

fun View.setTopMargin(px: Int) = updateMargins { topMargin = px }

fun View.setBottomMargin(px: Int) = updateMargins { bottomMargin = px }

fun View.setHorizontalMargin(px: Int) = updateMargins {
    leftMargin = px
    rightMargin = px
    marginStart = px
    marginEnd = px
}

fun View.setVerticalMargin(px: Int) = updateMargins {
    topMargin = px
    bottomMargin = px
}

fun View.setHorizontalPadding(px: Int) = setPaddingRelative(px, paddingTop, px, paddingBottom)
