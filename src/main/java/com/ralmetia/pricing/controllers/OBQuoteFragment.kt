/*
 * Shows pricing results as a quote list with three option spinners and a search field. Each time
 * the activity's quote LiveData emits, showQuote stores the quote, passes it to the three
 * FieldAdapters and builds a new QuoteAdapter for the list. A spinner selection writes its option
 * slot into the stored quote and then refreshes the list. Search text goes to the activity's
 * filterProducts, and while a query is entered the list uses the item animator. Spinner selections
 * read the stored quote, which is assigned only in showQuote.
 */
package com.ralmetia.pricing.controllers

import android.graphics.Color
import android.os.Bundle
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.widget.AdapterView
import android.widget.EditText
import android.widget.Spinner
import androidx.appcompat.widget.SearchView
import androidx.core.graphics.BlendModeCompat
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.LinearLayoutManager
import animators.QuoteItemAnimator
import com.ralmetia.loans.client.AppResources.R
import app.databinding.ObQuoteFragmentBinding
import pricing.FieldAdapter
import pricing.QuoteAdapter
import pricing.Quote
import app.util.applyColorFilter
import app.util.lazyResourceColor

class OBQuoteFragment : BaseFragment() {

    private lateinit var binding: ObQuoteFragmentBinding
    /**
     * There is one adapter per spinner, and the array index is also the option slot passed to
     * Quote.setOption.
     */
    private lateinit var fieldAdapters: Array<FieldAdapter>
    private lateinit var quoteAdapter: QuoteAdapter
    private lateinit var quote: Quote
    private val accentColor by lazyResourceColor(R.color.main_fg)
    /**
     * Created once and reused by every showQuote call and by filterQuotes, with 100 ms animations.
     */
    private val animator by lazy { QuoteItemAnimator().apply { setDuration(100L) } }

    override fun onCreateView(
            inflater: LayoutInflater,
            container: ViewGroup?,
            savedInstanceState: Bundle?
    ): View {
        binding = ObQuoteFragmentBinding.inflate(inflater, container, false)
        return binding.root
    }


    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        setHasOptionsMenu(true)

