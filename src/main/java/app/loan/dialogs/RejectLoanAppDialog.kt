/*
 * Dialog fragment that lets a user send a loan app back with a message and, when the app has more
 * than one revision, a chosen revision item. onCreateDialog reads the LoanId from the arguments,
 * builds the AlertDialog and loads the loan app to fill the radio group. The OK button is rewired
 * once the dialog shows, so onConfirmReturn sends the request and only the success or error
 * callback closes the dialog. On success, a host activity that implements RejectListener is told,
 * and a local broadcast asks for a reload.
 */
package app.loan.dialogs

import android.app.AlertDialog
import android.app.Dialog
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.WindowManager
import android.widget.RadioButton
import android.widget.RadioGroup
import android.widget.TextView
import androidx.appcompat.widget.AppCompatEditText
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import app.base2.BaseFragment
import app.di.AppComponent
import app.forms.ListItem
import app.ids.ViewIds
import app.loans.LoanAppsRepository
import app.loan.LoanApp
import app.loan.LoanId
import app.util.NexusStrings as ResourceStrings
import app.util.showShortToastText
import com.ralmetia.GlobalApplication
import com.ralmetia.loans.client.AppResources.R
import javax.inject.Inject

/**
 * Dialog for returning the loan app identified by the [LoanId] passed into [newInstance],
 * with a message and, when there is more than one, a chosen revision item.
 */
class RejectLoanAppDialog : BaseFragment() {

    /**
     * Implemented by the host activity to receive the returned loan app; the safe cast in
     * onReturnSuccess skips hosts that do not implement it.
     */
    interface RejectListener {
        fun onRejected(loanApp: LoanApp)
    }

    companion object Factory {
        fun newInstance(loanAppId: LoanId): RejectLoanAppDialog {
            val dialog = RejectLoanAppDialog()
            val args = Bundle()
            args.putParcelable("loan_app_id", loanAppId)
            dialog.arguments = args
            return dialog
        }
    }

    @Inject
    lateinit var repo: LoanAppsRepository

    /**
     * Context used to get the local broadcast manager.
     */
    @Inject
    lateinit var application: GlobalApplication

    /**
     * Shows the selectable revision items as radio buttons when there is more than one.
     */
    private fun showRadioOptions(view: View,
                                 inflater: LayoutInflater, loanApp: LoanApp) {

        // With one revision or none, the group is hidden and onConfirmReturn sends whatever id the
        // group reports as checked.
        if (loanApp.revisionCount > 1) {
            view.findViewById<TextView>(ViewIds.revisionLabel)
                    .visibility = View.VISIBLE
            view.findViewById<RadioGroup>(ViewIds.revisionRadioGroup)
                    .visibility = View.VISIBLE
            view.findViewById<RadioGroup>(ViewIds.revisionRadioGroup).removeAllViews()
            // Only selectable items get buttons, and the index counts after filtering, so with
            // items [unselectable, A, B] the button for A is the checked one.
            for (i in loanApp.revisionItems.filter(ListItem::isSelectable).withIndex()){
                val radioButton = inflater.inflate(R.layout.themed_radio_button_thin,
                        view.findViewById<RadioGroup>(ViewIds.revisionRadioGroup),
                        false) as RadioButton
                // The button id is the item id, so checkedRadioButtonId in onConfirmReturn gives
                // the chosen item's id directly.
                radioButton.id = i.value.id
                radioButton.text = ResourceStrings.resolveResourceString(i.value.label, requireContext())
                radioButton.isChecked = i.index == 0 //only first one
                view.findViewById<RadioGroup>(ViewIds.revisionRadioGroup).addView(radioButton)
            }
        } else {
            view.findViewById<RadioGroup>(ViewIds.revisionRadioGroup)
                    .visibility = View.GONE
            view.findViewById<TextView>(ViewIds.revisionLabel)
                    .visibility = View.GONE
        }

    }

    /**
     * When the load fails, the revision choice is hidden, but the return can still be sent without
     * one.
     */
    private fun onRevisionListError(view: View, error: Throwable) {
        error.printStackTrace()
        logUtils.logError(error)
        view.findViewById<RadioGroup>(ViewIds.revisionRadioGroup)
                .visibility = View.GONE
        view.findViewById<TextView>(ViewIds.revisionLabel)
                .visibility = View.GONE
    }

    /**
     * Sends the return request with the entered message
     * and the id of the checked [RadioButton].
     */
    private fun onConfirmReturn(view: View, loanAppId: LoanId) {
        activity?.window?.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN)
        val message = view.findViewById<AppCompatEditText>(ViewIds.messageInput)
                .text.toString()
        // RadioGroup reports -1 when no button is checked, and that value is passed on unchanged.
        val radioButton = view.findViewById<RadioGroup>(ViewIds.revisionRadioGroup).checkedRadioButtonId
        repo.returnLoanApp(loanAppId, message, radioButton)
                .subscribe(this::onReturnSuccess, this::onReturnError)
    }

    private fun onReturnSuccess(loanApp: LoanApp) {
        logUtils.logEvent("LOAN_request_borrower_revision")
        activity?.let { activity ->
            showShortToastText(activity, getString(R.string.loan_app_return))
        }
        (activity as? RejectListener)?.let { listener ->
            listener.onRejected(loanApp)
        }
        // Broadcast a reload request.
        val responseIntent = Intent("RELOAD_REQUEST_BROADCAST_RECEIVER")
        responseIntent.putExtra("RELOAD the bottom sheet?", true)
        LocalBroadcastManager.getInstance(application)
                .sendBroadcast(responseIntent)
        // Dismissal comes after the listener call and the broadcast, so the host is notified
        // before the dialog goes away.
        dismiss()
    }

    private fun onReturnError(error: Throwable) {
        activity?.let{
            showShortToastText(it, getString(R.string.problem_returning_loan_app))
        }
        logUtils.logError(error)
        error.printStackTrace()
        // The dialog also closes on failure, so the entered message is not kept for another
        // attempt.
        dismiss()
    }

    private fun onCancel() {
        dismiss()
    }

    //region Injection
    override fun inject(component: AppComponent) {
        component.inject(this)
    }
    //endregion


    /**
     * Builds the dialog and loads the loan app's revision items.
     */
    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        // The id is asserted non-null, so the dialog must be created through newInstance.
        val loanId = arguments?.getParcelable<LoanId>("loan_app_id")!!

        val inflater = requireActivity().layoutInflater
        val view: View = inflater.inflate(R.layout.reject_loan_app_dialog, null)

        // The radio options and their visibility come from this load's result, or
        // onRevisionListError hides them.
        repo.getLoanApp(loanId, false)
                .subscribe({showRadioOptions(view, inflater, it)},
                        { onRevisionListError(view, it)})

        val builder: AlertDialog.Builder = AlertDialog.Builder(activity)
        // The null positive listener is replaced in the show listener; otherwise AlertDialog would
        // dismiss itself on OK before the request finished.
        builder.setView(view)
                .setMessage(R.string.return_loan_app_title)
                .setPositiveButton(R.string.basic_ok, null)
                .setNegativeButton(R.string.basic_cancel)
                { _, _ -> onCancel() }
        val dialog = builder.create()
        // The dialog stays open until the return request finishes, which then dismisses it.
        dialog.setOnShowListener {
            dialog.getButton(AlertDialog.BUTTON_POSITIVE)
                    .setOnClickListener { onConfirmReturn(view, loanId) }
        }
        if (dialog.window != null) {
            // Asks for the keyboard to show so the message can be typed at once; onConfirmReturn
            // hides it again.
            dialog.window!!.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE)
        }
        return dialog
    }


}
