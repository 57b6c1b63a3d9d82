/*
 * Shows one dashboard folder as a stack of item views and turns assignment actions chosen in the
 * actions sheet into document viewers, e-sign screens, upload or scan flows and contact sheets.
 * onViewCreated reads the folder guid and sets up the view model observers, then asks the view
 * model to validate the borrower context. A valid context triggers loadDashboardFolder, whose
 * items reach renderItems through onItemsLoaded. Document links are fetched through
 * assignmentsProvider with subscriptions registered by addDisposable, and a link that needs
 * two-factor auth redirects to TwoFactorAuthDialog instead. The swipe container's refreshing flag
 * guards against starting validation twice, and the hosting activity is cast to
 * BorrowerDashboardActivity throughout.
 */
package com.ralmetia.borrower.dashboard.controllers

import android.app.AlertDialog
import android.content.DialogInterface
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.core.view.children
import androidx.core.view.isVisible
import androidx.fragment.app.viewModels
import androidx.lifecycle.lifecycleScope
import app.loan.dialogs.DisclosureAssignmentBottomSheet as AssignmentActionsView
import com.ralmetia.auth.controllers.BorrowerContextPickerActivity
import com.ralmetia.borrower.dashboard.views.DashboardDocCard
import com.ralmetia.loans.client.activities.EsignActivity
import com.ralmetia.loans.client.resources.R
import com.ralmetia.pdf.PdfViewerActivity
import com.ralmetia.twoFactorAuth.controllers.TwoFactorAuthDialog
import app.contacts3.ContactLink as ExternalLink
import app.util.NexusStrings as PhoneContactUtility
import app.contacts.ContactBottomSheet
import borrower.BorrowerContext
import app.mapper2.BorrowerDashboardViewHandler
import app.mapper2.BorrowerDashboardViewModel
import app.databinding.BorrowerDashboardFolderFragmentBinding
import app.di.AppComponent
import app.documents.PicassoUtils
import javax.inject.Inject
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import app.loan.ActionOption
import app.loan.Assignment
import app.loan.DocumentLinkResult
import app.loan.Folder
import app.loan.LoanId
import app.loan.LoanType
import dashboard.BorrowerDashboardItem
import dashboard.BorrowerDashboardItem.DocumentItem
import dashboard.BorrowerDashboardItem.FolderHeaderItem
import dashboard.BorrowerDashboardItem.SpacerItem
import app.documents.AssignmentProvider
import app.contact.ProfileRepository
import app.quavivo.DocUploadFragment
import app.util.applyColorScheme
import app.util.openLink
import app.util.setGone
import app.util.setVisible
import dialogs.ProgressDialog2 as ProgressDialog
import app.ui.SnackbarHelper

class BorrowerDashboardFolderFragment : DocUploadFragment(), AssignmentActionsView.RequestHandler {
    @Inject lateinit var assignmentsProvider: AssignmentProvider
    @Inject lateinit var navigator: PicassoUtils
    @Inject lateinit var dashboardRepository: ProfileRepository
    /**
     * Created in onViewCreated from the hosting activity, so it is only usable after that point;
     * renderItems relies on it being set.
     */
    lateinit var borrowerDashboardViewHandler: BorrowerDashboardViewHandler

    /**
     * Assigned in onCreateView; every later method reads it, so none may run before the view
     * exists.
     */
    private lateinit var binding: BorrowerDashboardFolderFragmentBinding
    val dashboardViewModel by viewModels<BorrowerDashboardViewModel>()
    /**
     * Each entry removes one LiveData observer that a rendered document card added; renderItems
     * runs and clears them all before building new cards, so discarded cards stop receiving
     * updates.
     */
    private val cardObserverRemovals = mutableListOf<() -> Unit>()

