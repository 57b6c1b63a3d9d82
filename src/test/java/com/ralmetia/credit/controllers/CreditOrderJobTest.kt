/*
 * Walks an officer through the older credit authorization form for one loan. The stubbed backend
 * supplies the loan and its borrower, and the test waits for the SSN field to be built. An empty
 * submit must mark the field with an error and start nothing. A filled submit starts the
 * confirmation activity for a result, and the test builds that activity by hand and feeds its
 * result back to the form, which then starts the progress screen. Last, the single order request
 * is checked for the typed SSN.
 */
package com.ralmetia.credit.controllers

import android.app.Activity
import android.content.Intent
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import app.core.SessionStorage
import app.loan.LoanId
import app.loan.LoanType
import com.google.android.material.textfield.TextInputLayout
import com.ralmetia.loans.client.R
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.json.JSONObject
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import start.AppBackend

@RunWith(RobolectricTestRunner::class)
class CreditOrderJobTest {

    @get:Rule
    val backend = AppBackend()

    @Test
    fun officerOrdersCreditFromTheAuthorizationForm() {
        val app = RuntimeEnvironment.getApplication()
        SessionStorage(app).saveSession(mapOf("token" to "tok-lars", "guid" to "u-lars", "account_type" to "servicer",
            "session_last_updated" to System.currentTimeMillis().toString()))
        // The key includes the method, so only GET requests to this path get this answer; the
        // borrower's name here is what the confirmation text must show.
        backend.answers["GET /app_api/v1/loan/L1"] = """{"loan_guid":"L1","loan_number":"1001",
            "loan_borrower":{"first_name":"Bella","last_name":"Brown","guid":"c-bella"}}"""

        // The loan sheet's "Order credit" action.
        val form = Robolectric.buildActivity(CreditOrderActivity::class.java, Intent(app, CreditOrderActivity::class.java)
            .putExtra("abstract_loan_id", LoanId(LoanType.LOAN, "L1", "7"))).setup().get()
        val root = form.window.decorView
        // Fields are built after the loan loads, so the form is polled for the SSN input instead
        // of read at once.
        backend.waitFor { field(root, "Social security number") != null }

        // Submitting with the fields empty is refused: the fields say so and nothing opens.
        form.findViewById<View>(R.id.submitApplication).performClick()
        assertNotNull(field(root, "Social security number")!!.error)
        // A null here means the refused submit started no activity for a result.
        assertNull(shadowOf(form).nextStartedActivityForResult)

        field(root, "Social security number")!!.editText!!.setText("123456789")
        field(root, "Date of birth")!!.editText!!.setText("04/12/1985")
        form.findViewById<View>(R.id.submitApplication).performClick()
        val ask = shadowOf(form).nextStartedActivityForResult
        // Robolectric records the started activity without running it, so the test builds it from
        // the recorded intent.
        val confirm = Robolectric.buildActivity(CreditOrderChickenOut::class.java, ask.intent).setup().get()
        val text = confirm.findViewById<TextView>(R.id.confirmationText)
        backend.waitFor { "Bella Brown" in text.text }

        confirm.findViewById<View>(R.id.confirmButton).performClick()
        // Handing the confirmation's result code to the form is what makes the form start the
        // progress activity read on the next line.
        shadowOf(form).receiveResult(ask.intent, shadowOf(confirm).resultCode, null)
        val progress = Robolectric.buildActivity(CreditOrderProgressActivity::class.java, shadowOf(app).nextStartedActivity).setup().get()
        val status = progress.findViewById<TextView>(R.id.statusTitle)
        // Polls until the order completes and the status title changes.
        backend.waitFor { status.text.toString() == "Order complete" }

        // The body is JSON with the form under credit_auth_form; single() also requires exactly
        // one order request.
        val order = JSONObject(backend.sent("/app_api/v1/order_credit_from_form").single().body).getJSONObject("credit_auth_form")
        assertEquals("123456789", order.getString("ssn"))
        assertEquals(Activity.RESULT_OK, shadowOf(confirm).resultCode)
    }

    /**
     * Depth-first search for the TextInputLayout whose hint, read as a string, equals the given
     * text.
     */
    private fun field(v: View, hint: String): TextInputLayout? = when {
        v is TextInputLayout && v.hint?.toString() == hint -> v
        v is ViewGroup -> (0 until v.childCount).firstNotNullOfOrNull { field(v.getChildAt(it), hint) }
        else -> null
    }
}
