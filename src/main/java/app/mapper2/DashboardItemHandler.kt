/*
 * Routes a tap on a borrower dashboard item to the screen, sheet, toast or activity launch that
 * matches it. handleItem may first store the top child fragment as the document action listener,
 * then dispatches on the item's subtype to one handler per kind. Each handler switches on a string
 * action or destination, and strings it does not list do nothing. Disclosure assignments with a
 * single action option act on it directly: scanning, uploading, a contact sheet, or an async
 * document-link request whose result opens a PDF viewer, e-sign screen, external link or
 * two-factor dialog. Assignments with any other number of options open a bottom sheet instead.
 */
package app.mapper2

import android.app.AlertDialog
import android.content.Intent
import android.os.Parcelable
import android.widget.Toast
import androidx.core.os.bundleOf
import borrower.BorrowerContext
import com.ralmetia.borrower.dashboard.controllers.BorrowerDashboardActivity
import com.ralmetia.loans.client.AppResources.R
import com.ralmetia.loans.client.activities.EsignActivity
import com.ralmetia.pdf.PdfViewerActivity
import com.ralmetia.twoFactorAuth.controllers.TwoFactorAuthDialog
import app.contacts3.ContactLink
import app.contacts3.ContactUtils
import app.contacts.ContactBottomSheet
import app.core.UserPermissions
import dashboard.BorrowerDashboardItem
import dialogs.LoadingDialog
import directions.DashboardDirections
import app.pelvorio.AddDocumentBottomSheet
import app.pelvorio.DocumentActionSheet
import app.documents.AssignmentProvider
import app.documents.DocActionListener as DocHandler
import app.documents.LoanRequestUtils
import app.loan.ActionOption
import app.loan.Document
import app.loan.DocumentLinkResult
import app.loan.LoanDocStatus
import app.loan.LoanId
import app.loan.LoanType
import app.loan.dialogs.DisclosureAssignmentBottomSheet
import app.loan.dialogs.LoanDocBottomSheet
import app.analytics.LogUtils
import app.network.ApiClient
import app.quavivo.DocUploadFragment
import app.util.DateFormat
import app.util.openLink
import app.util.lastChildFragment
import java.util.Calendar

/**
 * Only assignmentProvider and permission are kept as properties. assignmentProvider supplies
 * document links for disclosure assignments. permission gates the multi-document upload flows
 * through the "borrower_multi_doc_upload_enabled" flag.
 */
