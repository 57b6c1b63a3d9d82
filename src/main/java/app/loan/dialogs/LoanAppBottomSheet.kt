/*
 * Shows a bottom sheet of actions for one loan application, where each row is shown or hidden and
 * wired up from the loaded application and the user's permissions. newInstance packs the loan id
 * and two flags into the fragment arguments and may show the sheet right away. Each onResume calls
 * refreshLoanApp, which asks the repository for the application and either passes it to
 * bindLoanApp or dismisses the sheet on error. bindLoanApp sets the visibility of each row it
 * handles on every call, so a later refresh replaces the earlier state. Row clicks launch
 * activities, other sheets or dialogs, and several of them also dismiss this sheet.
 */
package app.loan.dialogs

import android.app.Dialog
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.fragment.app.FragmentManager
import app.contacts.ContactBottomSheet
import app.databinding.LoanAppBottomSheetBinding
import app.di.AppComponent
import app.documents.LetterRepository
import app.loan.AbstractLoan
import app.loan.LoanApp
import app.loan.LoanId
import app.loan.VoaPair
import app.loans.LoanAppsRepository
import app.core.UserPermissions
import app.analytics.LogUtils
import app.toast.ToastHelper
import app.util.NexusStrings
import app.util.setGone
import app.util.setVisible
import app.util.createLazy as unsafeLazy
import com.ralmetia.credit.controllers.CreditOrderActivity
import com.ralmetia.credit.controllers.CreditReportsActivity
import com.ralmetia.loans.client.R
import com.ralmetia.loans.client.activities.EmbeddedLoanAppActivity
import com.ralmetia.loans.client.activities.LetterGenerationMainActivity
import com.ralmetia.loans.client.activities.LoanAppDetailsActivity
import com.ralmetia.loans.client.activities.LoanAppHistoryActivity
import com.ralmetia.loans.client.activities.LoanDetailsV2
import com.ralmetia.loans.client.activities.VOAViewerActivity
import com.ralmetia.verification.controllers.VOIEActivity
import javax.inject.Inject

class LoanAppBottomSheet : VoaBottomSheet() {
    companion object {
        /**
         * The argument keys written here must match the ones read by isNested, isInitialReload and
         * refreshLoanApp. The sheet is shown only when a fragment manager is passed; with null,
         * the caller gets an unshown instance and must show it itself.
         */
        fun newInstance(fragmentManager: FragmentManager?, loanAppID: LoanId, nested: Boolean = false, initialReload: Boolean = false): LoanAppBottomSheet {
            val result = LoanAppBottomSheet()
            val bundle = Bundle()
            bundle.putParcelable("abstract_loan_id", loanAppID)
            bundle.putBoolean("NESTED", nested)
            bundle.putBoolean("INITIAL_RELOAD", initialReload)
            result.arguments = bundle
            if (fragmentManager != null) {
                result.show(fragmentManager, "LoanAppBottomSheet")
            }
            return result
        }
    }

    /**
     * Assigned in onCreateView; bindLoanApp uses it, so binding can only happen after the view has
     * been created.
     */
    private lateinit var binding: LoanAppBottomSheetBinding

    @Inject
    lateinit var loanAppsRepo: LoanAppsRepository

    @Inject
    lateinit var toastHelper: ToastHelper

    @Inject
    lateinit var logUtils: LogUtils

    @Inject
    lateinit var loanUtils: LetterRepository

    @Inject
    lateinit var userPermissions: UserPermissions

    /**
     * Read once, on first use; if there are no arguments, both flags default to false.
     */
    private val isNested by unsafeLazy { arguments?.getBoolean("NESTED") ?: false }

    private val isInitialReload by unsafeLazy { arguments?.getBoolean("INITIAL_RELOAD") ?: false }

    // Set when a VOA order was started from this sheet, cleared when the contact sheet takes over
    private var pendingVoaRequest = false

    /**
     * The base implementation is still called, but its return value is discarded in favour of the
     * inflated binding root.
     */
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        super.onCreateView(inflater, container, savedInstanceState)
        binding = LoanAppBottomSheetBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun injectComponent(appComponent: AppComponent) {
        appComponent.inject(this)
    }

