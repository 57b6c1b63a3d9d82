/*
 * Drives the upload, scan, view, rename, reject and delete actions for a loan's documents, with
 * state kept in a LoanDetailViewModel that belongs to the host activity. An upload starts in
 * sendFile(folder, …) or uploadDoc, which store the folder and the chosen contact and then open a
 * PDF picker. onActivityResult passes the picked file to the private sendFile, which builds a
 * DocData and imports it through ScannerUtils, ending in onUploadSuccess or onUploadError. Values
 * such as selectedGuid, selectedContact and filterText are written before another activity is
 * launched and read back when its result arrives, so they must still hold at that point. Most
 * other results only call the subclass's onRefreshChanged.
 */
package app.quavivo

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.View
import androidx.core.os.bundleOf
import androidx.fragment.app.viewModels
import app.base2.ActivityCallbacks
import app.base2.BaseActivity
import app.base2.BaseFragmentActivity
import app.base2.BaseViewFragment
import app.contacts3.Contact
import app.contacts3.ContactId
import app.contacts3.ContactType
import app.core.UserPermissions
import app.documents.DocActionListener
import app.forms.FormType
import app.loan.ActionOption
import app.loan.Assignment
import app.loan.Document
import app.loan.Folder
import app.loan.LoanDetailViewModel
import app.loan.LoanId
import app.loan.LoanType
import app.loan.dialogs.RejectLoanDocDialog
import app.loan.docs.DocData
import prefs.Preferences
import app.scan.ui.DocMessageDialog
import app.scan.ui.DocNameChooserDialog
import app.scan.ui.ScanModeDialog
import dialogs.ConfirmDialog
import app.ui.SnackbarHelper
import app.util.getSignInRequiredMessage
import app.util.isSignedIn
import app.util.lastChildFragment
import app.util.showLongToastText
import app.util.showShortToastText
import com.google.android.material.snackbar.Snackbar
import com.ralmetia.borrower.dashboard.controllers.BorrowerDashboardActivity
import com.ralmetia.borrower.dashboard.controllers.BorrowerDashboardFolderFragment
import com.ralmetia.core.data.PrefKey
import com.ralmetia.forms.controllers.CustomFormRequestSenderActivity
import com.ralmetia.loans.client.app.R
import com.ralmetia.pdf.PdfViewerActivity
import com.ralmetia.pdf.PdfViewerFragmentNew
import com.ralmetia.scanner.controllers.DocRequestActivity
import com.ralmetia.scanner.controllers.DocSendActivity
import com.ralmetia.scanner.utils.ScannerUtils
import javax.inject.Inject

abstract class DocUploadFragment : BaseViewFragment(), DocActionListener, ActivityCallbacks {
    companion object;

    /**
     * Folder of the current action. scanDoc and uploadDoc replace it only with a non-null value,
     * but takePicture and sendFile always overwrite it, null included; onActivityResult and
     * onUploadSuccess read it later.
     */
    private var folder: Folder? = null
    /**
     * Written only by the overriding sendFile. While null, the private sendFile uses the current
     * loan request as the app user.
     */
    private var appUserGuid: String? = null
    /**
     * Scoped to the activity, so every fragment of that activity shares this instance and the
     * selection fields survive a trip through another activity.
     */
    protected val viewModel: LoanDetailViewModel by viewModels(
        ownerProducer = { requireActivity()},
        factoryProducer = { requireActivity().defaultViewModelProviderFactory })

    /**
     * The title comes from the assignment when one is given, both its guid and title. Otherwise
     * selectedGuid becomes the title if it is non-empty, and the DocData default is kept if it is
     * empty. The import's success and failure are handled by onUploadSuccess and onUploadError.
     */
    private fun sendFile(intent: Intent, resultCode: Int, contact: Assignment?, folder: Folder?) {
        addDisposable(scannerUtils.importFromIntent(requireContext(), intent, resultCode, DocData.create(folder).apply {


            if ( contact == null ) {
                viewModel.selectedGuid?.let {
                    if (it.isNotEmpty()) {
                        title = it

                    }
                }

            } else {
                this.guid = contact.guid
                this.title = contact.title
            }

            this.appUser = if (appUserGuid == null) {
                viewModel.currentLoanRequest
            } else {
                Contact.AppUser(ContactId(ContactType.APP_USER, appUserGuid ?: ""))
            }
        }).subscribe(this::onUploadSuccess, this::onUploadError))
    }

