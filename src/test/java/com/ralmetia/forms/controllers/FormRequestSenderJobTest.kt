/*
 * An officer sends a form type to chosen recipients on a loan. The sender screen loads recipients
 * from the stubbed backend and takes the form type's label as its title. With every box cleared,
 * Send must neither post nor close the screen. After one recipient is ticked, Send must post a
 * single request naming the form type, the loan guid and that recipient, then finish.
 */
package com.ralmetia.forms.controllers

import android.content.Intent
import android.view.View
import android.view.ViewGroup
import android.widget.CheckBox
import android.widget.TextView
import app.core.SessionStorage
import app.forms.FormType
import app.loan.LoanId
import app.loan.LoanType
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
import start.AppBackend

@RunWith(RobolectricTestRunner::class)
class FormRequestSenderJobTest {

    @get:Rule
    val backend = AppBackend()

    @Test
    fun officerSendsTheFormToTheChosenPeople() {
        val app = RuntimeEnvironment.getApplication()
        SessionStorage(app).saveSession(mapOf("token" to "tok-lars", "guid" to "u-lars", "account_type" to "servicer",
            "session_last_updated" to System.currentTimeMillis().toString()))
        // The requested-documents screen's form request (DocUploadFragment.openCustomForm).
        val sender = Robolectric.buildActivity(CustomFormRequestSenderActivity::class.java, Intent(app, CustomFormRequestSenderActivity::class.java)
            .putExtra("FORM_TYPE", FormType("econsent_request", "E-consent")).putExtra("abstract_loan_id", LoanId(LoanType.LOAN, "L1", "7"))).setup().get()
        val root = sender.window.decorView
        backend.waitFor { "Ann Lee" in texts(root) }
        assertTrue(texts(root).containsAll(listOf("Bella Brown", "Accepted", "ann.lee@example.com")))
        // the screen's title is the form type's label
        assertEquals("E-consent", sender.findViewById<TextView>(R.id.toolbar_title).text.toString())

        // Nobody chosen: nothing is sent and the screen stays.
        sender.findViewById<CheckBox>(R.id.selectAllCheckbox).isChecked = false
        sender.findViewById<View>(R.id.sendButton).performClick()
        // The condition is already true, so this returns after one pass of waitFor before the
        // checks that nothing happened.
        backend.waitFor { true }
        assertFalse(sender.isFinishing)
        // Only POSTs count; any other request to this path is ignored.
        assertTrue(backend.sent("/api/v1/form_requests").none { it.method == "POST" })

        checkBoxBeside(root, "Ann Lee").isChecked = true
        sender.findViewById<View>(R.id.sendButton).performClick()
        backend.waitFor { sender.isFinishing }
        val sent = backend.sent("/api/v1/form_requests").single { it.method == "POST" }
        // loan_guid takes the loan id's third argument, 7, not L1, and borrower_guids[] appears
        // URL-encoded as %5B%5D.
        assertEquals("form_type=econsent_request&loan_guid=7&borrower_guids%5B%5D=p-ann", sent.query)
    }

    private fun checkBoxBeside(root: View, name: String): CheckBox {
        fun find(v: View): View? = when {
            v is TextView && v.text.toString() == name -> v
            v is ViewGroup -> (0 until v.childCount).firstNotNullOfOrNull { find(v.getChildAt(it)) }
            else -> null
        }
        // Goes up two levels from the name label to its row and looks up the checkbox there, so
        // the label must sit exactly two levels below that row.
        return ((find(root)!!.parent as View).parent as View).findViewById(R.id.recipientCheckbox)
    }

    /**
     * Collects the text of every TextView depth first.
     */
    private fun texts(v: View): List<String> = when (v) {
        is TextView -> listOf(v.text.toString())
        is ViewGroup -> (0 until v.childCount).flatMap { texts(v.getChildAt(it)) }
        else -> emptyList()
    }
}
