/*
 * Shows the completed-tasks list of the borrower dashboard and handles the actions a user picks on
 * an assignment. Data comes from the activity-scoped BorrowerDashboardViewModel: context
 * validation is requested first, the borrowerContext observer then reloads tasks, and each
 * dashboardItems emission is drawn by renderTasks into a plain view container. Actions arrive
 * through onActionSelected, which fetches document links from the injected AssignmentProvider and
 * opens a PDF viewer, e-sign screen, two-factor screen, scan/upload flow or contact sheet. The
 * host activity is cast to BorrowerDashboardActivity throughout, and statusObservers lets each
 * render detach the card observers of the previous one.
 */
package com.ralmetia.borrower.dashboard.controllers

import android.app.AlertDialog
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.view.children
import androidx.fragment.app.activityViewModels
import app.loan.dialogs.DisclosureAssignmentBottomSheet as AssignmentActions
import borrower.BorrowerContext
import app.contacts.ContactBottomSheet
import app.contacts3.ContactLink
import app.contacts3.ContactUtils
import app.contact.ProfileRepository
import dashboard.BorrowerDashboardItem
import app.databinding.FragmentBorrowerDashboardCompletedTasksBinding
import app.di.AppComponent
import app.documents.AssignmentProvider
import app.documents.PicassoUtils
import app.loan.ActionOption
import app.loan.Assignment
import app.loan.DocumentLinkResult as DocumentLink
import app.loan.Folder
import app.loan.LoanId
import app.loan.LoanType
import app.mapper2.BorrowerDashboardViewHandler
import app.mapper2.BorrowerDashboardViewModel
import app.quavivo.DocUploadFragment
import dialogs.ProgressDialog2
import app.ui.SnackbarHelper
import app.util.applyColorScheme
import app.util.openLink
import app.util.setGone
import com.ralmetia.auth.controllers.BorrowerContextPickerActivity
import com.ralmetia.borrower.dashboard.views.DashboardDocCard
import com.ralmetia.loans.client.lender.R
import com.ralmetia.loans.client.activities.EsignActivity
import com.ralmetia.pdf.PdfViewerActivity
import com.ralmetia.twoFactorAuth.controllers.TwoFactorAuthDialog
import javax.inject.Inject

class BorrowerDashboardCompletedTasksFragment: DocUploadFragment(), AssignmentActions.RequestHandler {

    /**
     * Scoped to the host activity, so drafts, context and items are shared with it and survive
     * this fragment's view being recreated.
     */
    val dashboardViewModel: BorrowerDashboardViewModel by activityViewModels()

    @Inject
    lateinit var assignmentsProvider: AssignmentProvider

    @Inject
    lateinit var actionHandler: PicassoUtils

    /**
     * Assigned in onCreateView; reading it earlier throws.
     */
    private lateinit var binding: FragmentBorrowerDashboardCompletedTasksBinding

    /**
     * Built in onViewCreated; renderTasks needs it to create every card view.
     */
    lateinit var borrowerDashboardViewHandler: BorrowerDashboardViewHandler
    /**
     * Used in onViewCreated for both the activity's folderGuid, where null becomes "", and the
     * view model's draftFilter, where null is passed through.
     */
    private var contextKey: String? = null
    /**
     * Each entry removes one card's observer from its status LiveData, so a re-render can stop old
     * cards from receiving updates.
     */
    private val statusObservers = mutableListOf<() -> Unit>()
    @Inject
    lateinit var dialogHandler: ProfileRepository

    override fun inject(appComponent: AppComponent) {
        appComponent.inject(this)
    }

    /**
     * The new tasks come back through the dashboardItems observer, not from this call.
     */
    fun reloadTasks() {
        dashboardViewModel.loadDashboardLoanTasks()
    }

    /**
     * Turns an action type into the request code given to startActivityForResult. For example
     * "accept" gives 6 and "view" gives 5, while an unknown type gives -1. Request code 11 for the
     * two-factor screen is passed directly and is not part of this table.
     */
    private fun getActionRequestCode(actionOption: ActionOption): Int {
        when (actionOption.type) {
            "upload" -> {
                return 1
            }
            "custom_form_request" -> {
                return 10
            }
            "esign" -> {
                return 8
            }
            "print" -> {
                return 7
            }
            "accept" -> {
                return 6
            }
            "view" -> {
                return 5
            }
            "upload_disclosure_doc" -> {
                return 9
            }
            else -> return -1
        }

    }

