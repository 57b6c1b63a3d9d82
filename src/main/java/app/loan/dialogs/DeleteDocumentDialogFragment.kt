/*
 * Shows a confirmation dialog for deleting a document draft. newInstance stores the document's
 * data in the arguments, and onCreateDialog rebuilds it and wires up the two buttons. Confirming
 * hands the document to the view model of the dashboard folder screen, and either button hides the
 * keyboard and dismisses the dialog.
 */
package app.loan.dialogs

import android.app.AlertDialog
import android.app.Dialog
import android.content.DialogInterface
import android.os.Bundle
import android.view.WindowManager
import app.base2.BaseActivity
import app.base2.BaseFragment
import app.di.AppComponent
import app.loan.docs.DocData
import app.util.lastChildFragment
import com.ralmetia.borrower.dashboard.controllers.BorrowerDashboardActivity
import com.ralmetia.borrower.dashboard.controllers.BorrowerDashboardFolderFragment
import com.ralmetia.loans.client.AppResources.R

class DeleteDocumentDialogFragment : BaseFragment() {

    protected override fun inject(component: AppComponent) {
        component.inject(this)
    }

    /**
     * This is read lazily, so newInstance must have set the arguments before first use. The nested
     * bundle under "document_id" is required and holds the whole document, not just an id.
     */
    private val documentArgs: Bundle by lazy {
        arguments?.getParcelable<Bundle>("document_id")!!
    }

    companion object Factory {

        fun newInstance(docData: DocData): DeleteDocumentDialogFragment {
            val fragment = DeleteDocumentDialogFragment()

            val docBundle = Bundle()
            docData.writeToBundle(docBundle)

            val args = Bundle()
            args.putBundle("document_id", docBundle)

            fragment.arguments = args
            return fragment
        }
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        // The document is rebuilt from the fragment arguments each time the dialog is created.
        val docData = DocData.fromBundle( documentArgs )
        val adb = AlertDialog.Builder(activity)
        adb.setMessage(R.string.doc_delete)
            .setPositiveButton(R.string.delete, { di, i -> onDeleteConfirmed(docData, di, i) })
            .setNegativeButton(R.string.basic_cancel, { di, i -> onCancelClicked(di, i) })

        val dialog = adb.create()
        val window = dialog.window
        // The soft input mode asks for the keyboard to appear with the dialog, and both button
        // handlers hide it again.
        if (window != null) {
            window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE)
        }

        return dialog
    }

    private fun onDeleteConfirmed(docData: DocData?, di: DialogInterface, i: Int) {
        (activity as? BaseActivity)?.hideKeyboard()

        val activity = activity as? BorrowerDashboardActivity
        // Deletion goes through the folder fragment's view model, so the host must be the borrower
        // dashboard activity with that fragment as its last child.
        val fr = activity?.supportFragmentManager?.lastChildFragment()
        val dashboardFolderFragment = fr as BorrowerDashboardFolderFragment
        val viewModel = dashboardFolderFragment.dashboardViewModel
        docData?.apply {
            viewModel.deleteDraft(docData)
        }

        dismiss()
    }

    private fun onCancelClicked(di: DialogInterface, i: Int) {
        (activity as? BaseActivity)?.hideKeyboard()
        dismiss()
    }
}