class DashboardItemHandler(
    snServiceProvider: ApiClient,
    logUtils: LogUtils,
    loanRequestUtils: LoanRequestUtils,
    private val assignmentProvider: AssignmentProvider,
    private val permission: UserPermissions
) {

    /**
     * Starts as null and is assigned only in handleItem while one of three dashboard fragments is
     * showing. On any other screen it keeps whatever listener an earlier call stored.
     */
    private var docHandler: DocHandler?=null

    fun handleItem(
        context: BorrowerDashboardActivity,
        borrowerDashboardItem: BorrowerDashboardItem
    ) {
        // The label is null when there is no current destination. The literal-first == comparisons
        // below then all fail, and docHandler is left unchanged.
        val currentDestination = context.navController().currentDestination?.label

        if("BorrowerDashboardMainFragment"==currentDestination ||
            "BorrowerDashboardCompletedTasksFragment"==currentDestination ||
            "BorrowerDashboardFolderFragment"==currentDestination) {
            // On these three screens, the last child fragment of the activity's fragment manager
            // is taken as the document action listener.
            val currentFragment = context.supportFragmentManager.lastChildFragment()
            docHandler = currentFragment as DocHandler
        }


        // Subtypes not listed fall to the empty else branch, so the tap is ignored.
        when (borrowerDashboardItem) {
            is BorrowerDashboardItem.ButtonItem -> handleDashboardButton(context, borrowerDashboardItem)
            is BorrowerDashboardItem.ActionItem -> handleItemClick(context, borrowerDashboardItem)
            is BorrowerDashboardItem.ExpandItem -> handleExpandAction(context, borrowerDashboardItem)
            is BorrowerDashboardItem.MenuItem -> handleDocumentMenu(context, borrowerDashboardItem)
            is BorrowerDashboardItem.DocumentItem -> handleDocumentAction(context, borrowerDashboardItem)
            else -> {}
        }
    }

    private fun handleDocumentMenu(activity: BorrowerDashboardActivity, menuItem: BorrowerDashboardItem.MenuItem) {
        // Only "addDocumentMenu" is handled. It passes the loan guid, the menu's folder guid and
        // name, and the borrower guid to the sheet, in that order.
        when(menuItem.action()){
            "addDocumentMenu" -> {
                AddDocumentBottomSheet.newInstance(
                    activity.supportFragmentManager,
                    activity.loanGuid(),
                    menuItem.folderGuid(),
                    menuItem.folderName(),
                    activity.borrowerGuid()
                )
            }
        }
    }

    private fun handleDocumentAction(activity: BorrowerDashboardActivity, documentItem: BorrowerDashboardItem.DocumentItem) {

        // Both viewing branches select tab 0 before navigating to the PDF viewer. Each passes a
        // Document under "loan_doc", with a null name or guid replaced by an empty string.
        when (documentItem.action()) {
            "viewDocument" -> {
                activity.selectTab(0)
                activity.navController().navigate(
                    R.id.pdfViewerFragmentNew,
                    bundleOf(
                        "loan_doc" to Document(
                            name = documentItem.name() ?: "",
                            url = documentItem.url(),
                            guid = documentItem.guid() ?: "",
                            fromDashboard = true
                        )
                    )
                )
            }
            "reviewDocument" -> {
                // A review opens the same viewer with a REJECTED document and its reason. A
                // present loanId such as "abc" becomes LoanId(LOAN, "abc"), and a present
                // loanAppId becomes a LOAN_APP id. Absent ids stay null.
                activity.selectTab(0)
                activity.navController().navigate(
                    R.id.pdfViewerFragmentNew,
                    bundleOf(
                        "loan_doc" to Document(
                            name = documentItem.name() ?: "",
                            url = documentItem.url(),
                            guid = documentItem.guid() ?: "",
                            status = LoanDocStatus.REJECTED,
                            reason = documentItem.reason() ?: "",
                            fromDashboard = true,
                            loanId = documentItem.loanId()?.let { LoanId(LoanType.LOAN, it) },
                            loanAppId = documentItem.loanAppId()?.let { LoanId(LoanType.LOAN_APP, it) },
                            loanGuid = activity.loanGuid()
                        )
                    )
                )
            }
            "editDocument" -> {
                // Editing opens the action sheet for the item's loan item, titled by its name or
                // an empty string.
                DocumentActionSheet.show(
                    activity.supportFragmentManager,
                    documentItem.name() ?: "",
                    documentItem.loanItem()
                )
            }
        }
    }

    private fun handleExpandAction(
        activity: BorrowerDashboardActivity,
        expandItem: BorrowerDashboardItem.ExpandItem
    ) {
        // Three actions map to generated directions. Any other action yields null, so the let
        // below skips navigation entirely.
        val directions = when(expandItem.action()){
            "expandProgress" -> DashboardDirections.progress()
            "expandLoanDetails" -> DashboardDirections.loanDetails()
            "viewCompletedTasks" -> DashboardDirections.completedTasks()
            else -> null
        }
        directions?.let { activity.navController().navigate(it) }
    }

    /**
     * Maps an action option type to the request code used with startActivityForResult. For
     * example, "esign" gives 8 and "view" gives 5, while unlisted types such as "scan" or
     * "contact" give -1. The two-factor launches do not use this mapping and pass a fixed 11
     * instead.
     */
    private fun requestCodeFor(action: ActionOption): Int {
        return when(action.type){
            "upload" -> 1
            "view" -> 5
            "print" -> 7
            "esign" -> 8
            "accept" -> 6
            "custom_form_request" -> 10
            "upload_disclosure_doc" -> 9
            else -> -1
        }
    }

    /**
     * Nothing happens when the item has no assignment. loanGuid is the borrower context id, or an
     * empty string without a context. It is read only by the multi-option branch, which always
     * wraps it as a LOAN id.
     */
    private fun handleDisclosureAssignment(activity: BorrowerDashboardActivity, actionItem: BorrowerDashboardItem.ActionItem) {
        actionItem.assignment()?.let{ assignment->
            val loanGuid = activity.borrowerContext()?.contextId()?:""
            // With exactly one option, last() is that option, and its type chooses the action.
            // Zero or several options open the disclosure assignment sheet instead.
            if(assignment.actionOptions.size == 1){
                when(assignment.actionOptions.last().type){
                    "scan", "scan_disclosure_doc" -> {
                        // The last fragment in the activity's fragment manager must be a
                        // DocUploadFragment. If it is not, the ?: return exits without scanning or
                        // uploading.
                        val assignmentFragment = activity.supportFragmentManager.fragments.last() as? DocUploadFragment
                        assignmentFragment?.scanDoc(assignment)?:return
                    }
                    "upload", "upload_disclosure_doc" -> {
                        val assignmentFragment = activity.supportFragmentManager.fragments.last() as? DocUploadFragment
                        assignmentFragment?.uploadDoc(assignment)?: return
                    }
                    "view", "print", "accept" -> {
                        // "view", "print" and "accept" first fetch the document link. On success
                        // launchAssignmentActivity picks the screen, and on failure showLoadError
                        // shows the error. The handler itself is passed along as self so it can
                        // compute request codes.
                        activity.bindDisposable(
                            assignmentProvider.getDocumentLink(assignment)
                                .subscribe({ launchAssignmentActivity(activity, actionItem, this, it) },{
                                    showLoadError(activity, it)
                                })
                        )
                    }
                    "esign" -> {
                        // Shown before the link request starts, and dismissed first thing in
                        // onEsignLinkReady, or on error.
                        val esignDialog = LoadingDialog.create(activity, R.string.disclosures_loading_esign)
                        activity.bindDisposable(
                            assignmentProvider.getDocumentLink(assignment).subscribe({
                                // The loading dialog is handed to onEsignLinkReady so that it is
                                // dismissed before any follow-up screen is chosen.
                                onEsignLinkReady(esignDialog, activity, this, actionItem, it)
                            },{
                                esignDialog.dismiss()
                                showEsignError(activity, it)
                            })
                        )
                    }
                    "contact" -> {
                        // Nothing opens when the assignment has no contact. Only an explicit true
                        // from ContactUtils.isValid opens the sheet by contact id; otherwise the
                        // sheet is built from the whole contact object.
                        assignment.contact?.let { contact ->
                            if(contact.id.let { ContactUtils.isValid(it) } == true){
                                ContactBottomSheet.newInstance(contact.id)
                                    .show(activity.supportFragmentManager, "ContactBottomSheet")
                            }else{
                                ContactBottomSheet.newInstance(contact)
                                    .show(activity.supportFragmentManager, "ContactBottomSheet")
                            }
                        }
                    }
                    else -> {

                    }
                }
            }else{
                DisclosureAssignmentBottomSheet.show(
                    activity.supportFragmentManager,
                    LoanId(LoanType.LOAN, loanGuid),
                    assignment
                )
            }
        }
    }

    /**
     * Called with the fetched link result. The assignment and its options are read again from
     * actionItem. When two-factor is required, the two-factor dialog activity gets the assignment,
     * its last option as a Parcelable and origin 103, under request code 11. Otherwise the PDF
     * viewer loads the link URL directly.
     */
    private fun launchAssignmentActivity(activity: BorrowerDashboardActivity, actionItem: BorrowerDashboardItem.ActionItem, self: DashboardItemHandler, assignment: DocumentLinkResult) {

            if(assignment.requiresTwoFactor){
                val intent = Intent(activity, TwoFactorAuthDialog::class.java)
                intent.putExtra("assignment", actionItem.assignment())
                intent.putExtra("actionOption", actionItem.assignment()!!.actionOptions.last() as Parcelable)
                intent.putExtra("origin", 103)
                activity.startActivityForResult(intent, 11)
            }else {
                val intent = Intent(activity, PdfViewerActivity::class.java)
                intent.putExtra("URL_EXTRA", assignment.url)
                intent.putExtra("URL_DIRECT", true)
                // Accepting turns sharing off and the accept flag on, while viewing or printing
                // allows sharing. The request code then follows the option type: view 5, print 7,
                // accept 6.
                if(actionItem.assignment()!!.actionOptions.last().type=="accept"){
                    intent.putExtra("ALLOW_SHARE", false)
                    intent.putExtra("ACCEPT_EXTRA", true)
                }else{
                    intent.putExtra("ALLOW_SHARE", true)
                    intent.putExtra("ACCEPT_EXTRA", false)
                }
                activity.startActivityForResult(
                    intent,
                    self.requestCodeFor(actionItem.assignment()!!.actionOptions.last())
                )
            }
    }

    /**
     * Delegates to the activity's error dialog. showEsignError below does the same for e-sign link
     * failures.
     */
    private fun showLoadError(activity: BorrowerDashboardActivity, it: Throwable) {
        activity.showErrorDialog(it)
    }

    /**
     * The two-factor branch mirrors launchAssignmentActivity. Otherwise canCompleteOnMobile
     * decides between launching a screen and showing a non-cancelable alert whose only button is
     * OK. The provider string then picks the screen.
     */
    private fun onEsignLinkReady(esignDialog: LoadingDialog, activity: BorrowerDashboardActivity, self: DashboardItemHandler, actionItem: BorrowerDashboardItem.ActionItem, assignment: DocumentLinkResult) {
        esignDialog.dismiss()

            if(assignment.requiresTwoFactor){
                val intent = Intent(activity, TwoFactorAuthDialog::class.java)
                intent.putExtra("assignment", actionItem.assignment())
                intent.putExtra("actionOption", actionItem.assignment()!!.actionOptions.last() as Parcelable)
                intent.putExtra("origin", 103)
                activity.startActivityForResult(intent, 11)
            }else {
                if(assignment.canCompleteOnMobile){
                    when(assignment.provider){
                        "docmagic" -> {
                            openLink(activity, ContactLink(
                                url = assignment.url,
                            ), false)
                        }
                        "pdf", "view" -> {
                            // This path is reached only when the single option type is "esign".
                            // Tracing requestCodeFor here therefore gives 8, and the EsignActivity
                            // branch below gets 8 the same way.
                            val intent = Intent(activity, PdfViewerActivity::class.java)
                            intent.putExtra("URL_EXTRA", assignment.url)
                            intent.putExtra("URL_DIRECT", true)
                            intent.putExtra("ALLOW_SHARE", true)
                            intent.putExtra("ACCEPT_EXTRA", false)
                            activity.startActivityForResult(
                                intent,
                                self.requestCodeFor(actionItem.assignment()!!.actionOptions.last())
                            )
                        }
                        else ->{
                            // Any provider other than "docmagic", "pdf" or "view" opens the e-sign
                            // screen with the link URL and the assignment title.
                            val intent = Intent(activity, EsignActivity::class.java)
                            intent.putExtra("esign_url", assignment.url)
                            intent.putExtra("title", actionItem.assignment()!!.title)
                            activity.startActivityForResult(
                                intent,
                                self.requestCodeFor(actionItem.assignment()!!.actionOptions.last())
                            )
                        }
                    }
                }else{
                    val builder = AlertDialog.Builder(activity)
                    builder.setTitle(R.string.unable_to_complete_on_mobile)
                    builder.setMessage(R.string.unable_to_complete_on_mobile_message)
                    builder.setPositiveButton(R.string.basic_ok, null)
                    builder.setCancelable(false)
                    builder.show()
                }
            }
    }

    private fun showEsignError(activity: BorrowerDashboardActivity, it: Throwable) {
        activity.showErrorDialog(it)
    }

    /**
     * Dashboard buttons handle three actions, and any other action is ignored.
     * "viewCompletedTasks" navigates straight to the same direction that the expand handler uses.
     */
    private fun handleDashboardButton(
        activity: BorrowerDashboardActivity,
        buttonItem: BorrowerDashboardItem.ButtonItem
    ) {
        when(buttonItem.action()){
            "addDocumentMenu" -> {
                // The folder guid falls back from the button's own value to the activity's
                // folderGuid, then to an empty string. The folder name likewise falls back to the
                // activity's folder title.
                AddDocumentBottomSheet.newInstance(
                    activity.supportFragmentManager,
                    buttonItem.folderGuid() ?: activity.folderGuid ?: "",
                    null,
                    activity.loanGuid(),
                    buttonItem.folderName() ?: activity.folderTitle
                )
            }
            "upload_document" -> {
                // With the flag on, the sheet's last argument is the "new scan" string formatted
                // with the current time through DateFormat.
                if(permission.isEnabled("borrower_multi_doc_upload_enabled")) {
                    AddDocumentBottomSheet.newInstance(
                        activity.supportFragmentManager,
                        activity.loanGuid(),
                        buttonItem.folderGuid(),
                        buttonItem.folderName(),
                        activity.getString(
                            R.string.new_scan,
                            DateFormat.format(Calendar.getInstance().time)
                        )
                    )
                }else{
                    val borrowerContext = activity.borrowerContext()
                    // The sheet gets a LOAN id for a loan context and a LOAN_APP id for any other
                    // context type. With no context at all, it gets LoanId(LOAN, "").
                    val loanEntity = if (borrowerContext != null) {
                        LoanId(
                            if (borrowerContext.type() == BorrowerContext.BorrowerContextType.LOAN) LoanType.LOAN else LoanType.LOAN_APP,
                            borrowerContext.contextId()
                        )
                    } else LoanId(LoanType.LOAN, "")

                    LoanDocBottomSheet.newInstance(
                        activity.supportFragmentManager,
                        loanEntity,
                        null
                    )
                }
            }
            "viewCompletedTasks" -> activity.navController().navigate(DashboardDirections.completedTasks())
        }
    }

    private fun handleItemClick(
        activity: BorrowerDashboardActivity,
        actionItem: BorrowerDashboardItem.ActionItem
    ) {
        // A non-blank message only shows a short toast, and the destination is never read. A
        // message of "  " counts as blank, so the item routes normally.
        if(!actionItem.message().isNullOrBlank()){
            Toast.makeText(activity, actionItem.message() ?: "", Toast.LENGTH_SHORT).show()
        }else {
            // Each destination navigates to a fixed target with its own bundle keys. Unlisted
            // destinations do nothing.
            when (actionItem.destination()) {
                "borrowerTask" -> {
                    activity.navController().navigate(
                        R.id.borrowerTaskActivity,
                        bundleOf("route" to actionItem.route())
                    )
                }
                "giveConsent" -> {
                    activity.navController().navigate(
                        R.id.customFormRequestActivity,
                        bundleOf("REQUEST_GUID" to actionItem.guid())
                    )
                }
                "createNewLoanApp" -> {
                    activity.navController().navigate(
                        R.id.embeddedLoanAppActivity,
                        bundleOf(
                            "for_multi_loan_app" to true
                        )
                    )
                }
                "startDisclosureAssignment" -> {
                    handleDisclosureAssignment(activity, actionItem)
                }
                "continueLoanApp" -> {
                    activity.navController().navigate(
                        R.id.embeddedLoanAppActivity,
                        bundleOf(
                            "abstract_loan_id" to LoanId(LoanType.LOAN_APP, actionItem.guid() ?: "")
                        )
                    )
                }
                "uploadDocument" -> {
                    // With the multi-upload flag on, the item's guid and title open the dashboard
                    // folder fragment. Otherwise the loan screen opens in folder mode with the
                    // bottom navigation hidden.
                    if (permission.isEnabled("borrower_multi_doc_upload_enabled")) {
                        activity.navController().navigate(
                            R.id.BorrowerDashboardFolderFragment,
                            bundleOf(
                                "guid" to actionItem.guid(),
                                "title" to actionItem.title()
                            )
                        )
                    } else {
                        activity.navController().navigate(
                            R.id.newMyLoanActivity,
                            bundleOf(
                                "showFolder" to true,
                                "showBottomNav" to false,
                                "folder_guid" to actionItem.guid(),
                                "folder_name" to actionItem.title()
                            )
                        )
                    }
                }
            }
        }
    }

}
