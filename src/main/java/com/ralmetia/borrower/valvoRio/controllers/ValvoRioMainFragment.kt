/*
 * Shows the current loan's document assignments and carries out whatever action the user picks for
 * one. The shared ValvoRioViewModel drives the screen: loading toggles the refresh spinner, a null
 * currentLoan prompts the user to pick a context, a non-null one sets the activity's
 * documentViewModel selection, and valvoRioItems is rebuilt into views. Actions either use the
 * inherited upload and scan helpers, fetch a document link and open a PDF viewer, e-sign screen or
 * two-factor dialog, or open a contact sheet. The host activity must be ValvoRioActivity, and
 * valvoRioViewHandler is set before the list observer is registered.
 */
package com.ralmetia.borrower.valvoRio.controllers

import android.app.AlertDialog
import android.content.DialogInterface
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.view.children
import androidx.fragment.app.activityViewModels
import borrower.BorrowerContext
import app.contacts.ContactBottomSheet
import app.contacts3.ContactLink
import app.util.isValidPhoneNumber
import app.databinding.ValvoRioMainBinding
import app.di.AppComponent
import app.documents.AssignmentProvider
import portal.FolderItem
import app.loan.ActionOption
import app.loan.Assignment
import app.loan.DocumentLinkResult
import app.loan.LoanId
import app.loan.LoanType
import app.loan.dialogs.DisclosureAssignmentBottomSheet
import app.quavivo.DocUploadFragment
import dialogs.ProgressDialog2
import app.util.applyColorScheme
import app.util.openLink
import app.util.setGone
import app.util.setVisible
import com.ralmetia.auth.controllers.BorrowerContextPickerActivity
import com.ralmetia.loans.client.activities.EsignActivity
import com.ralmetia.loans.client.common.R
import com.ralmetia.pdf.PdfViewerActivity
import com.ralmetia.twoFactorAuth.controllers.TwoFactorAuthDialog
import valvorio.ValvoRioViewHandler
import valvorio.ValvoRioViewModel
import javax.inject.Inject

class ValvoRioMainFragment : DocUploadFragment(), DisclosureAssignmentBottomSheet.RequestHandler {


    /**
     * activityViewModels gives the instance scoped to the host activity, so other fragments of
     * that activity share its state.
     */
    val portalViewModel: ValvoRioViewModel by activityViewModels()

    private lateinit var binding: ValvoRioMainBinding
    /**
     * Assigned in onViewCreated; renderAssignments uses it, so reading it earlier throws
     * UninitializedPropertyAccessException.
     */
    lateinit var valvoRioViewHandler: ValvoRioViewHandler

    @Inject
    lateinit var assignmentsProvider : AssignmentProvider

    override fun inject(appComponent: AppComponent) {
        appComponent.inject(this)
    }