    /**
     * With a session and both borrower features the user goes to the borrower dashboard. Otherwise
     * the document is handed to DocSendActivity, whose OK result (request 2) triggers a refresh.
     */
    private fun onUploadSuccess(doc: DocData) {
        if (userPermissions.hasSession() && userPermissions.hasFeature("borrower_dashboard")
            && userPermissions.hasFeature("borrower_multi_doc_upload_enabled")
        ) {
            val borrowerActivity = context as? BorrowerDashboardActivity
            if (context == null) return
            if (borrowerActivity == null || borrowerActivity.folderTitle == null) {
                val intent = Intent(context, BorrowerDashboardActivity::class.java)
                // The folder guid is taken from the uploaded document first, then from the
                // remembered folder, and is empty if neither has one. The folder name below
                // follows the same order.
                intent.putExtra(
                        "folder_guid",
                        doc.folderGuid ?: folder?.guid ?: ""
                )
                intent.putExtra("folder_name",
                        doc.folderName ?: folder?.name ?: ""
                )
                startActivity(intent)
            } else {
                // Stay put when the folder screen is already on top and a folder is selected
                if (context is BorrowerDashboardActivity
                    && (context as BorrowerDashboardActivity).supportFragmentManager.lastChildFragment() !is BorrowerDashboardFolderFragment
                    || (context as BorrowerDashboardActivity).folderGuid.isNullOrEmpty()
                ) {
                    // Navigates inside the current dashboard activity using that activity's own
                    // folder guid and title, not the uploaded document's.
                    borrowerActivity.navigator.navigate(
                            R.id.BorrowerDashboardFolderFragment,
                            bundleOf("guid" to borrowerActivity.folderGuid, "title" to borrowerActivity.folderTitle)
                    )
                }
            }
        } else {
            val intent = Intent(context, DocSendActivity::class.java)
            doc.writeToIntent(intent)
            // Request code 2 is handled in onActivityResult.
            startActivityForResult(intent, 2)
        }
    }

    /** What the screen shows changed (a document was sent, rejected or removed): it reloads it. */
    abstract fun onRefreshChanged(refresh: Boolean)

    /** A document could not be loaded: the user is told (screens may retry first). */
    open fun handleLoadError(e: Throwable?) {
        onError(e)
    }

    /**
     * A non-PDF file and a locked document each get their own message. Any other error is logged
     * and gets a generic message. No toast is shown once the fragment is detached.
     */
    private fun onUploadError(t: Throwable) {
        when (t) {
            is ScannerUtils.NotAPdfException -> {
                context?.let {
                    showShortToastText(it, getString(R.string.file_must_be))
                }
            }
            is SecurityException -> {
                context?.let {
                    showShortToastText(it, getString(R.string.cant_send_locked_doc))
                }
            }
            else -> {
                logUtils.logError(t)
                context?.let {
                    showShortToastText(it, getString(R.string.problem_loading_file))
                }
            }
        }
    }

    private fun dismissSnackbar(snackbar: Snackbar, view: View?) {
        snackbar.dismiss()
    }

    /**
     * Observes documentRemoved. When it reports true and the user can edit, result 600 is set and
     * the activity closes; a caller that uses request code 3 treats 600 as a refresh.
     */
    private fun finishIfDone(done: Boolean) {
        if (done && userPermissions.canEdit()) {
            activity?.setResult(600)
            activity?.finish()
        }
    }

    private fun showRejectDialog(guid: String) {
        // The document is rejected only on confirmation, and the entered text is passed along
        // unchanged.
        RejectLoanDocDialog.newInstance(childFragmentManager, guid) { confirmed, rejectionText ->
            if(confirmed) {
                viewModel.rejectDocument(guid, rejectionText)
            }
        }
    }

    private fun showAssignDialog(title: String?, assignmentGuid: String?, appUserGuid: String?) {
        // With no app-user guid the dialog gets the current loan request's contact id. Otherwise
        // it gets an APP_USER id built from that guid.
        ScanModeDialog.create(childFragmentManager, title ?: "", if (appUserGuid == null) {
            viewModel.currentLoanRequest?.contactId
        } else {
            ContactId(ContactType.APP_USER, appUserGuid)
        }, assignmentId = assignmentGuid, folder = folder)
        // refreshing is set as soon as the dialog is created, not when a scan completes.
        viewModel.refreshing = true
    }

    /**
     * A null folder keeps whatever folder an earlier call stored.
     */
    fun scanDoc(assignment: Assignment, appUserGuid: String? = null, folder: Folder? = null) {
        if (folder != null) {
            this@DocUploadFragment.folder = folder
        }
        showAssignDialog(assignment.title, assignment.guid, appUserGuid)
    }

