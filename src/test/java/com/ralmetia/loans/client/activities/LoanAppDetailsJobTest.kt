/*
 * Covers a loan officer reviewing a submitted loan application and returning it for revision. The
 * details screen loads six review rows with the borrower's name on top. returnWith() opens the
 * overflow popup, checks its four items, picks the revision item, waits for the return dialog's
 * two revision choices, types a message and confirms. The test then reads the last return request
 * and checks its message, loan app id and phase 1.
 */
package com.ralmetia.loans.client.activities

import android.app.AlertDialog
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.ListView
import android.widget.RadioGroup
import android.widget.TextView
import androidx.fragment.app.DialogFragment
import app.core.SessionStorage
import app.loan.LoanId
import app.loan.LoanType
import com.ralmetia.loans.client.R
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import start.AppBackend

@RunWith(RobolectricTestRunner::class)
class LoanAppDetailsJobTest {

    @get:Rule
    val backend = AppBackend()

    @Test
    fun loanOfficerReviewsTheAnswersAndReturnsTheApplicationForRevision() {
        val app = RuntimeEnvironment.getApplication()
        SessionStorage(app).saveSession(mapOf("token" to "tok-lars", "guid" to "u-lars", "account_type" to "servicer",
            "user_has_loan_app_access" to "true", "session_last_updated" to System.currentTimeMillis().toString()))
        // As the loan-app sheet's "View Loan Application" opens it.
        val screen = Robolectric.buildActivity(LoanAppDetailsActivity::class.java, android.content.Intent(app, LoanAppDetailsActivity::class.java)
            .putExtra("abstract_loan_id", LoanId(LoanType.LOAN_APP, "LA1", "31"))).setup().get()
        val rows = screen.findViewById<ViewGroup>(R.id.loan_app_review_rows)
        // The rows arrive asynchronously, and six is the expected count for this application.
        backend.waitFor { rows.childCount == 6 }
        assertEquals("Bella Brown", screen.findViewById<TextView>(R.id.name).text.toString())
        // texts() flattens the rows depth first, so the order here is the on-screen order of their
        // TextViews.
        assertEquals(listOf("Borrower", "First name", "Bella"), texts(rows).take(3))

        // Return for revision: the answer to revise is chosen (the first of two) and the message sent.
        returnWith(screen, "Please add your W-2")
        backend.waitFor { backend.sent("/app_api/v1/return_loan_app").isNotEmpty() }
        // The last return request is read, and its body is JSON.
        val sent = JSONObject(backend.sent("/app_api/v1/return_loan_app").last().body)
        assertEquals("Please add your W-2", sent.getString("message"))
        assertEquals("LA1", sent.getString("loan_app_id"))
        // The test never taps a radio button, so phase 1 is the dialog's default choice, the first
        // of the two.
        assertEquals(1, sent.getInt("phase"))
    }

    private fun returnWith(screen: LoanAppDetailsActivity, message: String) {
        screen.findViewById<View>(R.id.options_btn).performClick()
        // The overflow menu (an AndroidX popup): its "Request borrower revision" row.
        val menu = list(shadowOf(RuntimeEnvironment.getApplication()).latestPopupWindow.contentView)!!
        assertEquals(listOf("Edit loan application", "Request borrower revision", "Order credit report", "View credit reports"),
            (0 until menu.adapter.count).map { menu.adapter.getItem(it).toString() })
        // The position is found by text, though the assertion above already fixes the order.
        val position = (0 until menu.adapter.count).single { menu.adapter.getItem(it).toString() == "Request borrower revision" }
        // performItemClick gets the row view, position and id, the same values a real tap
        // delivers.
        menu.performItemClick(menu.adapter.getView(position, null, menu), position, menu.adapter.getItemId(position))
        // The dialog is ready only once its radio group holds both revision choices, which load
        // asynchronously.
        backend.waitFor { (screen.supportFragmentManager.findFragmentByTag("ReturnLoanAppDialog") as? DialogFragment)?.dialog
            ?.findViewById<RadioGroup>(R.id.revisionRadioGroup)?.childCount == 2 }
        val dialog = (screen.supportFragmentManager.findFragmentByTag("ReturnLoanAppDialog") as DialogFragment).dialog as AlertDialog
        dialog.findViewById<EditText>(R.id.messageInput).setText(message)
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick()
        // The tag disappears once the dialog is confirmed and dismissed, and only then does the
        // caller read the request.
        backend.waitFor { screen.supportFragmentManager.findFragmentByTag("ReturnLoanAppDialog") == null }
    }

    /**
     * Returns v itself if it is a ListView, otherwise the first ListView found depth first among
     * its children, otherwise null.
     */
    private fun list(v: View): ListView? = v as? ListView ?: (v as? ViewGroup)?.let { g -> (0 until g.childCount).firstNotNullOfOrNull { list(g.getChildAt(it)) } }

    /**
     * Flattens every TextView's text depth first in view order; a TextView is not searched inside,
     * and other leaf views give nothing.
     */
    private fun texts(v: View): List<String> = when (v) {
        is TextView -> listOf(v.text.toString())
        is ViewGroup -> (0 until v.childCount).flatMap { texts(v.getChildAt(it)) }
        else -> emptyList()
    }
}
