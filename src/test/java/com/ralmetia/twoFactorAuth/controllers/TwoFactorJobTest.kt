/*
 * Follows a protected document from the borrower dashboard through the two-factor dialog to the
 * PDF viewer. The dashboard is told to show a disclosure, the backend answers that it needs a
 * code, and the intent the dashboard starts is replayed into TwoFactorAuthDialog. The test picks
 * e-mail, checks the send request's query, enters a refused code and then an accepted one, and
 * hands the dialog's result back to the dashboard, which then starts the viewer with the
 * document's URL. Backend answers are swapped between steps, so the order of the steps matters.
 */
package com.ralmetia.twoFactorAuth.controllers

import android.app.Activity
import android.content.Intent
import android.widget.EditText
import android.widget.RadioButton
import android.widget.TextView
import app.core.SessionStorage
import app.loan.ActionOption
import app.loan.Assignment
import com.ralmetia.borrower.dashboard.controllers.BorrowerDashboardActivity
import com.ralmetia.loans.client.R
import com.ralmetia.pdf.PdfViewerActivity
import dashboard.BorrowerDashboardItem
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
class TwoFactorJobTest {

    @get:Rule
    val backend = AppBackend()

    @Test
    fun aProtectedDocumentOpensOnceTheBackendAcceptsTheCode() {
        val app = RuntimeEnvironment.getApplication()
        SessionStorage(app).saveSession(mapOf("token" to "tok-bella", "guid" to "u-bella", "account_type" to "app_user",
            "session_last_updated" to System.currentTimeMillis().toString()))
        // The /graphql answer gives an active loan context and no groups.
        backend.answers["/graphql"] = """{"data":{"context":{"__typename":"LoanContext","loanGuid":"L1","borrowerName":"Bella Brown",
            "isActive":true},"groups":[]}}"""
        val dashboard = Robolectric.buildActivity(BorrowerDashboardActivity::class.java).setup().get()

        // The borrower taps the closing disclosure's card (its one action: view); the backend says it is protected.
        val closing = Assignment(guid = "da-2", title = "Closing disclosure", loanGuid = "L1",
            actionOptions = listOf(ActionOption("view", "View")))
        // The card's action is triggered by calling the dashboard directly, not by tapping a view.
        dashboard.showDisclosureItem(BorrowerDashboardItem.DisclosureItem("DisclosureAssignment", closing))
        var asked: Intent? = null
        // nextStartedActivityForResult hands each started intent out once, so the loop keeps the
        // first one it sees in asked.
        backend.waitFor { asked = shadowOf(dashboard).nextStartedActivityForResult?.intent; asked != null }
        val dialog = Robolectric.buildActivity(TwoFactorAuthDialog::class.java, asked).setup().get()
        val methods = dialog.findViewById<android.widget.RadioGroup>(R.id.radioGroup)
        // Two methods must be listed; the second, index 1, is the e-mail one.
        backend.waitFor { methods.childCount == 2 }
        // The screen's model asks for the methods twice (one list shown, one kept to send); a user
        // reads the list before tapping, by when both answers are in.
        val read = System.currentTimeMillis() + 1000
        // Waits for both method requests and at least one second, matching the reading time
        // described above.
        backend.waitFor { backend.sent("/api/v1/two_factor_auth/request_authentication").size == 2 && System.currentTimeMillis() > read }
        assertEquals("E-mail to bella.borrower@example.com", (methods.getChildAt(1) as TextView).text.toString())

        (methods.getChildAt(1) as RadioButton).performClick()
        dialog.findViewById<TextView>(R.id.primaryButton).performClick()
        backend.waitFor { backend.sent("/api/v1/two_factor_auth/send_verification_code").isNotEmpty() }
        // Choosing the second option sends auth_method=email as the query.
        assertEquals("auth_method=email", backend.sent("/api/v1/two_factor_auth/send_verification_code").single().query)

        // An answer with authenticated false must make the dialog show its error text.
        backend.answers["POST /api/v1/two_factor_auth/authenticate"] = """{"token":null,"authenticated":false}"""
        dialog.findViewById<EditText>(R.id.codeEditText).setText("000000")
        dialog.findViewById<TextView>(R.id.primaryButton).performClick()
        val error = dialog.findViewById<TextView>(R.id.errorText)
        backend.waitFor { error.isShown && error.text.toString() == "The code is not valid." }

        // With the override removed, the next code is expected to be accepted and the dialog to
        // finish.
        backend.answers.remove("POST /api/v1/two_factor_auth/authenticate")
        dialog.findViewById<EditText>(R.id.codeEditText).setText("482913")
        dialog.findViewById<TextView>(R.id.primaryButton).performClick()
        backend.waitFor { dialog.isFinishing }
        // last() is used because both the refused and the accepted attempt were sent.
        assertEquals("code=482913", backend.sent("/api/v1/two_factor_auth/authenticate").last().query)

        // Verified, the backend hands out the document, which opens in the viewer.
        backend.answers["/api/v1/assignments/da-2/entity"] = """{"url":"http://localhost:3000/docs/L1/closing-disclosure.pdf",
            "provider":"pdf","type":"disclosure","requires_two_factor":false}"""
        // The dashboard gets RESULT_OK and the dialog's result intent as if the dialog had
        // returned; its next request then receives the entity answer set just before.
        shadowOf(dashboard).receiveResult(asked, Activity.RESULT_OK, shadowOf(dialog).resultIntent)
        var viewer: Intent? = null
        backend.waitFor { viewer = shadowOf(dashboard).nextStartedActivityForResult?.intent; viewer != null }
        assertEquals(PdfViewerActivity::class.java.name, viewer!!.component!!.className)
        // The viewer gets the entity's url in URL_EXTRA.
        assertEquals("http://localhost:3000/docs/L1/closing-disclosure.pdf", viewer!!.getStringExtra("URL_EXTRA"))
    }
}
