/*
 * Collects a text message in an AlertDialog and sends it. When built with sendCallback, pressing
 * send hands the text to the callback and dismisses. Otherwise the text goes through ContactSharer
 * when a contact_id argument exists, or through LetterRepository with the possibly null loan_id
 * argument. A toast reports success or failure, and the dialog is then dismissed. dismissCallback
 * runs on every dismissal, whichever path caused it.
 */
package app.loan.dialogs

import android.app.AlertDialog
import android.app.Dialog
import android.content.DialogInterface
import android.os.Bundle
import android.view.WindowManager
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.Toast
import app.base2.BaseFragment
import app.contact.ContactSharer
import app.contacts3.ContactId
import app.di.AppComponent
import app.documents.LetterRepository
import app.loan.LoanId
import app.util.showLongToast
import com.ralmetia.GlobalApplication
import com.ralmetia.loans.client.AppResources.R
import javax.inject.Inject

class MessageDialogFragment(
    private val sendCallback: ((String) -> Unit)? = null,
    private val dismissCallback: (() -> Unit)? = null,
) : BaseFragment() {

    @Inject
    lateinit var loanUtils: LetterRepository
    @Inject
    lateinit var appContext: GlobalApplication
    @Inject
    lateinit var contactUtils: ContactSharer

    override fun inject(component: AppComponent) = component.inject(this)

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        // Either id is null when its key is absent; newInstance supplies neither, so both are null
        // in callback mode.
        val loanId = requireArguments().getParcelable<LoanId>("loan_id")
        val contactId = requireArguments().getParcelable<ContactId>("contact_id")

        val inflater = requireActivity().layoutInflater
        val view: LinearLayout = inflater.inflate(R.layout.message_dialog, null) as LinearLayout
        val messageContent: EditText = view.findViewById(R.id.message_content)

        val builder: AlertDialog.Builder = AlertDialog.Builder(activity)
        builder.setView(view)
        builder.setMessage(R.string.send_notification_title)
        // The listener reads the EditText when the button is pressed, so it captures what was
        // typed rather than the initial text.
        builder.setPositiveButton(R.string.send) { _, _ -> onSendClicked(messageContent, contactId, loanId) }
        // The method reference works because onCancelClicked matches the two-parameter button
        // listener signature.
        builder.setNegativeButton(R.string.basic_cancel, ::onCancelClicked)
        return builder.create().apply {
            // Opens the soft keyboard as soon as the dialog appears, so the user can type straight
            // away.
            window?.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE)
        }
    }


    override fun onDismiss(dialog: DialogInterface) {
        // The dismissCallback, when given, runs before the base dismiss handling.
        dismissCallback?.invoke()
        super.onDismiss(dialog)
    }

    private fun onSendClicked(
        messageContent: EditText, contactId: ContactId?,
        loanId: LoanId?,
    ) {
        //Hide keypad on Completion
        activity?.window?.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN)

        // Only a truly empty string is rejected; whitespace such as "   " is not empty and gets
        // sent.
        if (messageContent.text.toString().isEmpty()) {
            Toast.makeText(appContext, getString(R.string.must_include_notification), Toast.LENGTH_SHORT).show()
        } else {
            sendCallback?.let {
                it(messageContent.text.toString())
                dismiss()
                // This return leaves onSendClicked, so callback mode never reaches the repository
                // send below.
                return
            }
            // A contact id takes precedence; the loan path is used only when no contact id was
            // supplied.
            val sendNotification =
                if (contactId != null)
                    contactUtils.sendMessage(contactId, messageContent.text.toString())
                else
                    loanUtils.sendMessage(loanId, messageContent.text.toString())
            // Both the success and failure handlers dismiss, so the dialog closes once the send
            // finishes either way.
            sendNotification.subscribe(
                {
                    logUtils.logEvent("CONTACT_send_app_message")
                    appContext.showLongToast(R.string.notification_sent)
                    dismiss()
                },
                { appContext.showLongToast(R.string.problem_sending_notification); dismiss() }
            )
        }
    }

    private fun onCancelClicked(unused: DialogInterface?, unused2: Int) {
        dismiss()
    }

    companion object {
        /**
         * Supplies no callbacks, so sending always goes through ContactSharer with this contact
         * id.
         */
        fun newContactInstance(contactID: ContactId): MessageDialogFragment {
            return MessageDialogFragment().apply {
                arguments = Bundle().apply {
                    putParcelable("contact_id", contactID)
                    putBoolean("for_contact", true)
                }
            }
        }

        fun newInstance(sendCallback: ((String) -> Unit)? = null, dismissCallback: (() -> Unit)? = null): MessageDialogFragment {
            return MessageDialogFragment(sendCallback, dismissCallback).apply {
                // An empty Bundle still counts as arguments, so requireArguments in onCreateDialog
                // does not throw.
                arguments = Bundle()
            }
        }
    }
}
