package app.util

import java.util.Calendar
import java.util.Date

/** The date in the app's short display format (DateFormat.formatShort). */
fun Date.formatDate(): String = DateFormat.formatShort(this)

/** A calendar set to this date, in the device's time zone. */
fun Date.toCalendar(): Calendar = Calendar.getInstance().also { it.time = this }

/** The number, or 0 when there is none. */
fun Int?.toDefault(): Int = this ?: 0