        val activity = obActivity
        activity.overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left)

        // The indices 0 to 2 given here match the position arguments of the three
        // setupFieldSpinner calls below.
        fieldAdapters = arrayOf(
                FieldAdapter(activity, 0),
                FieldAdapter(activity, 1),
                FieldAdapter(activity, 2)
        )

        setupFieldSpinner(view, R.id.ob_field_spinner1, 0)
        setupFieldSpinner(view, R.id.ob_field_spinner2, 1)
        setupFieldSpinner(view, R.id.ob_field_spinner3, 2)

        activity.getQuoteLiveData().observe(viewLifecycleOwner, Observer {
            showQuote(it)
        })

        activity.logUtils.logEvent("ob_quote_screen_displayed")
        activity.logUtils.logScreen("OB_pricing_results")
    }

    override fun onCreateOptionsMenu(menu: Menu, inflater: MenuInflater) {
        super.onCreateOptionsMenu(menu, inflater)

        inflater.inflate(R.menu.ob_quote_menu, menu)

        // The search item's action view is used twice: its inner text field is made white, and
        // when it is an appcompat SearchView it gets the query listener.
        val actionView = menu.findItem(R.id.ob_quote_search)?.actionView

        actionView?.findViewById<EditText>(R.id.search_src_text)
                ?.setTextColor(Color.WHITE)

        (actionView as? SearchView)?.setOnQueryTextListener(
            object : SearchView.OnQueryTextListener {
                // Both a submitted query and every keystroke filter the list; returning true marks
                // the event as handled, and null text is ignored.
                override fun onQueryTextSubmit(s: String?): Boolean {
                    s?.let { filterQuotes(it) }
                    return true
                }

                override fun onQueryTextChange(s: String?): Boolean {
                    s?.let { filterQuotes(it) }
                    return true
                }
        })

        // Editing loan details is offered only when rate lock is available and push updates are
        // enabled; if either check fails, the item is hidden.
        if (!obActivity.isRateLockAvailable() || !obActivity.isPushUpdatesEnabled()) {
            menu.findItem(R.id.edit_loan_details)?.isVisible = false
        }
   }

    /**
     * Collapse and expand do nothing until a QuoteAdapter is attached. Unknown items return false
     * without calling super, while handled items return super's result.
     */
    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        when (item.itemId) {
            R.id.ob_quote_collapse_all -> (binding.productList.adapter as? QuoteAdapter)?.collapseAll()
            R.id.ob_quote_expand_all -> (binding.productList.adapter as? QuoteAdapter)?.expandAll()
            R.id.edit_loan_details -> obActivity.searchByVendor(true)
            else -> return false
        }

        return super.onOptionsItemSelected(item)
    }

    override fun onResume() {
        super.onResume()
        // Fade transitions are set on resume, after the slide transition set in onViewCreated.
        obActivity.overridePendingTransition(R.anim.fadein, R.anim.fadeout)
    }

    /**
     * The initial selection equals the spinner's slot, so spinner 0 starts on item 0, spinner 1 on
     * item 1 and spinner 2 on item 2.
     */
    private fun setupFieldSpinner(view: View, id: Int, position: Int) {
        val spinner: Spinner = view.findViewById(id)
        spinner.setAdapter(this@OBQuoteFragment.fieldAdapters[position])
        spinner.setOnItemSelectedListener(null)
        spinner.setSelection(position)

        // The tint is applied to a new drawable made from the background's constant state, not to
        // the background itself. If anything throws, the exception is printed and the original
        // background stays.
        try {
            val drawable = spinner.background.constantState?.newDrawable()
            if (drawable != null) {
                drawable.applyColorFilter(accentColor, BlendModeCompat.SRC_ATOP)
                spinner.background = drawable
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }

        spinner.onItemSelectedListener = object : AdapterView.OnItemSelectedListener {
            override fun onNothingSelected(parent: AdapterView<*>) {
                // unused callback
            }

            override fun onItemSelected(
                    parent: AdapterView<*>,
                    view: View,
                    selectedPosition: Int,
                    id: Long
            ) {
                // The position captured in setupFieldSpinner is the option slot and
                // selectedPosition is the chosen entry; for example, picking item 4 on the third
                // spinner calls setOption(2, 4). The whole list is then redrawn.
                quote.setOption(position, selectedPosition)
                val qAdapter = binding.productList.adapter

                if (qAdapter is QuoteAdapter) {
                    qAdapter.notifyDataSetChanged()
                }
            }
        }
    }

    /**
     * Every emitted quote replaces the adapter and the layout manager. Taps on a footer row open
     * the ineligible screen, and any other row opens the scenario for its row and column.
     */
    private fun showQuote(newQuote: Quote) {
        quote = newQuote

        for (adapter: FieldAdapter in fieldAdapters) {
            adapter.setQuote(newQuote)
        }

        val inflater = LayoutInflater.from(obActivity)
        quoteAdapter = QuoteAdapter(inflater) {
            if (it.isFooter) {
                obActivity.navigateToIneligible()
            } else {
                obActivity.navigateToScenario(it.row, it.column)
            }
        }

        binding.productList.let {
            it.layoutManager = LinearLayoutManager(obActivity).apply {
                setOrientation(LinearLayoutManager.VERTICAL)
            }
            // The adapter is filled before it is attached, so the list's first layout already
            // shows the new quote.
            quoteAdapter.update(newQuote, obActivity.isOptimalBlue())
            it.adapter = quoteAdapter
            it.itemAnimator = animator
        }
    }

    private fun filterQuotes(sequence: CharSequence) {
        // Animate list changes only while a search query is entered
        binding.productList.itemAnimator = if (sequence.isNotEmpty()) animator else null
        // Filtering itself is done by the activity; this fragment only passes the query along.
        obActivity.filterProducts(sequence)
    }
}
