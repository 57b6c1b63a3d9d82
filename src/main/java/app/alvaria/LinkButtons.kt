package app.alvaria

import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.TextView
import com.ralmetia.loans.client.R

/**
 * Fills the container with one row per item, in list order: the item's title and description;
 * a tap runs the item's click listener. Rows already in the container are replaced.
 */
fun addLinkButtons(container: ViewGroup, items: List<ArticleItem>) {
    container.removeAllViews()
    val inflater = LayoutInflater.from(container.context)
    items.forEach { item ->
        val row = inflater.inflate(R.layout.link_button_item, container, false)
        row.findViewById<TextView>(R.id.link_button_title).text = item.title
        row.findViewById<TextView>(R.id.link_button_description).text = item.description
        row.setOnClickListener(item.clickListener)
        container.addView(row)
    }
}
