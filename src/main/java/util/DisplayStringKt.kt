package util

import android.content.Context
import android.view.View
import android.widget.TextView

/** The text a setting shows: its value, or the app's name while the setting is unset or blank. */
fun String?.toDisplayString(context: Context): String =
    this?.takeIf { it.isNotBlank() } ?: context.applicationInfo.loadLabel(context.packageManager).toString()

/** Shows [textView], with the app's name in it while it has no text of its own. */
fun displayTextView(textView: TextView) {
    textView.text = textView.text?.toString().toDisplayString(textView.context)
    textView.visibility = View.VISIBLE
}
