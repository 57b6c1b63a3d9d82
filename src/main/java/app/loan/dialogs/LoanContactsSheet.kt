/*
 * Bottom sheet that loads a loan's milestone events and lists them in a RecyclerView, with a
 * progress bar and a status text for empty or failed results. newInstance stores the LoanId in the
 * arguments, and loadAssociates reads it back. Dependencies are injected in onViewCreated. The
 * request starts on every onResume and is disposed on onPause, so each return to the foreground
 * fetches again.
 */
package app.loan.dialogs

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.core.widget.ContentLoadingProgressBar
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.ids.ViewIds
import app.analytics.LogUtils
import app.loan.Loan
import app.loan.LoanMilestoneEventsResponse as LoanEvents
import app.loan.LoanId
import app.loans.list.EventAdapter
import app.network.ApiClient
import app.util.inflateView
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import com.ralmetia.GlobalApplication
import com.ralmetia.loans.client.AppResources.R
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import javax.inject.Inject

/**
 * BottomSheet for contacts associated with a [Loan].
 */

class LoanContactsSheet : BottomSheetDialogFragment() {

    companion object Factory {
        /**
         * loadAssociates reads this same key back and asserts that the value is non-null.
         */
        fun newInstance(loanID: LoanId): LoanContactsSheet {
            val fragment = LoanContactsSheet()
            val args = Bundle()
            args.putParcelable("abstract_loan_id", loanID)
            fragment.setArguments(args)
            return fragment
        }
    }

    //region Injected
    @Inject
    lateinit var snServiceProvider: ApiClient
    @Inject
    lateinit var logUtils: LogUtils
    //endregion

    private var associatesDisposable: Disposable? = null

    //region Lifecycle events

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Injection runs here, which is before onResume, so snServiceProvider is set by the time
        // loadAssociates uses it.
        setUp()
    }

    override fun onResume() {
        super.onResume()
        loadAssociates()
    }

    override fun onPause() {
        // Disposing drops any in-flight request so its callbacks cannot touch the views after
        // pause; onResume starts a fresh one.
        associatesDisposable?.dispose()
        associatesDisposable = null
        super.onPause()
    }

    //endregion

    //region Set up

    private fun injectDependencies() {
        GlobalApplication.component.inject(this)
    }

    private fun setUp() {
        injectDependencies()
        setupRecyclerView()
    }

    private fun setupRecyclerView() {
        requireView().findViewById<RecyclerView>(ViewIds.associatesList).layoutManager =
            LinearLayoutManager(activity)
    }

    //endregion

    private fun loadAssociates() {

        // The bar stays visible until one of the two callbacks hides it; if there are no
        // arguments, no request is made and it stays shown.
        requireView().findViewById<ContentLoadingProgressBar>(ViewIds.progressBar).show()

        arguments?.let { args ->

            val loanID = args.getParcelable<LoanId>("abstract_loan_id") !!

            // observeOn moves both callbacks to the main thread because they change views, and the
            // disposable is kept so onPause can cancel it.
            associatesDisposable = snServiceProvider.snService
                .getLoanMilestoneEvents(loanID.value, loanID.type.value)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(this::onAssociatesLoaded, this::onAssociatesError)
        }


    }

    /**
     * The adapter is replaced on every load. The status text is then hidden when there are events,
     * or shows the no-information message when the list is empty.
     */
    private fun onAssociatesLoaded(events: LoanEvents) {
        requireView().findViewById<ContentLoadingProgressBar>(ViewIds.progressBar).hide()
        activity?.let {
            requireView().findViewById<RecyclerView>(ViewIds.associatesList).adapter =
                EventAdapter(it.applicationContext, events.items)
        }
        //Valid, but not found:
        if (events.items.isNotEmpty()) {
            requireView().findViewById<TextView>(ViewIds.statusText).visibility = View.GONE
            return
        }

        requireView().findViewById<TextView>(ViewIds.statusText).visibility = View.VISIBLE
        requireView().findViewById<TextView>(ViewIds.statusText).text = getString(
            R.string.loan_details_milestones_events_no_associate_information_found)
    }

    /**
     * Shows the error message.
     */
    private fun onAssociatesError(error: Throwable) {
        // The list adapter is left unchanged here, so events from an earlier successful load stay
        // listed under the error text.
        requireView().findViewById<ContentLoadingProgressBar>(ViewIds.progressBar).hide()
        requireView().findViewById<TextView>(ViewIds.statusText).text = getString(
            R.string.loan_details_milestones_events_error_loading_associates)

        requireView().findViewById<TextView>(ViewIds.statusText).visibility = View.VISIBLE
    }

    //region Events

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?,
                              savedInstanceState: Bundle?): View? {
        // Returns null when the fragment is not attached to an activity; with no view,
        // onViewCreated is not called.
        super.onCreateView(inflater, container, savedInstanceState)
        return activity?.let {
            it.inflateView(R.layout.fragment_loan_milestone_contact_dialog)
        }
    }

    //endregion
}