    override fun refreshLoanApp(animate: Boolean) {
        // With no stored id, nothing loads and the sheet stays as it is. The repository's second
        // argument is true when either the caller asked for animation or the sheet was created
        // with INITIAL_RELOAD. A load error dismisses the sheet instead of showing stale rows.
        arguments?.getParcelable<LoanId>("abstract_loan_id")?.let { loanAppID ->
            loanAppsRepo.getLoanApp(loanAppID, animate || isInitialReload).subscribe({ loanApp -> bindLoanApp(dialog, loanApp) }, { dismiss() })
        }
    }

    override fun onResume() {
        super.onResume()
        // Runs on every resume, so returning from any activity launched here rebinds the rows with
        // fresh data.
        refreshLoanApp(false)
    }

    private fun bindLoanApp(initialDialog: Dialog?, loanApp: LoanApp?) {
        // A null dialog means there is no sheet to bind into, and a null application means there
        // is nothing to show; in either case the call does nothing.
        if (initialDialog == null || loanApp == null) return

        binding.dismissLoanAppBottomSheet.setOnClickListener { dismiss() }
        binding.lineTitle.text = getString(R.string.application_for, NexusStrings.resolveResourceString(loanApp.loanPurpose(), requireContext())).trim()
        binding.lineSubtitle.text = loanApp.subtitle()

        // There are three cases. A started but unfinished application opens the embedded flow and
        // closes the sheet. Any other application opens the details screen for result 123 and
        // keeps the sheet open. A nested sheet hides both entries, whatever the application's
        // state.
        if (loanApp.isStarted() && !loanApp.isCompleted() && !isNested) {
            val startLoanApp = View.OnClickListener {
                val intent = Intent(activity, EmbeddedLoanAppActivity::class.java)
                intent.putExtra("abstract_loan_id", loanApp.loanSpec)
                intent.putExtra("phase_number", loanApp.phaseNumber())
                intent.putExtra("IS_LOAN_APP_DETAILS", false)
                startActivity(intent)
                dismiss()
            }

            binding.loanAppDetailsRow.setVisible()
            binding.viewLoanAppAction.setVisible()
            binding.loanAppDetailsRow.setOnClickListener(startLoanApp)
            binding.viewLoanAppAction.setOnClickListener(startLoanApp)
            binding.viewLoanAppAction.setText(R.string.continue_loan_application)
        } else if (!isNested) {
            val startLoanApp = View.OnClickListener {
                val intent = Intent(activity, LoanAppDetailsActivity::class.java)
                intent.putExtra("abstract_loan_id", loanApp.loanSpec)
                startActivityForResult(intent, 123)
            }

            binding.loanAppDetailsRow.setVisible()
            binding.viewLoanAppAction.setVisible()
            binding.loanAppDetailsRow.setOnClickListener(startLoanApp)
            binding.viewLoanAppAction.setOnClickListener(startLoanApp)
            binding.viewLoanAppAction.setText(R.string.view_loan_application)
        } else {
            binding.loanAppDetailsRow.setGone()
            binding.viewLoanAppAction.setGone()
        }

        val loanId = loanApp.linkedLoan()
        // A null linked loan and an invalid one are treated the same way: the row is hidden.
        if (loanId?.isValid() == true) {
            binding.viewLoanAction.setVisible()
            binding.viewLoanAction.setOnClickListener {
                // A partner with the new-experience flag gets the details activity, and this sheet
                // stays open. Everyone else gets a loan sheet on the activity's fragment manager,
                // which replaces this one.
                if (userPermissions.isPartner() && userPermissions.hasPermission("enable_new_partner_loan_experience")) {
                    val intent = Intent(context, LoanDetailsV2::class.java)
                    intent.putExtra(LoanDetailsV2.getLoanGuidExtraKey(), loanId.id)
                    startActivity(intent)
                } else {
                    LoanBottomSheet.newInstance(activity?.supportFragmentManager, loanId)
                    dismiss()
                }
            }
        } else {
            binding.viewLoanAction.setGone()
        }

        if (loanApp.history().isNotEmpty()) {
            binding.viewLoanAppHistoryAction.setVisible()
            binding.viewLoanAppHistoryAction.setOnClickListener {
                logUtils.logEvent("LOAN_APP_view_history")
                val intent = Intent(activity, LoanAppHistoryActivity::class.java)
                intent.putExtra("abstract_loan_id", loanApp.loanSpec)
                startActivity(intent)
            }
        } else {
            binding.viewLoanAppHistoryAction.setGone()
        }

        if (userPermissions.hasPermission("order_credit_enabled_for_loan_app")) {
            binding.loanAppViewCreditAction.setGone()
        } else if (loanApp.isActive) {
            binding.loanAppViewCreditAction.setVisible()
            binding.loanAppViewCreditAction.setOnClickListener {
                val intent = Intent(activity, CreditReportsActivity::class.java)
                intent.putExtra("abstract_loan_id", loanApp.loanSpec)
                startActivity(intent)
                logUtils.logEvent("LOAN_view_credit_reports")
            }
        } else {
            binding.loanAppViewCreditAction.setGone()
        }

        if (userPermissions.hasPermission("order_credit_enabled_for_loan_app")) {
            binding.loanAppOrderCreditAction.setGone()
        } else if (loanApp.isDone) {
            binding.loanAppOrderCreditAction.setVisible()
            binding.loanAppOrderCreditAction.setOnClickListener {
                val intent = Intent(activity, CreditOrderActivity::class.java)
                intent.putExtra("abstract_loan_id", loanApp.loanSpec)
                startActivity(intent)
                logUtils.logEvent("LOAN_order_credit_report")
                logUtils.logEvent("CREDIT_order_from_loan_app")
            }
        } else {
            binding.loanAppOrderCreditAction.setGone()
        }

        // The two letter rows share one helper; each is visible only when the user's permission
        // and the application's own capability both allow it.
        bindLetterAction(loanApp, userPermissions.hasPermission("user_has_prequal") && loanApp.canGeneratePrequal(), binding.prequalAction, "prequal", "LOAN_APP_generate_prequal_letter")
        bindLetterAction(loanApp, userPermissions.hasPermission("user_has_pre_approval") && loanApp.canGeneratePreApproval(), binding.preApprovalAction, "pre_approval", "LOAN_APP_generate_preapproval_letter")

        if (userPermissions.hasPermission("voie_enabled") && userPermissions.canUseVoie()) {
            binding.viewVoie.setVisible()
            binding.viewVoie.setOnClickListener { openVoieActivity(loanApp) }
        } else {
            binding.viewVoie.setGone()
        }

        val payment = loanApp.paymentInfo
        // Viewing orders requires no orders still processing and none waiting for review. For
        // example, two pending reviews hide this row and show the review row with the count 2
        // instead, while one processing order hides both rows.
        if (loanApp.hasVoaOrders() && loanApp.processingVoaCount() == 0 && loanApp.pendingVoaReviewCount() == 0 && payment != null) {
            binding.viewVoaOrders.setVisible()
            binding.viewVoaOrders.setOnClickListener {
                val intent = Intent(activity, VOAViewerActivity::class.java)
                intent.putExtra("ALLOW_VOA_REVIEW", false)
                intent.putExtra("VOA_REFRESH_PAIR", VoaPair(loanApp.loanSpec))
                startActivity(intent)
            }
        } else {
            binding.viewVoaOrders.setGone()
        }

        if (loanApp.pendingVoaReviewCount() > 0 && loanApp.processingVoaCount() == 0 && payment != null) {
            binding.voaReviewCount.text = loanApp.pendingVoaReviewCount().toString()
            binding.reviewPendingVoaOrders.setVisible()
            binding.reviewPendingVoaOrders.setOnClickListener {
                val intent = Intent(activity, VOAViewerActivity::class.java)
                intent.putExtra("ALLOW_VOA_REVIEW", true)
                intent.putExtra("VOA_REFRESH_PAIR", VoaPair(loanApp.loanSpec))
                // Opened for result 222 with review allowed, unlike the read-only viewer above.
                startActivityForResult(intent, 222)
            }
        } else {
            binding.reviewPendingVoaOrders.setGone()
        }

        if (loanApp.processingVoaCount() > 0) {
            binding.processingVoaOrder.setVisible()
            // While any order is processing, this row is shown and offers to resend the email
            // instead of opening the viewer.
            binding.processingVoaOrder.setOnClickListener { showResendEmailDialog(VoaPair(loanApp.loanSpec)) }
        } else {
            binding.processingVoaOrder.setGone()
        }

        if (payment == null) {
            binding.loanAppSendMessageAction.setGone()
        } else {
            binding.loanAppSendMessageAction.setVisible()
            // An empty borrower name falls back to the default label, so the button text always
            // names someone.
            val ownerName = payment.name.ifEmpty { getString(R.string.loan_bottom_sheet_default_borrower_name) }
            binding.loanAppSendMessageAction.text = getString(R.string.loan_bottom_sheet_contact_person, ownerName)
            binding.loanAppSendMessageAction.setOnClickListener {
                // Shown on the activity's fragment manager so that the contact sheet stays up
                // after this sheet is dismissed on the next line.
                val dialog = ContactBottomSheet.newInstance(payment.id)
                pendingVoaRequest = false
                dialog.show(requireActivity().supportFragmentManager, "ContactBottomSheet")
                dismiss()
            }
        }

        if (!loanApp.canReturn()) {
            binding.returnLoanAppAction.setGone()
        } else {
            binding.returnLoanAppAction.setVisible()
            binding.returnLoanAppAction.setOnClickListener {
                // The return dialog opens on top, and this sheet is left open behind it.
                RejectLoanAppDialog.newInstance(loanApp.loanSpec).show(requireActivity().supportFragmentManager, "ReturnLoanAppDialog")
            }
        }

        if (!loanApp.canDelete()) {
            binding.deleteLoanAppAction.setGone()
        } else {
            binding.deleteLoanAppAction.setVisible()
            binding.deleteLoanAppAction.setOnClickListener {
                // Unlike the return action, delete logs an event and closes this sheet once the
                // dialog is shown.
                DeleteLoanAppDialog.newInstance(loanApp.loanSpec).show(requireActivity().supportFragmentManager, "DeleteLoanAppDialog")
                logUtils.logEvent("LOAN_delete_application")
                dismiss()
            }
        }

        // Ordering requires four things together: the hasVoa permission, the application allowing
        // an order, a completed application, and payment info. Missing any one of them hides the
        // row.
        if (userPermissions.hasPermission("hasVoa") && loanApp.canOrderVoa() && loanApp.isCompleted() && payment != null) {
            binding.orderVoa.setVisible()
            binding.orderVoa.setOnClickListener {
                pendingVoaRequest = true
                openVoaForm(VoaPair(loanApp.loanSpec))
            }
        } else {
            binding.orderVoa.setGone()
        }
    }

    /**
     * show is decided by the caller; the button label is built from the repository's term for
     * letterType, and the same letterType is passed to the letter screen so that the label and the
     * generated letter agree.
     */
    private fun bindLetterAction(loanApp: AbstractLoan, show: Boolean, button: TextView, letterType: String, logEvent: String) {
        if (show) {
            button.setVisible()
            button.text = getString(R.string.loan_bottom_sheet_send_letter, loanUtils.getTermForType(letterType))
            button.setOnClickListener {
                val intent = Intent(activity, LetterGenerationMainActivity::class.java)
                intent.putExtra("letter_type", letterType)
                intent.putExtra("abstract_loan_id", loanApp.loanSpec)
                startActivity(intent)
                logUtils.logEvent(logEvent)
            }
        } else {
            button.setGone()
        }
    }

    private fun openVoieActivity(loanApp: LoanApp?) {
        val intent = Intent(context, VOIEActivity::class.java)
        // The parameter is nullable, so this extra can be null when no application is given.
        intent.putExtra("VOIE_LOAN_APP_ID", loanApp?.loanSpec)
        startActivity(intent)
    }
}