    /**
     * Dispatches on the action type; the types not matched below are ignored.
     */
    override fun onActionSelected(assignment: Assignment, actionOption: ActionOption) {
       when (actionOption.type) {
            "esign" -> {
                // This dialog is dismissed once the link fetch succeeds or fails. Failures go to
                // handleLoadError.
                val progress = ProgressDialog2.create(requireContext(), R.string.disclosures_loading_esign)
                // Registered with addDisposable; success and failure both dismiss the progress
                // dialog before doing anything else.
                addDisposable(assignmentsProvider.getDocumentLink(assignment).subscribe({ link:DocumentLink ->
                    progress.dismiss()
                    // Two-factor is checked first; mobile capability and provider only matter when
                    // it is not required.
                    if (!link.requiresTwoFactor) {
                        if (link.canCompleteOnMobile) {
                            // The first provider opens the URL as an internal link, "pdf" and
                            // "view" open the PDF viewer with sharing on and accept mode off, and
                            // any other provider opens the e-sign screen with the assignment
                            // title.
                            when (link.provider) {
                                "docmagic" -> {
                                    openLink(requireActivity(), ContactLink(url = link.url, isInternal = true), false)
                                }
                                "pdf", "view" -> {
                                    val it = Intent(context, PdfViewerActivity::class.java)
                                    it.putExtra("URL_EXTRA", link.url)
                                    it.putExtra("URL_DIRECT", true)
                                    it.putExtra("ALLOW_SHARE", true)
                                    it.putExtra("ACCEPT_EXTRA", false)
                                    // The action type is "esign" here, so the request code is 8.
                                    startActivityForResult(it, getActionRequestCode(actionOption))
                                }
                                else -> {
                                    val it = Intent(requireContext(), EsignActivity::class.java)
                                    it.putExtra("esign_url", link.url)
                                    it.putExtra("title", assignment.title)
                                    startActivityForResult(it, getActionRequestCode(actionOption))
                                }
                            }
                        } else {
                            // When the document cannot be completed on mobile the user is only
                            // told so; the dialog cannot be cancelled and must be closed with OK.
                            AlertDialog.Builder(requireContext())
                                    .setTitle(R.string.unable_to_complete_on_mobile)
                                    .setMessage(R.string.unable_to_complete_on_mobile_message)
                                    .setPositiveButton(R.string.basic_ok, null)
                                    .setCancelable(false)
                                    .show()
                        }
                    } else {
                        // The document needs a second factor before it can be opened
                        val it = Intent(requireContext(), TwoFactorAuthDialog::class.java)
                        // The assignment, the chosen action and origin 103 are passed on, and
                        // request code 11 is used rather than one from getActionRequestCode.
                        it.putExtra("assignment", assignment)
                        it.putExtra("actionOption", actionOption)
                        it.putExtra("origin", 103)
                        startActivityForResult(it, 11)
                    }
                }, { error ->
                    progress.dismiss()
                    // Errors from the link fetch go to the base class's handleLoadError.
                    handleLoadError(error)
                }))
            }
            "print", "view", "accept" -> {
                // Same link fetch as for e-sign but without a progress dialog; errors go straight
                // to handleLoadError.
                addDisposable(assignmentsProvider.getDocumentLink(assignment).subscribe({ link: DocumentLink ->
                    if (!link.requiresTwoFactor) {
                        val it = Intent(requireContext(), PdfViewerActivity::class.java)
                        it.putExtra("URL_EXTRA", link.url)
                        it.putExtra("URL_DIRECT", true)
                        // Accept mode turns sharing off and accept on; print and view allow
                        // sharing without accept.
                        if (actionOption.type == "accept") {
                            it.putExtra("ALLOW_SHARE", false)
                            it.putExtra("ACCEPT_EXTRA", true)
                        } else {
                            it.putExtra("ALLOW_SHARE", true)
                            it.putExtra("ACCEPT_EXTRA", false)
                        }
                        // Gives request code 7 for print, 5 for view and 6 for accept.
                        startActivityForResult(it, getActionRequestCode(actionOption))
                    } else {
                        // The document needs a second factor before it can be opened
                        val it = Intent(requireContext(), TwoFactorAuthDialog::class.java)
                        it.putExtra("assignment", assignment)
                        it.putExtra("actionOption", actionOption)
                        it.putExtra("origin", 103)
                        startActivityForResult(it, 11)
                    }
                }, this::handleLoadError))

            }
            "scan", "scan_disclosure_doc" -> {
                // The loan id comes from the host activity's current context, or "" when it has
                // none; the Folder's contextId is always empty.
                val loanId = (requireActivity() as BorrowerDashboardActivity).currentContext?.contextId() ?: ""
                scanDoc(assignment, folder = Folder(contextId = "", loanId = LoanId(LoanType.LOAN,loanId)))
            }
            "upload", "upload_disclosure_doc" -> {
                val loanId = (requireActivity() as BorrowerDashboardActivity).currentContext?.contextId() ?: ""
                uploadDoc(assignment, Folder(contextId = "", loanId = LoanId(LoanType.LOAN,loanId)))
            }
            "contact" -> {
                val contact = assignment.contact
                // A contact with a valid id opens the sheet by id, any other contact opens it with
                // the whole object, and a null contact does nothing.
                if (contact != null && ContactUtils.isValid(contact.contactId)) {
                    ContactBottomSheet.newInstance(contact.contactId).show(childFragmentManager, "ContactBottomSheet")
                } else if (contact != null) {
                    ContactBottomSheet.newInstance(contact).show(childFragmentManager, "ContactBottomSheet")
                }
            }
            else -> {

            }
        }
    }

