package app.util

import android.util.TypedValue
import android.view.View
import androidx.constraintlayout.widget.Group

/**
 * The view helpers of this package under the object name most callers use.
 */
object ViewUtils {
    private const val SLIDE_MILLIS = 250L

    fun hideKeyboard(view: View) = view.hideKeyboard()

    fun showKeyboard(view: View) = view.showKeyboard()

    fun setMarginTop(view: View, px: Int) = view.setTopMargin(px)

    fun setMarginBottom(view: View, px: Int) = view.setBottomMargin(px)

    fun setMarginLeft(view: View, px: Int) = view.updateMarginParams { leftMargin = px }

    fun setMarginRight(view: View, px: Int) = view.updateMarginParams { rightMargin = px }

    fun setMarginStart(view: View, px: Int) = view.updateMarginParams { marginStart = px }

    fun setMarginEnd(view: View, px: Int) = view.updateMarginParams { marginEnd = px }

    fun setHorizontalMargin(view: View, px: Int) = view.setHorizontalMargin(px)

    /** The gap above a view stacked in a list of views (its top margin). */
    fun setSpacing(view: View, px: Int) = view.setMargin(px)

    /** One listener on every view the group references. */
    fun setClickListener(group: Group, listener: (View) -> Unit) = group.setOnClickListeners(listener)

    fun setOnClick(group: Group, listener: (View) -> Unit) = group.setOnClickListeners(listener)

    /** Makes a plain row view clickable with the theme's pressed-state background. */
    fun setupView(view: View) {
        val outValue = TypedValue()
        view.context.theme.resolveAttribute(android.R.attr.selectableItemBackground, outValue, true)
        view.setBackgroundResource(outValue.resourceId)
        view.isClickable = true
        view.isFocusable = true
    }

    /** Shows the view, sliding it down from above its place. */
    fun slideDown(view: View) {
        view.animate().cancel()
        view.visibility = View.VISIBLE
        view.translationY = -view.height.toFloat()
        view.animate().translationY(0f).setDuration(SLIDE_MILLIS).setListener(null)
    }

    /** Slides the view up out of its place, then hides it. */
    fun slideUp(view: View) {
        view.animate().cancel()
        view.animate().translationY(-view.height.toFloat()).setDuration(SLIDE_MILLIS).withEndAction {
            view.visibility = View.GONE
            view.translationY = 0f
        }
    }

    private inline fun View.updateMarginParams(block: android.view.ViewGroup.MarginLayoutParams.() -> Unit) {
        val params = layoutParams as? android.view.ViewGroup.MarginLayoutParams
            ?: android.view.ViewGroup.MarginLayoutParams(
                layoutParams ?: android.view.ViewGroup.LayoutParams(
                    android.view.ViewGroup.LayoutParams.WRAP_CONTENT,
                    android.view.ViewGroup.LayoutParams.WRAP_CONTENT
                )
            )
        params.block()
        layoutParams = params
    }
}
