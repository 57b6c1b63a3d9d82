/*
 * Shows the feed's onboarding card only while the QuickActionsItem it is bound to has onboarding
 * set, and routes its close button to the hosting ActivityFeedActivity.
 */
package com.ralmetia.activityFeed.views

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import com.ralmetia.activityFeed.controllers.ActivityFeedActivity
import com.ralmetia.loans.client.AppResources.R
import models.ActivityFeedItem
import models.QuickActionsItem

/** Welcome card for new users; its close button dismisses it for good. */
class OnboardingCard : BasicActivityCard {
    /**
     * With attachToRoot true the layout's views become children of this card, and the returned
     * view is the card itself.
     */
    private val view = LayoutInflater.from(context).inflate(R.layout.activity_feed_onboarding_card, this, true)

    constructor(context: Context) : super(context)

    constructor(context: Context, attrs: AttributeSet) : super(context, attrs)

    constructor(context: Context, attrs: AttributeSet, defStyleAttr: Int) : super(context, attrs, defStyleAttr)

    override fun setData(data: ActivityFeedItem?) {
        // Any other item type leaves the card's visibility and close listener as they were.
        if (data !is QuickActionsItem) return
        visibility = if (data.onboarding) View.VISIBLE else View.GONE
        // The listener is replaced on each bind; if the context is not an ActivityFeedActivity,
        // the click does nothing.
        view.findViewById<View>(R.id.af_onboarding_close).setOnClickListener {
            (context as? ActivityFeedActivity)?.dismissOnboarding()
        }
    }
}