    /**
     * Reloads on every call whatever the visibility flag is.
     */
    override fun onRefreshChanged(isVisibleToUser: Boolean) {
        reloadTasks()
    }

    /**
     * Search for a matching completed document card with the same card id in the tasks list.
     * While drafts exist, a copy of the matching card is returned and the cached task
     * is marked as submitting.
     */
    fun findMatchingCard(borrowerDashboardItem: BorrowerDashboardItem, items: List<BorrowerDashboardItem>): BorrowerDashboardItem {
        // The input comes back unchanged unless it is a DocumentItem, drafts exist, and a
        // completed item with the same non-empty cardId is found. The search takes the first match
        // in list order, which can be the input itself: with item A of cardId "x" and drafts
        // present, the first completed item with cardId "x" is copied and returned, and the list's
        // entry is flagged as submitting.
        var card = borrowerDashboardItem
        if (borrowerDashboardItem is BorrowerDashboardItem.DocumentItem) {
            val myDrafts = dashboardViewModel.drafts.value
            if (!myDrafts.isNullOrEmpty()) {
                val matchingTask = items.find { t -> t is BorrowerDashboardItem.DocumentItem && t.isTaskCompleted && !t.cardId.isNullOrEmpty() && t.cardId == borrowerDashboardItem.cardId  }
                if (matchingTask is BorrowerDashboardItem.DocumentItem) {
                    // The copy is a new object, so renderTasks's identity check sees card !==
                    // taskItem even when the match was taskItem itself.
                    card = matchingTask.copy()
                    (items[items.indexOf(matchingTask)] as BorrowerDashboardItem.DocumentItem).isSubmitting = true
                }
            }
        }
        return card
    }


