/*
 * Drives the loan app bottom sheet from the second tab of the loan list. Two applications load.
 * The in-progress one must open credit reports and the embedded application. The submitted one
 * must open history, credit order, the VOA viewer and the VOA order form, then be returned with a
 * message. Its delete is then cancelled and confirmed, and after the reload the contact action
 * must open the contact sheet. assertOpens, sheet and dialog check started screens and wait for
 * dialogs.
 */
package com.ralmetia.loans.client.activities

import android.app.AlertDialog
import android.app.Dialog
import android.view.View
import android.widget.EditText
import android.widget.TextView
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.RecyclerView
import app.core.SessionStorage
import app.loan.LoanId
import app.loan.VoaPair
import com.google.android.material.tabs.TabLayout
import com.ralmetia.credit.controllers.CreditOrderActivity
import com.ralmetia.credit.controllers.CreditReportsActivity
import com.ralmetia.loans.client.R
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import start.AppBackend

@RunWith(RobolectricTestRunner::class)
class LoanAppSheetJobTest {

    @get:Rule
    val backend = AppBackend()

    /**
     * A getter, so each access reads the current Robolectric application.
     */
    private val app get() = RuntimeEnvironment.getApplication()

    @Test
    fun loanAppSheetOpensItsScreensReturnsAndDeletesTheApplication() {
        // The session grants loans, loan app access and VOA, and the sheet is expected to offer
        // actions for each of them.
        SessionStorage(app).saveSession(mapOf("token" to "tok-lars", "guid" to "u-lars", "account_type" to "servicer",
            "user_has_loans" to "true", "user_has_loan_app_access" to "true", "hasVoa" to "true",
            "session_last_updated" to System.currentTimeMillis().toString()))
        val screen = Robolectric.buildActivity(LoanListActivity::class.java).setup().get()
        val tabs = screen.findViewById<TabLayout>(R.id.loan_list_tabs)
        // Tab 1 shows the fragment tagged LOAN_APPS, and its list is used only once it has two
        // rows.
        tabs.getTabAt(1)!!.select()
        backend.waitFor { screen.supportFragmentManager.findFragmentByTag("LOAN_APPS")?.view?.findViewById<RecyclerView>(R.id.loan_list)?.childCount == 2 }
        val list = screen.supportFragmentManager.findFragmentByTag("LOAN_APPS")!!.requireView().findViewById<RecyclerView>(R.id.loan_list)

        // Dana Fox's application is in progress: credit reports, and continue it.
        list.getChildAt(0).performClick()
        // var, because each row tap opens a fresh sheet that replaces this reference.
        var sheet = sheet(screen)
        assertOpens(sheet, R.id.loan_app_view_credit_action, CreditReportsActivity::class.java, "LA2")
        assertOpens(sheet, R.id.view_loan_app_action, EmbeddedLoanAppActivity::class.java, "LA2")

        // Bella Brown's is submitted: history, credit order, asset reports, message, return, delete.
        list.getChildAt(1).performClick()
        sheet = sheet(screen)
        assertEquals("Application for Purchase", sheet.findViewById<TextView>(R.id.line_title).text.toString())
        assertOpens(sheet, R.id.view_loan_app_history_action, LoanAppHistoryActivity::class.java, "LA1")
        assertOpens(sheet, R.id.loan_app_order_credit_action, CreditOrderActivity::class.java, "LA1")
        // VOA screens may carry the loan id inside a VoaPair, and assertOpens accepts either form.
        assertOpens(sheet, R.id.view_voa_orders, VOAViewerActivity::class.java, "LA1")
        assertOpens(sheet, R.id.order_voa, VOARequestFormActivity::class.java, "LA1")

        sheet.findViewById<View>(R.id.return_loan_app_action).performClick()
        val returnDialog = dialog(screen, "ReturnLoanAppDialog")
        returnDialog.findViewById<EditText>(R.id.messageInput).setText("Please add your W-2")
        returnDialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick()
        backend.waitFor { backend.sent("/app_api/v1/return_loan_app").isNotEmpty() }
        assertTrue(backend.sent("/app_api/v1/return_loan_app")[0].body.contains("Please add your W-2"))

        // Delete asks first: cancelling sends nothing, confirming sends the delete request.
        sheet.findViewById<View>(R.id.delete_loan_app_action).performClick()
        // NEGATIVE cancels; the wait for the tag to vanish keeps the next lookup from finding the
        // old dialog.
        dialog(screen, "DeleteLoanAppDialog").getButton(AlertDialog.BUTTON_NEGATIVE).performClick()
        backend.waitFor { screen.supportFragmentManager.findFragmentByTag("DeleteLoanAppDialog") == null }
        // The row is tapped again, and sheet() waits for the sheet before the delete action is
        // clicked.
        list.getChildAt(1).performClick()
        sheet(screen).findViewById<View>(R.id.delete_loan_app_action).performClick()
        dialog(screen, "DeleteLoanAppDialog").getButton(AlertDialog.BUTTON_POSITIVE).performClick()
        backend.waitFor { backend.sent("/app_api/v1/delete_loan_app").isNotEmpty() }
        // Exactly one delete was sent, which shows the cancel sent nothing; the body holds only
        // loan_app_id.
        assertEquals(listOf("""{"loan_app_id":"LA1"}"""), backend.sent("/app_api/v1/delete_loan_app").map { it.body })

        // Messaging the borrower opens her contact sheet (once the list, reloaded after the delete, shows both again).
        backend.waitFor { list.childCount == 2 }
        list.getChildAt(1).performClick()
        sheet = sheet(screen)
        assertEquals("Contact Bella Brown", sheet.findViewById<TextView>(R.id.loan_app_send_message_action).text.toString())
        sheet.findViewById<View>(R.id.loan_app_send_message_action).performClick()
        // The contact sheet is added by a fragment transaction, and running pending transactions
        // makes it findable at once.
        screen.supportFragmentManager.executePendingTransactions()
        assertTrue(screen.supportFragmentManager.findFragmentByTag("ContactBottomSheet") != null)
    }

