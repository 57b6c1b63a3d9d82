/*
 * Shows a bottom sheet of actions for one loan document, or for adding a new document to a loan's
 * folder when no document is passed. newInstance stores the document, loan id and borrower id in
 * the arguments and shows the sheet. onCreateDialog finds the action handler if it is still
 * missing and inflates the layout. Each onResume then calls bindDialogContent, which reads the
 * arguments back, sets every button's visibility from the document's state and the user's
 * permissions, and wires the click listeners. Every click forwards to the handler and dismisses
 * the sheet. The form request buttons are added last, asynchronously, once the loan has loaded.
 */
package app.loan.dialogs

import android.app.Dialog
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.View.GONE
import android.view.View.VISIBLE
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import androidx.fragment.app.FragmentManager
import app.core.UserPermissions
import app.di.AppComponent
import app.forms.FormType
import app.loan.Document
import app.loan.LoanDocStatus as DocStatus
import app.loan.Folder
import app.loan.Loan
import app.loan.LoanId
import app.loan.LoanType
import app.analytics.LogUtils
import app.logging.Logger
import app.forms.FormRequestRepository
import app.quavivo.DocUploadFragment
import app.util.lastChildFragment
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.ralmetia.core.context.SNBottomSheet
import com.ralmetia.loans.client.AppResources.R
import app.documents.DocActionListener as DocHandler
import app.documents.LetterRepository as LoanUtils
import javax.inject.Inject

class LoanDocBottomSheet : SNBottomSheet() {

    @Inject
    lateinit var logUtils: LogUtils
    @Inject
    lateinit var userPermissions: UserPermissions
    @Inject
    lateinit var loanUtils: LoanUtils
    @Inject
    lateinit var formRequestRepository: FormRequestRepository
    /**
     * Receives every button action; while it is null, clicks still dismiss the sheet and the
     * picture and file clicks still log their event.
     */
    private var docHandler : DocHandler? = null

    init {
        docHandler = activity as? DocHandler ?: parentFragment as? DocHandler ?: activity?.supportFragmentManager?.let{
            it.fragments.last() as? DocHandler
        }
    }

    /**
     * These are getters, so each bind reads the current permissions rather than a value captured
     * earlier.
     */
    private val canManageDocs get() = userPermissions.canManageDocs
    private val canViewMobileDocs get() = userPermissions.hasPermission("allowViewMobileLoanDocs")

    /**
     * The lateinit fields above throw if they are accessed before this injection has run.
     */
    override fun injectComponent(appComponent: AppComponent) {
        appComponent.inject(this)
    }

    /**
     * The container is cleared before the buttons are added, because bindDialogContent runs on
     * every resume and would otherwise stack duplicate buttons. An empty request list hides the
     * whole section.
     */
    private fun Dialog.populateFormRequests(frag: LoanDocBottomSheet, loan: Loan) {
        if (loan.formRequests.isNotEmpty()) {
            val inflater = LayoutInflater.from(context)
            findViewById<LinearLayout>(R.id.form_requests).visibility = VISIBLE
            findViewById<LinearLayout>(R.id.form_requests).removeAllViews()
            loan.formRequests.forEach { request ->
                (inflater.inflate(R.layout.form_request_button, frag.view?.findViewById<ViewGroup>(R.id.form_requests), false) as TextView).also { textView ->
                    textView.text = request.label
                    textView.setOnClickListener { onFormRequestClick(frag, request, it) }
                    findViewById<LinearLayout>(R.id.form_requests).addView(textView)
                }
            }
        } else {
            findViewById<LinearLayout>(R.id.form_requests).visibility = GONE
        }
    }

    /**
     * Like the other click handlers here, this forwards to the handler first and then closes the
     * sheet.
     */
    private fun onFormRequestClick(frag: LoanDocBottomSheet, request: FormType, view: View) {
        frag.docHandler?.openCustomForm(request)
        frag.dismiss()
    }

