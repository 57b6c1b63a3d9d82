/*
 * Shows one message feed item inside the shared card base. The card inflates its layout once when
 * it is built, and each setData call refills the title, subtitle and body views.
 */
package com.ralmetia.activityFeed.views

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.TextView
import androidx.core.view.isVisible
import com.ralmetia.loans.client.AppResources.R
import models.ActivityFeedItem
import models.ActivityMessageItem

/** Card with the latest message: title, subtitle and body; hidden while there is none. */
class ActivityFeedMessageCard : BasicActivityCard {
    /**
     * This runs after whichever constructor's super call, so each card inflates and attaches this
     * layout exactly once.
     */
    private val view = LayoutInflater.from(context).inflate(R.layout.activity_feed_message_card, this, true)

    constructor(context: Context) : super(context)

    constructor(context: Context, attrs: AttributeSet) : super(context, attrs)

    constructor(context: Context, attrs: AttributeSet, defStyleAttr: Int) : super(context, attrs, defStyleAttr)

    override fun setData(data: ActivityFeedItem?) {
        // Null and other item types return here without calling the base setData, so this card
        // never shows a skeleton and keeps its last content.
        if (data !is ActivityMessageItem) return
        // A subtitle alone doesn't keep the card shown: it hides unless the title or the body has
        // text.
        visibility = if (data.title.isNullOrEmpty() && data.body.isNullOrEmpty()) View.GONE else View.VISIBLE
        view.findViewById<TextView>(R.id.af_message_title).text = data.title
        view.findViewById<TextView>(R.id.af_message_subtitle).apply {
            text = data.subtitle
            isVisible = !data.subtitle.isNullOrEmpty()
        }
        view.findViewById<TextView>(R.id.af_message_body).text = data.body
    }
}
