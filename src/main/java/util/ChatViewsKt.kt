package util

import android.text.util.Linkify
import android.util.TypedValue
import android.view.View
import android.widget.TextView
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date
import java.util.Locale

/** Gives the view the platform's pressed-state ripple as its foreground. */
fun View.addPressFeedback() {
    val value = TypedValue()
    if (context.theme.resolveAttribute(android.R.attr.selectableItemBackground, value, true) && value.resourceId != 0) {
        foreground = context.getDrawable(value.resourceId)
    }
}

/** Gives the view the platform's borderless ripple as its background. */
fun View.applyRipple() {
    val value = TypedValue()
    if (context.theme.resolveAttribute(android.R.attr.selectableItemBackgroundBorderless, value, true) && value.resourceId != 0) {
        setBackgroundResource(value.resourceId)
    }
}

/** Shows the text with its web addresses, e-mail addresses and phone numbers as tappable links. */
fun TextView.setTextWithLinks(text: String) {
    this.text = text
    Linkify.addLinks(this, Linkify.WEB_URLS or Linkify.EMAIL_ADDRESSES or Linkify.PHONE_NUMBERS)
}

/**
 * The date header of a chat message: "res:chat_date_today:<time>" for a message of today (a
 * resource reference, its colon escaped, that app.util.resolveResourceString turns into "Today 3:04
 * PM"), otherwise
 * the day and time ("Mar 5, 3:04 PM").
 */
fun Date.formatChatDate(now: Date = Date()): String {
    val day = Calendar.getInstance().apply { time = this@formatChatDate }
    val today = Calendar.getInstance().apply { time = now }
    val time = SimpleDateFormat("h:mm a", Locale.US).format(this)
    return if (day.get(Calendar.YEAR) == today.get(Calendar.YEAR) &&
        day.get(Calendar.DAY_OF_YEAR) == today.get(Calendar.DAY_OF_YEAR)) {
        "res:chat_date_today:" + time.replace(":", "\\:")
    } else {
        SimpleDateFormat("MMM d, ", Locale.US).format(this) + time
    }
}
