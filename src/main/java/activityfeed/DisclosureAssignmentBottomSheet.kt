/*
 * Shows one loan assignment in a bottom sheet and carries out whichever action the user picks from
 * it. newInstance stores the assignment, and optionally a preselected action, as JSON strings in
 * the arguments and shows the sheet; lazy properties parse them back on first use. onAttach and
 * onCreate capture the hosting ActivityFeedActivity and its NavController, and a preselected
 * action runs straight away from onCreate. onResume calls updateView, which shows a button for
 * each known action type, and every button leads back to completeRequest. Depending on the type,
 * an action fetches a document link and navigates, opens a contact sheet, opens the scan dialog,
 * or starts a PDF picker whose result reaches handleExternalDoc through onActivityResult.
 */
package activityfeed

import android.app.Activity
import android.app.AlertDialog
import android.app.Dialog
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import androidx.core.os.bundleOf
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.activityViewModels
import androidx.navigation.NavController
import app.contacts.ContactBottomSheet
import app.contacts3.ContactLink
import app.contacts3.ContactUtils
import app.data.ExtraProvider
import app.databinding.DisclosureAssignmentBottomSheetBinding
import app.documents.AssignmentProvider
import app.loan.ActionOption
import app.loan.Assignment
import app.loan.Folder
import app.loan.LoanId
import app.loan.docs.DocData
import app.analytics.LogUtils
import app.network.RetrofitConverters
import app.scan.ui.ScanModeDialog
import app.util.NexusStrings
import app.util.openLink
import app.util.setGone
import app.util.setVisible
import app.util.showShortToastText
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.ralmetia.activityFeed.controllers.ActivityFeedActivity
import com.ralmetia.core.context.SNBottomSheet
import com.ralmetia.loans.client.resources.R
import com.ralmetia.scanner.utils.ScannerUtils
import javax.inject.Inject
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.cancel
import kotlinx.coroutines.launch
import kotlinx.coroutines.rx2.await
import kotlinx.coroutines.rx2.awaitSingleOrNull
import org.json.JSONObject
import app.di.AppComponent

/**
 * Implements CoroutineScope on the main dispatcher so that launch calls in this sheet are tied to
 * a Job that onDetach cancels.
 */
class DisclosureAssignmentBottomSheet : SNBottomSheet(), CoroutineScope {

    /**
     * The four lateinit fields below are filled by appComponent.inject in injectComponent; reading
     * one before injection throws UninitializedPropertyAccessException.
     */
    @Inject
    lateinit var logUtils: LogUtils

    @Inject
    lateinit var scannerUtils: ScannerUtils

    @Inject
    lateinit var assignmentsProvider: AssignmentProvider

    @Inject
    lateinit var extraProvider: ExtraProvider

    /**
     * A Job owned by this sheet: cancelling it stops coroutines started with this sheet's launch,
     * such as handleExternalDoc. Work started through viewModel.baseTryLaunch is not started on
     * this scope.
     */
    override val coroutineContext = Job() + Dispatchers.Main

    /**
     * Assigned only in onCreateDialog, which is why updateView returns early while there is no
     * dialog.
     */
    private lateinit var binding: DisclosureAssignmentBottomSheetBinding

    /**
     * Set in onCreate from the host activity. Every navigation uses a null-safe call, so while
     * this is null no screen opens.
     */
    var navController: NavController? = null
    /**
     * Set in onAttach by casting the context, so a host that is not an ActivityFeedActivity throws
     * ClassCastException. Cleared in onDetach and used only to toggle the loading indicator.
     */
    var activityFeed: ActivityFeedActivity? = null
        private set

    /**
     * Scoped to the activity, so this is the same instance the activity's other fragments get; it
     * supplies baseTryLaunch and loProfileData.
     */
    val viewModel: ActivityFeedViewModel by activityViewModels()

    /**
     * Parsed from the "assignment" argument that newInstance writes, on first access only; later
     * reads reuse the parsed object.
     */
    private val assignment:Assignment by lazy {
        val assignmentJson = arguments?.getString("assignment")
        Assignment.fromJson(JSONObject(assignmentJson ?: ""))
    }