    /**
     * The document is removed only after the user confirms and only while signed in; otherwise a
     * sign-in message is shown. Nothing happens if the fragment is detached by then.
     */
    fun confirmDeleteDoc(docGuid: String) {
        ConfirmDialog.show(childFragmentManager,
            R.string.delete_doc_confirmation,
            positiveButton = R.string.delete,
            confirm = {
                context?.let {
                    if(it.isSignedIn()) {
                        viewModel.removeDocument(docGuid)
                    } else {
                        showLongToastText(it, it.getSignInRequiredMessage())
                    }
                }
            })
    }

    private fun storeCurrentUploadEvent(eventP: String?) {
        // Overwrites the previously stored event, null included.
        prefs.put(PrefKey.CURRENT_DOC_UPLOAD_EVENT, eventP)
    }

    @Inject
    lateinit var scannerUtils: ScannerUtils
    @Inject
    lateinit var userPermissions: UserPermissions
    @Inject
    lateinit var prefs: Preferences

    /**
     * viewModel.selectedItem must be set by the time a name is chosen, since the !! would throw on
     * null.
     */
    open fun showPicker(folder: Folder?) {
        logUtils.logEvent("SCAN_from_loan")

        DocNameChooserDialog.show(childFragmentManager, folder?.name?:"") { name, _, _ ->
            DocMessageDialog.newInstance(childFragmentManager,
                (viewModel.selectedItem)!!, viewModel.currentLoanRequest, name
            )
        }
    }

    fun uploadDoc(
        assignment: Assignment? = null, folder: Folder? = null
    ) {
        if (folder != null) {
            this@DocUploadFragment.folder = folder
        }
        logUtils.logEvent("SCAN_chose_send_file")
        // Code 9 tells onActivityResult to read viewModel.selectedContact. Code 1 means no
        // assignment.
        val requestCode = if(assignment == null)  1 else 9

        // A given assignment replaces the selected contact, and a later call without an
        // assignment does not clear it.
        if ( assignment != null ) viewModel.selectedContact = assignment
        startActivityForResult(scannerUtils.createPdfPickerIntent(), requestCode)

    }

    /**
     * Request 10 refreshes whatever the result code is.
     */
    override fun openCustomForm(formType: FormType) {
        val intent = Intent(requireContext(), CustomFormRequestSenderActivity::class.java)
        intent.putExtra("FORM_TYPE", formType)
        intent.putExtra("abstract_loan_id", viewModel.selectedItem)

        startActivityForResult(intent, 10)
    }

    override fun onDocRejectClicked(doc: Document) {
        showRejectDialog(doc.guid)
    }

    /**
     * With a session and a BaseFragmentActivity host, the viewer opens as a fragment and no result
     * comes back. Otherwise the guid is kept in filterText so that result 400 from request 3 can
     * open the reject dialog for it.
     */
    protected fun openDoc(doc: Document, rejected: Boolean) {
        val activity = getActivity()
        if (userPermissions.hasSession() && activity is BaseFragmentActivity) {
            val fragment = PdfViewerFragmentNew.newInstance(doc)
            (activity as BaseFragmentActivity).openFragment(fragment)
        } else {
            viewModel.filterText = doc.guid
            val context = getContext()

            if (context != null) {
                val intent = Intent(context, PdfViewerActivity::class.java)
                intent.putExtra("URL_EXTRA", "/app_api/v1/view_doc/loan_doc/" + doc.guid)
                intent.putExtra("LOAN_DOC_GUID", doc.guid)
                intent.putExtra("REJECT_EXTRA", rejected)
                startActivityForResult(intent, 3)
            }
        }
    }


    override fun onRejectedDocView(doc: Document) {
        openDoc(doc, true)
    }

    override fun onDocDeleteClicked(doc: Document) {
        confirmDeleteDoc(doc.guid)
    }

    override fun onDocRenameClicked(doc: Document) {
        DocNameChooserDialog.show(childFragmentManager, doc.name) { name, _, _ ->
            viewModel.renameDocument(doc.guid, name)
        }

    }

    /**
     * Always replaces the folder, null included, and passes no assignment id.
     */
    override fun takePicture(folder: Folder?, event: String, appUserGuid: String?) {
        this.folder = folder
        showAssignDialog(folder?.name, null, appUserGuid)
        storeCurrentUploadEvent(event)
    }