    /**
     * Clicks the action and takes the next started activity from the application shadow, then
     * checks its class. It reads the loan id from abstract_loan_id or from the VOA_REFRESH_PAIR's
     * loanId, so a missing id gives null and fails the guid check.
     */
    private fun assertOpens(sheet: Dialog, action: Int, screenClass: Class<*>, loanApp: String) {
        sheet.findViewById<View>(action).performClick()
        val opened = shadowOf(app).nextStartedActivity
        assertEquals(screenClass.name, opened.component!!.className)
        val id = (opened.getParcelableExtra<LoanId>("abstract_loan_id") ?: opened.getParcelableExtra<VoaPair>("VOA_REFRESH_PAIR")?.loanId)
        assertEquals(loanApp, id?.guid)
    }

    /**
     * Waits until the LoanAppBottomSheet dialog's title is non-empty, so its data is bound, then
     * returns that dialog.
     */
    private fun sheet(screen: FragmentActivity): Dialog {
        backend.waitFor { (screen.supportFragmentManager.findFragmentByTag("LoanAppBottomSheet") as? DialogFragment)
            ?.dialog?.findViewById<TextView>(R.id.line_title)?.text?.isNotEmpty() == true }
        return (screen.supportFragmentManager.findFragmentByTag("LoanAppBottomSheet") as DialogFragment).dialog!!
    }

    /**
     * Works like the helper in the document request test, but looks in the activity's manager and
     * casts to AlertDialog so its buttons can be fetched.
     */
    private fun dialog(screen: FragmentActivity, tag: String): AlertDialog {
        backend.waitFor { (screen.supportFragmentManager.findFragmentByTag(tag) as? DialogFragment)?.dialog?.isShowing == true }
        return (screen.supportFragmentManager.findFragmentByTag(tag) as DialogFragment).dialog as AlertDialog
    }
}
