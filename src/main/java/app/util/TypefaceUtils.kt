/*
 * Loads fonts by resource id through ResourcesCompat.getFont; lazyTypeface defers that load until
 * the value is first read, then keeps the result, null included.
 */
package app.util

import android.app.Activity
import android.content.Context
import android.graphics.Typeface
import androidx.core.content.res.ResourcesCompat

fun typefaceFor(context: Context, fontId: Int): Typeface? =
    loadTypeface(context, fontId)

fun lazyTypeface(activity: Activity, fontId: Int): Lazy<Typeface?> =
    lazy { typefaceFor(activity, fontId) }

private fun loadTypeface(context: Context, fontId: Int): Typeface? =
    ResourcesCompat.getFont(context, fontId)
