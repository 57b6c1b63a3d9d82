/*
 * Shows a loan's requested documents, forms and disclosure assignments in one list and sends each
 * tapped row to the screen that handles it. The view model's assignments LiveData feeds
 * onDocumentsLoaded, which fills the adapter. The adapter calls back into one of the three
 * openDialog overloads. Each overload either acts at once for borrowers or opens a bottom sheet,
 * and the sheet's choice returns through onActionSelected or onSelectRequest. Actions that need a
 * document link fetch it through the injected provider, then branch into two-factor, PDF viewer,
 * e-sign or link screens. progressDialog is state shared by the e-sign path and the three places
 * that close it.
 */
package app.quavivo

import android.app.AlertDialog
import android.app.Dialog
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.TextView
import androidx.fragment.app.activityViewModels
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.contacts.ContactBottomSheet
import app.contacts3.ContactLink
import app.contacts3.ContactUtils
import app.di.AppComponent
import app.di2.CustomResources
import app.documents.AssignmentProvider
import app.form.FormRequestBottomSheet
import app.forms.FormResult
import app.loan.ActionOption
import app.loan.Assignment
import app.loan.DocumentLinkResult
import app.loan.Folder
import app.loan.ListItem as FolderListItem
import app.loan.LoanId
import app.loan.dialogs.DisclosureAssignmentBottomSheet
import app.loan.dialogs.LoanDocBottomSheet
import app.loans.LoanAppsRepository
import app.loans2.QuaviVoAdapter
import app.loans2.QuaviVoViewModel
import dialogs.ProgressDialog2
import app.util.CoreUtils
import app.util.openLink
import app.util.setGone
import app.util.setVisible
import app.util.LiveDataUtils
import com.ralmetia.forms.controllers.CustomFormRequestActivity
import com.ralmetia.loans.client.activities.DocUploadActivity
import com.ralmetia.loans.client.activities.EsignActivity
import com.ralmetia.loans.client.app.R
import com.ralmetia.pdf.PdfViewerActivity
import com.ralmetia.twoFactorAuth.controllers.TwoFactorAuthDialog
import javax.inject.Inject

/**
 * Implements both bottom-sheet listener interfaces, so a choice made in a child sheet comes back
 * to this fragment.
 */
