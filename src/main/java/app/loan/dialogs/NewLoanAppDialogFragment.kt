/*
 * Asks for a loan application name in an AlertDialog fragment and hands it to the host activity.
 * show() adds the fragment under the tag NewLoanAppDialog. Only a host implementing
 * OnLoanAppNameListener receives the name; otherwise it is dropped. Both buttons hide the keyboard
 * through BaseActivity when the host is one.
 */
package app.loan.dialogs

import android.app.AlertDialog
import android.app.Dialog
import android.os.Bundle
import android.view.WindowManager
import android.widget.EditText
import android.widget.LinearLayout
import androidx.fragment.app.FragmentManager
import ids.ViewIds
import app.base2.BaseActivity
import app.base2.BaseFragment
import app.di.AppComponent
import com.ralmetia.loans.client.AppResources.R

class NewLoanAppDialogFragment : BaseFragment() {
    companion object {
        fun show(fragmentManager: FragmentManager) {
            NewLoanAppDialogFragment().show(fragmentManager, "NewLoanAppDialog")
        }
    }

    interface OnLoanAppNameListener{
        fun onNameEntered(name:String)
    }
    override fun inject(component: AppComponent) {
        component.inject(this)
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val layout = activity?.layoutInflater?.inflate(R.layout.new_loan_app_dialog, null) as LinearLayout
        val builder = AlertDialog.Builder(activity).setView(layout)
        builder.setMessage(R.string.new_loan_app_title)
                .setPositiveButton(R.string.start) { _, _ ->
                    (activity as? BaseActivity)?.hideKeyboard()
                    // The text is passed on exactly as typed, including an empty string.
                    val name = layout.findViewById<EditText>(ViewIds.loan_app_name_input).text.toString()
                    (activity as? OnLoanAppNameListener)?.onNameEntered(name)
                    dismiss()
                }.setNegativeButton(R.string.basic_cancel) { _, _ ->
                    (activity as? BaseActivity)?.hideKeyboard()
                    dismiss()
                }

        return builder.create().apply {
            // Asks for the soft keyboard as soon as the window shows, ready for typing the name.
            window?.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE)
        }
    }

}