    override fun onActionSelected(
        assignment: Assignment,
        actionOption: ActionOption,
    ) {
        // Dispatch is by the action's type string; any type not listed here, including
        // "custom_form_request", does nothing.
        when (actionOption.type) {
            "view", "accept", "print" ->
                viewDocuments(
                    assignment = assignment,
                    action = actionOption,
                )
            "esign" -> {
                // The dialog is created before the request starts and is dismissed on both
                // outcomes: in handleEsignResult on success and in the error lambda below.
                val progressDialog =
                    ProgressDialog.create(requireContext(), R.string.disclosures_loading_esign)
                addDisposable(
                    assignmentsProvider
                        .getDocumentLink(assignment)
                        .subscribe(
                            {
                                handleEsignResult(
                                    progressDialog = progressDialog,
                                    action = actionOption,
                                    assignment = assignment,
                                    documentLinkResult = it,
                                )
                            },
                            {
                                progressDialog.dismiss()
                                handleLoadError(it)
                            },
                        ),
                )
            }
            "upload",
            "upload_disclosure_doc",
            -> {
                // Falls back to an empty id when the activity has no borrower context; the loan
                // type is always LoanType.LOAN.
                val borrowerId =
                    (requireActivity() as BorrowerDashboardActivity)
                        .borrowerContext()
                        ?.contextId() ?: ""
                val loanId = LoanId(LoanType.LOAN, borrowerId)
                // The folder is built with an empty name and only carries the loan id for the
                // upload.
                uploadDoc(
                    assignment = assignment,
                    folder = Folder(name = "", loanId = loanId),
                )
            }
            "scan",
            "scan_disclosure_doc",
            -> {
                val borrowerId =
                    (requireActivity() as BorrowerDashboardActivity)
                        .borrowerContext()
                        ?.contextId() ?: ""
                val loanId = LoanId(LoanType.LOAN, borrowerId)
                scanDoc(
                    assignment = assignment,
                    folder = Folder(name = "", loanId = loanId),
                )
            }
            "contact" -> {
                val contact = assignment.contact
                // A contact with a valid phone opens a sheet holding only that number; any other
                // non-null contact opens the full contact sheet, and a null contact opens nothing.
                if (contact != null && PhoneContactUtility.isValidPhoneNumber(contact.phone, requireContext())) {
                    ContactBottomSheet
                        .newInstance("", contact.phone, "")
                        .show(childFragmentManager, "ContactBottomSheet")
                } else if (contact != null) {
                    ContactBottomSheet
                        .newInstance(contact)
                        .show(childFragmentManager, "ContactBottomSheet")
                }
            }
        }
    }

    private fun viewDocuments(
        assignment: Assignment,
        action: ActionOption,
    ) {
        // Success goes to openDocumentResult and any failure to handleLoadError.
        addDisposable(
            assignmentsProvider
                .getDocumentLink(assignment)
                .subscribe(
                    { openDocumentResult(action, assignment, it) },
                    ::handleLoadError,
                ),
        )
    }

    private fun openDocumentResult(
        action: ActionOption,
        assignment: Assignment,
        documentLinkResult: DocumentLinkResult,
    ) {
        if (!documentLinkResult.requiresTwoFactor) {
            val url = documentLinkResult.url
            val intent = Intent(requireContext(), PdfViewerActivity::class.java)
            intent.putExtra("URL_EXTRA", url)
            intent.putExtra("URL_DIRECT", true)

            // Accepting opens the PDF with sharing off and the accept flag on, while view and
            // print allow sharing; the request code comes from requestCodeFor, so 6 for accept, 5
            // for view and 7 for print.
            if (action.type == "accept") {
                intent.putExtra("ALLOW_SHARE", false)
                intent.putExtra("ACCEPT_EXTRA", true)
            } else {
                intent.putExtra("ALLOW_SHARE", true)
                intent.putExtra("ACCEPT_EXTRA", false)
            }

            startActivityForResult(intent, requestCodeFor(action))
        } else {
            // need to two-factor auth, pass the intended action and assignment
            val intent = Intent(requireContext(), TwoFactorAuthDialog::class.java).apply {
                putExtra("assignment", assignment)
                putExtra("actionOption", action)
                putExtra("origin", 103)
            }
            // Request code 11 is kept apart from the per-action codes that requestCodeFor returns.
            startActivityForResult(intent, 11)
        }
    }