    /**
     * Null unless newInstance was given an action; when present, onCreate runs it immediately
     * instead of waiting for a tap.
     */
    private val actionOption : ActionOption? by lazy {
        if (arguments?.containsKey("actionOption") == true) {
            val actionOptionJson = arguments?.getString("actionOption")
            ActionOption.fromJson(JSONObject(actionOptionJson ?: ""))
        } else {
            null
        }
    }

    override fun injectComponent(appComponent: AppComponent) {
        appComponent.inject(this)
    }

    /**
     * Imports the picked file through scannerUtils, passing DocData built from templateToSign and
     * labelled with the assignment's docName and title, then awaits the Rx result and hands it to
     * docSendActivity inside a Bundle. Because it runs on this sheet's scope, detaching cancels
     * it.
     */
    private fun handleExternalDoc( intent: Intent, resultCode: Int, assignment: Assignment, templateToSign: Folder?) {
        launch {
            try {
                val result =
                    scannerUtils.importFromIntent(requireContext(), intent, resultCode, DocData.DocumentDataFactory.create(templateToSign).apply {
                        this.name = assignment.docName
                        this.title = assignment.title
                    }).await()

                val b = Bundle()
                result.writeToBundle(b)
                navController?.navigate(R.id.docSendActivity, b)
            } catch (e: Exception) {
                // A non-PDF file and a locked file each get their own toast and are not logged;
                // only the fallback case reaches logUtils.
                if (e is ScannerUtils.NotAPdfException) {
                    context?.showShortToastText(getString(R.string.file_must_be_pdf))
                } else if (e is SecurityException) {
                    context?.showShortToastText(getString(R.string.cant_send_locked_doc))
                } else {
                    logUtils.logError(e)
                    context?.showShortToastText(getString(R.string.problem_loading_file))
                }
            }
        }
    }

    private fun onActionClicked(actionOption: ActionOption, v: View) {
        completeRequest(assignment, actionOption)
    }

