/*
 * Bottom sheet that lists the earlier versions of a loan application. newInstance stores the
 * LoanId in the arguments and shows the sheet. onViewCreated reads that id back, loads the
 * application through the injected repository and passes its history to the adapter. If the id is
 * missing or the load fails, the sheet dismisses itself. Tapping a row opens a nested
 * LoanAppBottomSheet for that version's loanSpec.
 */
package app.loan.dialogs

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.fragment.app.FragmentManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.di.AppComponent
import app.loan.LoanApp
import app.loan.LoanId
import app.loans.LoanAppsRepository
import app.logging.Logger
import app.util.setGone
import app.util.setVisible
import com.ralmetia.core.context.SNBottomSheet
import com.ralmetia.loans.client.R
import javax.inject.Inject

/**
 * The loan history sheet: the versions of the loan application a loan came from, newest first as
 * the server lists them. Tapping a version opens its loan application sheet.
 */
class LoansHistoryPager : SNBottomSheet() {

    /**
     * Filled by appComponent.inject(this) in injectComponent, and used first in onViewCreated.
     */
    @Inject
    lateinit var loanAppsRepository: LoanAppsRepository

    /**
     * Created together with the sheet rather than the view, so it survives view recreation. Clicks
     * open the version's sheet on parentFragmentManager.
     */
    private val adapter = HistoryAdapter { version ->
        LoanAppBottomSheet.newInstance(parentFragmentManager, version.loanSpec, nested = true)
    }

    override fun injectComponent(appComponent: AppComponent) = appComponent.inject(this)

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        inflater.inflate(R.layout.loans_history_pager, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val list = view.findViewById<RecyclerView>(R.id.loans_history_list)
        list.layoutManager = LinearLayoutManager(requireContext())
        list.adapter = adapter
        // Null when the sheet was built without newInstance or its arguments were lost. There is
        // nothing to load then, so the sheet closes.
        val loanAppId = arguments?.getParcelable<LoanId>(ARG_LOAN_HISTORY_ID)
        if (loanAppId == null) {
            dismiss()
            return
        }
        // A failed load closes the sheet, as the other loan sheets do.
        addDisposable(loanAppsRepository.getLoanApp(loanAppId, false).subscribe({ showHistory(view, it) }, {
            Logger.error(it)
            dismiss()
        }))
    }

    /**
     * The progress view is hidden in both outcomes. The empty view is shown only for an empty
     * history, and that empty list is still submitted, which clears any old rows.
     */
    private fun showHistory(view: View, loanApp: LoanApp) {
        view.findViewById<View>(R.id.loans_history_progress).setGone()
        val empty = view.findViewById<View>(R.id.loans_history_empty)
        if (loanApp.history.isEmpty()) empty.setVisible() else empty.setGone()
        adapter.submit(loanApp.history)
    }

    /** One row per version: its title and the date it was made. */
    private class HistoryAdapter(private val onClick: (LoanApp) -> Unit) : RecyclerView.Adapter<HistoryAdapter.Holder>() {
        private var items: List<LoanApp> = emptyList()

        /**
         * The list reference is kept as given, not copied, and every row is redrawn.
         */
        fun submit(versions: List<LoanApp>) {
            items = versions
            notifyDataSetChanged()
        }

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): Holder =
            Holder(LayoutInflater.from(parent.context).inflate(R.layout.loan_app_history_item, parent, false))

        /**
         * Holder keeps no view references, so each bind looks up its views again. The click
         * listener captures this row's version.
         */
        override fun onBindViewHolder(holder: Holder, position: Int) {
            val version = items[position]
            holder.itemView.findViewById<TextView>(R.id.text_loan_item_title).text = version.title
            holder.itemView.findViewById<TextView>(R.id.date_view).text = version.createdAt
            holder.itemView.setOnClickListener { onClick(version) }
        }

        override fun getItemCount(): Int = items.size

        class Holder(view: View) : RecyclerView.ViewHolder(view)
    }

    companion object {
        /**
         * Shared by newInstance, which writes it, and onViewCreated, which reads it.
         */
        private const val ARG_LOAN_HISTORY_ID = "loan_history_id"

        /** Shows the history of the loan application [loanHistoryId] when a manager is given. */
        fun newInstance(fragmentManager: FragmentManager?, loanHistoryId: LoanId): LoansHistoryPager {
            val sheet = LoansHistoryPager()
            sheet.arguments = Bundle().apply { putParcelable(ARG_LOAN_HISTORY_ID, loanHistoryId) }
            // With a null manager the sheet is returned unshown, so the caller has to show it.
            fragmentManager?.let { sheet.show(it, "LoansHistoryPager") }
            return sheet
        }
    }
}
