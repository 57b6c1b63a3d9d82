/*
 * Shows the borrower's dashboard as a vertical list of cards built from view-model items, and
 * sends each assignment action (upload, scan, e-sign, contact, accept, view, print) to the
 * matching screen. onViewCreated and onResume start validateContext on the activity-scoped view
 * model. The validated borrower context comes back through the borrowerContext observer, which
 * calls loadDashboardMain, and the resulting dashboardItems are drawn by renderAssignments.
 * Document actions fetch a link from AssignmentProvider, then open a viewer or e-sign screen, or
 * go to the two-factor screen with request code 11. The swipe-refresh spinner also stops a second
 * validation from starting while one is running.
 */
package com.ralmetia.borrower.dashboard.controllers

import android.app.Activity
import android.app.AlertDialog
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.view.children
import androidx.core.view.isVisible
import androidx.fragment.app.activityViewModels
import androidx.lifecycle.lifecycleScope
import com.ralmetia.auth.controllers.BorrowerContextPickerActivity
import com.ralmetia.borrower.dashboard.views.DashboardDocCard
import com.ralmetia.loans.client.activities.EsignActivity
import com.ralmetia.loans.client.app.R
import com.ralmetia.pdf.PdfViewerActivity
import com.ralmetia.twoFactorAuth.controllers.TwoFactorAuthDialog
import app.contacts3.ContactLink
import app.contacts3.ContactUtils
import app.contacts.ContactBottomSheet
import borrower.BorrowerContext
import databinding.BorrowerDashboardMainBinding
import app.di.AppComponent
import app.loan.dialogs.DisclosureAssignmentBottomSheet
import app.documents.AssignmentProvider
import app.documents.PicassoUtils
import dashboard.BorrowerDashboardItem
import app.loan.ActionOption
import app.loan.Assignment
import app.loan.DocumentLinkResult
import app.loan.Folder
import app.loan.LoanId
import app.loan.LoanType
import app.contact.ProfileRepository
import app.quavivo.DocUploadFragment
import app.util.applyColorScheme
import app.util.setGone as gone
import app.util.openLink
import app.util.setupComplianceFooter
import app.util.setVisible as visible
import app.mapper2.BorrowerDashboardViewHandler
import app.mapper2.BorrowerDashboardViewModel
import dialogs.ProgressDialog2
import app.ui.SnackbarHelper
import javax.inject.Inject
import kotlinx.coroutines.flow.asFlow
import kotlinx.coroutines.launch
import kotlinx.coroutines.rx2.awaitSingleOrNull

