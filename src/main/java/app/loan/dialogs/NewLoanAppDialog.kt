/*
 * Builds an AlertDialog that asks the user to tick a confirmation checkbox before a new loan
 * application starts. Its texts are looked up by key in the activity's cRes. Confirming dismisses
 * the dialog and opens two activities in turn. The close and cancel buttons only dismiss.
 */
package app.loan.dialogs

import android.app.AlertDialog
import android.app.Dialog
import android.content.Intent
import android.os.Build
import android.view.View
import android.view.WindowInsetsController
import android.widget.Button
import android.widget.ImageButton
import android.widget.TextView
import androidx.core.content.ContextCompat
import ids.ViewIds
import app.base2.BaseActivity
import app.documents.LoanAppConfig
import com.ralmetia.loans.client.AppResources.R
import com.ralmetia.loans.client.activities.EmbeddedLoanAppActivity
import com.ralmetia.loans.client.activities.NewMyLoanActivity
import com.ralmetia.snui.widget.SNUICheckbox

class NewLoanAppDialog {
    companion object {
        /**
         * loanApp may be left out; with a null config, confirming opens NewMyLoanActivity.
         */
        fun create(activity: BaseActivity, loanApp: LoanAppConfig? = null): Dialog {
            return NewLoanAppDialog().createDialog(activity, loanApp)
        }
    }

    fun createDialog(activity:BaseActivity,loanApp:LoanAppConfig?): Dialog {

        val layout = activity.layoutInflater.inflate(R.layout.start_new_loan_app_dialog, null)
        val dialogBuilder = AlertDialog.Builder(activity,android.R.style.ThemeOverlay_Material_ActionBar).setView(layout)

        val d = dialogBuilder.create()

        // White system bars with dark icons, except when shown from NewMyLoanActivity
        if (activity !is NewMyLoanActivity) {
            // From API 30, the insets controller switches to dark status-bar icons and only the
            // status bar is painted white. On API 26 to 29, both bars are painted white and given
            // light-bar flags through systemUiVisibility. Below API 26, the bars are left as they
            // are.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                d.window?.statusBarColor = ContextCompat.getColor(activity, R.color.sn_color_white)
                d.window?.decorView?.windowInsetsController?.setSystemBarsAppearance(
                        WindowInsetsController.APPEARANCE_LIGHT_STATUS_BARS,
                        WindowInsetsController.APPEARANCE_LIGHT_STATUS_BARS
                )
            } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                d.window?.statusBarColor = ContextCompat.getColor(activity, R.color.sn_color_white)
                d.window?.navigationBarColor = ContextCompat.getColor(activity, R.color.sn_color_white)
                d.window?.decorView?.systemUiVisibility = (View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR or View.SYSTEM_UI_FLAG_LIGHT_NAVIGATION_BAR)
            }
        }

        layout.findViewById<TextView>(ViewIds.new_loan_app_text).text = activity.cRes.getString("new_loan_app_dialog_text")

        layout.findViewById<SNUICheckbox>(ViewIds.new_loan_app_checkbox).label = activity.cRes.getString("new_loan_app_dialog_checkbox")
        // The checkbox's click toggles its own state and copies it into the confirm button's
        // enabled flag, so confirm works only while the box is ticked.
        layout.findViewById<SNUICheckbox>(ViewIds.new_loan_app_checkbox).onClick = View.OnClickListener {
            layout.findViewById<SNUICheckbox>(ViewIds.new_loan_app_checkbox).apply {
                checked = !checked
                layout.findViewById<Button>(ViewIds.new_loan_app_confirm_button).isEnabled = checked
            }
        }

        layout.findViewById<ImageButton>(ViewIds.close_button).setOnClickListener {
            d.dismiss()
        }

        layout.findViewById<Button>(ViewIds.new_loan_app_confirm_button).apply {
            // Starts in step with the checkbox's initial state.
            isEnabled= layout.findViewById<SNUICheckbox>(ViewIds.new_loan_app_checkbox).checked
            text = activity.cRes.getString("new_loan_app_dialog_confirm_button")
            setOnClickListener {
                d.dismiss()
                // The config's activityClass is used when present, NewMyLoanActivity otherwise.
                // EmbeddedLoanAppActivity is started right after it with for_multi_loan_app set to
                // true.
                val c  = loanApp?.activityClass ?: NewMyLoanActivity::class.java
                activity.startActivity(Intent(activity,c))
                activity.startActivity(Intent(activity,EmbeddedLoanAppActivity::class.java).putExtra("for_multi_loan_app",true))
            }}

        layout.findViewById<Button>(ViewIds.new_loan_app_cancel_button).setOnClickListener {
            d.dismiss()
        }

        return d
    }
}