    override fun onActionSelected(assignment: Assignment, actionOption: ActionOption) {
        // Dispatches on the option's type string; a type not listed here does nothing.
        when (actionOption.type) {
            "upload", "upload_disclosure_doc"-> uploadDoc(assignment = assignment)
            "accept", "view", "print" -> addToViewModel(assignmentsProvider.getDocumentLink(assignment).subscribe({ result ->
                if (!result.requiresTwoFactor) {
                    // Without two-factor the link opens straight in the PDF viewer, and the URL is
                    // passed as a direct URL.
                    val url = result.url
                    val intent = Intent(requireContext(), PdfViewerActivity::class.java)
                    intent.putExtra("URL_EXTRA", url)
                    intent.putExtra("URL_DIRECT", true)
                    // Accept turns sharing off and sets the accept flag; view and print allow
                    // sharing and leave the flag off.
                    if (actionOption.type == "accept") {
                        intent.putExtra("ALLOW_SHARE", false)
                        intent.putExtra("ACCEPT_EXTRA", true)
                    } else {
                        intent.putExtra("ALLOW_SHARE", true)
                        intent.putExtra("ACCEPT_EXTRA", false)
                    }
                    // The request code depends on the type, for example accept gives 6, view 5 and
                    // print 7.
                    startActivityForResult(intent, requestCodeFor(actionOption))
                } else {
                    // When two-factor is required, the assignment and the option go to the
                    // two-factor screen with origin 103 and request code 11.
                    val i = Intent(requireContext(), TwoFactorAuthDialog::class.java)
                    i.putExtra("assignment", assignment)
                    i.putExtra("actionOption", actionOption)
                    i.putExtra("origin", 103)
                    startActivityForResult(i, 11)
                }
            }, this::handleLoadError))
            "esign" -> {
                // The progress dialog is dismissed in both the success and the error callback, so
                // it never outlives the request.
                val progressDialog = ProgressDialog2.show(requireContext(), R.string.disclosures_loading_esign)
                addToViewModel(assignmentsProvider.getDocumentLink(assignment).subscribe(
                    { result: DocumentLinkResult ->
                        progressDialog.dismiss()
                        if (!result.requiresTwoFactor) {
                            // Links that cannot be completed on mobile get the alert below and are
                            // not opened.
                            if (result.canCompleteOnMobile) {
                                // A docmagic type opens internally, pdf and view go to the PDF
                                // viewer, and any other type goes to EsignActivity; in every case
                                // the request code is 8, because the option type is "esign".
                                when(result.type){
                                    "docmagic"-> {
                                        openLink(requireActivity(), ContactLink(url = result.url, isInternal = true), false)
                                    }
                                    "pdf", "view"-> {
                                        val intent = Intent(context, PdfViewerActivity::class.java)
                                        intent.putExtra("URL_EXTRA", result.url)
                                        intent.putExtra("URL_DIRECT", true)
                                        intent.putExtra("ALLOW_SHARE", true)
                                        intent.putExtra("ACCEPT_EXTRA", false)
                                        startActivityForResult(intent, requestCodeFor(actionOption))
                                    }
                                    else ->{
                                        val intent = Intent(requireContext(), EsignActivity::class.java)
                                        intent.putExtra("esign_url", result.url)
                                        intent.putExtra("title", assignment.title)
                                        startActivityForResult(intent, requestCodeFor(actionOption))
                                    }
                                }
                            } else {
                                // The dialog cannot be cancelled and its OK button has no
                                // listener, so the user can only acknowledge it.
                                val alert1 = AlertDialog.Builder(requireContext())
                                alert1.setTitle(R.string.unable_to_complete_on_mobile)
                                alert1.setMessage(R.string.unable_to_complete_on_mobile_message)
                                alert1.setPositiveButton(R.string.basic_ok, null as DialogInterface.OnClickListener?)
                                alert1.setCancelable(false)
                                alert1.show()
                            }
                        } else {
                            val i = Intent(requireContext(), TwoFactorAuthDialog::class.java)
                            i.putExtra("assignment", assignment)
                            i.putExtra("actionOption", actionOption)
                            i.putExtra("origin", 103)
                            startActivityForResult(i, 11)
                        }
                    },
                    { error ->
                        progressDialog.dismiss()
                        handleLoadError(error)
                    }
                ))
            }
            "scan", "scan_disclosure_doc" -> scanDoc(assignment = assignment)
            "contact"-> {
                // A contact with a valid phone opens a sheet built from the phone alone, and any
                // other contact uses the full contact; a null contact opens nothing.
                if(assignment.contact != null && assignment.contact.phone.isValidPhoneNumber(requireContext())){
                    ContactBottomSheet.newInstance("", assignment.contact.phone, "")
                            .show(childFragmentManager, "ContactBottomSheet")
                }else if(assignment.contact != null){
                    ContactBottomSheet.newInstance(assignment.contact)
                            .show(childFragmentManager, "ContactBottomSheet")
                }
            }
        }

    }

    /**
     * Maps option types to activity request codes; types without an entry, such as "scan" or
     * "contact", give -1.
     */
    private fun requestCodeFor(actionOption: ActionOption): Int{
        return when(actionOption.type){
            "accept" -> 6
            "upload" -> 1
            "view" -> 5
            "esign" -> 8
            "print" -> 7
            "upload_disclosure_doc" -> 9
            "custom_form_request" -> 10
            else -> -1
        }
    }

