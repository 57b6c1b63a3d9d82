/*
 * Shows activity items and resolved tasks in a RecyclerView as two sections, each headed by its
 * own row when it is non-empty. getItemCount and getItemViewType lay positions out as new-task
 * header, activity cards, resolved header, then resolved cards. onBindViewHolder maps a position
 * back to an index in activityItems or resolvedTasks by subtracting the header rows before it.
 * onCreateViewHolder builds a view for each view type, and the RecyclerView captured on attach is
 * used to animate layout changes after a card click.
 */
package activityfeed

import android.content.Context
import android.transition.TransitionManager
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.ralmetia.activityFeed.views.BasicActivityCard
import com.ralmetia.loans.client.AppResources.R
import models.ActivityFeedItem
import models.LoanTaskInfo

class ActivityFeedAdapter(override val context: Context) : ActivityFeedAdapter2(context) {

    /**
     * Backs the first section; an item's index is its adapter position minus one for the header
     * row.
     */
    var activityItems: ArrayList<ActivityFeedItem> = arrayListOf()
    var resolvedTasks: ArrayList<LoanTaskInfo?> = arrayListOf()
    /**
     * Passed to bindPageNumber each time the new-task header is bound.
     */
    var pageCount = 0
    /**
     * Set on attach; the card click listeners read it, so a click before attach would throw, as it
     * is lateinit.
     */
    private lateinit var recyclerView: RecyclerView

    override fun onAttachedToRecyclerView(recyclerView: RecyclerView) {
        super.onAttachedToRecyclerView(recyclerView)
        this.recyclerView = recyclerView
    }

    override fun onBindViewHolder(holder: ActivityFeedViewHolder, position: Int) {
        maybeLoadMore(position, itemCount)

        when (holder) {
            is NewTaskViewHolder -> {
                holder.bindPageNumber(pageCount)
            }

            is ResolvedTaskViewHolder -> {

            }

            is ActivityCardViewHolder -> {
                // Position 0 is the new-task header, so position 3 maps to activityItems[2].
                val adj = position-1
                holder.bind(activityItems[adj])
                val card = (holder.cardView as BasicActivityCard)

                card.setOnClickListener {
                    card.handleClick(adj)
                    // Animates the layout change that the click causes on the next frame.
                    TransitionManager.beginDelayedTransition(recyclerView)
                }

            }

            is CardViewHolder -> {
                // With no activity items only the resolved header at 0 is skipped; otherwise the
                // new-task header, every activity row and the resolved header are skipped, so with
                // 3 activity items position 5 maps to resolvedTasks[0].
                val adj = when(activityItems.size){
                    0 -> position-1
                    else -> position - activityItems.size - 2
                }
                holder.bind(resolvedTasks[adj])

                // Holders are recycled, so the listener is set or cleared on every bind: a card
                // with a skeleton gets no listener and is made non-clickable.
                if(isBasicCard(holder.cardView)
                    && (holder.cardView as BasicActivityCard).skeleton == null) {
                    val card = (holder.cardView as BasicActivityCard)
                    card.setOnClickListener {
                        card.handleClick(adj)
                        TransitionManager.beginDelayedTransition(recyclerView)
                    }
                } else if(isBasicCard(holder.cardView)) {
                    val card = (holder.cardView as BasicActivityCard)
                    card.setOnClickListener(null)
                    card.isClickable = false
                }
            }

        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ActivityFeedViewHolder {
        return when(viewType){
            // Header rows inflate a layout, while card rows build a BasicActivityCard in code.
            NEW_TASK -> {
                val v = LayoutInflater.from(parent.context).inflate(R.layout.activity_feed_loan_task_new, parent, false)
                NewTaskViewHolder(v)
            }
            RESOLVED_TASK -> {
                val v = LayoutInflater.from(parent.context).inflate(R.layout.activity_feed_loan_task_resolved, parent, false)
                ResolvedTaskViewHolder(v)
            }
            ACTIVITY_CARD -> {
                val c = BasicActivityCard(parent.context)
                ActivityCardViewHolder(c)
            }
            CARD -> {
                val c = BasicActivityCard(parent.context)
                CardViewHolder(c)
            }
            else -> {
                // Any other view type falls back to a resolved-task card holder.
                val c = BasicActivityCard(parent.context)
                CardViewHolder(c)
            }
        }
    }

    override fun getItemCount(): Int {
        // one header row for each non-empty section
        var count =  activityItems.size + resolvedTasks.size
        if(activityItems.size > 0) count++
        if(resolvedTasks.size > 0) count++
        return count
    }

    /**
     * Mirrors getItemCount: with 3 activity items and 2 resolved tasks, 0 is NEW_TASK, 1 to 3 are
     * ACTIVITY_CARD, 4 is RESOLVED_TASK and 5 to 6 are CARD.
     */
    override fun getItemViewType(position: Int): Int {
        val activityCount = activityItems.size
        val resolvedCount = resolvedTasks.size

        if(activityCount > 0 && resolvedCount > 0) {
            if(position == 0) return NEW_TASK
            if(position == activityCount + 1) return RESOLVED_TASK
            if(position <= activityCount) return ACTIVITY_CARD
            if(position > activityCount + 1 && position < resolvedCount  + activityCount + 2) {
                return CARD
            }
        } else if(resolvedCount > 0 && activityCount == 0) {
            if(position == 0) return RESOLVED_TASK
            if(position < resolvedCount + 1) return CARD
        } else if(resolvedCount == 0 && activityCount > 0) {
            if(position == 0) return NEW_TASK
            if(position < activityCount + 1) return ACTIVITY_CARD
        } else return NEW_TASK

        // Positions outside every range reach this line, and 0 is the value of NEW_TASK.
        return 0

    }

    inner class NewTaskViewHolder(view: View)  : ActivityFeedViewHolder(context, view)

    inner class ResolvedTaskViewHolder(view: View)  : ActivityFeedViewHolder(context, view)

    inner class ActivityCardViewHolder(view: View) : ActivityFeedViewHolder(context, view) {

    }

    inner class CardViewHolder(view: View) : ActivityFeedViewHolder(context, view) {

    }

    /**
     * View type ids that getItemViewType, onCreateViewHolder and onBindViewHolder must all agree
     * on.
     */
    companion object {
        private const val NEW_TASK = 0
        private const val RESOLVED_TASK = 1
        private const val ACTIVITY_CARD = 2
        private const val CARD = 3
    }

}
