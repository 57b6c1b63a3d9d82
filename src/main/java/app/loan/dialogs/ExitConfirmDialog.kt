/*
 * Builds an exit-confirmation dialog whose exit button leaves the current activity. buildDialog
 * inflates the layout binding, creates the dialog, colours the system bars white with dark icons
 * according to API level, and wires the two buttons. The exit path dismisses the dialog, runs the
 * caller's callback and then finishes the activity, in that order. createDialog only returns the
 * built dialog, so the caller still has to show it.
 */
package app.loan.dialogs

import android.app.Activity
import android.app.AlertDialog
import android.app.Dialog
import android.os.Build
import android.view.View
import android.view.WindowInsetsController
import androidx.core.content.ContextCompat
import app.databinding.ExitDialogBinding
import com.ralmetia.loans.client.AppResources.R

class ExitConfirmDialog {

    fun buildDialog(
        activity: Activity,
        onExit: () -> Unit
    ): Dialog {
        val dialogBinding = ExitDialogBinding.inflate(activity.layoutInflater)

        val builder = AlertDialog.Builder(activity, android.R.style.ThemeOverlay_Material_ActionBar).also { builder ->
            builder.setView(dialogBinding.root)
        }
        val dialog = builder.create().also { dialog ->
            // white system bars with dark icons
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                dialog.window?.statusBarColor = ContextCompat.getColor(activity, R.color.sn_color_white)
                dialog.window?.decorView?.windowInsetsController
                    ?.setSystemBarsAppearance(
                        WindowInsetsController.APPEARANCE_LIGHT_STATUS_BARS,
                        WindowInsetsController.APPEARANCE_LIGHT_STATUS_BARS
                    )
            } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                dialog.window?.statusBarColor = ContextCompat.getColor(activity, R.color.sn_color_white)
                dialog.window?.navigationBarColor = ContextCompat.getColor(activity, R.color.sn_color_white)
                dialog.window?.decorView?.systemUiVisibility = (
                        View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR // change StatusBar Text Color to Dark
                                or
                                View.SYSTEM_UI_FLAG_LIGHT_NAVIGATION_BAR // change NavigationBar Text Color to Dark
                        )
            }
        }
        dialogBinding.exitButton.run {
            isEnabled = true
            setOnClickListener { onExitClick(dialog, onExit, activity, it) }
        }
        dialogBinding.cancelButton.run {
            setOnClickListener { onCancelClick(dialog, it) }
        }
        return dialog
    }

    private fun onExitClick(
        dialog: AlertDialog,
        onExit: () -> Unit,
        activity: Activity,
        view: View
    ) {
        // The callback runs before finish(), so it still sees a live activity.
        dialog.dismiss()
        onExit()
        activity.finish()
    }

    private fun onCancelClick(
        dialog: AlertDialog,
        view: View
    ) {
        dialog.dismiss()
    }

    companion object {
        /**
         * Creates a new instance each call; the returned dialog is not shown yet.
         */
        fun createDialog(activity: Activity, onExit: () -> Unit): Dialog {
            return ExitConfirmDialog().buildDialog(activity, onExit)
        }
    }
}
