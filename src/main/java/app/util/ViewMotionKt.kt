package app.util

import android.content.Context
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.InputMethodManager

private const val FADE_MILLIS = 200L

/**
 * Shows the view from its current alpha up to fully opaque.
 */
fun View.fadeIn() {
    animate().cancel()
    visibility = View.VISIBLE
    animate().alpha(1f).setDuration(FADE_MILLIS).setListener(null)
}

/**
 * Fades the view out, then sets it GONE and runs onFaded.
 */
fun View.fadeOut(onFaded: (() -> Unit)? = null) {
    animate().cancel()
    animate().alpha(0f).setDuration(FADE_MILLIS).withEndAction {
        visibility = View.GONE
        onFaded?.invoke()
    }
}

/**
 * Focuses the view and opens the soft keyboard for it.
 */
fun View.showKeyboard() {
    requestFocus()
    (context.getSystemService(Context.INPUT_METHOD_SERVICE) as? InputMethodManager)
        ?.showSoftInput(this, InputMethodManager.SHOW_IMPLICIT)
}

fun View.hideKeyboard() {
    (context.getSystemService(Context.INPUT_METHOD_SERVICE) as? InputMethodManager)
        ?.hideSoftInputFromWindow(windowToken, 0)
}

/**
 * Sets the gap above the view (its top margin), in pixels. A view without layout params gets
 * margin params that its future parent takes over.
 */
fun View.setMargin(top: Int) {
    val params = layoutParams as? ViewGroup.MarginLayoutParams
        ?: ViewGroup.MarginLayoutParams(layoutParams ?: ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT))
    params.topMargin = top
    layoutParams = params
}