    /**
     * selectedGuid is cleared when there is no folder or when an editor uses an unrestricted
     * folder. Otherwise it holds the folder name. For example, a restricted folder named "Tax"
     * makes "Tax" the title of an upload without an assignment.
     */
    override fun sendFile(folder: Folder?, event: String, appUserGuid: String?) {
        this.folder = folder
        this.appUserGuid = appUserGuid
        if(folder == null || (userPermissions.canEdit() && !folder.isRestricted)) {
            viewModel.selectedGuid = null
        } else {
            viewModel.selectedGuid = folder.name
        }
        storeCurrentUploadEvent(event)
        // Called without an assignment, so the picker returns under request code 1.
        uploadDoc()
    }

    override fun onRequestDocs(doc: Document?, borrowerId: String?) {
        logUtils.logEvent("SCAN_from_loan")
        val intent: Intent = Intent(requireContext(), DocRequestActivity::class.java)
        // The id extra depends on the selected item's type. Anything other than LOAN or LOAN_APP
        // sends the app user guid of the loan request.
        when (viewModel.selectedItem?.type) {
            LoanType.LOAN -> {
                intent.putExtra("loan_guid", viewModel.selectedItem?.guid)
            }
            LoanType.LOAN_APP -> {
                intent.putExtra("loan_app_guid", viewModel.selectedItem?.guid)
            }
            else -> {
                intent.putExtra("app_user_guid", viewModel.loanRequest.value?.contactId?.guid)
            }

        }
        intent.putExtra("borrower_id", borrowerId)
        // An OK result for request 12 shows the success snackbar.
        startActivityForResult(intent, 12)
    }

    override fun onLoanSelected(loanID: LoanId) {
        // Only the first loan is kept. Later selections are ignored while one is set.
        if ( viewModel.selectedItem == null) viewModel.selectedItem = loanID
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        when (requestCode) {
            1, 9 -> {
                // A cancelled pick, or one without data, does nothing.
                if (resultCode == Activity.RESULT_OK && data != null) {
                    val contact: Assignment? = if(requestCode == 9) {
                        viewModel.selectedContact
                    } else null
                    // Without a folder or assignment, ask for a folder first
                    if (folder == null && contact == null) {
                        // The folder the user picks goes only into this upload. The folder field
                        // stays null.
                        DocNameChooserDialog.showIfPermitted(
                            childFragmentManager,
                            userPermissions
                        ) { _, folder, _ ->
                            sendFile(data, resultCode, contact, folder)
                        }
                    } else {
                        sendFile(data, resultCode, contact, folder)
                    }
                }
            }
            2 -> {
                if (resultCode == Activity.RESULT_OK) {
                    onRefreshChanged(true)
                }
            }
            3 ->
                when (resultCode) {
                    400 -> {
                        viewModel.filterText?.let { showRejectDialog(it) }
                    }
                    600 -> {
                        onRefreshChanged(true)
                    }
                    else -> {
                    }
                }
            // Requests 4 and 8 refresh only on OK, while 5, 6, 7 and 10 refresh for any result.
            4, 8 -> if (resultCode == Activity.RESULT_OK) {
                onRefreshChanged(true)
            }
            5, 10, 6, 7 -> {
                onRefreshChanged(true)
            }
            11 -> {
                // This only applies when this instance is a QuaviVoFragment. If either extra
                // is missing, the result is ignored.
                if (resultCode == Activity.RESULT_OK && data != null && this@DocUploadFragment is QuaviVoFragment) {
                    val assignment = data.getParcelableExtra<Assignment>("assignment") ?: return
                    val actionOption = data.getParcelableExtra<ActionOption>("actionOption") ?: return
                    this@DocUploadFragment.onActionSelected(assignment, actionOption)
                }
            }
            12 -> {
                if (resultCode == Activity.RESULT_OK) {
                    // If no snackbar can be created, nothing is shown.
                    val snackbar = SnackbarHelper.createSnackbar(requireView(), getString(R.string.send_request_success), resources.getDrawable(R.drawable.sn_icon_check_circle, null), 5000) ?: return
                    snackbar.setAction(getString(R.string.snackbar_hide)) {
                        dismissSnackbar(snackbar, it)
                    }?.show()

                }
            }
        }

    }

    override fun onViewCreated(view: View, bundle: Bundle?) {
        super.onViewCreated(view, bundle)
        (activity as BaseActivity).addFilter("REFRESH_LOAN_DOCS") {
            onRefreshChanged(true)
        }
        // Tied to the view's lifecycle, so finishIfDone runs only while the view exists.
        viewModel.documentRemoved.observe(viewLifecycleOwner, this::finishIfDone)
    }
}