    private fun handleEsignResult(
        progressDialog: ProgressDialog,
        action: ActionOption,
        assignment: Assignment,
        documentLinkResult: DocumentLinkResult,
    ) {
        // Dismissed first, so the loading dialog is gone whichever branch runs below.
        progressDialog.dismiss()
        if (!documentLinkResult.requiresTwoFactor) {
            // When the document cannot be completed on mobile, a non-cancelable alert with a
            // single OK button is shown and nothing is opened.
            if (documentLinkResult.canCompleteOnMobile) {
                // The provider picks the screen: "docmagic" opens as an internal link, "view" and
                // "pdf" open in the PDF viewer with sharing allowed, and any other provider opens
                // EsignActivity with the assignment title.
                when (documentLinkResult.provider) {
                    "docmagic" -> {
                        requireActivity().openLink(
                            ExternalLink(url = documentLinkResult.url, isInternal = true),
                            false,
                        )
                    }
                    "view",
                    "pdf",
                    -> {
                        val url = documentLinkResult.url
                        val intent = Intent(context, PdfViewerActivity::class.java)
                        intent.putExtra("URL_EXTRA", url)
                        intent.putExtra("URL_DIRECT", true)
                        intent.putExtra("ALLOW_SHARE", true)
                        intent.putExtra("ACCEPT_EXTRA", false)
                        // The action here is always the e-sign action, so requestCodeFor returns
                        // 8.
                        startActivityForResult(intent, requestCodeFor(action))
                    }
                    else -> {
                        val intent = Intent(requireContext(), EsignActivity::class.java)
                        intent.putExtra("esign_url", documentLinkResult.url)
                        intent.putExtra("title", assignment.title)
                        startActivityForResult(intent, requestCodeFor(action))
                    }
                }
            } else {
                val builder = AlertDialog.Builder(requireContext())
                builder.setTitle(R.string.unable_to_complete_on_mobile)
                builder.setMessage(R.string.unable_to_complete_on_mobile_message)
                builder.setPositiveButton(R.string.basic_ok, null)
                builder.setCancelable(false)
                builder.show()
            }
        } else {
            // need to two-factor auth, pass the intended action and assignment
            val intent = Intent(requireContext(), TwoFactorAuthDialog::class.java).apply {
                putExtra("assignment", assignment)
                putExtra("actionOption", action)
                putExtra("origin", 103)
            }
            startActivityForResult(intent, 11)
        }
    }

    private fun requestCodeFor(action: ActionOption): Int {
        // For example "esign" gives 8 and "upload_disclosure_doc" gives 9; scan, contact and
        // unknown types give -1.
        return when (action.type) {
            "upload" -> 1
            "view" -> 5
            "accept" -> 6
            "esign" -> 8
            "print" -> 7
            "upload_disclosure_doc" -> 9
            "custom_form_request" -> 10
            else -> -1
        }
    }

    override fun onRefreshChanged(visible: Boolean) {
        // The visible flag is ignored: every change reloads the folder.
        refreshData()
    }

    fun refreshData() {
        dashboardViewModel.loadDashboardFolder()
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?,
    ): View {
        binding = BorrowerDashboardFolderFragmentBinding.inflate(layoutInflater, container, false)
        return binding.root
    }

    override fun onResume() {
        super.onResume()
        // On first creation onViewCreated has already set refreshing to true and started
        // validation, so this check skips a second validateContext call; later resumes revalidate
        // only when no refresh is in progress.
        if (!binding.swipeContainer.isRefreshing) {
            binding.swipeContainer.isRefreshing = true
            dashboardViewModel.validateContext()
        }
        (activity as BorrowerDashboardActivity).apply {
            setToolbarTitle("")
            // The bottom bar stays hidden while this folder is on screen.
            findViewById<View>(R.id.bottom_bar_include).setGone()
        }
    }

    override fun onViewCreated(
        view: View,
        savedInstanceState: Bundle?,
    ) {
        super.onViewCreated(view, savedInstanceState)
        applyColorScheme(binding.swipeContainer)
        binding.swipeContainer.setOnRefreshListener { refreshDashboard() }
        // With no "guid" argument the activity gets an empty string while the view model's draft
        // filter gets null.
        val folderGuid = arguments?.getString("guid")
        (context as BorrowerDashboardActivity).folderGuid = folderGuid ?: ""
        dashboardViewModel.draftFilter = folderGuid
        borrowerDashboardViewHandler = BorrowerDashboardViewHandler(requireActivity() as BorrowerDashboardActivity)
        // All observers use viewLifecycleOwner, so they stop when the view is destroyed and are
        // added again if it is recreated.
        dashboardViewModel.borrowerContext.observe(viewLifecycleOwner) { onContextValidated(view, it) }
        dashboardViewModel.dashboardItems.observe(viewLifecycleOwner, ::onItemsLoaded)
        dashboardViewModel.submitStatus.observe(viewLifecycleOwner, ::onSubmitFinished)
        if (!binding.swipeContainer.isRefreshing) {
            binding.swipeContainer.isRefreshing = true
            // This first validation passes the activity's current context; refreshDashboard and
            // onResume call validateContext without one.
            dashboardViewModel.validateContext((requireActivity() as BorrowerDashboardActivity).currentContext)
        }
    }

