/*
 * Backs a glossary list view. setData stores the full term list along with the subset that matches
 * the search, getView draws rows from that subset, and the Filter works out the subset again from
 * the full list for each new search. Both setData and the filter go through matches, so both give
 * the same order.
 */
package adapters

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.BaseAdapter
import android.widget.Filter
import android.widget.Filterable
import android.widget.TextView
import com.ralmetia.loans.client.R
import glossary.GlossaryTerm

/**
 * The glossary list, filtered by a search text: terms that contain it come first, then terms whose
 * definition contains it; case is ignored and a blank search shows everything.
 */
class GlossaryAdapter(private val context: Context) : BaseAdapter(), Filterable {

    /**
     * The full list; every filtering starts from it, never from shown.
     */
    private var all: List<GlossaryTerm> = emptyList()
    /**
     * What the list shows now; getCount, getItem and getView read only this.
     */
    private var shown: List<GlossaryTerm> = emptyList()

    fun setData(terms: List<GlossaryTerm>, filter: CharSequence) {
        all = terms
        shown = matches(terms, filter)
        notifyDataSetChanged()
    }

    override fun getCount(): Int = shown.size

    override fun getItem(position: Int): GlossaryTerm = shown[position]

    /**
     * Ids are positions in shown, so a term's id changes when the filter changes.
     */
    override fun getItemId(position: Int): Long = position.toLong()

    override fun getView(position: Int, convertView: View?, parent: ViewGroup): View {
        val view = convertView ?: LayoutInflater.from(context).inflate(R.layout.item_glossary, parent, false)
        val term = getItem(position)
        view.findViewById<TextView>(R.id.glossary_term).text = term.term
        view.findViewById<TextView>(R.id.glossary_definition).text = term.definition
        return view
    }

    override fun getFilter(): Filter = object : Filter() {
        override fun performFiltering(constraint: CharSequence?): FilterResults {
            // A null search counts as blank, so the whole list comes back.
            val found = matches(all, constraint ?: "")
            return FilterResults().apply { values = found; count = found.size }
        }

        @Suppress("UNCHECKED_CAST")
        override fun publishResults(constraint: CharSequence?, results: FilterResults) {
            shown = results.values as List<GlossaryTerm>
            notifyDataSetChanged()
        }
    }

    companion object {
        fun matches(terms: List<GlossaryTerm>, filter: CharSequence): List<GlossaryTerm> {
            val query = filter.toString().trim()
            if (query.isEmpty()) return terms
            // Searching "rate" puts "Interest rate" before a term whose definition alone mentions
            // rates; a term matching both appears once, in the first group.
            val (byTerm, rest) = terms.partition { it.term.contains(query, ignoreCase = true) }
            return byTerm + rest.filter { it.definition.contains(query, ignoreCase = true) }
        }
    }
}