    /**
     * Revalidates the context on every refresh change, whether refreshing is true or false.
     */
    override fun onRefreshChanged(refreshing: Boolean) {
        portalViewModel.validateContext()
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        binding = ValvoRioMainBinding.inflate(layoutInflater, container, false)
        return binding.root
    }

    override fun onResume() {
        super.onResume()
        // Skips revalidation while a swipe refresh is already running, so two validations do not
        // overlap.
        if (!binding.swipeContainer.isRefreshing) {
            portalViewModel.validateContext()
        }
        (requireActivity() as ValvoRioActivity).showToolbarTitle(getString(R.string.documents))

    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        val valvoRioActivity = (requireActivity() as ValvoRioActivity)
        valvoRioViewHandler = ValvoRioViewHandler(valvoRioActivity)

        applyColorScheme(binding.swipeContainer)
        binding.swipeContainer.setOnRefreshListener {
            portalViewModel.validateContext()
        }
        // The loading state drives the refresh spinner directly.
        portalViewModel.loading.observe(viewLifecycleOwner) { binding.swipeContainer.setRefreshing(it) }
        portalViewModel.currentLoan.observe(viewLifecycleOwner) {
            // A null loan means context validation failed; the dialog cannot be cancelled and its
            // only button opens the context picker.
            if (it == null) {
                AlertDialog.Builder(requireContext())
                        .setTitle(getString(R.string.context_validation_failed_title))
                        .setMessage(getString(R.string.context_validation_failed_subject))
                        .setPositiveButton(getString(R.string.context_validation_failed_action)) { _: DialogInterface?, _: Int ->
                            startActivity(Intent(requireActivity(), BorrowerContextPickerActivity::class.java))
                        }
                        .setCancelable(false)
                        .show()
            } else {
                val documentViewModel = (requireActivity() as ValvoRioActivity).documentViewModel
                // A LOAN context maps to LoanType.LOAN and any other context type to LOAN_APP, so
                // a LOAN context with id 42 becomes LoanId(LOAN, 42).
                val loanId = if(it.type == BorrowerContext.BorrowerContextType.LOAN) LoanId(LoanType.LOAN, it.id) else LoanId(LoanType.LOAN_APP, it.id)
                documentViewModel.selectedItem = loanId
            }
        }
        portalViewModel.valvoRioItems.observe(viewLifecycleOwner) { list ->
            renderAssignments(list)
        }

    }

    /**
     * Rebuilds the whole list on every emission, so existing views are removed first to avoid
     * duplicates.
     */
    private fun renderAssignments(assignments: MutableList<FolderItem>) {
        binding.valvoRioList.removeAllViews()
        if(assignments.isNotEmpty()){
            val lastItem = assignments.last()
            // This appends to the list passed in. For example, [Header, A, B] becomes [Header, A,
            // B, Spacer(8.0)]; the next render finds a spacer last and adds nothing.
            if (lastItem !is FolderItem.Spacer) assignments.add(FolderItem.Spacer(8.0))

            assignments.forEach { assignment ->
                val item = valvoRioViewHandler.createItemView(assignment)
                binding.valvoRioList.addView(item)
                val valvoRioActivity = (requireActivity() as ValvoRioActivity)
                if(assignment !is FolderItem.Header)
                    // styleItemView gets every child added so far, including this one; headers are
                    // left unstyled.
                    valvoRioActivity.styleItemView(binding.valvoRioList.children.toList(), assignment)
            }
        }

        // The fragment's own bottom bar is shown only while the activity's bottom_bar_include is
        // not visible, so just one bar appears. This runs even when the list is empty.
        if (requireActivity().findViewById<View>(R.id.bottom_bar_include).visibility == View.VISIBLE)
            binding.bottomBar.root.setGone()
        else
            binding.bottomBar.root.setVisible()
    }

}
