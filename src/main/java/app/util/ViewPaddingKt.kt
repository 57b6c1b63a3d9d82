package app.util

import android.content.res.Resources
import android.view.View

/** Sets the start padding (pixels), keeping the others. */
fun View.setPaddingStart(start: Int) = setPaddingRelative(start, paddingTop, paddingEnd, paddingBottom)

/** Sets the end padding (pixels), keeping the others. */
fun View.setPaddingEnd(end: Int) = setPaddingRelative(paddingStart, paddingTop, end, paddingBottom)

/** Sets the top padding (pixels), keeping the others. */
fun View.setPaddingTop(top: Int) = setPaddingRelative(paddingStart, top, paddingEnd, paddingBottom)

fun dpToPixels(dp: Float, resources: Resources): Float = dp.dpToPixels(resources)
