/*
 * Shows one form request in a bottom sheet dialog, loaded by guid from FormRequestRepository each
 * time the sheet resumes. The companion show() builds the argument bundle and displays the sheet.
 * onCreateDialog inflates the layout, and refreshRequest fills in the title, status, optional
 * description and note, and the open and select buttons. Taps are reported to a
 * FormRequestListener taken from the activity, the parent fragment or the activity's first
 * fragment, and then the sheet closes. A load error shows a toast and closes the sheet, as does a
 * load that completes without a request.
 */
package app.form

import android.app.Dialog
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.widget.TextView
import androidx.fragment.app.FragmentManager
import app.di.AppComponent
import app.forms.FormResult
import app.loan.Folder
import app.loan.LoanId
import app.logging.Logger
import app.forms.FormRequestRepository
import app.toast.ToastHelper
import app.ui.ViewIds
import app.util.createLazy
import app.util.setGone
import app.util.setVisible
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.ralmetia.core.context.SNBottomSheet
import com.ralmetia.loans.client.AppResources.R
import javax.inject.Inject

class FormRequestBottomSheet : SNBottomSheet() {
    @Inject
    lateinit var formRequestsRepo: FormRequestRepository

    @Inject
    lateinit var toaster: ToastHelper

    /**
     * Read only after refreshRequest has checked that the guid is present; show() stores it only
     * for a non-null request.
     */
    private val requestGuid: String by createLazy { arguments?.getString(KEY_REQUEST_GUID)!! }

    /**
     * Checks the activity first, then the parent fragment, then the first fragment in the
     * activity's manager; null if none implements the interface.
     */
    private fun getListener(): FormRequestListener? {
        (activity as? FormRequestListener)?.let { return it }
        (parentFragment as? FormRequestListener)?.let { return it }

        var foundListener: FormRequestListener? = null
        activity?.supportFragmentManager?.fragments?.firstOrNull()?.let {
            foundListener = it as? FormRequestListener
        }

        return foundListener
    }

    override fun injectComponent(appComponent: AppComponent) {
        appComponent.inject(this)
    }

    fun refreshRequest(forceRefresh: Boolean) {
        // Nothing loads until the dialog exists.
        val dialog = getDialog() ?: return
        // A sheet shown without a form request has nothing to load, so it closes.
        if (arguments?.getString(KEY_REQUEST_GUID) == null) {
            dismiss()
            return
        }

        addDisposable(
            formRequestsRepo.fetchRequest(requestGuid, forceRefresh).subscribe({ formRequest ->
                dialog.findViewById<TextView>(ViewIds.requestTitle).text = formRequest.title()
                dialog.findViewById<TextView>(ViewIds.requestStatus).text =
                    getString(R.string.form_requests_request_status, formRequest.statusText())

                // Every optional view is hidden first because this runs on each resume, so views
                // shown for an earlier load do not linger.
                dialog.findViewById<TextView>(ViewIds.requestDescription).setGone()
                dialog.findViewById<TextView>(ViewIds.requestNote).setGone()
                dialog.findViewById<TextView>(ViewIds.openRequestButton).setGone()
                dialog.findViewById<TextView>(ViewIds.selectRequestButton).setGone()
                dialog.findViewById<View>(ViewIds.actionsDivider).setGone()

                // The note appears only alongside a description.
                if (formRequest.hasDescription()) {
                    dialog.findViewById<TextView>(ViewIds.requestDescription).setVisible()
                    dialog.findViewById<TextView>(ViewIds.requestDescription).text = formRequest.description()

                    if (formRequest.hasNote()) {
                        dialog.findViewById<TextView>(ViewIds.requestNote).setVisible()
                        dialog.findViewById<TextView>(ViewIds.requestNote).text = formRequest.note()
                    }
                }

                // The divider shows when at least one of the open or select buttons is shown.
                if (formRequest.target() != null) {
                    dialog.findViewById<View>(ViewIds.actionsDivider).setVisible()
                    dialog.findViewById<TextView>(ViewIds.openRequestButton).setVisible()
                    dialog.findViewById<TextView>(ViewIds.openRequestButton).setOnClickListener {
                        // The target's folder may be null and is passed on as is.
                        getListener()?.onOpenRequest(formRequest.target()?.folder())
                        dismiss()
                    }
                }

                if (formRequest.canSelect()) {
                    dialog.findViewById<View>(ViewIds.actionsDivider).setVisible()
                    dialog.findViewById<TextView>(ViewIds.selectRequestButton).setVisible()
                    dialog.findViewById<TextView>(ViewIds.selectRequestButton).setOnClickListener {
                        getListener()?.onSelectRequest(formRequest)
                        dismiss()
                    }
                }
            }, {
                // On a load failure the user sees a toast, the error is logged and the sheet
                // closes.
                toaster.showLongToast(getString(R.string.problem_loading_request))
                Logger.error(it)
                dismiss()
            }, {
                // Completion without a request also closes the sheet.
                dismiss()
            })
        )
    }

    override fun onCreateDialog(bundle: Bundle?): Dialog {
        val dialog = BottomSheetDialog(requireContext())
        dialog.setContentView(LayoutInflater.from(requireContext()).inflate(R.layout.custom_form_request_bottom_sheet, null))
        dialog.show()

        return dialog
    }

    override fun onResume() {
        super.onResume()
        // Reloads on every resume without forcing a refresh.
        refreshRequest(false)
    }

    interface FormRequestListener {
        fun onOpenRequest(folder: Folder?)
        fun onSelectRequest(request: FormResult)
    }

    companion object {
        private const val KEY_REQUEST_GUID = "REQUEST_GUID"
        private const val KEY_LOAN_ID = "abstract_loan_id"

        /**
         * The guid is stored only for a non-null request, so a sheet shown without one dismisses
         * itself on its first refresh. The loan id is optional.
         */
        fun show(manager: FragmentManager, loanId: LoanId?, formRequest: FormResult?): FormRequestBottomSheet {
            val instance = FormRequestBottomSheet()
            val bundle = Bundle()

            if (formRequest != null) {
                bundle.putString(KEY_REQUEST_GUID, formRequest.guid())
            }

            if (loanId != null) {
                bundle.putParcelable(KEY_LOAN_ID, loanId)
            }

            instance.arguments = bundle
            instance.show(manager, "FORM_REQUEST_BOTTOM_SHEET")

            return instance
        }
    }
}
