/*
 * Holds one feed row's view, filling a BasicActivityCard from an ActivityFeedItem or writing a
 * page number into a task page header.
 */
package activityfeed

import android.content.Context
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.ralmetia.activityFeed.views.BasicActivityCard
import com.ralmetia.loans.client.AppResources.R
import app.databinding.ActivityFeedTaskPageBinding
import models.ActivityFeedItem

open class ActivityFeedViewHolder(
    private val context: Context,
    val cardView: View
) : RecyclerView.ViewHolder(cardView) {

    var item: ActivityFeedItem? = null
        private set

    fun bind(item: ActivityFeedItem?) {
        this.item = item
        (cardView as? BasicActivityCard)?.setData(item)
    }

    fun bindPageNumber(pageNumber: Int) {
        // cardView must come from the task page layout, since the binding finds its text child by
        // id.
        val binding = ActivityFeedTaskPageBinding.bind(cardView)
        binding.text.text = context.resources.getString(R.string.activity_feed_task_page_new, pageNumber)
    }

}
