/*
 * Shows a card of quick links for an activity feed: an optional share link, an optional pricing
 * link, and a collapsible list of task actions. setData takes an AggregatedTasksItem and passes
 * its fields through the share, pricing and actions setters, then sets the dividers and the expand
 * toggle from the results. Every link click ends in onAction, which hands a TaskAction to the
 * hosting ActivityFeedActivity. The expanded flag follows the dropdown's visibility through
 * toggleExpanded and is kept across later setData calls.
 */
package com.ralmetia.activityFeed.views

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.core.content.res.ResourcesCompat
import androidx.core.view.isVisible
import com.ralmetia.activityFeed.controllers.ActivityFeedActivity
import com.ralmetia.loans.client.AppResources.R
import databinding.QuickActionsCardBinding
import databinding.QuickLinkBinding
import models.ActionType
import models.ActivityFeedItem
import models.AggregatedTasksItem
import models.LoanItem
import models.TaskAction
import app.util.capitalizeWords
import app.util.isPresent
import app.util.setGone
import app.util.setVisible
import app.util.toggleVisibility

class QuickActionsCard : BasicActivityCard {
    /**
     * Inflated with attach set to true, so the card's layout becomes this view's children as soon
     * as the instance is built.
     */
    private val binding: QuickActionsCardBinding = QuickActionsCardBinding.inflate(
        LayoutInflater.from(context), this, true
    )

    constructor(context: Context) : super(context)

    constructor(context: Context, attrs: AttributeSet) : super(context, attrs)

    constructor(context: Context, attrs: AttributeSet, defStyleAttr: Int) : super(context, attrs, defStyleAttr)

    /**
     * Shows the share link only while true; setting false hides it but leaves its earlier click
     * listener in place. A click sends a SHARE_APP action whose strings and loan fields are all
     * empty.
     */
    var share: Boolean = false
        set(value) {
            field = value
            binding.quickLinksShare.root.isVisible = value
            if (value) {
                binding.quickLinksShare.icon.setImageDrawable(
                    ResourcesCompat.getDrawable(
                        resources, R.drawable.sn_icon_share, null
                    )
                )
                binding.quickLinksShare.label.text = context.getString(R.string.af_share_app)
                binding.quickLinksShare.root.setOnClickListener {
                    onAction(
                        TaskAction(
                            ActionType.SHARE_APP, "", LoanItem("", ""), "", "", ""
                        )
                    )
                }
            }
        }

    /**
     * Null hides the pricing link; otherwise the value is lowercased before capitalizeWords and
     * placed into the label. A click sends a PRICING action with empty fields.
     */
    var pricing: String? = null
        set(value) {
            field = value
            val main = binding.quickLinksPricing.root
            if (value != null) {
                setVisible(main)
                binding.quickLinksPricing.icon.setImageDrawable(
                    ResourcesCompat.getDrawable(
                        resources, R.drawable.sn_icon_bar_chart_rise, null
                    )
                )
                binding.quickLinksPricing.label.text = context.getString(
                    R.string.af_pricing_scenarios_by, capitalizeWords(value.lowercase())
                )
                binding.quickLinksPricing.root.setOnClickListener {
                    onAction(
                        TaskAction(
                            ActionType.PRICING, "", LoanItem("", ""), "", "", ""
                        )
                    )
                }
            } else {
                setGone(main)
            }
        }

    /**
     * Each assignment clears the dropdown and rebuilds one row per action, in list order, all with
     * the same export icon; an empty list leaves the dropdown empty.
     */
    var actions: List<TaskAction> = ArrayList()
        set(value) {
            field = value
            binding.quickLinksDropdown.removeAllViews()
            for (action in value) {
                val item = QuickLinkBinding.bind(
                    inflate(context, R.layout.activity_feed_quick_action, null)
                )
                item.icon.setImageDrawable(
                    ResourcesCompat.getDrawable(resources, R.drawable.sn_icon_export, null)
                )
                item.label.text = action.title
                item.root.setOnClickListener {
                    onAction(action)
                }
                binding.quickLinksDropdown.addView(item.root)
            }
        }

    init {
        layoutParams = ViewGroup.LayoutParams(
            ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT
        )
    }

    /**
     * Requires the card to be built with an ActivityFeedActivity as its context; any other context
     * makes the cast throw ClassCastException.
     */
    private fun onAction(action: TaskAction) {
        (context as ActivityFeedActivity).doAction(action)
    }

    override fun setData(data: ActivityFeedItem?) {
        // Null is ignored and leaves the previous content in place; any item that is not an
        // AggregatedTasksItem throws.
        if (data == null) return
        if (data is AggregatedTasksItem) {
            share = data.share
            pricing = data.pricing
            actions = data.actions

            // A divider is only shown when another link follows below it
            binding.quickLinksShare.divider.isVisible =
                share && (isPresent(pricing) || actions.isNotEmpty())
            // Example: share true, pricing set and no actions gives a share divider but no pricing
            // divider, since no link follows the pricing link.
            binding.quickLinksPricing.divider.isVisible =
                isPresent(pricing) && actions.isNotEmpty()

            binding.quickLinksToggle.root.isVisible = actions.isNotEmpty()

            if (actions.isNotEmpty()) {
                setGone(binding.quickLinksToggle.divider)

                // This replaces any listener given through setToggleListener, so a custom listener
                // has to be set again after each setData.
                binding.quickLinksToggle.root.setOnClickListener {
                    toggleExpanded()
                }

                // The icon and label follow the expanded flag left by earlier toggles, because
                // setData never resets the dropdown's visibility.
                if (expanded) {
                    binding.quickLinksToggle.icon.setImageDrawable(
                        ResourcesCompat.getDrawable(
                            resources, R.drawable.sn_icon_chevron_up, null
                        )
                    )
                    binding.quickLinksToggle.label.text = context.getString(R.string.af_view_less)
                } else {
                    binding.quickLinksToggle.icon.setImageDrawable(
                        ResourcesCompat.getDrawable(
                            resources, R.drawable.sn_icon_chevron_down, null
                        )
                    )
                    binding.quickLinksToggle.label.text = context.getString(R.string.af_view_more)
                }
            }
        } else {
            throw Exception("QuickActionsCard data incorrect")
        }
    }

    /**
     * Makes the toggle row clickable if it is not already, then swaps in the given handler, so
     * taps no longer run toggleExpanded unless that handler calls it.
     */
    fun setToggleListener(l: OnClickListener){
        if(!binding.quickLinksToggle.root.isClickable){
            binding.quickLinksToggle.root.isClickable=true
        }
        binding.quickLinksToggle.root.setOnClickListener(l)
    }

    private var expanded: Boolean = false

    fun toggleExpanded() {
        // The value returned by toggleVisibility is taken as whether the dropdown is now shown,
        // and it drives the icon, label and logging below.
        expanded = binding.quickLinksDropdown.toggleVisibility()
        val icon = binding.quickLinksToggle.icon
        val label = binding.quickLinksToggle.label
        if (expanded) {
            (context as ActivityFeedActivity).logUtils.logEvent("HOME_quickactions_view_more")
            icon.setImageDrawable(
                ResourcesCompat.getDrawable(
                    resources, R.drawable.sn_icon_chevron_up, null
                )
            )
        } else {
            icon.setImageDrawable(
                ResourcesCompat.getDrawable(
                    resources, R.drawable.sn_icon_chevron_down, null
                )
            )
        }
        label.text = context.getString(if (expanded) R.string.af_view_less else R.string.af_view_more)
    }
}
