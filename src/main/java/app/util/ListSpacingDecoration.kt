/*
 * Gives every item equal left, right and bottom offsets and a top offset only at adapter position
 * 0, so adjacent items are separated by one spacing, not two.
 */
package app.util

import android.graphics.Rect
import android.view.View
import androidx.recyclerview.widget.RecyclerView

class ListSpacingDecoration(
        private val spacing: Int
) : RecyclerView.ItemDecoration() {

    override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
        if (parent.getChildAdapterPosition(view) == 0) {
            outRect.top = spacing
        }
        outRect.left = spacing
        outRect.right = spacing
        outRect.bottom = spacing
    }
}
