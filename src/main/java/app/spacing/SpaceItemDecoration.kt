/*
 * Adds even spacing around items in a RecyclerView with a linear layout. Each item gets half the
 * spacing on the sides that face its neighbours and the full spacing across the list. The first
 * and last items get the full spacing on their outer edge, so the gaps between items match the
 * gaps at both ends.
 */
package app.spacing

import android.graphics.Rect
import android.view.View

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

class SpaceItemDecoration(private val _spacing: Int) : RecyclerView.ItemDecoration() {
    override fun getItemOffsets(
        outRect: Rect,
        view: View,
        parent: RecyclerView,
        state: RecyclerView.State
    ) {
        super.getItemOffsets(outRect, view, parent, state)
        // The layout manager must be a LinearLayoutManager; any other type makes this cast throw.
        val layoutManager = parent.layoutManager as LinearLayoutManager
        val orientation = layoutManager.orientation
        val currentPosition: Int = parent.getChildAdapterPosition(view)

        // With spacing 16 in a vertical list, an item gets 16 at left and right and 8 at top and
        // bottom, so two neighbours sit 8 + 8 = 16 apart.
        when (orientation) {
            LinearLayoutManager.HORIZONTAL -> {
                outRect.left = _spacing/2
                outRect.right = _spacing/2
                outRect.top = _spacing
                outRect.bottom = _spacing
            }
            LinearLayoutManager.VERTICAL -> {
                outRect.left = _spacing
                outRect.right = _spacing
                outRect.top = _spacing/2
                outRect.bottom = _spacing/2
            }
        }
         // The first item's outer edge is raised to the full spacing. In the 16 example its top
         // becomes 16, which matches the gap between items.
         if (currentPosition == 0) {
            when (orientation) {
                LinearLayoutManager.HORIZONTAL -> {
                    outRect.left = _spacing
                }
                LinearLayoutManager.VERTICAL -> {
                    outRect.top = _spacing
                }
            }
        } else if (currentPosition == state.itemCount - 1) {
            // The last item likewise gets the full spacing on its trailing edge, right or bottom.
            when (orientation) {
                LinearLayoutManager.HORIZONTAL -> {
                    outRect.right = _spacing
                }
                LinearLayoutManager.VERTICAL -> {
                    outRect.bottom = _spacing
                }
            }

        }
    }
}