    private fun onReviewClick(frag: LoanDocBottomSheet, doc: Document, view: View) {
        frag.docHandler?.onRejectedDocView(doc)
        frag.dismiss()
    }

    private fun onSignClick(frag: LoanDocBottomSheet, doc: Document, view: View) {
        frag.docHandler?.onDocRejectClicked(doc)
        frag.dismiss()
    }

    private fun onRejectClick(frag: LoanDocBottomSheet, doc: Document, view: View) {
        frag.docHandler?.onDocRenameClicked(doc)
        frag.dismiss()
    }

    private fun onDeleteClick(frag: LoanDocBottomSheet, doc: Document, view: View) {
        frag.docHandler?.onDocDeleteClicked(doc)
        frag.dismiss()
    }

    /**
     * A null doc means a new document is being added, so a different event name is chosen. For
     * example, doc == null gives "DOCS_add_new_take_picture". The same name is passed to the
     * handler and logged.
     */
    private fun onTakePictureClick(doc: Document?, frag: LoanDocBottomSheet, folder : Folder?, view: View) {
        val takePictureEvent = if (doc == null) {
            EVENT_ADD_NEW_TAKE_PICTURE
        } else {
            EVENT_TAKE_PICTURE
        }
        frag.docHandler?.takePicture(folder, takePictureEvent)
        frag.logUtils.log(takePictureEvent)
        frag.dismiss()
    }

    /**
     * Uses the same null-doc rule as onTakePictureClick; for example, an existing doc gives
     * "DOCS_send_file".
     */
    private fun onSendFileClick(doc: Document?, frag: LoanDocBottomSheet, folder: Folder?, view: View) {
        val sendFileEvent = if (doc == null) {
            EVENT_ADD_NEW_SEND_FILE
        } else {
            EVENT_SEND_FILE
        }
        frag.docHandler?.sendFile(folder, sendFileEvent)
        frag.logUtils.log(sendFileEvent)
        frag.dismiss()
    }

    /**
     * The borrower id is read from the arguments at click time, and it is null when newInstance
     * received none.
     */
    private fun onBorrowerActionClick(frag: LoanDocBottomSheet, doc: Document?, view: View) {
        frag.docHandler?.onRequestDocs(doc, frag.arguments?.getString(BORROWER_ID))
        frag.dismiss()
    }

