/*
 * Builds the confirmation dialog shown when leaving document upload while documents remain.
 * createDialog inflates the layout and paints the system bars white with dark icons on API 26 and
 * above. It fills in a pluralised remaining-count message and wires three buttons: close and
 * continue only dismiss, while exit dismisses, switches the dashboard to its first tab and
 * triggers back navigation. The hosting activity must be a BorrowerDashboardActivity, because the
 * exit handler casts to it.
 */
package app.loan.dialogs

import android.app.Activity
import android.app.AlertDialog
import android.app.Dialog
import android.os.Build
import android.view.View
import android.view.WindowInsetsController
import android.widget.Button
import android.widget.ImageButton
import android.widget.TextView
import androidx.core.content.ContextCompat
import app.res.ViewIds
import com.ralmetia.borrower.dashboard.controllers.BorrowerDashboardActivity
import com.ralmetia.loans.client.AppResources.R

/**
 * A dialog used in the doc upload screen.
 * It is currently used on the borrower side only
 */
class DocUploadExitDialog {
    companion object {
        /**
         * Holds no state, so a fresh instance per call is equivalent to reusing one.
         */
        fun create(activity: Activity, remainingDocCount: Int) : Dialog {
            return DocUploadExitDialog().createDialog(activity, remainingDocCount)
        }
    }

    fun createDialog(activity: Activity, remainingDocCount: Int) : Dialog {
        val inflater = activity.layoutInflater
        // With a null parent, the layout_ attributes on the layout's root are ignored and the
        // dialog decides the view's size.
        val view = inflater.inflate(R.layout.exit_doc_upload_dialog, null)

        val builder = AlertDialog.Builder(activity, android.R.style.ThemeOverlay_Material_ActionBar)
        builder.setView(view)

        val dialog = builder.create()
        // Android 11+ status bar color handling
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            dialog.window?.setStatusBarColor(ContextCompat.getColor(activity, R.color.sn_color_white))
            // Passing the flag as both value and mask turns on dark status-bar icons for the white
            // bar; this branch leaves the navigation bar colour unchanged.
            dialog.window?.decorView?.windowInsetsController?.setSystemBarsAppearance(
                WindowInsetsController.APPEARANCE_LIGHT_STATUS_BARS,
                WindowInsetsController.APPEARANCE_LIGHT_STATUS_BARS
            )
        }
        // Android 8.0+ (API 26+) status bar color handling
        else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            dialog.window?.setStatusBarColor(ContextCompat.getColor(activity, R.color.sn_color_white))
            dialog.window?.let {
                it.setNavigationBarColor(ContextCompat.getColor(activity, R.color.sn_color_white))
            }
            // API 26–29 uses the older visibility flags; OR-ing both gives dark icons on the
            // status bar and on the navigation bar.
            @Suppress("DEPRECATION")
            dialog.window?.decorView?.systemUiVisibility = View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR.or(View.SYSTEM_UI_FLAG_LIGHT_NAVIGATION_BAR)
        }

        // Set the remaining doc count
        val docCountTextView = view.findViewById<TextView>(ViewIds.exitDocText)
        // The count is used twice, once to choose the plural form and once as the format argument;
        // in English, 1 selects the singular text and 3 the plural.
        docCountTextView.text = activity.resources.getQuantityString(R.plurals.doc_exit_dialog_text, remainingDocCount, remainingDocCount)

        // Buttons
        val continueButton = view.findViewById<Button>(ViewIds.continueButton)
        continueButton.isEnabled = true

        val closeButton = view.findViewById<ImageButton>(ViewIds.closeButton)
        closeButton.setOnClickListener {
            dialog.dismiss()
        }

        continueButton.setOnClickListener {
            dialog.dismiss()
        }

        val exitButton = view.findViewById<Button>(ViewIds.exitButton)
        exitButton.setOnClickListener {
            dialog.dismiss()
            (activity as BorrowerDashboardActivity).selectTab(0)
            activity.onBackPressed()
        }

        return dialog
    }
}
