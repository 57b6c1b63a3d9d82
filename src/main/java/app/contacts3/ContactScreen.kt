package app.contacts3

import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

/**
 * The phone mockup a partner is shared with: the mockup's [view] and, inside it, the views the
 * partner flow fills: the partner's photo, the company logo and the name.
 */
class ContactScreen(
    val view: View,
    val profileImageView: ImageView,
    val logoImageView: ImageView,
    val nameTextView: TextView
) {
    val cardView: View get() = view

    /** The mockup, taken out of the screen it was shown on so that another can show it. */
    fun createView(): View {
        (view.parent as? ViewGroup)?.removeView(view)
        return view
    }
}