class BorrowerDashboardMainFragment : DocUploadFragment(),
    DisclosureAssignmentBottomSheet.RequestHandler {
    /**
     * Scoped to the hosting activity, so flags such as contextChanged and the loaded items are
     * shared with anything else using that activity's view model.
     */
    private val viewModelDelegate: BorrowerDashboardViewModel by activityViewModels()
    private lateinit var binding: BorrowerDashboardMainBinding
    /**
     * Each entry removes one card's observer from its LiveData; they are all run and cleared
     * before every re-render so removed cards stop receiving updates.
     */
    private val cardDetachers = mutableListOf<() -> Unit>()

    @Inject
    lateinit var assignmentsProvider: AssignmentProvider

    @Inject
    lateinit var picassoUtils: PicassoUtils

    @Inject
    lateinit var profileProvider: ProfileRepository

    /**
     * Built in onViewCreated rather than injected, so it is unset before the view exists.
     */
    lateinit var borrowerDashboardViewHandler: BorrowerDashboardViewHandler

    override fun inject(appComponent: AppComponent) {
        appComponent.inject(this)
    }

    /**
     * The reloaded items come back through the dashboardItems observer, not as a return value.
     */
    private fun refreshViewModel() {
        viewModelDelegate.loadDashboardMain()
    }

    /**
     * Dispatches on the action's type string; any type not listed here is ignored.
     */
    override fun onActionSelected(assignment: Assignment, actionOption: ActionOption) {
        when (actionOption.type) {
            "upload", "upload_disclosure_doc" -> {
                val borrowerContext = (requireActivity() as BorrowerDashboardActivity).currentContext
                // With no current context, the loan reference falls back to an empty string.
                val loanRef = borrowerContext?.id ?: ""
                val loanId = LoanId(LoanType.LOAN, loanRef)
                val folder = Folder(name = "", loanId = loanId)
                uploadDoc(assignment, folder)
            }
            "scan", "scan_disclosure_doc" -> {
                val borrowerContext = (requireActivity() as BorrowerDashboardActivity).currentContext
                val loanRef = borrowerContext?.id ?: ""
                val loanId = LoanId(LoanType.LOAN, loanRef)
                val folder = Folder(name = "", loanId = loanId)
                scanDoc(assignment, folder = folder)
            }
            "esign" -> {
                // Created before the link request and dismissed on both the success path (in
                // handleDocumentResult) and the error path.
                val progressDialog =
                    ProgressDialog2.create(requireContext(), R.string.disclosures_loading_esign)
                val d = assignmentsProvider.getDocumentLink(assignment)
                    .subscribe({ handleDocumentResult(progressDialog, actionOption, assignment, it) }, {
                        progressDialog.dismiss()
                        handleLoadError(it)
                    })
                addToViewModel(d)
            }
            "contact" -> {
                val contact = assignment.contact
                val id = contact?.id
                // A contact with a valid id opens the sheet by id; otherwise the whole contact
                // object is passed; with no contact nothing is shown.
                if (id != null && ContactUtils.isValid(id)){
                    ContactBottomSheet.newInstance(id).show(childFragmentManager, "ContactBottomSheet")
                } else if(contact != null){
                    ContactBottomSheet.newInstance(contact).show(childFragmentManager, "ContactBottomSheet")
                }
            }
            "accept", "view", "print" -> {
                // Unlike esign, no progress dialog is shown, and errors go straight to
                // handleLoadError.
                val d = assignmentsProvider.getDocumentLink(assignment)
                    .subscribe({ openAssignmentDocument(actionOption, assignment, it) }, ::handleLoadError)
                addToViewModel(d)
            }
            else -> {}
        }
    }

    /**
     * forceRefresh is not read; every call reloads the dashboard items.
     */
    override fun onRefreshChanged(forceRefresh: Boolean) {
        refreshViewModel()
    }

    private fun handleDocumentResult(progressDialog: ProgressDialog2, actionOption: ActionOption, assignment: Assignment, result: DocumentLinkResult) {
        progressDialog.dismiss()

        // Three outcomes: two-factor needed sends the assignment and action to the two-factor
        // screen; a link that cannot be finished on mobile shows a non-cancelable alert; otherwise
        // the screen is chosen by result type.
        if (!result.requiresTwoFactor) {
            if (result.canCompleteOnMobile) {
                when (result.type) {
                    "pdf", "view" -> {
                        val viewerIntent = Intent(context, PdfViewerActivity::class.java)
                        viewerIntent.putExtra("URL_EXTRA", result.url)
                        viewerIntent.putExtra("URL_DIRECT", true)
                        viewerIntent.putExtra("ALLOW_SHARE", true)
                        viewerIntent.putExtra("ACCEPT_EXTRA", false)
                        // For an esign action this request code is 8.
                        startActivityForResult(viewerIntent, getActionRequestCode(actionOption))
                    }
                    "docmagic" -> {
                        // This type opens the link in the app and returns no activity result here.
                        openLink(requireActivity(), ContactLink(url = result.url, isInternal = true), false)
                    }
                    else -> {
                        // Any other result type goes to the e-sign screen with the URL and the
                        // assignment title.
                        val i = Intent(requireContext(), EsignActivity::class.java)
                        i.putExtra("esign_url", result.url)
                        i.putExtra("title", assignment.title)
                        startActivityForResult(i, getActionRequestCode(actionOption))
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
        } else {
            val launchIntent = Intent(requireContext(), TwoFactorAuthDialog::class.java)
            launchIntent.putExtra("assignment", assignment)
            launchIntent.putExtra("actionOption", actionOption)
            launchIntent.putExtra("origin", 103)
            startActivityForResult(launchIntent, 11)
        }
    }

    /**
     * Maps the action type to the request code used when starting the next screen. For example,
     * "view" gives 5 and "upload_disclosure_doc" gives 9. Types such as "scan" or "contact" fall
     * to the else branch and return Activity.RESULT_OK, which is -1.
     */
    private fun getActionRequestCode(actionOption: ActionOption): Int {
        return when(actionOption.type) {
            "accept" -> 6
            "view" -> 5
            "print" -> 7
            "esign" -> 8
            "upload" -> 1
            "upload_disclosure_doc" -> 9
            "custom_form_request" -> 10
            else -> Activity.RESULT_OK
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        // binding is lateinit, so any use before this runs throws.
        binding = BorrowerDashboardMainBinding.inflate(layoutInflater, container, false)
        return binding.root
    }

    override fun onResume() {
        super.onResume()
        // On first creation onViewCreated has already set the spinner, so this branch is skipped
        // and validation is not started twice.
        if (!binding.swipeContainer.isRefreshing) {
            binding.swipeContainer.isRefreshing = true
            // The no-argument overload is used here, while onViewCreated passes the activity's
            // current context.
            viewModelDelegate.validateContext()
        }
        with(activity as BorrowerDashboardActivity) {
            val title = getString(R.string.my_loan_title)
            setToolbarTitle(title)
            // renderAssignments later copies this bar's visibility onto the fragment's own bottom
            // bar.
            findViewById<View>(R.id.bottom_bar_include).visible()
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        applyColorScheme(binding.swipeContainer)
        binding.swipeContainer.setOnRefreshListener { refreshLoans() }
        // The fragment assumes BorrowerDashboardActivity as host; any other host makes this cast
        // throw.
        borrowerDashboardViewHandler = BorrowerDashboardViewHandler(requireActivity() as BorrowerDashboardActivity)

        viewModelDelegate.borrowerContext.observe(viewLifecycleOwner) { handleLoanResult(view, it) }

        // Runs in the fragment's lifecycle scope; the compliance footer is set up only when a
        // profile is returned, and a null result skips it.
        lifecycleScope.launch {
            profileProvider.loadCurrentProfile(false).awaitSingleOrNull()?.let {
                (requireActivity() as BorrowerDashboardActivity).setupComplianceFooter(it, picassoUtils, logUtils)
            }
        }


        viewModelDelegate.dashboardItems.observe(viewLifecycleOwner) {
            onLoansLoaded(it)
        }

        if (!binding.swipeContainer.isRefreshing) {
            binding.swipeContainer.isRefreshing = true
            viewModelDelegate.validateContext((requireActivity() as BorrowerDashboardActivity).currentContext)
        }
    }

    private fun refreshLoans() {
        viewModelDelegate.validateContext()
    }

    private fun handleLoanResult(rootView: View, result: BorrowerContext?) {
        // A null context means validation failed.
        if (result != null) {
            // The flag is cleared first so the snackbar appears once per context change. For
            // example, a LOAN context shows "Viewing loan for " plus the borrower name, and other
            // types show "Viewing " plus the name.
            if (viewModelDelegate.contextChanged) {
                viewModelDelegate.contextChanged = false
                val prefix = if (result.type == BorrowerContext.BorrowerContextType.LOAN) "Viewing loan for " else "Viewing "
                val snack = SnackbarHelper.make(rootView, prefix + result.borrowerName)
                snack.setAction("X") { snack.dismiss() }
                    .setDuration(5000)
                    .show()
            }
            refreshViewModel()
        } else {
            // The spinner is stopped because no load follows. The dialog cannot be cancelled, so
            // the only way out is the context picker.
            binding.swipeContainer.isRefreshing = false
            AlertDialog.Builder(requireContext())
                .setTitle(getString(R.string.context_validation_failed_title))
                .setMessage(getString(R.string.context_validation_failed_subject))
                .setPositiveButton(getString(R.string.context_validation_failed_action)) { dialogInterface, i ->
                    openContextPicker()
                }
                .setCancelable(false)
                .show()
        }
    }

    private fun openContextPicker() {
        val intent = Intent(requireActivity(), BorrowerContextPickerActivity::class.java)
        startActivity(intent)
    }

    private fun onLoansLoaded(items: MutableList<BorrowerDashboardItem>) {
        binding.swipeContainer.isRefreshing = false
        renderAssignments(items)
    }

    private fun renderAssignments(items: MutableList<BorrowerDashboardItem>) {
        // Observers are detached before the views are removed so old cards are not left
        // subscribed.
        cardDetachers.forEach { it() }
        cardDetachers.clear()
        binding.borrowerDashboardList.removeAllViews()

        if (items.isNotEmpty()) {
            // This appends to the list the observer delivered, so the check stops a second 8.0
            // spacer being added when the same list is drawn again.
            if (items.last() !is BorrowerDashboardItem.SpacerItem) {
                items += BorrowerDashboardItem.SpacerItem(8.0)
            }

            items.forEach { item ->
                val view = borrowerDashboardViewHandler.createView(item)
                binding.borrowerDashboardList.addView(view)
                (requireActivity() as BorrowerDashboardActivity).bindItem(binding.borrowerDashboardList.children.toList(), item)

                if (item is BorrowerDashboardItem.DocumentItem) {
                    // This relies on the view handler building a DashboardDocCard for every
                    // DocumentItem; otherwise the cast throws.
                    val cardView = view as DashboardDocCard
                    val cardData = item.cardData
                    cardData.observe(viewLifecycleOwner, cardView.cardObserver)
                    cardDetachers.add { cardData.removeObserver(cardView.cardObserver) }
                }
            }
        }

        // Mirrors the activity's bottom bar visibility onto this fragment's bottom bar after every
        // render.
        val bottomBarInclude = requireActivity().findViewById<View>(R.id.bottom_bar_include)
        if (bottomBarInclude.isVisible) {
            binding.bottomBar.root.visible()
        } else {
            binding.bottomBar.root.gone()
        }
    }

    /**
     * Used for accept, view and print. It always opens the PDF viewer and, unlike
     * handleDocumentResult, does not check whether the link can be completed on mobile.
     */
    private fun openAssignmentDocument(actionOption: ActionOption, assignment: Assignment, result: DocumentLinkResult) {
        if (!result.requiresTwoFactor) {
            val url = result.url
            val viewerIntent = Intent(requireContext(), PdfViewerActivity::class.java)
            viewerIntent.putExtra("URL_EXTRA", url)
            viewerIntent.putExtra("URL_DIRECT", true)
            // "accept" turns sharing off and accept mode on (request code 6); "view" and "print"
            // allow sharing (request codes 5 and 7).
            if (actionOption.type == "accept") {
                viewerIntent.putExtra("ALLOW_SHARE", false)
                viewerIntent.putExtra("ACCEPT_EXTRA", true)
            } else {
                viewerIntent.putExtra("ALLOW_SHARE", true)
                viewerIntent.putExtra("ACCEPT_EXTRA", false)
            }
            startActivityForResult(viewerIntent, getActionRequestCode(actionOption))

        } else {
            // The same two-factor handoff as in handleDocumentResult: origin 103, request code 11.
            val launchIntent = Intent(requireContext(), TwoFactorAuthDialog::class.java)
            launchIntent.putExtra("assignment", assignment)
            launchIntent.putExtra("actionOption", actionOption)
            launchIntent.putExtra("origin", 103)
            startActivityForResult(launchIntent, 11)
        }
    }
}
