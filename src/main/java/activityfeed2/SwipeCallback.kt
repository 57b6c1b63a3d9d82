/*
 * Lets activity feed cards be dismissed by swiping left, with no drag reordering. getMovementFlags
 * turns the swipe off for tasks, plain card holders and fixed card kinds. onChildDraw paints a
 * delete background under a card while it moves, and a finished swipe is passed to the adapter's
 * click handling. An optional SwipeRefreshLayout is switched off during a swipe so its pull
 * gesture does not compete.
 */
package activityfeed2

import android.content.Context
import android.graphics.Canvas
import androidx.recyclerview.widget.ItemTouchHelper
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import activityfeed.ActivityFeedAdapter
import activityfeed.ActivityFeedAdapter2
import activityfeed.ActivityFeedViewHolder
import com.ralmetia.activityFeed.views.ActivityFeedMessageCard
import com.ralmetia.activityFeed.views.BasicActivityCard
import com.ralmetia.activityFeed.views.OnboardingCard
import com.ralmetia.activityFeed.views.QuickActionsCard
import com.ralmetia.loans.client.AppResources.R

class SwipeCallback(
    private val context: Context,
    private val adapter: ActivityFeedAdapter2,
    private val swipeRefreshLayout: SwipeRefreshLayout? = null
) : ItemTouchHelper.SimpleCallback(0, ItemTouchHelper.LEFT) {

    override fun onMove(
        recyclerView: RecyclerView,
        viewHolder: RecyclerView.ViewHolder,
        target: RecyclerView.ViewHolder
    ): Boolean {
        // Returning false rejects every move; drag is already off because the drag flags passed to
        // SimpleCallback are 0.
        return false
    }

    /**
     * The cast requires the swiped holder to be an ActivityFeedViewHolder.
     */
    override fun onSwiped(viewHolder: RecyclerView.ViewHolder, direction: Int) {
        //We swipe a card to dismiss, calling click will handle that.
        adapter.onCardClicked(viewHolder as ActivityFeedViewHolder)
    }

    override fun getMovementFlags(recyclerView: RecyclerView, viewHolder: RecyclerView.ViewHolder): Int {
        return when {
            viewHolder is ActivityFeedAdapter.NewTaskViewHolder -> {
                //Tasks cannot be swiped
                return 0
            }
            viewHolder is ActivityFeedAdapter.ResolvedTaskViewHolder -> {
                //Tasks cannot be swiped
                return 0
            }
            viewHolder is ActivityFeedAdapter.CardViewHolder -> {
                return 0
            }
            // Resolved basic cards are excluded as well; the smart cast on cardView lets resolved
            // be read directly.
            viewHolder is ActivityFeedViewHolder && (viewHolder.cardView is OnboardingCard
                    || viewHolder.cardView is QuickActionsCard
                    || viewHolder.cardView is ActivityFeedMessageCard
                    || (viewHolder.cardView is BasicActivityCard && viewHolder.cardView.resolved)) -> {
                return 0
            }
            else -> super.getMovementFlags(recyclerView, viewHolder)
        }
    }

    override fun onChildDraw(
        c: Canvas,
        recyclerView: RecyclerView,
        viewHolder: RecyclerView.ViewHolder,
        dX: Float,
        dY: Float,
        actionState: Int,
        isCurrentlyActive: Boolean
    ) {
        if (actionState == ItemTouchHelper.ACTION_STATE_SWIPE) {
            val itemView = viewHolder.itemView

            // The background is fetched on each frame and drawn over the item's full bounds before
            // super shifts the item by dX, so it shows in the gap the card leaves behind.
            val background = context.getDrawable(R.drawable.activity_feed_swipe_delete)
            background?.setBounds(
                itemView.left,
                itemView.top,
                itemView.right,
                itemView.bottom
            )
            background?.draw(c)
        }

        super.onChildDraw(c, recyclerView, viewHolder, dX, dY, actionState, isCurrentlyActive)
    }

    override fun onSelectedChanged(viewHolder: RecyclerView.ViewHolder?, actionState: Int) {
        if (swipeRefreshLayout == null) {
            super.onSelectedChanged(viewHolder, actionState)
            return
        }
        // Any state other than an active swipe, such as idle after release, turns refresh back on.
        swipeRefreshLayout.isEnabled = actionState != ItemTouchHelper.ACTION_STATE_SWIPE
    }
}
