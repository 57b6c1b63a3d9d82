/*
 * Each helper defers a color lookup into a Lazy, resolving the resource through
 * ResourcesCompat.getColor with no theme on first access and reusing that @ColorInt afterwards;
 * the four variants differ only in where they take Resources from.
 */
package app.util

import android.content.Context
import android.content.res.Resources
import android.view.View
import androidx.annotation.ColorInt
import androidx.annotation.ColorRes
import androidx.core.content.res.ResourcesCompat
import androidx.recyclerview.widget.RecyclerView
import app.base2.BaseViewFragment

fun Context.lazyContextColor(@ColorRes colorResId: Int) = lazy {
    getColorCompat(resources, colorResId)
}

fun View.lazyViewColor(@ColorRes colorResId: Int) = lazy {
    getColorCompat(resources, colorResId)
}

fun RecyclerView.ViewHolder.lazyItemViewColor(@ColorRes colorResId: Int) = lazy {
    getColorCompat(itemView.resources, colorResId)
}

/**
 * Reading the value before the fragment is attached throws, since Fragment.resources needs a
 * context.
 */
fun androidx.fragment.app.Fragment.lazyResourceColor(@ColorRes colorResId: Int) = lazy {
    getColorCompat(resources, colorResId)
}

@ColorInt
private fun getColorCompat(resources: Resources, @ColorRes colorResId: Int) =
        ResourcesCompat.getColor(resources, colorResId, null)