    private fun refreshDashboard() {
        dashboardViewModel.validateContext()
    }

    private fun onContextValidated(view: View, borrowerContext: BorrowerContext?) {
        if (borrowerContext != null) {
            // The flag is reset right away so the snackbar appears once per context change, not on
            // every later validation.
            if (dashboardViewModel.contextChanged) {
                dashboardViewModel.contextChanged = false
                val type = borrowerContext.type()
                val description = borrowerContext.borrowerName
                // A LOAN context with borrowerName "Sam" reads "Viewing loan for Sam"; any other
                // type reads "Viewing Sam".
                val modLabel = if (type == BorrowerContext.BorrowerContextType.LOAN) "Viewing loan for " else "Viewing "
                val snackBar = SnackbarHelper.make(view, modLabel + description)
                snackBar.setAction("X") { snackBar.dismiss() }.setDuration(5000).show()
            }
            refreshData()
        } else {
            // A failed validation stops the spinner and shows a dialog that cannot be dismissed
            // without tapping its one button, which opens the context picker.
            binding.swipeContainer.isRefreshing = false
            AlertDialog.Builder(requireContext())
                .setTitle(getString(R.string.context_validation_failed_title))
                .setMessage(getString(R.string.context_validation_failed_subject))
                .setPositiveButton(getString(R.string.context_validation_failed_action), ::startContextPicker)
                .setCancelable(false)
                .show()
        }
    }

    private fun startContextPicker(dialog: DialogInterface, which: Int) {
        startActivity(Intent(requireActivity(), BorrowerContextPickerActivity::class.java))
    }

    private fun onItemsLoaded(result: MutableList<BorrowerDashboardItem>) {
        binding.swipeContainer.isRefreshing = false
        renderItems(result)
    }

    private fun onSubmitFinished(succeeded: Boolean) {
        if (succeeded) {
            // On success the chat button is re-enabled if visible, then after 2000 ms the fragment
            // navigates back; the submit button stays disabled meanwhile.
            lifecycleScope.launch {
                val chatButton = requireActivity().findViewById<ImageView>(R.id.toolbar_chat)
                if (chatButton.isVisible) {
                    chatButton.isClickable = true
                    chatButton.alpha = 1.0f
                }
                delay(2000)
                requireActivity().onBackPressed()
            }
        } else {
            // On failure the list and chat button are re-enabled but the submit button keeps its
            // current state.
            setUiEnabled(true, false)
        }
    }

    private fun updateSubmitButton(
        binding: BorrowerDashboardFolderFragmentBinding,
        drafts: Collection<DocumentItem>,
    ) {
        (requireActivity() as BorrowerDashboardActivity).setDraftCount(drafts.size)
        binding.submitButton.elevation = 0f
        // The button is enabled only when drafts exist, and its text includes the count, so three
        // drafts fill the submit_multiple string with 3.
        if (drafts.isNotEmpty()) {
            binding.submitButton.isEnabled = true
            binding.submitButton.text = getString(R.string.submit_multiple, drafts.size)
        } else {
            binding.submitButton.isEnabled = false
            binding.submitButton.text = getString(R.string.submit)
        }
    }