    /**
     * Returns without doing anything until the dialog exists. refresh is passed straight through
     * to loadLoan.
     */
    fun bindDialogContent(refresh: Boolean) {
        val dialog = dialog ?: return
        val doc = arguments?.getParcelable<Document>(DOC)
        val loanId = arguments?.getParcelable<LoanId>(LID)
        // Prefers the document's own folder. Without a document, LOAN builds Folder(loanId = …)
        // and LOAN_APP builds Folder(loanAppId = …); any other type, or no loan id, leaves folder
        // null.
        val folder = doc?.folder ?: when (loanId?.type) {
            LoanType.LOAN -> Folder(loanId = loanId)
            LoanType.LOAN_APP -> Folder(loanAppId = loanId)
            else -> null
        }
        // The handler is told about the loan on every bind, not only the first one.
        loanId?.let { docHandler?.onLoanSelected(loanId) }
        // doc status
        when (doc) {
            null -> {
                dialog.findViewById<TextView>(R.id.doc_status).visibility = GONE
                dialog.findViewById<TextView>(R.id.doc_status_label).visibility = GONE
                dialog.findViewById<View>(R.id.status_divider).visibility = GONE
            }
            else -> {
                dialog.findViewById<TextView>(R.id.doc_status).visibility = VISIBLE
                dialog.findViewById<TextView>(R.id.doc_status).text = doc.name
                // The status value is capitalised before formatting, so "pending" becomes
                // "Pending" inside the status_alt string.
                val statusLabel = getString(R.string.status_alt, doc.status.value.capitalize())
                dialog.findViewById<TextView>(R.id.doc_status_label).visibility = VISIBLE
                dialog.findViewById<TextView>(R.id.doc_status_label).text = statusLabel
                dialog.findViewById<View>(R.id.status_divider).visibility = VISIBLE
            }
        }

        // rejection message
        when {
            // All three conditions must hold; a rejected document with a blank reason shows no
            // message.
            doc != null && doc.reason.isNotBlank() && doc.status == DocStatus.REJECTED -> {
                dialog.findViewById<TextView>(R.id.rejection_message).text = getString(R.string.doc_rejection_msg, doc.reason)
                dialog.findViewById<TextView>(R.id.rejection_message).visibility = VISIBLE
            }
            else -> dialog.findViewById<TextView>(R.id.rejection_message).visibility = GONE
        }
        // review button
        when {
            // Review needs the document to be uploaded or rejected, and it also needs the
            // mobile-docs permission.
            doc != null && (doc.isUploaded || doc.status == DocStatus.REJECTED) && canViewMobileDocs -> {
                dialog.findViewById<TextView>(R.id.review_button).visibility = VISIBLE
                dialog.findViewById<TextView>(R.id.review_button).setOnClickListener { onReviewClick(this, doc, it) }
            }
            else -> dialog.findViewById<TextView>(R.id.review_button).visibility = GONE
        }
        // sign button
        when {
            doc != null && doc.isUploaded -> {
                dialog.findViewById<TextView>(R.id.sign_button).visibility = VISIBLE
                dialog.findViewById<TextView>(R.id.sign_button).setOnClickListener { onSignClick(this, doc, it) }
            }
            else -> dialog.findViewById<TextView>(R.id.sign_button).visibility = GONE
        }
        // reject and delete button
        when {
            // Both buttons and their divider share one condition, so they always appear or hide
            // together.
            doc != null && canManageDocs -> {
                dialog.findViewById<TextView>(R.id.reject_button).visibility = VISIBLE
                dialog.findViewById<TextView>(R.id.reject_button).setOnClickListener { onRejectClick(this, doc, it) }
                dialog.findViewById<TextView>(R.id.delete_button).visibility = VISIBLE
                dialog.findViewById<TextView>(R.id.delete_button).setOnClickListener { onDeleteClick(this, doc, it) }
                dialog.findViewById<View>(R.id.action_divider).visibility = VISIBLE
            }
            else -> {
                dialog.findViewById<TextView>(R.id.reject_button).visibility = GONE
                dialog.findViewById<TextView>(R.id.delete_button).visibility = GONE
                dialog.findViewById<View>(R.id.action_divider).visibility = GONE
            }
        }
        // take picture or send file
        when {
            // Upload options show when there is no document or the document is not uploaded yet.
            // In the second branch doc is already known to be non-null.
            doc == null -> {
                // show upload doc options
                dialog.findViewById<TextView>(R.id.take_picture_button).visibility = VISIBLE
                dialog.findViewById<TextView>(R.id.take_picture_button).setOnClickListener { onTakePictureClick(doc, this, folder, it) }
                dialog.findViewById<TextView>(R.id.send_file_button).visibility = VISIBLE
                dialog.findViewById<TextView>(R.id.send_file_button).setOnClickListener { onSendFileClick(doc, this, folder, it) }
            }
            doc.isUploaded -> {
                // hide upload doc options
                dialog.findViewById<TextView>(R.id.take_picture_button).visibility = GONE
                dialog.findViewById<TextView>(R.id.send_file_button).visibility = GONE
            }
            else -> {
                // show upload doc options
                dialog.findViewById<TextView>(R.id.take_picture_button).visibility = VISIBLE
                dialog.findViewById<TextView>(R.id.take_picture_button).setOnClickListener { onTakePictureClick(doc, this, folder, it) }
                dialog.findViewById<TextView>(R.id.send_file_button).visibility = VISIBLE
                dialog.findViewById<TextView>(R.id.send_file_button).setOnClickListener { onSendFileClick(doc, this, folder, it) }
            }
        }
        // borrower action
        when {
            // Branch order matters: an uploaded document hides this button even for users who can
            // manage docs. When doc is null, a user who can manage docs still sees it, and the
            // handler then receives a null document.
            doc != null && doc.isUploaded -> dialog.findViewById<TextView>(R.id.borrower_action_button).visibility = GONE
            canManageDocs -> {
                dialog.findViewById<TextView>(R.id.borrower_action_button).visibility = VISIBLE
                dialog.findViewById<TextView>(R.id.borrower_action_button).setOnClickListener { onBorrowerActionClick(this, doc, it) }
            }
            else -> dialog.findViewById<TextView>(R.id.borrower_action_button).visibility = GONE
        }
        // The subscription is registered with addDisposable. On error the failure is only logged,
        // and the form request section keeps whatever it showed before.
        addDisposable(loanUtils.loadLoan(loanId, refresh).subscribe({ loan ->
            dialog.populateFormRequests(this, loan)
        }, {
            Logger.logError(it)
        }))
    }