    /**
     * Branches on actionOption.type. Buttons and onCreate both call it with the same arguments. A
     * type that matches no branch does nothing and leaves the sheet open.
     */
    fun completeRequest(assignment:Assignment, actionOption: ActionOption) {
        when (actionOption.type) {
            "esign" -> {
                // Shows the loading indicator, then fetches the link. A null result (an empty
                // source) or a missing navController skips all navigation, but the dismiss after
                // this block still runs.
                viewModel.baseTryLaunch(Dispatchers.Main) {
                    activityFeed?.loading(true)
                    val documentLinkResult = assignmentsProvider.getDocumentLink(assignment).awaitSingleOrNull()
                    if (documentLinkResult != null && navController != null) {
                        // When two-factor authentication is required, the assignment and action
                        // are forwarded together with origin 102 and the activity-feed flag, so
                        // the dialog can decide what to do after authentication.
                        if (documentLinkResult.requiresTwoFactor) {
                            navController?.navigate(
                                    R.id.twoFactorAuthDialog,
                                    bundleOf(
                                            "assignment" to assignment,
                                            "actionOption" to actionOption,
                                            "origin" to 102,
                                            "from_activity_feed" to true))
                        } else {
                            // Documents that cannot be completed on mobile get only a
                            // non-cancelable alert with a single OK button and open nothing.
                            if (!documentLinkResult.canCompleteOnMobile) {
                                AlertDialog.Builder(requireContext()).run {
                                    setTitle(R.string.unable_to_complete_on_mobile)
                                    setMessage(R.string.unable_to_complete_on_mobile_message)
                                    setPositiveButton(R.string.basic_ok, null)
                                    setCancelable(false)
                                    show()
                                }
                            } else {
                                // "pdf" and "view" open the in-app viewer with sharing on and
                                // accept off, and "docmagic" opens the URL as an internal link.
                                // Any other provider, including null, goes to esignActivity with
                                // the URL and the assignment title.
                                when (documentLinkResult.provider) {
                                    "pdf", "view" -> {
                                        navController?.navigate(R.id.pdfViewerActivity, Bundle().apply {
                                            putString("URL_EXTRA", documentLinkResult.url)
                                            putBoolean("URL_DIRECT", true)
                                            putBoolean("ALLOW_SHARE", true)
                                            putBoolean("ACCEPT_EXTRA", false)
                                        })
                                    }
                                    "docmagic" -> {
                                        context?.let {
                                            it.openLink(ContactLink(url = documentLinkResult.url, isInternal = true))
                                        }
                                    }
                                    else -> {
                                        navController?.navigate(R.id.esignActivity, bundleOf("esign_url" to documentLinkResult.url, "title" to assignment.title))
                                    }
                                }
                            }
                        }
                    }
                    dismiss()
                }
            }
            "contact" -> {
                // A valid contactId opens the contact sheet by id; otherwise the whole contact
                // object is passed. With no contact at all nothing opens, yet the sheet is still
                // dismissed.
                if (assignment.contact?.contactId?.let{ ContactUtils.isValid(it)} == true){
                    ContactBottomSheet.newInstance(assignment.contact!!.contactId!!).show(parentFragmentManager, "ContactBottomSheet")
                } else if (assignment.contact != null) {
                    ContactBottomSheet.newInstance(assignment.contact!!).show(parentFragmentManager, "ContactBottomSheet")
                }
                dismiss()
            }
            "upload", "upload_disclosure_doc" -> {
                // The only branch that leaves the sheet open, since the picker result must come
                // back to this fragment.
                logUtils.logEvent("SCAN_chose_send_file")
                // Request code 9 must match the check in onActivityResult. The sheet stays open
                // until then: a dismissed sheet gets no result.
                startActivityForResult(scannerUtils.createPdfPickerIntent(), 9)
            }
            "accept", "view", "print" -> {
                // Follows the same link and two-factor flow as "esign", but has no mobile check
                // and no provider switch: every link opens the PDF viewer.
                viewModel.baseTryLaunch(Dispatchers.Main) {
                    activityFeed?.loading(true)
                    val documentLinkResult = assignmentsProvider.getDocumentLink(assignment).awaitSingleOrNull()
                    if (documentLinkResult != null && navController != null) {
                        if (documentLinkResult.requiresTwoFactor) {
                            navController?.navigate(
                                    R.id.twoFactorAuthDialog,
                                    bundleOf(
                                            "assignment" to assignment,
                                            "actionOption" to actionOption,
                                            "origin" to 102,
                                            "from_activity_feed" to true))
                        } else {
                            navController?.navigate(R.id.pdfViewerActivity, Bundle().apply {
                                putString("URL_EXTRA", documentLinkResult.url)
                                putBoolean("URL_DIRECT", true)
                                // "accept" turns sharing off and ACCEPT_EXTRA on, while "view" and
                                // "print" both get the reverse, so those two produce identical
                                // bundles here.
                                if (actionOption.type == "accept") {
                                    putBoolean("ALLOW_SHARE", false)
                                    putBoolean("ACCEPT_EXTRA", true)
                                } else {
                                    putBoolean("ALLOW_SHARE", true)
                                    putBoolean("ACCEPT_EXTRA", false)
                                }
                            })
                        }
                    }
                    dismiss()
                }
            }
            "scan", "scan_disclosure_doc" -> {
                // The dialog gets the docName, or the title when docName is empty (for example
                // docName "" with title "W-2" gives "W-2"), plus the profile contact id, which may
                // be null.
                ScanModeDialog.create(parentFragmentManager, assignment.docName.ifEmpty { assignment.title }, viewModel.loProfileData.value?.contactId)
                dismiss()
            }
        }
    }

