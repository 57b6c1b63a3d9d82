/*
 * Works out which loan a scan belongs to and gives the caller a map from LoanType to a LoanId or
 * null through onComplete. show attaches a new chooser with its callback. onCreate settles the
 * answer without any UI when it can: when permissions are missing, when LoanDetailViewModel
 * already has a selected item, or when the loan list has zero or one entries. Otherwise it fills
 * the adapter that onCreateDialog placed in an AlertDialog. Tapping a row calls completeWithLoan,
 * and both completion paths dismiss the chooser before calling onComplete.
 */
package app.scan.ui

import android.app.AlertDialog
import android.app.Dialog
import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.activityViewModels
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.base2.BaseFragment
import app.core.UserPermissions
import app.di.AppComponent
import app.loan.AbstractLoan
import app.loan.Loan
import app.loan.LoanApp
import app.loan.LoanDetailViewModel
import app.loan.LoanId
import app.loan.LoanType
import app.loans2.ChooserViewModel
import app.util.LiveDataUtils
import app.util.ViewUtils
import app.util.formatCurrency
import com.ralmetia.GlobalApplication
import com.ralmetia.loans.client.AppResources.R
import javax.inject.Inject

class MultiLoanChooser : BaseFragment() {

    @Inject
    lateinit var userPermissions: UserPermissions

    override fun inject(appComponent: AppComponent) {
        appComponent.inject(this)
    }

    companion object {

        /**
         * Adds the chooser under the tag "MultiLoanChooser" with commit, so it attaches
         * asynchronously. The callback is set on the instance before the transaction because
         * onCreate may complete at once.
         */
        fun show(
            fragmentManager: FragmentManager,
            onComplete: (Map<LoanType, LoanId?>) -> Unit
        ) {
            fragmentManager
                .beginTransaction()
                .add(
                    MultiLoanChooser().also {
                        it.onComplete = onComplete
                    },
                    "MultiLoanChooser"
                )
                .commit()
        }
    }

    private val loanViewModel: LoanDetailViewModel by activityViewModels()
    private val chooserViewModel: ChooserViewModel by activityViewModels()

    /**
     * Only show sets this, so a completion on an instance built any other way throws, because the
     * lateinit is still unset.
     */
    private lateinit var onComplete: (Map<LoanType, LoanId?>) -> Unit

    /**
     * Created with the fragment, so the observer in onCreate and the RecyclerView from
     * onCreateDialog share one instance. It stays empty until updateLoans runs.
     */
    private var loanAdapter: LoanAdapter = LoanAdapter(ArrayList())

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // A chooser the system recreates (rotation, restored process) has lost onComplete, so it
        // closes without completing; the user starts the choice again.
        if (savedInstanceState != null) {
            dismiss()
            return
        }

        // Both permissions are needed to choose a loan; without either one, the result is LOAN
        // mapped to null.
        if (userPermissions.hasLoanAccess() && userPermissions.hasDocumentAccess()) {

            // A loan already selected in the activity-scoped view model wins, and the list is
            // never observed or shown.
            loanViewModel.selectedItem
                ?.also {

                    completeWithSelection(it)
                }
                ?: run {

                    // Marks the activity-scoped ChooserViewModel as loading while the chooser
                    // waits for its loans list.
                    chooserViewModel.setLoading(true)

                    // Observed with this fragment as lifecycle owner. Zero loans completes with
                    // LOAN mapped to null, one loan is picked automatically, and only two or more
                    // reach the list.
                    chooserViewModel.loans.observe(this) { loans ->

                        when (loans.size) {

                            0 -> {

                                completeWithSelection()
                            }

                            1 -> {

                                completeWithLoan(loans.first())
                            }

                            else -> {

                                // Replaces the rows each time a list with two or more loans is
                                // emitted.
                                loanAdapter.updateLoans(loans)
                            }
                        }
                    }
                }
        } else {

            completeWithSelection()
        }
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        this.inject(GlobalApplication.component)

        // The list fills the dialog, and its rows come from loanAdapter, which may still be empty
        // while loans load.
        val recyclerView = RecyclerView(requireContext())
        recyclerView.setLayoutParams(ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT))
        recyclerView.setLayoutManager(LinearLayoutManager(activity))
        recyclerView.setAdapter(loanAdapter)

        val builder = AlertDialog.Builder(requireContext())
            .setTitle(R.string.choose_a_loan)
            .setView(recyclerView)

        return builder.create()
    }

    /**
     * A LoanApp gives two entries, LOAN to its loanId and LOAN_APP to its loanSpec. Any other loan
     * gives one entry keyed by its own loanType with its loanSpec as the value.
     */
    private fun completeWithLoan(loan: AbstractLoan) {
        dismiss()
        onComplete(
            if (loan is LoanApp) {
                mapOf(
                    LoanType.LOAN to loan.loanId,
                    LoanType.LOAN_APP to loan.loanSpec
                )
            } else {
                mapOf(loan.loanType to loan.loanSpec)
            }
        )
    }

    /**
     * With no id the result is {LOAN: null}. With an id the map has one entry keyed by that id's
     * own type; for example, an id of type LOAN_APP gives {LOAN_APP: id}.
     */
    private fun completeWithSelection(loanId: LoanId? = null) {
        dismiss()
        onComplete(
            loanId?.let { mapOf(it.type to it) }
                ?: mapOf(LoanType.LOAN to null)
        )
    }

    inner class LoanAdapter(private val items: MutableList<AbstractLoan>) :
        RecyclerView.Adapter<RecyclerView.ViewHolder>() {

        inner class ItemViewHolder(view: View) : RecyclerView.ViewHolder(view)

        /**
         * Clears and refills the backing list in place, then redraws every row because no
         * finer-grained change is reported.
         */
        fun updateLoans(newLoans: List<AbstractLoan>) {
            items.clear()
            items.addAll(newLoans)
            notifyDataSetChanged()
        }

        override fun getItemCount() = items.size

        /**
         * Each row is a single text line from android.R.layout.simple_list_item_1, so
         * android.R.id.text1 is the view that gets filled.
         */
        override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
            val loan = items[position]
            val view = holder.itemView
            val textView: TextView = view.findViewById(android.R.id.text1)

            when (loan) {

                is Loan -> {

                    val amountText = loan.loanAmount ?: "0.0"
                    // A null or empty address shows the unknown string.
                    val addressText =
                        if (loan.property?.address. isNullOrEmpty()) getString(R.string.unknown)
                        else loan.property?.address ?: getString(R.string.unknown)

                    textView.text = getString(
                        R.string.doc_status_format,
                        amountText.toDouble().formatCurrency(true),
                        addressText
                    )
                }

                is LoanApp -> {

                    textView.text = getString(R.string.loan_app_title_alt, loan.borrowerName, loan.title)
                }
            }

            // The listener is set again on every bind, so a recycled row reports the loan that is
            // now bound to it.
            textView.setOnClickListener { completeWithLoan(loan) }
            ViewUtils.setupView(textView)
        }

        /**
         * Rows are inflated from the fragment's layoutInflater without attaching them to parent;
         * the RecyclerView attaches them itself.
         */
        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) =
            ItemViewHolder(
                layoutInflater
                    .inflate(android.R.layout.simple_list_item_1, parent, false)
            )
    }
}