    /**
     * If the handler is still missing, the last child fragment is used with a hard cast, which
     * throws ClassCastException if that fragment is not a DocHandler. Otherwise the last
     * DocUploadFragment is used with a soft cast, which may leave the handler null.
     */
    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        if (docHandler == null) {
            docHandler = if (activity?.supportFragmentManager?.lastChildFragment() != null) {
                activity?.supportFragmentManager?.lastChildFragment() as DocHandler
            } else {
                activity?.supportFragmentManager?.fragments?.lastOrNull { it is DocUploadFragment } as? DocHandler
            }
        }
        // A dialog cannot be built without a context, so a missing context fails immediately.
        val context = context ?: throw RuntimeException("Context not found")
        return BottomSheetDialog(context).also { dialog ->
            val view = LayoutInflater.from(context).inflate(R.layout.loan_requirement_dialog, null)
            dialog.setContentView(view)
            dialog.show()
        }
    }

    /**
     * bindDialogContent runs on each resume, which re-reads the arguments and reloads the loan
     * with refresh false.
     */
    override fun onResume() {
        super.onResume()
        bindDialogContent(false)
    }

    companion object Factory {
        /**
         * These keys link newInstance to bindDialogContent and onBorrowerActionClick; the same
         * constant is used both to write and to read each argument.
         */
        private const val DOC = "DOC"
        private const val LID = "LID"
        private const val BORROWER_ID = "BORROWER_ID"
        private const val TAG_LOAN_DOC_DIALOG = "LOAN_DOC_BOTTOM_SHEET"
        private const val EVENT_ADD_NEW_TAKE_PICTURE = "DOCS_add_new_take_picture"
        private const val EVENT_TAKE_PICTURE = "DOCS_take_picture"
        private const val EVENT_ADD_NEW_SEND_FILE = "DOCS_add_new_send_file"
        private const val EVENT_SEND_FILE = "DOCS_send_file"

        /**
         * Null arguments are simply not stored, so the later getParcelable and getString calls
         * return null for them. The sheet is shown immediately under TAG_LOAN_DOC_DIALOG.
         */
        fun newInstance(manager: FragmentManager, loanId : LoanId?, doc: Document?, borrowerId: String? = null): LoanDocBottomSheet {
            return LoanDocBottomSheet().also {
                it.arguments = Bundle().also { bundle ->
                    doc?.let{ bundle.putParcelable(DOC, doc) }
                    loanId?.let{ bundle.putParcelable(LID, loanId) }
                    borrowerId?.run { bundle.putString(BORROWER_ID, borrowerId) }
                }
            }.also {
                it.show(manager, TAG_LOAN_DOC_DIALOG)
            }
        }
    }
}
