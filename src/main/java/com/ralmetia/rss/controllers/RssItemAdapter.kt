package com.ralmetia.rss.controllers

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.core.text.HtmlCompat
import androidx.recyclerview.widget.RecyclerView
import com.ralmetia.loans.client.res.R
import rss.RssItem

/**
 * Rows of an RSS feed in feed order: title, publication date and the description as plain text.
 * A tap on a row hands its item to [onItemClick].
 */
class RssItemAdapter(private val onItemClick: (RssItem) -> Unit) : RecyclerView.Adapter<RssItemAdapter.RssItemHolder>() {

    private var items: List<RssItem> = emptyList()

    fun setItems(newItems: List<RssItem>) {
        items = newItems
        notifyDataSetChanged()
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RssItemHolder =
        RssItemHolder(LayoutInflater.from(parent.context).inflate(R.layout.rss_item, parent, false))

    override fun onBindViewHolder(holder: RssItemHolder, position: Int) {
        val item = items[position]
        holder.title.text = item.title
        holder.date.text = item.pubDate
        holder.summary.text = summaryOf(item.description)
        holder.itemView.setOnClickListener { onItemClick(item) }
    }

    override fun getItemCount(): Int = items.size

    class RssItemHolder(view: View) : RecyclerView.ViewHolder(view) {
        val title: TextView = view.findViewById(R.id.rss_item_title)
        val date: TextView = view.findViewById(R.id.rss_item_date)
        val summary: TextView = view.findViewById(R.id.rss_item_summary)
    }

    companion object {
        /** The description's text without markup, on one paragraph. */
        fun summaryOf(description: String): String =
            HtmlCompat.fromHtml(description, HtmlCompat.FROM_HTML_MODE_COMPACT).toString().replace(Regex("\\s+"), " ").trim()
    }
}