class QuaviVoFragment : DocUploadFragment(), FormRequestBottomSheet.FormRequestListener,
    DisclosureAssignmentBottomSheet.RequestHandler {
    @Inject
    lateinit var assignmentsProvider: AssignmentProvider

    @Inject
    lateinit var loanAppsRepository: LoanAppsRepository

    @Inject
    lateinit var cRes: CustomResources

    /**
     * Scoped to the host activity, so this view model is shared with the activity; here it is only
     * used to flag refreshing after each load.
     */
    private val loanViewModel by activityViewModels<QuaviVoViewModel>()

    /**
     * Built on first access in onViewCreated, when requireContext is valid. Kotlin picks each of
     * the three openDialog overloads from the function type the constructor expects at that
     * position.
     */
    val adapter: QuaviVoAdapter by CoreUtils.lazy {
        QuaviVoAdapter(
            requireContext(),
            viewModel.selectedItem,
            ::openDialog,
            ::openDialog,
            ::openDialog
        )
    }

    /**
     * Set only on the e-sign path. It is closed by onEsignResult, onError or onDestroy, whichever
     * runs first.
     */
    private var progressDialog: Dialog? = null

    /**
     * Read from the SHOW_HEADER argument in onCreate. It decides header visibility and whether the
     * progress indicator starts out visible.
     */
    private var showHeader: Boolean = false

    /**
     * Fallback folder for scanner users, chosen in onDocumentsLoaded. openDialog(null) uses it to
     * add a new document.
     */
    private var selectedFolder: Folder? = null

    /**
     * Maps an action type to the request code passed to startActivityForResult; for example
     * "print" gives 7, and any unlisted type gives -1.
     */
    private fun requestCode(actionOption: ActionOption): Int =
        when (actionOption.type) {
            "accept" -> 6
            "custom_form_request" -> 10
            "upload" -> 1
            "view" -> 5
            "esign" -> 8
            "print" -> 7
            "upload_disclosure_doc" -> 9
            else -> -1
        }

    /**
     * A borrower with exactly one action skips the sheet and runs it directly. Anyone else gets
     * the sheet, which reports the choice back through onActionSelected. selectedContact is
     * recorded first in both cases.
     */
    private fun openDialog(assignment: Assignment) {
        viewModel.selectedContact = assignment
        if (assignment.actionOptions.size == 1 && userPermissions.isBorrower()) {
            onActionSelected(assignment, assignment.actionOptions.first())
        } else {
            DisclosureAssignmentBottomSheet.show(childFragmentManager, viewModel.selectedItem, assignment)
        }
    }

    /**
     * A null folder means "add a new document" using selectedFolder. Example: folderIn null and
     * selectedFolder set gives folder = selectedFolder and isAddNewDoc true, and editors get the
     * sheet. A non-null folderIn makes folder equal folderIn, so it skips the editor branch. If
     * both are null, folder stays null and isAddNewDoc is false.
     */
    private fun openDialog(folderIn: Folder?) {
        val folder = if (folderIn == null) selectedFolder else folderIn
        val isAddNewDoc = folderIn == null && selectedFolder != null
        // Filter text and guid follow the chosen folder and become null when there is none.
        viewModel.filterText = folder?.name
        viewModel.selectedGuid = folder?.guid
        if (userPermissions.canEdit() && folder != folderIn) {
            LoanDocBottomSheet.newInstance(childFragmentManager, viewModel.selectedItem, selectedFolder?.let {
                if (it.hasDocument()) it.document() else null
            })
        } else if (userPermissions.hasScannerAccess()) {
            // The upload screen receives one bundle under "fragment_args". The folder and loan id
            // are added to it only when present.
            startActivity(Intent(activity, DocUploadActivity::class.java).apply {
                putExtra("fragment_args", Bundle().apply {
                    putBoolean("isAddNewDoc", isAddNewDoc)
                    if (folder != null) putParcelable("loan_doc_folder", folder)
                    viewModel.selectedItem?.also { putParcelable("loan_id", it) }
                })
            })
        } else {
            // Here folder?.document() yields null when no folder was resolved.
            LoanDocBottomSheet.newInstance(childFragmentManager, viewModel.selectedItem, folder?.document())
        }
    }

    /**
     * Does nothing while the fragment has no context, so a detached fragment never starts the form
     * screen.
     */
    override fun onSelectRequest(req: FormResult) {
        context?.let { ctx ->
            startActivityForResult(
                Intent(ctx, CustomFormRequestActivity::class.java).apply {
                    putExtra("REQUEST_GUID", req.guid())
                },
                4
            )
        }
    }

    private fun openDialog(form: FormResult) {
        // Only a borrower with an open, uncompleted form goes straight to the form. Everyone else
        // sees the sheet first.
        if (form.isOpen && !form.isCompleted && userPermissions.isBorrower()) {
            onSelectRequest(form)
        } else {
            FormRequestBottomSheet.show(childFragmentManager, viewModel.selectedItem, form)
        }
    }

    /**
     * Swaps the progress and empty views for the list, then refreshes the adapter and scroll
     * position.
     */
    private fun onDocumentsLoaded(items: List<FolderListItem>) {
        requireView().findViewById<View>(R.id.requested_docs_progress).setGone()
        requireView().findViewById<View>(R.id.empty_view).setGone()
        requireView().findViewById<View>(R.id.nested_scroll_view).setVisible()
        if (userPermissions.hasScannerAccess()) {
            val folderItems = items.filterIsInstance(FolderListItem.FolderItem::class.java)
            // The first folder whose category starts with "other" wins. For example, categories
            // ["income", "other_docs"] select the second.
            selectedFolder = folderItems
                .firstOrNull {
                    it.folder.category.startsWith("other")
                }?.folder
            if (selectedFolder == null) {
                // The loan type is read here but its value is not used
                viewModel.selectedItem?.type?.ordinal
                // When no folder matches, a bare Folder carries only the ids of the first folder.
                // Both ids are null if the list holds no folders.
                val firstFolder = folderItems.firstOrNull()?.folder
                selectedFolder = Folder(
                    loanAppId = firstFolder?.loanAppId,
                    loanId = firstFolder?.loanId
                )
            }
        }
        adapter.setItems(items)

        // Resets to the first item so a reloaded list starts at the top. This only applies to the
        // LinearLayoutManager installed in onViewCreated.
        requireView().findViewById<RecyclerView>(R.id.loan_docs).layoutManager?.apply {
            if (this is LinearLayoutManager) {
                scrollToPositionWithOffset(0, 0)
            }
        }

        // Marks the activity-scoped view model as refreshing after every load, through
        // LiveDataUtils.
        LiveDataUtils.setValue(loanViewModel.refreshing(), true)
    }


    /**
     * Plain and disclosure variants of scan and upload share one handler. Link-based actions
     * subscribe and hand the subscription to addToViewModel. Unlisted types are ignored.
     */
    override fun onActionSelected(assignment: Assignment, action: ActionOption) {
        when (action.type) {
            "scan" -> scanDoc(assignment)
            "scan_disclosure_doc" -> scanDoc(assignment)
            "upload" -> uploadDoc(assignment)
            "upload_disclosure_doc" -> uploadDoc(assignment)
            "view", "accept", "print" -> {
                addToViewModel(assignmentsProvider.getDocumentLink(assignment)
                    .subscribe(
                        { onViewDocResult(action, assignment, it) },
                        ::onError
                    )
                    )
            }
            "esign" -> {
                // Shown before the link request starts; onEsignResult or onError dismisses it.
                progressDialog = ProgressDialog2.show(requireContext(), R.string.disclosures_loading_esign)

                addToViewModel(assignmentsProvider.getDocumentLink(assignment)
                    .subscribe(
                        { onEsignResult(action, assignment, it) },
                        ::onError
                    )
                    )
            }
            "contact" -> {
                // A valid contact id opens the sheet by id and returns early. Otherwise the whole
                // contact object is used. Nothing opens when the contact is null.
                assignment.contact?.contactId?.also {
                    if (ContactUtils.isValid(it)) {
                        ContactBottomSheet.newInstance(it).show(childFragmentManager, "ContactBottomSheet")
                        return
                    }
                }

                assignment.contact?.also {
                    ContactBottomSheet.newInstance(it).show(childFragmentManager, "ContactBottomSheet")
                }
            }
            else -> {
            }
        }
    }

    override fun onRefreshChanged(reload: Boolean) {
        // The reload flag is passed through unchanged.
        viewModel.loadLoanDetails(reload)
    }

    /**
     * Either routes to two-factor authentication, carrying the assignment and action, or opens the
     * PDF viewer. Example: "view" gives ALLOW_SHARE true, ACCEPT_EXTRA false and request code 5,
     * while "accept" flips both flags and uses code 6.
     */
    private fun onViewDocResult(action: ActionOption, assignment: Assignment, result: DocumentLinkResult) {
        if (result.requiresTwoFactor) {
            startActivityForResult(
                Intent(requireContext(), TwoFactorAuthDialog::class.java).apply {
                    putExtra("assignment", assignment)
                    putExtra("actionOption", action)
                    putExtra("origin", 100)
                },
                11
            )
        } else {
            val url = result.url
            startActivityForResult(
                Intent(requireContext(), PdfViewerActivity::class.java)
                    .apply {
                        putExtra("URL_EXTRA", url)
                        putExtra("URL_DIRECT", true)
                        if (action.type == "accept") {
                            putExtra("ALLOW_SHARE", false)
                            putExtra("ACCEPT_EXTRA", true)
                        } else {
                            putExtra("ALLOW_SHARE", true)
                            putExtra("ACCEPT_EXTRA", false)
                        }
                    },
                requestCode(action)
            )
        }
    }

    /**
     * Closes the progress dialog first so every branch leaves it dismissed. An empty url shows a
     * non-cancelable alert. "view" or "pdf" opens a shareable viewer, "docmagic" opens an internal
     * link without a result code, and any other type starts EsignActivity (for example with code 8
     * for "esign").
     */
    private fun onEsignResult(action: ActionOption, assignment: Assignment, result: DocumentLinkResult) {
        progressDialog?.dismiss()
        if (result.requiresTwoFactor) {
            startActivityForResult(
                Intent(requireContext(), TwoFactorAuthDialog::class.java).apply {
                    putExtra("assignment", assignment)
                    putExtra("actionOption", action)
                    putExtra("origin", 100)
                },
                11
            )
        } else if (result.url.isNotEmpty()) {
            when (result.type) {
                "view", "pdf" -> {
                    startActivityForResult(
                        Intent(context, PdfViewerActivity::class.java)
                            .apply {
                                putExtra("URL_EXTRA", result.url)
                                putExtra("URL_DIRECT", true)
                                putExtra("ALLOW_SHARE", true)
                                putExtra("ACCEPT_EXTRA", false)
                            },
                        requestCode(action)
                    )
                }
                "docmagic" -> {
                    requireActivity().openLink(ContactLink(url = result.url, isInternal = true), false)
                }
                else -> {
                    startActivityForResult(
                        Intent(requireContext(), EsignActivity::class.java)
                            .apply {
                                putExtra("esign_url", result.url)
                                putExtra("title", assignment.title)
                            },
                        requestCode(action)
                    )
                }
            }
        } else {
            AlertDialog.Builder(requireContext())
                .setTitle(R.string.unable_to_complete_on_mobile)
                .setMessage(R.string.unable_to_complete_on_mobile_message)
                .setPositiveButton(R.string.basic_ok, null)
                .setCancelable(false)
                .show()
        }
    }

    override fun inject(appComponent: AppComponent) {
        // Fills the @Inject lateinit fields; it must run before any of them is read.
        appComponent.inject(this)
    }

    override fun onOpenRequest(folder: Folder?) {
        // Opens the folder's document as not rejected; nothing happens when the folder or its
        // document is null.
        folder?.document()?.let { openDoc(it, rejected = false) }
    }

    /**
     * The layout's root must be a FrameLayout, otherwise this cast throws.
     */
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): FrameLayout =
        inflater.inflate(R.layout.requested_docs, container, false) as FrameLayout

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // The loan id replaces the view model's selection only when the argument is present.
        arguments?.run {
            getParcelable<LoanId>("abstract_loan_id")?.also {
                viewModel.selectedItem = it
            }
            showHeader = getBoolean("SHOW_HEADER")
        }

        // canEdit is only touched when the key exists, so an unset argument keeps the view model's
        // current value.
        if (arguments?.containsKey("FOR_CURRENT_USER_PARAM") == true) {
            viewModel.canEdit = arguments?.getBoolean("FOR_CURRENT_USER_PARAM") ?: false
        }

        // A missing force_loan_reload argument means no forced refresh.
        viewModel.refreshing = arguments?.getBoolean("force_loan_reload", false) ?: false
    }

    override fun onDestroy() {
        // Dismisses only a dialog that is still showing.
        if (progressDialog?.isShowing == true) {
            progressDialog?.dismiss()
        }
        super.onDestroy()
    }

    override fun onResume() {
        super.onResume()
        // Reloads loan details on every resume using the default argument.
        viewModel.loadLoanDetails()
    }

    /**
     * Runs the base error handling, then closes any open progress dialog, since the e-sign path
     * may have left one showing.
     */
    override fun onError(e: Throwable?) {
        super.onError(e)
        if (progressDialog?.isShowing == true) {
            progressDialog?.dismiss()
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        val loan_docs = view.findViewById<RecyclerView>(R.id.loan_docs)
        // A null animator turns off item change animations.
        loan_docs.itemAnimator = null
        loan_docs.layoutManager = LinearLayoutManager(requireContext()).apply { orientation = RecyclerView.VERTICAL }
        loan_docs.adapter = adapter

        // Nested scrolling is turned off only when the NESTED_SCROLL argument is true.
        if (arguments?.getBoolean("NESTED_SCROLL") == true) {
            loan_docs.isNestedScrollingEnabled = false
        }

        view.findViewById<View>(R.id.header).let { header ->
            if (!showHeader) {
                header.setGone()
            } else {
                header.setVisible()
                // Falls back to the custom resource term when HEADER_TEXT is missing or null. The
                // subtitle shows an ellipsis while its value is null.
                header.findViewById<TextView>(R.id.text_header).text = arguments?.getString("HEADER_TEXT") ?: cRes.text("requested_docs_term")

                viewModel.subtitle.observe(viewLifecycleOwner) {
                    header.findViewById<TextView>(R.id.text_subtitle).text = it ?: getString(R.string.ellipsis)
                }
            }
        }

        // The progress indicator starts visible only when the header is shown.
        view.findViewById<View>(R.id.requested_docs_progress).visibility = if (showHeader) View.VISIBLE else View.GONE
        view.findViewById<View>(R.id.nested_scroll_view).visibility = View.VISIBLE

        // Observed last, after the adapter is attached, so the first emission can fill the list.
        viewModel.assignments.observe(viewLifecycleOwner, ::onDocumentsLoaded)
    }

    companion object {
        /**
         * Stores forCurrentUser only when it is not null, so onCreate's containsKey check can tell
         * "unset" from false. HEADER_TEXT is always stored, possibly as null.
         */
        fun newInstance(
            loanId: LoanId? = null,
            forCurrentUser: Boolean? = null,
            nestedScroll: Boolean = false,
            forceReload: Boolean = false,
            showHeader: Boolean = false,
            headerText: String? = null
        ): QuaviVoFragment = QuaviVoFragment()
            .apply {
                arguments = Bundle().apply {
                    loanId?.also { putParcelable("abstract_loan_id", it) }
                    putBoolean("force_loan_reload", forceReload)
                    forCurrentUser?.also { putBoolean("FOR_CURRENT_USER_PARAM", it) }
                    putBoolean("NESTED_SCROLL", nestedScroll)
                    putBoolean("SHOW_HEADER", showHeader)
                    putString("HEADER_TEXT", headerText)
                }
            }
    }
}
