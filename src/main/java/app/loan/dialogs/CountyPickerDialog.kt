/*
 * Shows a searchable list of counties in a dialog fragment and passes the tapped county to a
 * registered Consumer. Counties arrive once from the injected database through an Rx subscription.
 * Its Disposable is kept so the subscription can be dropped when the view goes away. Typing in the
 * search field reaches filterCounties through SearchTextWatcher, which runs the adapter's Filter,
 * and the filter's results replace the visible rows. setOnItemSelectedListener must be called
 * before a row is tapped: with no listener, a tap only closes the dialog.
 */
package app.loan.dialogs

import android.app.AlertDialog
import android.app.Dialog
import android.content.Context
import android.content.res.Configuration
import android.os.Bundle
import android.util.Pair
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.view.inputmethod.InputMethodManager
import android.widget.AdapterView
import android.widget.BaseAdapter
import android.widget.EditText
import android.widget.Filter
import android.widget.Filterable
import android.widget.ImageButton
import android.widget.ListView
import android.widget.ProgressBar
import android.widget.TextView
import android.widget.Toast
import ids.ViewIds
import app.base2.BaseFragment
import app.di.AppComponent
import app.documents.CountyDatabase
import app.loan.County
import app.util.setGone
import com.ralmetia.loans.client.AppResources.R
import io.reactivex.disposables.Disposable
import io.reactivex.functions.Consumer
import java.util.ArrayList
import java.util.Locale
import javax.inject.Inject

class CountyPickerDialog : BaseFragment() {

    @Inject
    lateinit var countyDatabase: CountyDatabase

    companion object {
        fun newInstance(): CountyPickerDialog {
            return CountyPickerDialog()
        }
    }

    /**
     * Receives the chosen county; while null, selecting a row only hides the keyboard and
     * dismisses.
     */
    private var onItemSelectedListener: Consumer<County>? = null
    private var adapter: CountySearchAdapter? = null
    private var loading = false
    /**
     * Subscription for the county load, kept so that onDestroyView and a repeated onCreateDialog
     * can dispose it.
     */
    private var loadDisposable: Disposable? = null


    /**
     * Focuses the given view, then hides the soft keyboard for that view's window; when a hardware
     * keyboard is reported, nothing is hidden.
     */
    private fun hideKeyboard(view: View){
        view.requestFocus()
        // If the user hadn't a physical keyboard attached
        if (!isHardwareKeyboard()) {
            val imm = view.context.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
            imm.hideSoftInputFromWindow(view.windowToken, 0)
        }
    }

    // Helper method to check physical keyboard
    private fun isHardwareKeyboard(): Boolean {
        // Any keyboard type other than KEYBOARD_NOKEYS counts as physical, so a device reporting
        // QWERTY or 12-key skips hiding the soft keyboard.
        return resources.configuration.keyboard != Configuration.KEYBOARD_NOKEYS
    }

    override fun inject(component: AppComponent) {
        component.inject(this)
    }

    /**
     * Hands the query to the adapter's asynchronous Filter; before onCreateDialog builds the
     * adapter this does nothing. Always returns true.
     */
    fun filterCounties(s: String): Boolean {
        adapter?.filter?.filter(s)
        return true
    }

