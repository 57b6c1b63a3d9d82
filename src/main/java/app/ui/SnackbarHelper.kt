package app.ui

import android.graphics.drawable.Drawable
import android.view.View
import android.widget.TextView
import com.google.android.material.snackbar.Snackbar

/**
 * Builds the app's snackbars: a message under the given view, optionally led by an icon, shown
 * for the given time (Snackbar.LENGTH_* or milliseconds).
 */
object SnackbarHelper {

    fun make(
        view: View,
        stringResource: String,
        drawable: Drawable? = null,
        duration: Int = Snackbar.LENGTH_LONG
    ): Snackbar = Snackbar.make(view, stringResource, duration).also { snackbar ->
        if (drawable != null) {
            snackbar.view.findViewById<TextView>(com.google.android.material.R.id.snackbar_text)?.apply {
                setCompoundDrawablesRelativeWithIntrinsicBounds(drawable, null, null, null)
                compoundDrawablePadding = (12 * resources.displayMetrics.density).toInt()
            }
        }
    }

    fun createSnackbar(view: View, text: String, drawable: Drawable?, duration: Int): Snackbar? =
        make(view, text, drawable, duration)

    /** Builds the snackbar and shows it at once. */
    fun show(view: View, text: String, drawable: Drawable? = null, duration: Int = Snackbar.LENGTH_LONG): Snackbar =
        make(view, text, drawable, duration).also { it.show() }

    fun showSnackbar(view: View, text: String): Snackbar = show(view, text)
}
