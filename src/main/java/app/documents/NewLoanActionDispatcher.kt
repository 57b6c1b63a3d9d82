/*
 * Routes a tapped loan-screen row, which is a DocFolder subtype, to the screen, dialog or network
 * call that row needs. handleNewLoanDetail is the one public entry point. It first stores the top
 * fragment as the DocHandler, then picks a private handler by the row's subtype. Results from
 * ApiClient, AssignmentProvider and LoanRequestUtils arrive through RxJava callbacks, which open
 * PdfViewerActivity, EsignActivity, web views or bottom sheets. Activities started for a result
 * get their request code from getRequestCode, or a fixed code such as 11 for two-factor and 3 for
 * loan documents.
 */
package app.documents

import android.app.AlertDialog
import android.content.Intent
import android.os.Parcelable
import android.view.View
import app.contacts.ContactBottomSheet
import app.contacts3.ContactLink
import app.contacts3.ContactUtils
import app.core.UserPermissions
import app.form.PendingRequestBottomSheet
import app.documents.DocActionListener as DocHandler
import app.loan.ActionOption
import app.loan.Document
import app.loan.DocFolder
import app.loan.DocFolder.LoanActionDetail.LoanActionType
import app.loan.DocumentLinkResult
import app.loan.Folder
import app.loan.LoanId
import app.loan.LoanType
import app.loan.LoanDocStatus
import app.loan.dialogs.DisclosureAssignmentBottomSheet
import app.loan.dialogs.LoanDocBottomSheet
import app.loan.dialogs.NewLoanAppDialog
import app.analytics.LogUtils
import app.network.ApiClient
import app.quavivo.DocUploadFragment
import app.quavivo.NewLoanDetailsFragment
import app.ui.ViewIds
import app.util.openLink
import app.util.openWebView
import app.util.showError
import app.util.showLongToastText
import dialogs.ProgressDialog2
import com.ralmetia.borrowerTasks.controllers.BorrowerTaskActivity
import com.ralmetia.core.views.SNProgressBar
import com.ralmetia.forms.controllers.CustomFormRequestActivity
import com.ralmetia.loans.client.AppResources.R
import com.ralmetia.loans.client.activities.EmbeddedLoanAppActivity
import com.ralmetia.loans.client.activities.EsignActivity
import com.ralmetia.loans.client.activities.NewMyLoanActivity
import com.ralmetia.pdf.PdfViewerActivity
import com.ralmetia.pdf.PdfViewerFragmentNew
import com.ralmetia.twoFactorAuth.controllers.TwoFactorAuthDialog
import io.reactivex.android.schedulers.AndroidSchedulers

/**
 * Dependencies are injected through the constructor. The only mutable field is handler, which
 * handleDocumentSend reads, so that path relies on handleNewLoanDetail having set it earlier in
 * the same call.
 */
