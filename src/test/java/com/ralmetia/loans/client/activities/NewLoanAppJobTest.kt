/*
 * Starts a new loan application from the options menu of the My Loan screen as a borrower with the
 * user_has_1003 flag. The test picks the menu item through the popup's listener, and checks the
 * confirmation dialog's text and its tick box gating the start button. Then it checks the two
 * screens started, in the order Robolectric hands them back.
 */
package com.ralmetia.loans.client.activities

import android.content.Intent
import android.view.View
import android.widget.Button
import android.widget.TextView
import app.core.SessionStorage
import com.ralmetia.loans.client.R
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowPopupMenu
import start.AppBackend

@RunWith(RobolectricTestRunner::class)
class NewLoanAppJobTest {

    @get:Rule
    val backend = AppBackend()

    @Test
    fun borrowerStartsANewLoanApplicationFromMyLoansMenu() {
        val app = RuntimeEnvironment.getApplication()
        SessionStorage(app).saveSession(mapOf("token" to "tok-bella", "guid" to "u-bella", "account_type" to "app_user",
            "user_has_1003" to "true", "session_last_updated" to System.currentTimeMillis().toString()))
        val myLoan = Robolectric.buildActivity(NewMyLoanActivity::class.java,
            Intent(app, NewMyLoanActivity::class.java).putExtra("loanGuid", "L1")).setup().get()
        // Activities started during setup are cleared, so later reads only see the ones started by
        // the menu.
        shadowOf(app).clearNextStartedActivities()

        myLoan.findViewById<View>(R.id.toolbar_widget).findViewById<View>(R.id.options_btn).performClick()
        val menu = ShadowPopupMenu.getLatestPopupMenu()
        // single() fails unless exactly one item carries this title.
        val item = (0 until menu.menu.size()).map { menu.menu.getItem(it) }.single { it.title == "New loan application" }
        // The popup is not shown as views, so the item is fed to its click listener directly.
        shadowOf(menu).onMenuItemClickListener.onMenuItemClick(item)

        val dialog = ShadowDialog.getLatestDialog()
        assertEquals("Start a new loan application? Your current loan stays as it is.",
            dialog.findViewById<TextView>(R.id.new_loan_app_text).text.toString())
        val start = dialog.findViewById<Button>(R.id.new_loan_app_confirm_button)
        assertEquals("Start application", start.text.toString())
        // The confirmation box: unticking it holds the start back, ticking it again lets it go.
        val box = dialog.findViewById<View>(R.id.new_loan_app_checkbox).findViewById<View>(R.id.checkboxButton)
        // Two taps leave the start button disabled, and a third enables it again.
        box.performClick()
        box.performClick()
        assertFalse(start.isEnabled)
        box.performClick()
        assertTrue(start.isEnabled)

        start.performClick()
        // Pressing start closes the dialog.
        assertFalse(dialog.isShowing)
        // My Loan, with the embedded loan application on top of it (the latest started comes first).
        val loanApp = shadowOf(app).nextStartedActivity
        assertEquals(EmbeddedLoanAppActivity::class.java.name, loanApp.component!!.className)
        // Defaults to false, so the extra must be present and true.
        assertTrue(loanApp.getBooleanExtra("for_multi_loan_app", false))
        assertEquals(NewMyLoanActivity::class.java.name, shadowOf(app).nextStartedActivity.component!!.className)
    }
}
