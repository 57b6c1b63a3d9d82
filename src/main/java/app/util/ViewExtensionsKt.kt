/*
 * Extensions for view visibility, default elevation and image resources. The visibility setters do
 * nothing when the view is null.
 */
package app.util

import android.view.View
import android.widget.ImageView
import androidx.annotation.DrawableRes
import androidx.cardview.widget.CardView

fun View?.setGone() {
    this?.visibility = View.GONE
}

fun View?.setVisible() {
    this?.visibility = View.VISIBLE
}

fun View?.setInvisible() {
    this?.visibility = View.INVISIBLE
}

fun View.setDefaultElevation() {
    this.elevation = 6f.dpToPixels(resources)
}

fun CardView.setCardDefaultElevation() {
    this.cardElevation = 6f.dpToPixels(resources)
}

fun ImageView.setImageDrawableRes(@DrawableRes resId: Int) {
    setImageDrawable(context.getDrawable(resId))
}

/**
 * INVISIBLE counts as not visible, so it switches to VISIBLE. The method returns true if the view
 * is visible afterwards.
 */
fun View.toggleVisibility(): Boolean {
    if (this.visibility == View.VISIBLE) setGone() else setVisible()
    return this.visibility == View.VISIBLE
}
