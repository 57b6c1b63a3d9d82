/*
 * Base class for this adapter's view holders. Subclasses implement bind and share the helpers for
 * localizing strings, converting dp and sp against the item view's resources, and making the view
 * full width.
 */
package du

import android.util.TypedValue
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import app.util.dpToRoundedPixels
import app.util.resolveResourceStringFromView

abstract class ItemViewHolder(view: View): RecyclerView.ViewHolder(view) {

    abstract fun bind(data: Any)

    protected fun localize(string: String) =
        resolveResourceStringFromView(string, itemView)

    protected fun dpToPx(dp: Float) =
        dp.dpToRoundedPixels(itemView.context.resources)

    protected fun spToPx(sp: Float) =
        TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, sp, itemView.context.resources.displayMetrics)

    /**
     * This replaces any existing params, margins included, so callers must set margins after
     * calling it.
     */
    open fun setFullWidth() {
        itemView.layoutParams = RecyclerView.LayoutParams(
            ViewGroup.LayoutParams.MATCH_PARENT,
            ViewGroup.LayoutParams.WRAP_CONTENT,
        )
    }
}
