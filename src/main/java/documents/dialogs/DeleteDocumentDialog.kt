/*
 * Asks the user to confirm deleting a draft document and, on confirmation, passes the document to
 * the folder view model's deleteDraft. The document travels through the fragment arguments.
 * Factory.create writes it into a nested bundle, documentBundle reads it back lazily, and
 * onCreateDialog rebuilds it with DocumentDataFactory before building the alert. Both buttons hide
 * the keyboard and dismiss the dialog, and only the positive button touches the view model.
 */
package documents.dialogs

import android.app.AlertDialog
import android.app.Dialog
import android.os.Bundle
import android.view.WindowManager
import app.base2.BaseActivity
import app.base2.BaseFragment
import com.ralmetia.borrower.valvoRio.controllers.ValvoRioActivity
import com.ralmetia.borrower.valvoRio.controllers.ValvoRioFolderFragment
import com.ralmetia.loans.client.app.R
import app.di.AppComponent
import app.loan.docs.DocData as DocumentData
import app.util.lastChildFragment
import valvorio.ValvoRioViewModel

class DeleteDocumentDialog : BaseFragment() {

    private val selectDocumentViewModel : ValvoRioViewModel
            get() {
                val activity = activity as? ValvoRioActivity
                // The view model is taken from the activity's last child fragment, so this dialog
                // only works on top of a ValvoRioFolderFragment.
                return (activity?.supportFragmentManager?.lastChildFragment() as ValvoRioFolderFragment).valvoRioViewModel
            }

    /**
     * Throws if the arguments or the nested bundle are missing, so instances must come from
     * Factory.create; the read happens on first use inside onCreateDialog.
     */
    private val documentBundle: Bundle by lazy { arguments?.getParcelable<Bundle>(DOCUMENT_ID)!! }

    override fun inject(component: AppComponent) {
        component.inject(this)
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        // Rebuilt each time the dialog is created; when this is null, the delete button only hides
        // the keyboard and dismisses.
        val doc = DocumentData.DocumentDataFactory.fromBundle(documentBundle)
        return AlertDialog.Builder(activity)
            .setMessage(R.string.doc_delete)
            .setPositiveButton(R.string.delete) { _, _ ->
                (activity as? BaseActivity)?.hideKeyboard()
                val viewModel = selectDocumentViewModel
                if (doc != null) {
                    viewModel.deleteDraft(doc)
                }
                dismiss()
            }
            .setNegativeButton(R.string.basic_cancel) { _, _ ->
                (activity as? BaseActivity)?.hideKeyboard()
                dismiss()
            }
            .create().apply {
                // Asks for the soft keyboard to be shown while the alert is visible.
                window?.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE)
            }
    }

    companion object Factory {
        private const val DOCUMENT_ID = "document_id"

        /**
         * Creates a DeleteDocumentDialog for the provided document.
         */
        fun create(docData: DocumentData): DeleteDocumentDialog {
            return DeleteDocumentDialog().apply {
                arguments = Bundle().apply {
                    putBundle(DOCUMENT_ID, Bundle().apply { docData.writeToBundle(this) })
                }
            }
        }
    }
}