    /**
     * Rebuilds the whole list from scratch on each emission.
     */
    private fun renderTasks(tasks: MutableList<BorrowerDashboardItem>) {
        // Old observers are detached before their views are removed so cards that are gone no
        // longer react to status changes.
        statusObservers.forEach { it() }
        statusObservers.clear()
        binding.borrowerDashboardList.removeAllViews()
        if (tasks.isNotEmpty()) {
            // The list from dashboardItems is changed in place; this check keeps repeated renders
            // of the same list from stacking spacers.
            if (tasks.last() !is BorrowerDashboardItem.SpacerItem) {
                tasks.add(BorrowerDashboardItem.SpacerItem(height = 8.0))
            }
            // Looping is safe from concurrent changes here because findMatchingCard only sets
            // flags and never adds or removes items.
            for (taskItem in tasks) {
                val card = findMatchingCard(taskItem, tasks)
                if (card is BorrowerDashboardItem.DocumentItem) {
                    // Hidden document items get no view and no observer.
                    if (!card.isHidden) {
                        val view = borrowerDashboardViewHandler.createView(card)
                        binding.borrowerDashboardList.addView(view)
                        (requireActivity() as BorrowerDashboardActivity).bindItem(binding.borrowerDashboardList.children.toList(), card)
                        val status = card.status
                        // Assumes the view handler builds a DashboardDocCard for every
                        // DocumentItem.
                        val cardObserver = (view as DashboardDocCard).cardObserver
                        // Bound to viewLifecycleOwner, and the lambda stored next allows an
                        // earlier removal on the next render.
                        status.observe(viewLifecycleOwner, cardObserver)
                        statusObservers.add { status.removeObserver(cardObserver) }
                        // The submitting flag is cleared on the displayed card; when a copy was
                        // made, the next step also clears it on the list entry that
                        // findMatchingCard flagged, so neither stays true after rendering.
                        card.isSubmitting = false
                        if (card !== taskItem) {
                            (tasks.find { t -> t is BorrowerDashboardItem.DocumentItem && t.isTaskCompleted && !t.cardId.isNullOrEmpty() && t.cardId == card.cardId } as? BorrowerDashboardItem.DocumentItem)?.isSubmitting = false
                        }
                    }
                } else {
                    val view = borrowerDashboardViewHandler.createView(card)
                    binding.borrowerDashboardList.addView(view)
                    (requireActivity() as BorrowerDashboardActivity).bindItem(binding.borrowerDashboardList.children.toList(), card)
                }
                // When a disclosure's assignment guid equals the activity's selected id, the id is
                // cleared first so later renders do not open it again, and then the item is shown.
                if (card is BorrowerDashboardItem.DisclosureItem && card.type == "DisclosureAssignment") {
                    val assignment = card.assignment
                    if (assignment != null && assignment.guid == (requireActivity() as BorrowerDashboardActivity).getSelectedAssignmentId()) {
                        (requireActivity() as BorrowerDashboardActivity).setSelectedAssignmentId("")
                        (requireActivity() as BorrowerDashboardActivity).showDisclosureItem(card)
                    }
                }
            }
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // The binding is kept for every later access to the list and the swipe container.
        binding = FragmentBorrowerDashboardCompletedTasksBinding.inflate(layoutInflater, container, false)
        return binding.root
    }

    /**
     * The refreshing check stops a second validation when one from onViewCreated is still running;
     * the title is set and the bottom bar hidden on each resume.
     */
    override fun onResume() {
        super.onResume()
        if (!binding.swipeContainer.isRefreshing) {
            binding.swipeContainer.isRefreshing = true
            dashboardViewModel.validateContext()
        }
        val activity = activity as BorrowerDashboardActivity
        activity.setToolbarTitle(activity.getString(R.string.completed_tasks))
        activity.findViewById<View>(R.id.bottom_bar_include).setGone()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        applyColorScheme(binding.swipeContainer)
        // Pull-to-refresh revalidates the context; tasks reload afterwards through the
        // borrowerContext observer.
        binding.swipeContainer.setOnRefreshListener {
            dashboardViewModel.validateContext()
        }
        (context as BorrowerDashboardActivity).folderGuid = contextKey ?: ""
        dashboardViewModel.draftFilter = contextKey

        borrowerDashboardViewHandler =
            BorrowerDashboardViewHandler(requireActivity() as BorrowerDashboardActivity)

        // Each emission ends the refresh spinner and redraws the list.
        dashboardViewModel.dashboardItems.observe(viewLifecycleOwner, { tasks ->
            binding.swipeContainer.isRefreshing = false
            renderTasks(tasks)
        })
        // A valid context shows a snackbar once per change and reloads tasks; a null one stops the
        // spinner and shows a dialog that cannot be cancelled and leads to the context picker.
        dashboardViewModel.borrowerContext.observe(viewLifecycleOwner, { borrowerContext ->
            if (borrowerContext != null) {
                if (dashboardViewModel.contextChanged) {
                    // Reset before showing the snackbar so later emissions for the same context
                    // stay silent.
                    dashboardViewModel.contextChanged = false
                    val viewingMessage = when (borrowerContext.type) {
                        // For a loan context the message reads "Viewing loan for " followed by the
                        // borrower name; other types read "Viewing " and the name.
                        BorrowerContext.BorrowerContextType.LOAN -> "Viewing loan for "
                        else -> "Viewing "
                    }
                    val snack = SnackbarHelper.make(view, viewingMessage + borrowerContext.borrowerName)
                    // The snackbar stays for 5000 ms unless closed with its "X" action.
                    snack.setAction("X", View.OnClickListener { snack.dismiss() })
                            .setDuration(5000)
                            .show()
                }
                reloadTasks()
            } else {
                binding.swipeContainer.isRefreshing = false
                val builder = AlertDialog.Builder(requireContext())
                builder.setTitle(getString(R.string.context_validation_failed_title))
                        .setMessage(getString(R.string.context_validation_failed_subject))
                        .setPositiveButton(getString(R.string.context_validation_failed_action)) { _, _ ->
                            val it = Intent(requireActivity(), BorrowerContextPickerActivity::class.java)
                            startActivity(it)
                        }.setCancelable(false)
                        .show()
            }
        })
        // Guarded like onResume; this first validation passes the activity's current context,
        // while onResume and refresh call it without arguments.
        if (!binding.swipeContainer.isRefreshing) {
            binding.swipeContainer.isRefreshing = true
            dashboardViewModel.validateContext((requireActivity() as BorrowerDashboardActivity).currentContext)
        }
    }

}
