package app.documents

import app.forms.FormType
import app.loan.Document
import app.loan.Folder
import app.loan.LoanId

/**
 * The screen behind the document sheets (the document upload screens): what it does when the
 * user picks an action on a loan document, a folder or a form request.
 */
interface DocActionListener {

    fun openCustomForm(formType: FormType)

    fun onDocRejectClicked(doc: Document)

    fun onRejectedDocView(doc: Document)

    fun onDocDeleteClicked(doc: Document)

    fun onDocRenameClicked(doc: Document)

    /** A new document for [folder] is asked for; [event] names the analytics event of the path. */
    fun takePicture(folder: Folder?, event: String, appUserGuid: String? = null)

    /** The document's place is chosen: the file is picked next. */
    fun sendFile(folder: Folder?, event: String, appUserGuid: String? = null)

    fun onRequestDocs(doc: Document?, borrowerId: String?)

    fun onLoanSelected(loanID: LoanId)
}
