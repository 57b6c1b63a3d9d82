/*
 * Fills the home card's task summary from an AggregatedTaskGroup. With no tasks it shows the
 * empty-state strings and can't be tapped. Otherwise it shows a pluralised task count and the
 * vendor names or a view-all line, and a tap navigates to the task page.
 */
package com.ralmetia.activityFeed.views

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.TextView
import androidx.navigation.findNavController
import activityfeed.ActivityFeedNavigation
import com.ralmetia.loans.client.AppResources.R
import models.ActivityFeedItem
import models.AggregatedTaskGroup

/**
 * Home card that sums up the pending loan tasks; a tap opens the task page. With no tasks it says
 * that all is done.
 */
class AggregatedTasksCard : BasicActivityCard {
    /**
     * Inflated and attached once per card; setData only rewrites the two text views and the click
     * listener.
     */
    private val view = LayoutInflater.from(context).inflate(R.layout.activity_feed_aggregated_tasks_card, this, true)

    constructor(context: Context) : super(context)

    constructor(context: Context, attrs: AttributeSet) : super(context, attrs)

    constructor(context: Context, attrs: AttributeSet, defStyleAttr: Int) : super(context, attrs, defStyleAttr)

    override fun setData(data: ActivityFeedItem?) {
        // Null and any other item type leave the card as it was; the base class's skeleton is
        // never shown here.
        if (data !is AggregatedTaskGroup) return
        val title = view.findViewById<TextView>(R.id.af_tasks_title)
        val subtitle = view.findViewById<TextView>(R.id.af_tasks_subtitle)
        if (data.isEmpty) {
            title.text = context.getString(R.string.af_tasks_empty_title)
            subtitle.text = context.getString(R.string.af_tasks_empty_subtitle)
            // Removes the listener an earlier non-empty group set, so an empty card doesn't
            // navigate.
            setOnClickListener(null)
        } else {
            // taskCount both picks the plural form and fills it in as the format argument.
            title.text = resources.getQuantityString(R.plurals.af_tasks_pending, data.taskCount, data.taskCount)
            // Vendor names are joined with commas, so "A" and "B" give "A, B"; with none, the
            // view-all line shows instead.
            subtitle.text = if (data.vendors.isEmpty()) context.getString(R.string.af_tasks_view_all)
                else context.getString(R.string.af_tasks_vendors, data.vendors.joinToString(", "))
            setOnClickListener { it.findNavController().navigate(ActivityFeedNavigation.toTaskPageAction()) }
        }
    }
}
