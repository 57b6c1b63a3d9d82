/*
 * Gives every item left, right and bottom space, and top space only to adapter position 0 unless
 * skipFirst is set. With spacing 8, neighbouring items sit 8 apart rather than 16.
 */
package activityfeed2

import android.graphics.Rect
import android.view.View
import androidx.recyclerview.widget.RecyclerView

class SpacingDecoration(private val spacing: Int,
                        private val skipFirst: Boolean) : RecyclerView.ItemDecoration() {
    override fun getItemOffsets(
        outRect: Rect,
        view: View,
        parent: RecyclerView,
        state: RecyclerView.State
    ) {
        if (parent.getChildAdapterPosition(view) == 0 && !skipFirst) {
            outRect.top = spacing
        }
        outRect.left = spacing
        outRect.right = spacing
        outRect.bottom = spacing
    }
}
