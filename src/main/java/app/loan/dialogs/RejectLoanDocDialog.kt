/*
 * Collects a free-text rejection reason in an alert dialog. It reports that reason, with whether
 * OK was pressed, to a caller-supplied callback once the dialog is dismissed. newInstance stores
 * the loan id and callback on the instance and shows it at once, and onCreateDialog builds the
 * text field and the two buttons. Each button sets confirmed before dismissing. onDismiss then
 * reads that flag and the field's text, so every way of closing the dialog reaches the callback.
 */
package app.loan.dialogs

import android.app.AlertDialog
import android.app.Dialog
import android.content.DialogInterface
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.widget.EditText
import androidx.fragment.app.FragmentManager
import app.base2.BaseFragment
import app.di.AppComponent
import app.res.ViewIds
import app.util.ViewUtils
import com.ralmetia.loans.client.AppResources.R

class RejectLoanDocDialog : BaseFragment() {

    // Dialog input
    private var loanGuid: String? = null
    /**
     * Receives (confirmed, reason) from onDismiss; when the caller passes null, the result is
     * simply dropped.
     */
    private var resultCallback: ((Boolean, String) -> Unit)? = null
    private var reasonField: EditText? = null

    // Managed dialog result
    private var confirmed = false

    override fun inject(component: AppComponent) {
        component.inject(this)
    }

    companion object Factory {
        fun newInstance(
            manager: FragmentManager,
            loanGuid: String?,
            resultCallback: ((Boolean, String) -> Unit)?
        ): RejectLoanDocDialog {
            val elDialog = RejectLoanDocDialog()
            elDialog.loanGuid = loanGuid
            elDialog.resultCallback = resultCallback
            // The dialog is shown before newInstance returns; the loan id and callback are held
            // only in fields, not in arguments.
            elDialog.show(manager, "RejectLoanDoc")
            return elDialog
        }
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val inflater = requireActivity().layoutInflater
        val dialogView = inflater.inflate(R.layout.message_dialog, null)

        reasonField = dialogView.findViewById(R.id.message_content)
        reasonField?.hint = getString(R.string.reason_for_rejection)

        // Show the keyboard after a short delay
        Handler(Looper.getMainLooper()).postDelayed({
            // The field is read when the delayed post runs, so no keyboard is shown if it was
            // never bound.
            reasonField?.let {
                ViewUtils.showKeyboard(it)
            }
        }, 100)

        val builder = AlertDialog.Builder(activity)
        builder.setView(dialogView)
        builder.setMessage(R.string.reject_loan_doc_title)
            .setPositiveButton(R.string.basic_ok) { _, _ ->
                reasonField?.let {
                    ViewUtils.hideKeyboard(it)
                }
                // Must be set before dismiss(), because onDismiss builds the result from this
                // flag; back press or an outside touch leaves it false.
                confirmed = true
                dismiss()
            }
            .setNegativeButton(R.string.basic_cancel) { _, _ ->
                reasonField?.let {
                    ViewUtils.hideKeyboard(it)
                }
                confirmed = false
                dismiss()
            }

        return builder.create()
    }

    override fun onDismiss(dialog: DialogInterface) {
        super.onDismiss(dialog)

        // Falls back to an empty string so the callback always gets a non-null reason, even when
        // the dialog was cancelled.
        val reason = reasonField?.text?.toString() ?: ""

        resultCallback?.invoke(confirmed, reason)
    }

}