    /**
     * Rebuilds the whole list each time it is called. The header of the first FolderHeaderItem
     * (empty when there is none) is handed to the activity. The list passed in is also modified:
     * a spacer may be added at the end.
     */
    private fun renderItems(result: MutableList<BorrowerDashboardItem>) {
        // Clears the used marks that resolveItemForDisplay left on the previous render, so a draft
        // is not hidden by stale state.
        result.forEach { item ->
            if (item is DocumentItem) {
                item.setDraftUsed(false)
            }
        }
        (requireActivity() as BorrowerDashboardActivity).setFolderHeader(
            (result.firstOrNull { it is FolderHeaderItem } as? FolderHeaderItem)?.header().orEmpty(),
        )
        binding.submitButton.setVisible()
        // Existing drafts observers are removed before adding one, so repeated renders keep a
        // single observer and updateSubmitButton runs once per change.
        dashboardViewModel.drafts.removeObservers(viewLifecycleOwner)
        dashboardViewModel.drafts.observe(viewLifecycleOwner) {
            updateSubmitButton(binding, it)
        }
        binding.submitButton.setOnClickListener(::onSubmitClicked)
        // Old card observers are removed before the views are cleared, so LiveData holds no
        // references to discarded cards.
        cardObserverRemovals.forEach { it() }
        cardObserverRemovals.clear()
        binding.borrowerDashboardList.removeAllViews()
        if (result.isNotEmpty()) {
            // The spacer is added only when the list does not already end with one, so rendering
            // the same list again does not stack spacers.
            if (result.last() !is SpacerItem) {
                result.add(SpacerItem(8.0))
            }
            result.forEach { item ->
                val finalItem = resolveItemForDisplay(item, result)
                // Associated uploads get no view of their own and are skipped.
                if (finalItem is DocumentItem && finalItem.isAssociatedUpload()) {
                    // Associated uploaded doc
                } else {
                    borrowerDashboardViewHandler.createView(finalItem).let {
                        binding.borrowerDashboardList.addView(it)
                        (requireActivity() as BorrowerDashboardActivity)
                            .bindItem(binding.borrowerDashboardList.children.toList(), finalItem)
                        when (finalItem) {
                            is DocumentItem -> {
                                val cardData = finalItem.cardData()
                                // A DocumentItem's view from createView is cast to
                                // DashboardDocCard to reach its observer.
                                val cardObserver = (it as DashboardDocCard).cardObserver
                                cardData.observe(viewLifecycleOwner, cardObserver)
                                cardObserverRemovals.add { cardData.removeObserver(cardObserver) }
                                finalItem.setDraftUsed(false)
                            }
                            else -> {}
                        }
                    }
                }
            }
        }
    }

    fun resolveItemForDisplay(
        borrowerDashboardItem: BorrowerDashboardItem,
        items: List<BorrowerDashboardItem>,
    ): BorrowerDashboardItem {
        // Draft substitution happens only for document items and only while the view model holds a
        // non-empty draft list; anything else is returned unchanged.
        return if (borrowerDashboardItem is DocumentItem && !dashboardViewModel.drafts.value.isNullOrEmpty()) {
            val candidates = items.filterIsInstance<DocumentItem>()
            val draft =
                candidates.firstOrNull {
                    // The first draft with a non-empty documentId equal to this item's is chosen;
                    // a draft item can match itself.
                    it.isDraft() && !it.documentId().isNullOrEmpty() && it.documentId() == borrowerDashboardItem.documentId()
                }
            if (draft != null) {
                // A copy of the draft is displayed and the draft in the list is marked used; for
                // example an item with documentId "7" next to a draft with id "7" renders as that
                // draft's copy.
                draft.copy().also {
                    (items[items.indexOf(draft)] as DocumentItem).setDraftUsed(true)
                }
            } else {
                borrowerDashboardItem
            }
        } else {
            borrowerDashboardItem
        }
    }

    private fun onSubmitClicked(view: View) {
        // Everything is disabled before submitting; onSubmitFinished either leaves the screen or
        // re-enables the UI.
        setUiEnabled(false)
        dashboardViewModel.submitDrafts()
    }

    /**
     * Set the enabled state of the main interactive view elements.
     *
     * @param [enabled] True will enable the interactive elements of interest to users, false will disable them.
     * @param [updateSubmit] True will apply [enabled] to the submit button and false will leave it as is.
     */
    fun setUiEnabled(
        enabled: Boolean,
        updateSubmit: Boolean = true,
    ) {
        if (updateSubmit) {
            // onSubmitFinished passes false on failure so the submit button keeps the state
            // updateSubmitButton gave it.
            binding.submitButton.isEnabled = enabled
        }

        requireActivity()
            .findViewById<ImageView>(R.id.toolbar_chat).let {
                // A hidden chat button is left untouched; a visible one is dimmed to 0.25 alpha
                // and made unclickable when disabling.
                if (it.isVisible) {
                    it.isClickable = enabled
                    it.alpha = if (enabled) { 1.0f } else { 0.25f }
                }
            }

        // Document cards apply their own active state, and any child holding a small_button_text
        // view is dimmed and made unclickable the same way as the chat button.
        binding.borrowerDashboardList.children.forEach {
            if (it is DashboardDocCard) {
                it.applyActiveState(enabled)
            }

            if (it.findViewById<View?>(R.id.small_button_text) != null) {
                it.isClickable = enabled
                it.alpha = if (enabled) { 1.0f } else { 0.25f }
            }
        }
    }

    override fun inject(appComponent: AppComponent) {
        // Hands this fragment to the app component so the @Inject fields are filled.
        appComponent.inject(this)
    }
}
