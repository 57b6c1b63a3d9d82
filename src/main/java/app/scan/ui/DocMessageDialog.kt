/*
 * Collects an optional message about one document of a loan and submits it through
 * DocFolderViewModel. newInstance packs the loan id, user guid and document name into arguments
 * and shows the fragment. onCreateDialog then builds an AlertDialog. Its edit field and two
 * checked toggles feed and mirror the view model, and once shown its positive button is rerouted
 * to onSubmit, which calls submitRequest and either notifies a host and dismisses or re-enables
 * the button. createDialog changes the host activity's window and records previousSoftInputMode,
 * which restoreHostWindow reads back in onDestroy, so those two calls must stay paired.
 */
package app.scan.ui

import android.app.Activity
import android.app.AlertDialog
import android.app.Dialog
import android.content.DialogInterface
import android.os.Build
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.View
import android.view.ViewGroup
import android.view.WindowInsets
import android.view.WindowManager
import android.widget.Button
import android.widget.EditText
import androidx.appcompat.widget.AppCompatCheckedTextView
import androidx.core.view.OnApplyWindowInsetsListener
import androidx.core.view.WindowInsetsCompat
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.viewModels
import androidx.lifecycle.MutableLiveData
import app.base2.ActivityCallbacks
import app.base2.BaseFragment
import app.contacts3.Contact
import app.databinding.DialogDocMessageBinding
import app.di.AppComponent
import app.loan.LoanId
import app.loan.docs.DocFolderViewModel
import app.util.LiveDataUtils
import com.ralmetia.GlobalApplication
import com.ralmetia.loans.client.AppResources.R

class DocMessageDialog : BaseFragment(), OnApplyWindowInsetsListener {
    companion object Factory {

        /**
         * Builds the fragment with its arguments and shows it at once under the tag
         * "DocMessageDialog"; a null user stores a null "APP_USER", which later reaches
         * submitRequest as a null appUser.
         */
        fun newInstance(
                manager: FragmentManager, loanID: LoanId, user: Contact.AppUser?, docName: String): DocMessageDialog {

            return DocMessageDialog().apply {
                arguments = Bundle().apply {
                    putParcelable("abstract_loan_id", loanID)
                    putString("APP_USER", user?.contactId?.guid)
                    putString("docName", docName)
                }
            }.also { dialog -> dialog.show(manager, "DocMessageDialog") }
        }
    }

    /**
     * Throws NullPointerException on first read if the arguments lack the loan id, so the fragment
     * must be created through newInstance.
     */
    private val loanId by lazy {
        arguments?.getParcelable<LoanId>("abstract_loan_id")!!
    }

    private val appUser by lazy {
        arguments?.getString("APP_USER")
    }

    private val viewModel by viewModels<DocFolderViewModel>()

    /**
     * Holds the host window's soft-input mode from before createDialog changed it below API 30; it
     * stays null on API 30 and later.
     */
    private var previousSoftInputMode: Int? = null

    override fun inject(component: AppComponent) = component.inject(this)


