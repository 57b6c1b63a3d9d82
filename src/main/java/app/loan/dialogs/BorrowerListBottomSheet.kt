/*
 * Shows the borrowers of one loan in a bottom sheet. On every resume it reads a LoanId from its
 * arguments and asks LoanViewModel to load it. The view model publishes the result through
 * LiveData, and onLoanChanged either dismisses the sheet on null or binds the details button and a
 * vertical borrower list to the loan. The loan field is assigned only in onLoanChanged, so
 * onContactClicked depends on a loan having arrived before a borrower is tapped.
 */
package app.loan.dialogs

import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.fragment.app.viewModels
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.contacts.ContactBottomSheet
import app.core.UserPermissions
import app.di.AppComponent
import app.loan.Loan
import app.loan.LoanId
import app.loans.list.BorrowerAdapter
import app.res.ViewIds
import app.util.inflateView
import com.ralmetia.loans.client.AppResources.R
import com.ralmetia.loans.client.activities.LoanDetailsV2
import javax.inject.Inject

class BorrowerListBottomSheet : VoaBottomSheet(), BorrowerAdapter.Listener {

    @Inject
    lateinit var userPermissions: UserPermissions
    /**
     * Assigned only when a non-null loan is delivered, so reading it earlier throws
     * UninitializedPropertyAccessException.
     */
    lateinit var loan: Loan

    override fun injectComponent(appComponent: AppComponent) = appComponent.inject(this)

    private val viewModel2: LoanViewModel by viewModels()

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        super.onCreateView(inflater, container, savedInstanceState)
        return activity?.inflateView(R.layout.additional_borrower_bottom_sheet)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The fragment itself is the lifecycle owner here, so updates are delivered only while the
        // fragment is at least started.
        viewModel2.getLoanLiveData().observe(this) { onLoanChanged(it) }
    }

    fun onLoanChanged(newLoan: Loan?) = when {
        // The view model posts null when loading fails, so a failed load closes the sheet.
        newLoan == null -> dismiss()
        else -> {
            loan = newLoan
            (view?.findViewById<View>(ViewIds.loanDetailsButton) as TextView).setOnClickListener { onLoanDetailsClicked(newLoan, it) }
            val context = requireContext()
            // A new adapter and layout manager are built on every emission, so each loan update
            // replaces the whole list.
            val adapter = BorrowerAdapter(context, newLoan, this)
            val layoutManager = LinearLayoutManager(this.context)
            layoutManager.orientation = LinearLayoutManager.VERTICAL
            (view?.findViewById<View>(ViewIds.borrowerList) as RecyclerView).layoutManager = layoutManager
            (view?.findViewById<View>(ViewIds.borrowerList) as RecyclerView).adapter = adapter
            adapter.setBorrowers(newLoan.allBorrowers)
        }
    }

    private fun onLoanDetailsClicked(loan: Loan, view: View) {
        // The new details activity is used only when the user is a partner and the flag is on;
        // otherwise the older loan sheet is shown.
        if (userPermissions.isPartner() && userPermissions.isFeatureEnabled("enable_new_partner_loan_experience")) {
            val launch = Intent(context, LoanDetailsV2::class.java)
            launch.putExtra(LoanDetailsV2.getLoanGuidExtraKey(), loan.loanSpec.guid)
            startActivity(launch)
        } else {
            LoanBottomSheet.newInstance(activity?.supportFragmentManager, loan.loanSpec)
            // Only this branch closes the borrower sheet; after starting the activity, the sheet
            // stays open underneath it.
            dismiss()
        }
    }

    override fun onResume() {
        super.onResume()
        // Reloads on every resume, so returning to the sheet refreshes the list from whichever
        // cache or network source answers first.
        loadLoan(false)
    }

    override fun loadLoan(forceFromNetwork: Boolean) {
        // Reads the key written by newInstance; a missing id closes the sheet instead of loading.
        val loanId: LoanId? = arguments?.getParcelable("abstract_loan_id")
        when (loanId) {
            null -> dismiss()
            else -> viewModel2.loadLoan(loanId)
        }
    }

    override fun onContactClicked(view: View, position: Int) {
        // The adapter position is passed through unchanged, so it must index the same borrower
        // order the adapter was given.
        ContactBottomSheet.newInstance(loan.loanSpec, false, position).show(requireActivity().supportFragmentManager, "ContactBottomSheet")
        dismiss()
    }

    companion object {

        fun newInstance(loanId: LoanId): BorrowerListBottomSheet =
            BorrowerListBottomSheet().also { it.arguments = Bundle().apply { putParcelable("abstract_loan_id", loanId) } }

    }
}
