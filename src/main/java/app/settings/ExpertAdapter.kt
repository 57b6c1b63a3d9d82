/*
 * Shows ExpertItem rows in a RecyclerView, keeping the full list alongside the filtered list that
 * positions and counts are actually read from. setExperts replaces both lists, the Filter narrows
 * the displayed list by matching the query against each item's search terms, and resetFilter
 * restores the full list. Row taps go through a PublishSubject that callers observe via clicks().
 */
package app.settings

import android.content.Context
import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.Filter
import androidx.recyclerview.widget.RecyclerView
import app.contact.LetterTileProvider
import app.documents.PicassoUtils
import app.expert.ExpertItem
import com.ralmetia.loans.client.resources.R
import io.reactivex.Observable
import io.reactivex.subjects.PublishSubject
import java.util.Locale

class ExpertAdapter(
    context: Context,
    private val picassoUtils: PicassoUtils
) : RecyclerView.Adapter<ExpertViewHolder>() {

    private val layoutInflater: LayoutInflater = LayoutInflater.from(context)
    private val letterTileDrawer = LetterTileProvider(context)
    private val tileSize = context.resources.getDimensionPixelSize(R.dimen.letter_tile_size)
    private var experts: List<ExpertItem> = listOf()
    /**
     * Either the same list as experts or a subset built by the filter; getItemCount and
     * onBindViewHolder read only this one.
     */
    private var filteredExperts: List<ExpertItem> = listOf()
    private val clickSubject = PublishSubject.create<ExpertItem>()

    val filter: Filter = object : Filter() {
        override fun performFiltering(cs: CharSequence): FilterResults {
            // Lowercase with the default locale and strip leading/trailing spaces and control characters
            val filterPattern = cs.toString().lowercase(Locale.getDefault()).trim { it <= ' ' }
            val filteredResults = experts.filter {
                // Only the query is lowercased and terms are compared as stored, so " Ann "
                // becomes "ann" and matches the term "anna" but not "Anna"; an empty query matches
                // every item that has at least one term.
                it.searchTerms.any { term -> term.contains(filterPattern) }
            }
            return FilterResults().apply {
                values = filteredResults
                count = filteredResults.size
            }
        }

        override fun publishResults(charSequence: CharSequence, filterResults: FilterResults) {
            val filteredElements: MutableList<ExpertItem> = mutableListOf()
            // values is untyped, so items are copied back with type checks; a non-collection
            // result yields an empty list.
            if (filterResults.values is Collection<*>) {
                (filterResults.values as Collection<*>).forEach {
                    if (it is ExpertItem) filteredElements.add(it)
                }
            }
            filteredExperts = filteredElements
            notifyDataSetChanged()
        }
    }

    fun resetFilter() {
        filteredExperts = experts
        notifyDataSetChanged()
    }

    /**
     * hide() stops subscribers from pushing their own events into the subject.
     */
    fun clicks(): Observable<ExpertItem> = clickSubject.hide()

    override fun getItemCount() = filteredExperts.size

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ExpertViewHolder {
        val view = layoutInflater.inflate(R.layout.contact_line, parent, false)
        return ExpertViewHolder(view, letterTileDrawer, tileSize, picassoUtils)
    }

    override fun onBindViewHolder(holder: ExpertViewHolder, position: Int) {
        // Taps reach only observers subscribed at that moment, since a PublishSubject keeps no
        // past events.
        holder.bind(filteredExperts[position]) {
            clickSubject.onNext(it)
        }
    }

    /**
     * Resets filteredExperts too, so any active filter is dropped until it runs again.
     */
    fun setExperts(newExperts: List<ExpertItem>) {
        experts = newExperts
        filteredExperts = newExperts
        notifyDataSetChanged()
    }
}