    fun setOnItemSelectedListener(listener: Consumer<County>) {
        onItemSelectedListener = listener
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val view = LayoutInflater.from(activity).inflate(R.layout.searchable_list, null)

        view.findViewById<EditText>(ViewIds.search_input).requestFocus()

        // Clearing empties the field and resets the filter, and an empty query matches every
        // county.
        view.findViewById<ImageButton>(ViewIds.action_clear).setOnClickListener {
            view.findViewById<EditText>(ViewIds.search_input).setText("")
            filterCounties("")
        }

        // The watcher toggles the clear button and re-filters on every edit.
        view.findViewById<EditText>(ViewIds.search_input).addTextChangedListener(SearchTextWatcher(view,this))

        view.findViewById<ProgressBar>(ViewIds.searchable_list_progress_bar).visibility = if (loading) View.GONE else View.VISIBLE
        // A fresh adapter starts with empty lists and stays empty until the load below delivers
        // counties.
        adapter = CountySearchAdapter(requireContext())

        view.findViewById<ListView>(ViewIds.searchable_list_view).apply {
            // Inside this lambda, view is the tapped row rather than the inflated layout, so the
            // keyboard is hidden through that row.
            onItemClickListener = AdapterView.OnItemClickListener { parent, view, position, id ->
                this@CountyPickerDialog.onItemSelectedListener?.let { listener ->
                    parent.adapter.getItem(position)?.let {
                        // An exception from the listener is printed, not rethrown, so the keyboard
                        // is still hidden and the dialog still dismissed.
                        try {
                            if (it is County)
                                listener.accept(it)
                        } catch (e: Exception) {
                            e.printStackTrace()
                        }
                    }
                }

                hideKeyboard(view)

                dismiss()
        }
            adapter = this@CountyPickerDialog.adapter
        }
        // Disposes any earlier load before subscribing again, so only one subscription feeds this
        // adapter.
        loadDisposable?.dispose()
        loadDisposable = countyDatabase.loadCounties().subscribe(
            { counties ->
                view.findViewById<ProgressBar>(ViewIds.searchable_list_progress_bar).setGone()
                // Both callbacks hide the progress bar. On success the adapter gets the full list;
                // on error a short toast appears and the list stays empty.
                adapter?.setCounties(counties)
            },
            { error ->
                view.findViewById<ProgressBar>(ViewIds.searchable_list_progress_bar).setGone()
                logUtils.logException(error); error.printStackTrace()
                Toast.makeText(activity, getString(R.string.error_loading_counties), Toast.LENGTH_SHORT)
                    .show()
            })

        // The dialog window starts with the soft input state hidden.
        return AlertDialog.Builder(activity)
            .setView(view)
            .setPositiveButton(R.string.basic_cancel){dialog, _ ->
                hideKeyboard(view)
                dialog.dismiss()

            }
            .setTitle(R.string.choose_a_county)
            .create()
            .apply { window?.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN) }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // If the dialog already exists here, its soft input state is switched to visible so the
        // keyboard can open for the search field.
        dialog?.window?.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE)
        return super.onCreateView(inflater, container, savedInstanceState)
    }

    override fun onDestroyView() {
        // Stops the load so its callbacks no longer reach the discarded layout or adapter.
        loadDisposable?.dispose()
        loadDisposable = null
        super.onDestroyView()
    }

    /**
     * allCounties is the full loaded set and the filter's source, and filteredCounties is what the
     * ListView shows. Positions and item ids index filteredCounties.
     */
    private inner class CountySearchAdapter(context: Context) : BaseAdapter(), Filterable {
        private val allCounties = ArrayList<County>()
        private val filteredCounties = ArrayList<County>()
        private val inflater: LayoutInflater = LayoutInflater.from(context)

        /**
         * Copies into both lists so every county is shown, and a null list clears both. The
         * current query is not re-applied here, so all counties show until the next filter call.
         */
        fun setCounties(counties: List<County>?) {
            allCounties.clear()
            filteredCounties.clear()
            counties?.let {
                it.forEach {
                    allCounties += it
                    filteredCounties += it
                }
            }
            notifyDataSetChanged()
        }

        override fun getItem(position: Int): County = filteredCounties[position]
        override fun getItemId(position: Int): Long = position.toLong()
        override fun getCount(): Int = filteredCounties.size
        override fun getFilter(): Filter = filter

        override fun getView(position: Int, convertView: View?, parent: ViewGroup): View {

            // Reuses the recycled row when one is given, otherwise inflates one, and shows the
            // county's toString text.
            val result = (convertView
                    ?: inflater.inflate(R.layout.searchable_list_item, parent, false)).apply {
                findViewById<TextView>(ViewIds.list_item_text).setText(filteredCounties[position].toString())
            }

            return result
        }

        private val filter: Filter = object : Filter() {
            // Runs on the Filter's worker thread. It lowercases the query, removes all whitespace
            // and splits at the first comma only, so "Orange, CA" becomes ["orange", "ca"]. Each
            // county lands in at most one list: prefixMatches if its name starts with the first
            // term, otherwise containsMatches if its state matches. In the example, Orange goes to
            // prefixMatches and every other CA county to containsMatches. An empty query puts
            // every county in prefixMatches.
            override fun performFiltering(constraint: CharSequence): FilterResults {
                var text = constraint.toString()
                text = text.lowercase(Locale.getDefault())
                text = text.replace(Regex("\\s"),"")
                // At most two comma-separated search terms
                val searchTerms: Array<String> = text.split(Regex(","),2).toTypedArray()
                val prefixMatches: MutableList<County> = ArrayList<County>(allCounties.size)
                val containsMatches = java.util.ArrayList<County>(allCounties.size)
                for (item: County in allCounties) {
                    // process all matches where start of name matches start of search string, eg Los = Los Angeles
                    if (item.name().lowercase(Locale.getDefault()).startsWith(searchTerms[0]) ) {
                        prefixMatches.add(item)
                        continue
                    }

                    // process all matches where second parameter matches the state
                    if (searchTerms.size > 1) {
                        // check if second search term equals the state abbreviation, ignoring case
                        if (item.stateAbbreviation().equals(searchTerms[1],true)){
                            containsMatches.add(item)
                            continue
                        }
                        // check if state name starts with the second search term
                        else if (item.stateName().lowercase(Locale.getDefault()).startsWith(searchTerms[1]) ){
                            containsMatches.add(item)
                            continue
                        }
                    }

                    // check if first search term matches the state
                    if (item.stateName().lowercase(Locale.getDefault()).startsWith(searchTerms[0]) ||
                        item.stateAbbreviation().equals(searchTerms[0],true)){
                        // A single term also matches by state, so "tx" selects every county with
                        // state abbreviation TX. Those follow any counties whose names start with
                        // "tx".
                        containsMatches.add(item)
                        continue
                    }

                }
                val fr = FilterResults()
                // The Pair keeps the two lists apart so publishResults can place prefix matches
                // first; count is their combined size.
                fr.values = Pair(prefixMatches,containsMatches)
                fr.count = prefixMatches.size + containsMatches.size
                return fr
            }

            // Runs on the UI thread. Rebuilds filteredCounties as prefix matches followed by state
            // matches, skipping anything that is not a County, then refreshes the list.
            override fun publishResults(constraint: CharSequence, results: FilterResults) {
                filteredCounties.clear()
                results.let {
                    val lists = it.values
                    if (lists is Pair<*, *>) {
                        (lists.first as? Collection<*>)?.let {
                            it.forEach {
                                if (it is County)
                                    filteredCounties += it
                            }
                        }
                        (lists.second as? Collection<*>)?.let {
                            it.forEach {
                                if (it is County)
                                    filteredCounties += it
                            }
                        }
                    }
                }
                notifyDataSetChanged()
            }
        }
    }
}