    /**
     * Returns when there is no dialog, because binding exists only after onCreateDialog.
     * forceUpdate has no effect.
     */
    fun updateView(forceUpdate: Boolean) {
        if (dialog == null) {
            return
        }

        binding.titleText.text = assignment.title
        if (NexusStrings.hasText(assignment.subtitle)) {
            binding.subtitleText.text = assignment.subtitle
            binding.subtitleText.setVisible()
        } else {
            binding.subtitleText.setGone()
        }

        if (NexusStrings.hasText(assignment.description)) {
            binding.descriptionText.text = assignment.description
            binding.descriptionText.setVisible()
        } else {
            binding.descriptionText.setGone()
        }

        // Hides these buttons and the due date first, so repeated calls from onResume start from
        // the same state before actions re-show them.
        binding.acceptButton.setGone()
        binding.viewButton.setGone()
        binding.additionalButton.setGone()
        binding.printButton.setGone()
        binding.scanButton.setGone()
        binding.uploadButton.setGone()
        binding.dueDateText.setGone()

        // Uses the R.string.due template, with the date formatted by NexusStrings.formatDateLong.
        if (NexusStrings.hasText(assignment.dueDate)) {
            binding.dueDateText.setVisible()
            binding.dueDateText.text = getString(R.string.due, NexusStrings.formatDateLong(assignment.dueDate))
        }

        // Several types share a button: accept and esign, scan and scan_disclosure_doc, upload and
        // upload_disclosure_doc. If both types of a pair are listed, the later one overwrites the
        // label and click handler. Unknown types map to null and show nothing.
        assignment.actionOptions.forEach { actionOption ->
            val button = when(actionOption.type) {
                "accept" -> binding.acceptButton
                "view" -> binding.viewButton
                "scan" -> binding.scanButton
                "upload" -> binding.uploadButton
                "contact" -> binding.contactButton
                "print" -> binding.printButton
                "scan_disclosure_doc" -> binding.scanButton
                "upload_disclosure_doc" -> binding.uploadButton
                "esign" -> binding.acceptButton
                else -> { null }
            }

            button?.setVisible()
            button?.text = actionOption.label
            button?.setOnClickListener { onActionClicked(actionOption,it) }
        }
    }

    /**
     * Acts only on request code 9 with RESULT_OK and non-null data, so a cancelled pick is
     * ignored. No template is passed on.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (resultCode == Activity.RESULT_OK && requestCode == 9 && data != null) {
            handleExternalDoc(data, resultCode, assignment, null)
        }
    }

    /**
     * Clears any loading indicator left on the activity before this sheet starts work.
     */
    override fun onAttach(context: Context) {
        super.onAttach(context)
        activityFeed = context as ActivityFeedActivity
        activityFeed?.loading(false)
    }

    /**
     * The preselected action runs here, before onCreateDialog, so no branch of completeRequest can
     * rely on binding.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        navController = (context as ActivityFeedActivity).navController
        actionOption?.let { completeRequest(assignment, it) }
    }

    /**
     * Inflates the layout without a parent, binds it and sets it as the BottomSheetDialog content.
     */
    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val dialog = BottomSheetDialog(requireContext())
        val root = LayoutInflater.from(requireContext()).inflate(R.layout.disclosure_assignment_bottom_sheet, null)
        binding = DisclosureAssignmentBottomSheetBinding.bind(root)
        dialog.setContentView(root)
        dialog.show()
        return dialog
    }

    /**
     * Cancels this sheet's coroutines, turns off the loading indicator that the esign, accept,
     * view and print branches switch on, and drops the activity reference.
     */
    override fun onDetach() {
        super.onDetach()
        coroutineContext.cancel()
        activityFeed?.loading(false)
        activityFeed = null
    }

    /**
     * Rebuilds the sheet on every resume, for example after returning from the picker or a
     * launched screen.
     */
    override fun onResume() {
        super.onResume()
        updateView(false)
    }

    companion object {
        /**
         * Writes the assignment and optional action as JSON strings under the keys the lazy
         * properties read, and stores loanId as a Parcelable under "abstract_loan_id", a key this
         * class never reads. It shows the sheet right away and returns it.
         */
        fun newInstance(fm: FragmentManager, loanId: LoanId?, assignment: Assignment, actionOption: ActionOption? = null): DisclosureAssignmentBottomSheet {
            return DisclosureAssignmentBottomSheet().apply {
                this.arguments = Bundle().apply {
                    putString("assignment", RetrofitConverters.toJson(assignment.toJson()))
                    actionOption?.let{ putString("actionOption", RetrofitConverters.toJson(it.json))}
                    loanId?.let{putParcelable("abstract_loan_id", it)}
                }
            }.also {
                it.show(fm, "DisclosureAssignmentBottomSheet")
            }
        }
    }
}
