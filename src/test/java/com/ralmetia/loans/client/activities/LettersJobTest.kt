/*
 * Follows a loan officer making a pre-qualification letter for a loan. The generation screen
 * fetches the prequal input definitions for the loan and renders two form fields. If a required
 * field is empty, submitting marks it "Required" and sends nothing. When the field is filled,
 * submitting sends the parameters, finishes the screen and starts the PDF viewer with the letter's
 * path and subject. The viewer, built from that intent, must fetch the PDF and show its page
 * index.
 */
package com.ralmetia.loans.client.activities

import android.content.Intent
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import app.core.SessionStorage
import app.loan.LoanId
import app.loan.LoanType
import com.ralmetia.loans.client.R
import com.ralmetia.pdf.PdfViewerActivity
import fields.FormEditText
import org.json.JSONObject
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
class LettersJobTest {

    @get:Rule
    val backend = AppBackend()

    @Test
    fun loanOfficerMakesAPrequalLetterForTheLoan() {
        val app = RuntimeEnvironment.getApplication()
        SessionStorage(app).saveSession(mapOf("token" to "tok-lars", "guid" to "u-lars", "account_type" to "servicer",
            "user_has_prequal" to "true", "session_last_updated" to System.currentTimeMillis().toString()))
        // As the loan sheet's "Send Pre-qualification letter" opens it.
        val screen = Robolectric.buildActivity(LetterGenerationMainActivity::class.java, Intent(app, LetterGenerationMainActivity::class.java)
            .putExtra("letter_type", "prequal").putExtra("abstract_loan_id", LoanId(LoanType.LOAN, "L1", "7"))).setup().get()
        // The fields appear only after the letter inputs arrive, so the test waits for both.
        backend.waitFor { fields(screen.window.decorView).size == 2 }
        // This destructuring relies on view-tree order: purchase price comes first and loan amount
        // second.
        val (price, amount) = fields(screen.window.decorView)
        assertEquals(listOf("Purchase price", "Loan amount"), listOf(price.hint.toString(), amount.hint.toString()))
        // The inputs request is keyed by its path, and its query carries the guid from the LoanId.
        assertEquals("/app_api/v1/letter_inputs/prequal?loan_guid=L1", backend.sent("/app_api/v1/letter_inputs/prequal").single().let { "${it.path}?${it.query}" })

        // A required answer left empty holds the letter back.
        amount.editText!!.setText("")
        screen.findViewById<View>(R.id.submitApplication).performClick()
        assertEquals("Required", amount.error.toString())
        // Nothing reached the parameters endpoint, so validation stopped the submit before any
        // request was sent.
        assertTrue(backend.sent("/app_api/v1/letter_email_parameters/prequal").isEmpty())

        amount.editText!!.setText("310000")
        screen.findViewById<View>(R.id.submitApplication).performClick()
        backend.waitFor { screen.isFinishing }
        val sent = backend.sent("/app_api/v1/letter_email_parameters/prequal").single()
        assertEquals("loan_guid=L1", sent.query)
        // The typed amount is sent under loan_amount as the string "310000", not as a number.
        assertEquals("310000", JSONObject(sent.body).getString("loan_amount"))
        // The letter opens in the PDF viewer with a relative path and an email subject.
        val letter = shadowOf(app).nextStartedActivity
        assertEquals(PdfViewerActivity::class.java.name, letter.component!!.className)
        assertEquals("/letters/L1/prequal.pdf", letter.getStringExtra("URL_EXTRA"))
        assertEquals("Your pre-qualification letter", letter.getStringExtra("letter_subject"))

        // The viewer fetches the letter from the portal and shows its page.
        val viewer = Robolectric.buildActivity(PdfViewerActivity::class.java, letter).setup().get()
        // The page index label fills in only after the document has been fetched. The null-safe
        // chain tolerates the view not existing yet.
        backend.waitFor { viewer.findViewById<TextView>(R.id.pdf_page_index)?.text?.isNotEmpty() == true }
        assertEquals("Page 1 of 1", viewer.findViewById<TextView>(R.id.pdf_page_index).text.toString())
        assertTrue(backend.sent("/letters/L1/prequal.pdf").isNotEmpty())
    }

    /**
     * Collects every FormEditText depth first in view order and does not look inside a match;
     * other leaf views give an empty list.
     */
    private fun fields(view: View): List<FormEditText> = when (view) {
        is FormEditText -> listOf(view)
        is ViewGroup -> (0 until view.childCount).flatMap { fields(view.getChildAt(it)) }
        else -> emptyList()
    }
}