class NewLoanActionDispatcher(
    private val snServiceProvider: ApiClient,
    private val logUtils: LogUtils,
    private val loanRequestUtils: LoanRequestUtils,
    private val assignmentProvider: AssignmentProvider,
    private val permission: UserPermissions
) {

    // Taken from the top fragment each time a loan detail is dispatched
    private lateinit var handler: DocHandler

    /**
     * Asks the server for access to the loan application, sending an empty string when the guid is
     * null. Success shows a toast. Failure is only printed and logged, and the user sees no
     * message.
     */
    private fun requestLoanAccess(
        activity: NewMyLoanActivity,
        requestAccessAction: DocFolder.RequestAccessAction
    ) {
        val guid = requestAccessAction.loanAppGuid
        // observeOn moves both callbacks to the main thread, which the success path needs because
        // it shows a toast.
        snServiceProvider.snService.requestLoanAccess(guid ?: "")
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(
                { showAccessRequestedMessage(activity) },
                { this.logAccessRequestError(it) }
            )
    }

    private fun showAccessRequestedMessage(context: NewMyLoanActivity) {
        showLongToastText(
            context,
            context.getString(R.string.loan_bottom_sheet_successfully_requested_access)
        )
    }

    /**
     * Used only for access-request failures: prints the stack trace, then hands the error to the
     * logger.
     */
    private fun logAccessRequestError(error: Throwable) {
        error.printStackTrace()
        logUtils.logError(error)
    }

    /**
     * A null or blank guid means there is no application to resume. If the user has no loans at
     * all, the embedded app opens in multi-loan mode; otherwise NewLoanAppDialog is shown. A
     * non-blank guid resumes that application through a LOAN_APP LoanId.
     */
    private fun openLoanApp(activity: NewMyLoanActivity, loanAppLinkAction: DocFolder.LoanAppLinkAction) {
        val id = loanAppLinkAction.loanAppGuid

        if (id == null || id.isBlank()) {
            if (activity.isNoLoans()) {
                activity.startActivity(
                    Intent(activity, EmbeddedLoanAppActivity::class.java)
                        .putExtra("for_multi_loan_app", true)
                )
            } else {
                NewLoanAppDialog.create(activity).show()
            }
        } else {
            val intent = Intent(activity, EmbeddedLoanAppActivity::class.java)
            intent.putExtra("abstract_loan_id", LoanId(LoanType.LOAN_APP, loanAppLinkAction.loanAppGuid ?: ""))
            activity.startActivity(intent)
        }
    }

    /**
     * Reads the folder name from the top fragment. first() throws on an empty fragment list, and
     * the cast throws if that fragment is not a NewLoanDetailsFragment. Take-picture is checked
     * before send-file, so it wins if both flags are set; with neither flag set nothing happens.
     * Both paths build the same Folder, with null fields turned into empty strings, and differ
     * only in the handler method and the label string passed with it.
     */
    private fun handleDocumentSend(
        activity: NewMyLoanActivity,
        documentSendAction: DocFolder.DocumentSendAction
    ) {
        val fragments = activity.supportFragmentManager.fragments
        val fragment = fragments.first()
        val folderName = (fragment as NewLoanDetailsFragment).getFolderName()

        if (documentSendAction.isTakePicture) {
            val folderName1 = folderName ?: ""
            val documentName = documentSendAction.documentName ?: ""
            handler.takePicture(
                Folder(
                    title = documentName,
                    name = folderName1,
                    loanAppId = LoanId(LoanType.LOAN_APP, documentSendAction.loanAppGuid ?: ""),
                    loanId = LoanId(LoanType.LOAN, documentSendAction.loanGuid ?: "")
                ),
                "DOCS_add_new_take_picture",
                documentSendAction.origin
            )
        } else if (documentSendAction.isSendFile) {
            val s = folderName ?: ""
            val documentName = documentSendAction.documentName ?: ""
            handler.sendFile(
                Folder(
                    title = documentName,
                    name = s,
                    loanAppId = LoanId(LoanType.LOAN_APP, documentSendAction.loanAppGuid ?: ""),
                    loanId = LoanId(LoanType.LOAN, documentSendAction.loanGuid ?: "")
                ),
                "DOCS_add_new_send_file",
                documentSendAction.origin
            )
        }
    }

    /**
     * Passes the action's route to BorrowerTaskActivity as the "route" extra.
     */
    private fun openBorrowerTask(activity: NewMyLoanActivity, borrowerTaskAction: DocFolder.BorrowerTaskAction) {
        val intent = Intent(activity, BorrowerTaskActivity::class.java)
        intent.putExtra("route", borrowerTaskAction.route)
        activity.startActivity(intent)
    }

    /**
     * Maps an action option type to a startActivityForResult request code. For example, "esign"
     * yields 8 and "upload" yields 1. Any unlisted type, such as "scan" or "contact", yields -1,
     * and Android treats a negative code as not wanting a result.
     */
    private fun getRequestCode(actionOption: ActionOption): Int {
        return when (actionOption.type) {
            "accept" -> 6
            "upload" -> 1
            "view" -> 5
            "esign" -> 8
            "print" -> 7
            "custom_form_request" -> 10
            "upload_disclosure_doc" -> 9
            else -> -1
        }
    }

    /**
     * Fetches a fresh web link for the request guid and opens it in a web view. The second
     * argument is the negation of isCompleted, so a completed request sends false and an open one
     * sends true.
     */
    private fun requestDocLink(
        activity: NewMyLoanActivity,
        assignmentWrapper: DocFolder.DocLinkRequestAction
    ) {
        val loadLinkProgressBar = activity.findViewById<SNProgressBar>(ViewIds.progressBar)
        // Shown here and hidden again once the link arrives or the request fails.
        loadLinkProgressBar.visibility = View.VISIBLE

        // Handed to the activity's addDisposable3. The error callback hides the progress bar
        // itself because onDocLinkReceived runs only on success.
        activity.addDisposable3(
            snServiceProvider.snService
                .createLoanAccessRequest(
                    assignmentWrapper.requestGuid,
                    !assignmentWrapper.isCompleted
                )
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(
                    { response ->
                        onDocLinkReceived(
                            activity,
                            response
                        )
                    },
                    { error ->
                        loadLinkProgressBar.visibility = View.GONE
                        showError(activity, logUtils, error)
                    }
                )
        )
    }

    /**
     * Hides the progress bar that requestDocLink showed, then opens request_link with accepting
     * disabled and the request code taken from the webview_request_code resource. getValue throws
     * if the key is absent, and the cast throws if the value is not a String.
     */
    private fun onDocLinkReceived(activity: NewMyLoanActivity, response: Map<String, *>) {
        val loadLinkProgressBar = activity.findViewById<SNProgressBar>(ViewIds.progressBar)
        loadLinkProgressBar.visibility = View.GONE

        val link = response.getValue("request_link") as String
        openWebView(
            activity,
            link,
            null,
            allowAccept = false,
            requestCode = activity.resources.getInteger(R.integer.webview_request_code)
        )
    }

    /**
     * Flips the group's isExpanded flag in place. Collapsing strips the "group" prefix from the id
     * to get a loan guid, so "group42" selects loan "42"; an id without the prefix is passed
     * unchanged. Expanding passes the full id and the non-null child actions to
     * refreshLoanDetails.
     */
    private fun toggleGroup(
        activity: NewMyLoanActivity,
        assignmentWrapper: DocFolder.GroupToggleAction
    ) {
        if (assignmentWrapper.isExpanded) {
            assignmentWrapper.isExpanded = false
            val guid = assignmentWrapper.id.removePrefix("group")
            activity.selectLoan(guid)
        } else {
            assignmentWrapper.isExpanded = true
            activity.refreshLoanDetails(
                assignmentWrapper.id,
                assignmentWrapper.actions.filterNotNull()
            )
        }
    }

    /**
     * Does nothing when the row has no assignment. With exactly one action option, that option's
     * type picks the path. With zero or several options, DisclosureAssignmentBottomSheet lists
     * them instead. Types the when does not list, such as "custom_form_request", are ignored.
     */
    private fun handleSingleAction(activity: NewMyLoanActivity, newLoanDetail: DocFolder.LoanActionDetail) {
        if (newLoanDetail.assignment != null) {
            if (newLoanDetail.assignment.actionOptions.size == 1) {
                val firstActionOption = newLoanDetail.assignment.actionOptions.first()
                // View, print and accept share one link fetch. openDocumentOrTwoFactor later reads
                // the first option again to choose accept mode and the request code.
                when (firstActionOption.type) {
                    "view", "print", "accept" -> activity.addDisposable3(
                        assignmentProvider.getDocumentLink(newLoanDetail.assignment)
                            .subscribe(
                                { response ->
                                    this.openDocumentOrTwoFactor(
                                        activity,
                                        newLoanDetail,
                                        this,
                                        response
                                    )
                                },
                                { this.showLoadError(activity, it) }
                            )
                    )
                    "esign" -> {
                        // The progress dialog goes to the success callback and is dismissed on
                        // both outcomes, so it closes whether the link arrives or the request
                        // fails.
                        val dialog = ProgressDialog2.show(
                            activity,
                            R.string.disclosures_loading_esign
                        )
                        activity.addDisposable3(
                            assignmentProvider.getDocumentLink(newLoanDetail.assignment)
                                .subscribe(
                                    { response ->
                                        this.onEsignLinkReceived(
                                            dialog,
                                            activity,
                                            this,
                                            newLoanDetail,
                                            response
                                        )
                                    },
                                    {
                                        dialog.dismiss()
                                        this.showEsignError(activity, it)
                                    }
                                )
                        )
                    }
                    "contact" -> {
                        // Opens the sheet by id when ContactUtils.isUserId accepts the id;
                        // otherwise it falls back to the whole contact object. With no contact, no
                        // sheet opens.
                        if (newLoanDetail.assignment.contact?.id != null &&
                            ContactUtils.isUserId(newLoanDetail.assignment.contact.id)
                        ) {
                            ContactBottomSheet.newInstance(newLoanDetail.assignment.contact.id)
                                .show(activity.supportFragmentManager, "ContactBottomSheet")
                        } else if (newLoanDetail.assignment.contact != null) {
                            ContactBottomSheet.newInstance(newLoanDetail.assignment.contact)
                                .show(activity.supportFragmentManager, "ContactBottomSheet")
                        }
                    }
                    "upload", "upload_disclosure_doc" -> {
                        val fragments1 = activity.supportFragmentManager.fragments
                        // The safe cast makes this a no-op when the top fragment is not a
                        // DocUploadFragment, although first() still throws on an empty list.
                        val uploadFragment = fragments1.first() as? DocUploadFragment
                        uploadFragment?.uploadDoc(newLoanDetail.assignment)
                    }
                    "scan", "scan_disclosure_doc" -> {
                        val fragments = activity.supportFragmentManager.fragments
                        val uploadFragment = fragments.first() as? DocUploadFragment
                        uploadFragment?.scanDoc(newLoanDetail.assignment)
                    }
                }
            } else {
                DisclosureAssignmentBottomSheet.show(
                    activity.supportFragmentManager,
                    LoanId(LoanType.LOAN, newLoanDetail.loanGuid ?: ""),
                    newLoanDetail.assignment
                )
            }
        }
    }

    /**
     * Without two-factor, opens the URL directly in the PDF viewer. An "accept" option turns
     * sharing off and accept mode on, and any other type does the reverse; for example, accept
     * ends up with request code 6 and ACCEPT_EXTRA true. With two-factor, it starts
     * TwoFactorAuthDialog for result with code 11, passing the assignment, its first option and
     * origin 103. The !! relies on handleSingleAction having already checked the assignment. Both
     * call sites pass this as newLoanActionDispatcher.
     */
    private fun openDocumentOrTwoFactor(
        context: NewMyLoanActivity,
        newLoanDetail: DocFolder.LoanActionDetail,
        newLoanActionDispatcher: NewLoanActionDispatcher,
        documentLinkResult: DocumentLinkResult
    ) {
        if (!documentLinkResult.requiresTwoFactor) {
            val url = documentLinkResult.url
            val intent = Intent(context, PdfViewerActivity::class.java)
            intent.putExtra("URL_EXTRA", url)
            intent.putExtra("URL_DIRECT", true)
            if (newLoanDetail.assignment!!.actionOptions.first().type == "accept") {
                intent.putExtra("ALLOW_SHARE", false)
                intent.putExtra("ACCEPT_EXTRA", true)
            } else {
                intent.putExtra("ALLOW_SHARE", true)
                intent.putExtra("ACCEPT_EXTRA", false)
            }
            context.startActivityForResult(
                intent,
                newLoanActionDispatcher.getRequestCode(newLoanDetail.assignment!!.actionOptions.first())
            )
        } else {
            val twoFactorIntent = Intent(context, TwoFactorAuthDialog::class.java)
            twoFactorIntent.putExtra("assignment", newLoanDetail.assignment)
            twoFactorIntent.putExtra(
                "actionOption",
                newLoanDetail.assignment!!.actionOptions.first() as Parcelable
            )
            twoFactorIntent.putExtra("origin", 103)
            context.startActivityForResult(twoFactorIntent, 11)
        }
    }

    /**
     * Shows load failures for view, print and accept links through showError, which also receives
     * logUtils.
     */
    private fun showLoadError(context: NewMyLoanActivity, error: Throwable) {
        showError(context, logUtils, error)
    }

    /**
     * Dismisses the loading dialog first, so it is gone before any screen or alert opens. If
     * two-factor is required, it starts the same TwoFactorAuthDialog request as
     * openDocumentOrTwoFactor, with code 11. Otherwise, when canCompleteOnMobile is false, a
     * non-cancelable alert explains that the task cannot be finished on the phone; when it is
     * true, the provider picks the viewer.
     */
    private fun onEsignLinkReceived(
        dialog: ProgressDialog2,
        context: NewMyLoanActivity,
        newLoanActionDispatcher: NewLoanActionDispatcher,
        newLoanDetail: DocFolder.LoanActionDetail,
        documentLinkResult: DocumentLinkResult
    ) {
        dialog.dismiss()

        if (!documentLinkResult.requiresTwoFactor) {
            if (documentLinkResult.canCompleteOnMobile) {
                val url: String
                val signatureKind = documentLinkResult.provider

                // "pdf" and "view" open the PDF viewer with sharing on. "docmagic" goes through
                // openLink as an internal link. Any other provider value opens EsignActivity with
                // the assignment title. This is reached only for "esign" options, so
                // getRequestCode yields 8 here.
                when (signatureKind) {
                    "pdf", "view" -> {
                        url = documentLinkResult.url
                        val intent = Intent(context, PdfViewerActivity::class.java)
                        intent.putExtra(
                            "URL_EXTRA",
                            url
                        )
                        intent.putExtra("URL_DIRECT", true)

                        intent.putExtra("ALLOW_SHARE", true)
                        intent.putExtra("ACCEPT_EXTRA", false)

                        context.startActivityForResult(
                            intent,
                            newLoanActionDispatcher.getRequestCode(newLoanDetail.assignment!!.actionOptions.first())
                        )
                    }
                    "docmagic" -> {
                        openLink(context,
                            ContactLink(
                                url = documentLinkResult.url,
                                isInternal = true
                            ),
                            false
                        )
                    }
                    else -> {
                        val intent = Intent(context, EsignActivity::class.java)
                        intent.putExtra(
                            "esign_url",
                            documentLinkResult.url
                        )
                        intent.putExtra("title", newLoanDetail.assignment!!.title)

                        context.startActivityForResult(
                            intent,
                            newLoanActionDispatcher.getRequestCode(newLoanDetail.assignment!!.actionOptions.first())
                        )
                    }
                }
            } else {
                val builder = AlertDialog.Builder(context)
                builder.setTitle(R.string.unable_to_complete_on_mobile)
                builder.setMessage(R.string.unable_to_complete_on_mobile_message)
                builder.setPositiveButton(R.string.basic_ok, null)
                // Not cancelable, so the OK button is the only way to close the alert.
                builder.setCancelable(false)
                builder.show()
            }
        } else {
            val twoFactorIntent = Intent(context, TwoFactorAuthDialog::class.java)
            twoFactorIntent.putExtra("assignment", newLoanDetail.assignment)
            twoFactorIntent.putExtra(
                "actionOption",
                newLoanDetail.assignment!!.actionOptions.first() as Parcelable
            )
            twoFactorIntent.putExtra("origin", 103)
            context.startActivityForResult(twoFactorIntent, 11)
        }
    }

    /**
     * Reports e-sign link failures after the caller has already dismissed the progress dialog.
     */
    private fun showEsignError(context: NewMyLoanActivity, error: Throwable) {
        showError(context, logUtils, error)
    }

    /**
     * Opens the loan details under the alert's title and guid.
     */
    private fun showAlert(activity: NewMyLoanActivity, alertAction: DocFolder.AlertAction) {
        activity.showLoanDetailsWithTitle(alertAction.title, alertAction.guid)
    }

    /**
     * Only CREATE_NEW_LOAN_APP acts, using the same no-loans check as openLoanApp; a null type
     * does nothing.
     */
    private fun startNewLoanApp(activity: NewMyLoanActivity, newLoanAppAction: DocFolder.NewLoanAppAction) {
        when (newLoanAppAction.type) {
            DocFolder.NewLoanAppAction.NewLoanAppType.CREATE_NEW_LOAN_APP -> if (activity.isNoLoans()) {
                activity.startActivity(
                    Intent(activity, EmbeddedLoanAppActivity::class.java)
                        .putExtra("for_multi_loan_app", true)
                )
            } else {
                NewLoanAppDialog.create(activity).show()
            }
            null -> {}
        }
    }

    private fun dispatchLoanAction(activity: NewMyLoanActivity, newLoanDetail: DocFolder.LoanActionDetail) {
        // Prefers the loan guid and falls back to the application guid, so a row with both is
        // treated as a loan. With neither, loanId is null; only ADD_TASK uses this value.
        val loanId = when {
            newLoanDetail.loanGuid != null -> LoanId(LoanType.LOAN, newLoanDetail.loanGuid)
            newLoanDetail.loanAppGuid != null -> LoanId(LoanType.LOAN_APP, newLoanDetail.loanAppGuid)
            else -> null
        }

        when (newLoanDetail.type) {
            LoanActionType.ADD_TASK -> {
                LoanDocBottomSheet.newInstance(activity.supportFragmentManager, loanId, null, newLoanDetail.loanActionGuid)
            }
            null -> {}
            // Ignores loanId and always resumes the application guid, which becomes an empty
            // string when null.
            LoanActionType.CONTINUE_LOAN_APP -> {
                val intent = Intent(activity, EmbeddedLoanAppActivity::class.java)
                intent.putExtra("abstract_loan_id", LoanId(LoanType.LOAN_APP, newLoanDetail.loanAppGuid ?: ""))
                activity.startActivity(intent)
            }
            LoanActionType.DISCLOSURE_ASSIGNMENT -> handleSingleAction(activity, newLoanDetail)
            // A missing or not-yet-uploaded document is fetched by guid and shown in
            // LoanDocBottomSheet, and getDocument receives null when loanDoc is null. A rejected
            // uploaded document opens in place for editing, but only for users who can edit
            // documents. Every other uploaded document opens in PdfViewerActivity with code 3, and
            // the reject option appears only if the user may reject documents.
            LoanActionType.LOAN_DOC -> {
                val document = newLoanDetail.loanDoc
                if (document == null || !document.isUploaded) {
                    loanRequestUtils.getDocument(document?.guid).subscribe(
                        { showLoanDocument(activity, it) },
                        { showDocError(activity, it) }
                    )
                } else {
                    if (document.status == LoanDocStatus.REJECTED && permission.canEditDocuments) {
                        // Replaces the details container and adds the transaction to the back
                        // stack, so Back returns to the previous details view.
                        activity.supportFragmentManager.beginTransaction()
                            .replace(
                                R.id.new_loan_details_fragment_container,
                                PdfViewerFragmentNew.newInstance(newLoanDetail.loanDoc)
                            )
                            .addToBackStack("")
                            .commit()
                    } else {
                        val intent = Intent(activity, PdfViewerActivity::class.java)
                        intent.putExtra("URL_EXTRA", newLoanDetail.loanDoc.url)
                        intent.putExtra("LOAN_DOC_GUID", newLoanDetail.loanDoc.guid)
                        intent.putExtra("LOAN_DOC_ID", newLoanDetail.loanDoc.id)
                        intent.putExtra("REJECT_EXTRA", permission.canRejectDocuments)
                        intent.putExtra("URL_DIRECT", true)
                        activity.startActivityForResult(intent, 3)
                    }
                }
            }
            // Opens the folder's contents, turning a null guid into an empty string.
            LoanActionType.LOAN_DOC_FOLDER -> activity.showLoanDetailsFragment(
                newLoanDetail.guid.orEmpty(),
                newLoanDetail.title,
                newLoanDetail.loanGuid,
                newLoanDetail.loanAppGuid
            )
            LoanActionType.CUSTOM_FORM_REQUEST -> {
                // Users who can edit documents and have an incomplete request get the form.
                // Everyone else, and any completed request, sees the pending-request sheet
                // instead.
                if (permission.canEditDocuments && !newLoanDetail.complete) {
                    val intent = Intent(activity, CustomFormRequestActivity::class.java)
                    intent.putExtra("REQUEST_GUID", newLoanDetail.guid)
                    activity.startActivity(intent)
                } else {
                    PendingRequestBottomSheet.show(
                        activity.supportFragmentManager,
                        newLoanDetail
                    )
                }
            }
        }
    }

    /**
     * Shows the fetched document under its own loanId. Unlike the ADD_TASK path, it passes no
     * action guid.
     */
    private fun showLoanDocument(context: NewMyLoanActivity, loanDocument: Document) {
        LoanDocBottomSheet.newInstance(
            context.supportFragmentManager,
            loanDocument.loanId,
            loanDocument
        )
    }

    private fun showDocError(context: NewMyLoanActivity, error: Throwable) {
        showError(context, logUtils, error)
    }

    /**
     * Opens the details for the notice's loan guid.
     */
    private fun showNotice(activity: NewMyLoanActivity, noticeAction: DocFolder.NoticeAction) {
        activity.showLoanDetailsForGuid(noticeAction.loanGuid)
    }

    /**
     * Must run before anything that uses handler. It caches the first fragment in the manager as
     * the DocHandler, and throws if the list is empty or that fragment does not implement
     * DocHandler. It then dispatches on the row's subtype, so each row reaches at most one
     * handler.
     */
    fun handleNewLoanDetail(context: NewMyLoanActivity, newLoanDetail: DocFolder) {
        val visibleFragments = context.supportFragmentManager.fragments
        handler = visibleFragments.first() as DocHandler

        when (newLoanDetail) {
            is DocFolder.DocLinkRequestAction -> requestDocLink(context, newLoanDetail)
            is DocFolder.GroupToggleAction -> toggleGroup(context, newLoanDetail)
            is DocFolder.AlertAction -> showAlert(context, newLoanDetail)
            is DocFolder.LoanAppLinkAction -> openLoanApp(context, newLoanDetail)
            is DocFolder.NoticeAction -> showNotice(context, newLoanDetail)
            is DocFolder.LoanActionDetail -> dispatchLoanAction(context, newLoanDetail)
            is DocFolder.BorrowerTaskAction -> openBorrowerTask(context, newLoanDetail)
            is DocFolder.RequestAccessAction -> requestLoanAccess(context, newLoanDetail)
            is DocFolder.NewLoanAppAction -> startNewLoanApp(context, newLoanDetail)
            is DocFolder.DocumentSendAction -> handleDocumentSend(context, newLoanDetail)
            // Dividers, key/value lines, progress and request-info rows carry no action.
            else -> {}
        }
    }
}