    /**
     * On API 30+ it copies the root window's IME insets into the view's margins, so a keyboard 800
     * px tall gives a bottom margin of 800, and returns insets that carry only the IME type;
     * otherwise the incoming insets pass through unchanged.
     */
    override fun onApplyWindowInsets(view: View, windowInsets: WindowInsetsCompat): WindowInsetsCompat {

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            val insets = view?.rootWindowInsets?.getInsets(WindowInsets.Type.ime())
            if (view != null && insets != null) {
                // Throws ClassCastException if the view's layout params are not margin params.
                val params = view.layoutParams as ViewGroup.MarginLayoutParams
                params.setMargins(insets.left, insets.top, insets.right, insets.bottom)
                view.layoutParams = params
                return WindowInsetsCompat.toWindowInsetsCompat(
                        WindowInsets.Builder().setInsets(WindowInsets.Type.ime(), insets).build())
            }
        }
        return windowInsets
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        // Injection runs before the dialog is built so injected members exist when createDialog
        // reads them.
        inject(GlobalApplication.component)
        return createDialog(requireActivity())
    }

    private fun createDialog(activity: Activity): Dialog {
        // This changes the host activity's window, not the dialog's, and onDestroy restores it.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            activity.window?.setDecorFitsSystemWindows(false)
        } else {
            // Saved before the mode is overwritten so restoreHostWindow can reapply it.
            previousSoftInputMode = activity.window?.attributes?.softInputMode
            activity.window?.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE)
        }

        val vm: DocFolderViewModel = viewModel
        // A missing "docName" argument becomes an empty name rather than null.
        vm.docName = arguments?.getString("docName") ?: ""
        val binding = DialogDocMessageBinding.inflate(layoutInflater).also { b ->
            b.docNameText.setText(vm.docName)
            b.messageContent.also { edit ->
                edit.setPlaceholder(getString(R.string.optional))
                edit.addTextChangedListener(MessageTextWatcher(vm))
            }
            // Each toggle shows its LiveData's value and writes clicks back to it, as bind sets
            // up.
            b.notifyBorrowerEmailSwitch.bind(vm.canSaveLive)
            b.notifyBorrowerPushSwitch.bind(vm.canSubmitLive)
        }


        // The positive listener passed here does nothing, because the working click handler is
        // attached in the show listener instead.
        return AlertDialog.Builder(activity)
                .setView(binding.root)
                .setPositiveButton(R.string.basic_ok, this::onPositiveClick)
                .setNegativeButton(R.string.basic_cancel, this::onCancelClick)
                .create().apply {
                    // AlertDialog buttons can only be fetched once the dialog is shown, so
                    // rerouting the positive button has to wait for this callback.
                    setOnShowListener { dia ->
                        bindSubmit(dia)
                    }
                }
    }

    override fun onDestroy() {
        super.onDestroy()
        restoreHostWindow()
    }

    /**
     * On API 30+ it sets decorFitsSystemWindows back to true; below that it reapplies the saved
     * mode only if createDialog stored one.
     */
    private fun restoreHostWindow() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            activity?.window?.setDecorFitsSystemWindows(true)
        } else {
            previousSoftInputMode?.let { mode -> activity?.window?.setSoftInputMode(mode) }
        }
    }

    class MessageTextWatcher(private val viewModel: DocFolderViewModel) : TextWatcher {
        override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

        }

        override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {

        }

        /**
         * A null Editable is sent as an empty message, so the view model always gets a non-null
         * string.
         */
        override fun afterTextChanged(s: Editable?) {
            val text = s?.toString() ?: ""
            viewModel.updateMessage(text)
        }
    }

    /**
     * Observing with the fragment as lifecycle owner ties the observer to this dialog's lifetime;
     * a click flips the check, calls lockNameEdits, then writes the new state, which the observer
     * echoes back.
     */
    private fun AppCompatCheckedTextView.bind(liveData: MutableLiveData<Boolean>) {
        liveData.observe(this@DocMessageDialog) { canSubmit ->
            syncChecked(canSubmit)
        }
        setOnClickListener {
            isChecked = !isChecked
            viewModel.lockNameEdits()
            LiveDataUtils.setValue(liveData, isChecked)
        }
    }

    /**
     * A null LiveData value shows as unchecked.
     */
    private fun AppCompatCheckedTextView.syncChecked(canSubmit: Boolean?) {
        this.isChecked = canSubmit ?: false
    }

    // Replaces the default positive handler so the dialog stays open while saving.
    private fun bindSubmit(dia: DialogInterface) {
        (dia as AlertDialog).getButton(DialogInterface.BUTTON_POSITIVE).setOnClickListener { button ->
            onSubmit(button)
        }
    }

    private fun onPositiveClick(dialog: DialogInterface?, which: Int) {}

    private fun onCancelClick(dialog: DialogInterface?, which: Int) { dismiss() }

    /**
     * Replaces any focus listener already set on the edit field.
     */
    private fun EditText.setPlaceholder(placeholder: String) {
        setOnFocusChangeListener { view: View, hasFocus: Boolean ->
            onPlaceholderFocus(this@setPlaceholder, placeholder, view, hasFocus)
        }
    }

    private fun onPlaceholderFocus(edit: EditText, placeholder: String, view: View?, hasFocus: Boolean) {
        if (hasFocus) {
            // The hint appears 200 ms after focus and is cleared on blur. Losing focus inside that
            // window leaves the hint unset.
            edit.postDelayed({
                // Focus is checked again when the delay ends, so a field blurred in the meantime
                // stays without a hint.
                if (edit.hasFocus()) applyPlaceholder(edit, placeholder)
            }, 200)
        } else {
            edit.hint = ""
        }
    }

    private fun applyPlaceholder(edit: EditText, placeholder: String) {
        edit.hint = placeholder
    }

    /**
     * The button is disabled and relabelled before the request so repeat taps cannot send it
     * twice; on success the host is told documents changed and the dialog closes, otherwise the
     * button returns to enabled with the OK label.
     */
    private fun onSubmit(p: View) {
        val button = p as Button
        button.isEnabled = false
        button.setText(R.string.progress_saving)
        viewModel.submitRequest(loanId, appUser) { saved ->
            if (saved) {
                findHost()?.onDocsChanged(true)
                dialog?.dismiss()
            } else {
                button.isEnabled = true
                button.setText(R.string.basic_ok)
            }
        }
    }

    // Looks for the host in the activity, then the parent fragment, then the topmost fragment.
    private fun findHost(): ActivityCallbacks? {
        var host = activity as? ActivityCallbacks
        if (host == null) {
            host = parentFragment as? ActivityCallbacks
        }
        if (host == null) {
            val manager = activity?.supportFragmentManager
            if (manager != null) {
                // The last entry of the activity's fragment list is taken as the topmost fragment.
                host = manager.fragments.lastOrNull() as? ActivityCallbacks
            }
        }
        return host
    }
}
