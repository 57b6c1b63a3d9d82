package com.ralmetia.activityFeed.views

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.core.view.isVisible
import androidx.navigation.findNavController
import activityfeed.ActivityFeedDirections
import com.google.android.material.button.MaterialButton
import com.google.android.material.card.MaterialCardView
import com.ralmetia.activityFeed.controllers.ActivityFeedActivity
import com.ralmetia.loans.client.AppResources.R
import models.ActivityFeedItem
import models.AggregatedLoanTask
import models.LoanTaskInfo
import models.TaskAction

/**
 * Feed card of one loan task or one group of tasks: icon, title, subtitle and, once the card is
 * opened, its action buttons. A null item shows a skeleton row (a page still loading). The other
 * feed cards extend this one and put their own content in setData.
 */
open class BasicActivityCard : MaterialCardView {

    constructor(context: Context) : super(context)

    constructor(context: Context, attrs: AttributeSet) : super(context, attrs)

    constructor(context: Context, attrs: AttributeSet, defStyleAttr: Int) : super(context, attrs, defStyleAttr)

    /** The placeholder shown while the card has no item, else null. */
    var skeleton: View? = null
        private set

    /** True for a task that is already resolved (such cards can't be swiped away). */
    var resolved: Boolean = false
        private set

    var actionsOpen: Boolean = false
        private set

    private var content: View? = null
    private var item: ActivityFeedItem? = null
    private var actions: List<TaskAction> = emptyList()

    init {
        layoutParams = ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
    }

    open fun setData(data: ActivityFeedItem?) {
        if (data == null) {
            showSkeleton()
            return
        }
        skeleton?.let { removeView(it) }
        skeleton = null
        item = data
        val view = content ?: LayoutInflater.from(context).inflate(R.layout.activity_feed_basic_card, this, false).also {
            addView(it)
            content = it
        }
        view.isVisible = true
        val title = view.findViewById<TextView>(R.id.af_card_title)
        val subtitle = view.findViewById<TextView>(R.id.af_card_subtitle)
        val status = view.findViewById<TextView>(R.id.af_card_status)
        when (data) {
            is LoanTaskInfo -> {
                title.text = data.title
                subtitle.text = data.subtitle
                resolved = data.isCompleted
                actions = data.actions
                setIcon(view.findViewById(R.id.af_card_icon), data.icon)
            }
            is AggregatedLoanTask -> {
                title.text = data.eventTitle
                subtitle.text = resources.getQuantityString(R.plurals.af_tasks_pending, data.count, data.count)
                resolved = data.loanTasks.isNotEmpty() && data.loanTasks.all { it.isCompleted }
                actions = emptyList()
                setIcon(view.findViewById(R.id.af_card_icon), "sn-icon-check-circle")
            }
            else -> {
                title.text = data.eventTitle
                subtitle.text = ""
                resolved = false
                actions = emptyList()
            }
        }
        status.isVisible = resolved
        actionsOpen = false
        renderActions()
    }

    /** Opens this card and closes it when it was the one already selected; returns the new selection. */
    fun select(position: Int, selectedIndex: Int): Int {
        actionsOpen = position != selectedIndex || !actionsOpen
        renderActions()
        return if (actionsOpen) position else -1
    }

    /**
     * A tap on a card of the task page: a group opens its tasks (the group list reads the group at
     * that position of the page's items); a task opens or closes its actions.
     */
    fun handleClick(position: Int) {
        val group = item as? AggregatedLoanTask
        if (group != null) {
            findNavController().navigate(ActivityFeedDirections.actionToAggregatedTaskList(position, group.eventId))
            return
        }
        select(position, if (actionsOpen) position else -1)
    }

    private fun renderActions() {
        val row = content?.findViewById<LinearLayout>(R.id.af_card_actions) ?: return
        row.removeAllViews()
        row.isVisible = actionsOpen && actions.isNotEmpty()
        if (!row.isVisible) return
        for (action in actions) {
            val button = MaterialButton(context, null, com.google.android.material.R.attr.borderlessButtonStyle)
            button.text = action.title
            button.setOnClickListener { (context as? ActivityFeedActivity)?.doAction(action) }
            row.addView(button)
        }
    }

    private fun setIcon(icon: ImageView, name: String?) {
        // Server icon names use dashes ("sn-icon-thumbs-up"); drawables use underscores.
        val id = if (name.isNullOrEmpty()) 0 else resources.getIdentifier(name.replace('-', '_'), "drawable", context.packageName)
        icon.setImageResource(if (id != 0) id else R.drawable.sn_icon_check_circle)
    }

    private fun showSkeleton() {
        content?.isVisible = false
        if (skeleton == null) {
            skeleton = LayoutInflater.from(context).inflate(R.layout.activity_feed_skeleton_card, this, false).also { addView(it) }
        }
        resolved = false
    }
}
