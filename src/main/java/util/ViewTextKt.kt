package util

import android.view.View
import android.widget.TextView
import androidx.core.text.HtmlCompat

/** Shows [html] (a text with its matching part in <b> tags, as app.util.highlightMatch gives) with the match in bold. */
fun TextView.setHighlightedText(html: String) {
    text = HtmlCompat.fromHtml(html, HtmlCompat.FROM_HTML_MODE_LEGACY)
}

/** The same padding, in pixels, on all four sides. */
fun View.setPadding(px: Int) = setPadding(px, px, px, px)
