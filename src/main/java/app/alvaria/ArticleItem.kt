/*
 * Holds the text, link and intent of one article, plus a click handler that launches that intent
 * through the given context.
 */
package app.alvaria

import android.content.Context
import android.content.Intent
import android.view.View

public class ArticleItem(
    private val context: Context,
) {
    public var title: String? = null

    public var description: String? = null

    public var url: String? = null

    public var intent: Intent? = null

    public val clickListener: View.OnClickListener? = null
        get() {
            val it = field

            if (it != null) {
                return it
            }

            // Reads the intent property at click time, so setting intent after getting the
            // listener still takes effect.
            return View.OnClickListener { context.startActivity(intent) }
        }
}
