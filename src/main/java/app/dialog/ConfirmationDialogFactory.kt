/*
 * Builds a confirmation dialog from an inflated layout, filling in the title, message and button
 * texts. On newer platform versions it also sets light, white system bars. The confirm button runs
 * the caller's request and then watches the activity-scoped CreditViewModel loading value. When
 * that value turns false, the dialog closes and onExit runs. Cancel only dismisses the dialog and
 * calls neither callback.
 */
package app.dialog

import android.app.AlertDialog
import android.app.Dialog
import android.os.Build
import android.view.View
import android.view.WindowInsetsController
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import app.credit2.CreditViewModel
import app.databinding.DialogConfirmBinding
import com.ralmetia.loans.client.AppResources.R

class ConfirmationDialogFactory() {
    companion object {
        /**
         * This is a shortcut that makes a fresh factory and forwards every argument unchanged.
         */
        fun create(fragment: Fragment, request: () -> Unit, onExit: () -> Unit, title: String, message: String, confirmText: String, cancelText: String): Dialog {
            val dialogFactory = ConfirmationDialogFactory()
            return dialogFactory.createConfirmDialog(fragment, request, onExit, title, message, confirmText, cancelText)
        }
    }

    fun createConfirmDialog(fragment: Fragment, request: () -> Unit, onExit: () -> Unit, title: String, message: String, confirmText: String, cancelText: String): Dialog {
        val dialogFactory = DialogConfirmBinding.inflate(fragment.layoutInflater)
        dialogFactory.titleText.setText(title)
        dialogFactory.messageText.setText(message)
        dialogFactory.confirmButton.setText(confirmText)
        dialogFactory.cancelButton.setText(cancelText)
        // A Material ActionBar theme overlay is used instead of a dialog theme.
        val dialogBuilder = AlertDialog.Builder(fragment.activity, android.R.style.ThemeOverlay_Material_ActionBar)
        dialogBuilder.setView(dialogFactory.root)
        val dialog = dialogBuilder.create()

        // Android R and above set the light status bar through the insets controller. O through Q
        // use the older visibility flags and also colour the navigation bar. Below O the bars are
        // left as they are.
        @Suppress("Deprecation")
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            dialog.window?.setStatusBarColor(ContextCompat.getColor(fragment.requireActivity(), R.color.sn_color_white))
            dialog.window?.decorView?.windowInsetsController?.setSystemBarsAppearance(
                WindowInsetsController.APPEARANCE_LIGHT_STATUS_BARS,
                WindowInsetsController.APPEARANCE_LIGHT_STATUS_BARS
            )
        }
        else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            dialog.window?.setStatusBarColor(ContextCompat.getColor(fragment.requireActivity(), R.color.sn_color_white))
            dialog.window?.setNavigationBarColor(ContextCompat.getColor(fragment.requireActivity(), R.color.sn_color_white))
            dialog.window?.decorView?.setSystemUiVisibility(
                View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR or View.SYSTEM_UI_FLAG_LIGHT_NAVIGATION_BAR
            )
        }

        dialogFactory.confirmButton.setEnabled(true)

        // Scoping the view model to the activity lets the dialog see the same loading state the
        // request changes.
        val vm = ViewModelProvider(fragment.requireActivity()).get(CreditViewModel::class.java)

        // The observer unregisters itself on the first false value, so the dialog is dismissed and
        // onExit runs once per confirm. True values are ignored.
        val exitObserver = object : Observer<Boolean> {
            override fun onChanged(value: Boolean) {
                if (!value) {
                    vm.loading.removeObserver(this)
                    dialog.dismiss()
                    onExit()
                }
            }
        }
        dialogFactory.confirmButton.setOnClickListener {
            // Removing the observer before adding it again keeps repeated taps from stacking
            // registrations. Observing the fragment's view lifecycle stops updates once that view
            // is destroyed.
            vm.loading.removeObserver(exitObserver)
            request()
            vm.loading.observe(fragment.viewLifecycleOwner, exitObserver)
        }

        // Cancel neither runs request nor calls onExit.
        dialogFactory.cancelButton.setOnClickListener {
            dialog.dismiss()
        }

        return dialog
    }
}
