/*
 * Shows a bottom sheet telling the user that a request for a loan task has been sent. The
 * companion show builds the fragment, stores the task title in its arguments bundle and displays
 * it. onCreateDialog then inflates the layout and creates the binding, and onResume fills the
 * views from the arguments, so the binding must exist before bindContent runs.
 */
package app.form

import android.app.Dialog
import android.os.Bundle
import android.view.LayoutInflater
import androidx.fragment.app.FragmentManager
import app.databinding.PendingRequestBinding
import app.di.AppComponent
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.ralmetia.core.context.SNBottomSheet
import com.ralmetia.loans.client.AppResources.R
import app.loan.DocFolder.LoanActionDetail

class PendingRequestBottomSheet : SNBottomSheet() {

    private lateinit var binding: PendingRequestBinding

    override fun injectComponent(appComponent: AppComponent) {
        appComponent.inject(this)
    }

    override fun bindContent(showNotes: Boolean) {
        // Null when the sheet was created without show, which leaves the task name text empty.
        val loanTaskActionName = arguments?.getString(LOAN_DETAIL_LOAN_TASK_NAME_KEY)

        binding.taskName.text = loanTaskActionName
        binding.statusText.text = getString(R.string.form_requests_request_status, getString(R.string.form_requests_request_sent))
        binding.closeButton.setOnClickListener { dismiss() }
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val dialog = BottomSheetDialog(requireContext())
        val view = LayoutInflater.from(requireContext()).inflate(R.layout.pending_custom_form_request_bottom_sheet, null)
        binding = PendingRequestBinding.bind(view)
        dialog.setContentView(view)
        dialog.show()

        return dialog
    }

    override fun onResume() {
        super.onResume()
        // Binding on each resume reapplies the title from the arguments once the dialog view
        // exists.
        bindContent(false)
    }

    companion object {

        private const val LOAN_DETAIL_LOAN_TASK_NAME_KEY = "LOAN_DETAIL_LOAN_TASK_NAME"

        fun show(fragmentManager: FragmentManager, loanDetailLoanTask: LoanActionDetail) : PendingRequestBottomSheet {
            val bottomSheet = PendingRequestBottomSheet()

            val bundle = Bundle()
            bundle.putString(LOAN_DETAIL_LOAN_TASK_NAME_KEY, loanDetailLoanTask.title)
            bottomSheet.arguments = bundle

            bottomSheet.show(fragmentManager, "FORM_REQUEST_BOTTOM_SHEET")

            return bottomSheet
        }
    }
}
