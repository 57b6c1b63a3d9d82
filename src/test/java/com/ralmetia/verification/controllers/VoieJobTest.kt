/*
 * Covers the income verification screen for a loan officer, driven by the GraphQL operations
 * getVOIEOrders, orderVOIE and loanDoc. verifyIncome stores the session and builds the launch
 * intent, which each test replays into VOIEActivity. One test reads the seeded orders, then
 * answers with no orders to get the prefilled order form, checks that an empty phone is refused,
 * and orders. The other two remove the first order's document guid from the seed and check that
 * viewing documents asks for the other order's document, and that a failed document load ends the
 * progress dialog.
 */
package com.ralmetia.verification.controllers

import android.content.Intent
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.TextView
import app.core.SessionStorage
import app.loan.LoanId
import app.loan.LoanType
import com.ralmetia.loans.client.R
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.shadows.ShadowDialog
import start.AppBackend
import java.io.File

@RunWith(RobolectricTestRunner::class)
class VoieJobTest {

    @get:Rule
    val backend = AppBackend()

    /** Lars signed in, and the loan sheet's "Verify income" action. */
    private fun verifyIncome(): Intent {
        val app = RuntimeEnvironment.getApplication()
        SessionStorage(app).saveSession(mapOf("token" to "tok-lars", "guid" to "u-lars", "account_type" to "servicer",
            "session_last_updated" to System.currentTimeMillis().toString()))
        return Intent(app, VOIEActivity::class.java).putExtra("VOIE_LOAN_ID", LoanId(LoanType.LOAN, "L1", "7"))
    }

    @Test
    fun officerReadsTheIncomeOrdersThenOrdersOne() {
        val intent = verifyIncome()
        val orders = Robolectric.buildActivity(VOIEActivity::class.java, intent).setup().get()
        backend.waitFor { "Oak Street Bakery" in texts(orders.window.decorView) }
        // The seed lists two employers, "2 income sources" and an amount of $5,200.00.
        assertTrue(texts(orders.window.decorView).containsAll(listOf("Springfield General Hospital", "2 income sources", "$5,200.00")))

        // With no order yet, the order form comes filled in; a field left empty is refused.
        backend.answers["getVOIEOrders"] = """{"data":{"voieOrders":[]}}"""
        val voie = Robolectric.buildActivity(VOIEActivity::class.java, intent).setup().get()
        // The form counts as filled in once the zip shows 62701.
        backend.waitFor { voie.findViewById<EditText>(R.id.voie_form_zip)?.text?.toString() == "62701" }
        val phone = voie.findViewById<EditText>(R.id.voie_form_phone)
        phone.setText("")
        voie.findViewById<View>(R.id.voie_form_order).performClick()
        // The empty phone gets the error "Required", and no orderVOIE request may go out.
        assertEquals("Required", phone.error?.toString())
        assertTrue(backend.sent("orderVOIE").isEmpty())

        phone.setText("5550100101")
        voie.findViewById<View>(R.id.voie_form_order).performClick()
        backend.waitFor { "Verification ordered for Bella Brown" in texts(voie.window.decorView) }
        val order = backend.sent("orderVOIE").single().body
        // The order body doubles as the failure message; it must carry the typed phone and the
        // prefilled zip.
        assertTrue(order, order.contains("\"phone\":\"5550100101\"") && order.contains("\"zip\":\"62701\""))
    }

    @Test
    fun documentsOpenTheOneOrderThatHasThemWhenTheNewestHasNone() {
        // With doc-voie-1's guid set to null, the other order is the only one with a document, so
        // the request must ask for doc-voie-2.
        backend.answers["getVOIEOrders"] = File("stubs/backend/seed/graphql/getVOIEOrders.json").readText()
            .replace("\"loanDocGuid\":\"doc-voie-1\"", "\"loanDocGuid\":null")
        val voie = Robolectric.buildActivity(VOIEActivity::class.java, verifyIncome()).setup().get()
        backend.waitFor { "Oak Street Bakery" in texts(voie.window.decorView) }
        voie.findViewById<View>(R.id.voie_view_documents).performClick()
        backend.waitFor { backend.sent("loanDoc").isNotEmpty() }
        val asked = backend.sent("loanDoc").single().body
        assertTrue(asked, asked.contains("\"guid\":\"doc-voie-2\""))
    }

    @Test
    fun aDocumentThatFailsToLoadEndsTheBorrowersProgress() {
        backend.answers["getVOIEOrders"] = File("stubs/backend/seed/graphql/getVOIEOrders.json").readText()
            .replace("\"loanDocGuid\":\"doc-voie-1\"", "\"loanDocGuid\":null")
        // The loanDoc answer is an errors body returned with status 500.
        backend.answers["loanDoc"] = """{"errors":[{"message":"Server error"}]}"""
        backend.stub.codes["loanDoc"] = 500
        val voie = Robolectric.buildActivity(VOIEActivity::class.java, verifyIncome()).setup().get()
        backend.waitFor { "Oak Street Bakery" in texts(voie.window.decorView) }
        voie.findViewById<View>(R.id.voie_view_documents).performClick()
        // The progress dialog must show right after the tap, before the failed answer arrives.
        assertTrue(ShadowDialog.getLatestDialog().isShowing)
        // the borrower's page learns of the failure: its progress ends
        backend.waitFor { backend.sent("loanDoc").isNotEmpty() && !ShadowDialog.getLatestDialog().isShowing }
    }

    /**
     * Collects every TextView's text below a view, depth-first; other leaf views add nothing.
     */
    private fun texts(v: View): List<String> = when (v) {
        is TextView -> listOf(v.text.toString())
        is ViewGroup -> (0 until v.childCount).flatMap { texts(v.getChildAt(it)) }
        else -> emptyList()
    }
}
