/*
 * Runs the pricing screens at a fixed screen size with the Screens helper, which launches the app,
 * taps and types by visible text, and settles until a condition holds. The first test signs an
 * officer in, opens a loan's sheet and its pricing action. It checks that an empty loan amount is
 * refused without a search, and that a filled amount reaches the quote list and appears in the
 * search body. The second test starts signed in with rate locking on and opens the pricing
 * activity directly. It walks from the quote through the scenario and the lock request to a locked
 * rate, then checks the lock body.
 */
package com.ralmetia.pricing.controllers

import android.content.Intent
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentActivity
import androidx.navigation.Navigation
import app.core.SessionStorage
import app.loan.LoanId
import app.loan.LoanType
import com.google.android.material.textfield.TextInputLayout
import com.ralmetia.loans.client.R
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config
import start.AppBackend
import start.Screens

@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
class PricingJobTest {

    @get:Rule
    val backend = AppBackend()

    private val screens = Screens()
    private val app get() = RuntimeEnvironment.getApplication()

    /**
     * Returns the decor view of the first DialogFragment on the top screen that has a window, or
     * null while no sheet is open; the top screen must be a FragmentActivity.
     */
    private fun sheet(): View? = (screens.top as FragmentActivity).supportFragmentManager.fragments
        .filterIsInstance<DialogFragment>().firstNotNullOfOrNull { it.dialog?.window?.decorView }

    @Test
    fun officerSignsInAndPricesAScenarioForBellasLoan() {
        // The vendor comes from the start's pricing settings (the seed's Pricing answer); Lars has no rate locking.
        screens.launch()
        // The optional condition is what tap settles on; here the sign-in form shows exactly two
        // texts.
        screens.tap("Sign in") { screens.texts().size == 2 }
        screens.type("E-mail", "lars.officer@example.com")
        screens.type("Password", "lars-pass")
        screens.tap("Sign in") { "Loans" in screens.texts() }
        screens.tap("Loans") { "Bella Brown" in screens.texts() }
        // The sheet must both exist and show the pricing action before it is tapped.
        screens.tap("Bella Brown") { sheet() != null && "Pricing by Optimal_blue" in screens.texts(sheet()!!) }
        start.tap(sheet()!!, "Pricing by Optimal_blue")
        screens.settle(until = { screens.top is OBActivity })
        val ob = screens.top as OBActivity
        // The loan amount is filled in from the backend, so the test waits for it before clearing
        // it.
        screens.settle(until = { field(ob, "Loan amount")?.editText?.text?.isNotEmpty() == true })

        // An empty loan amount is refused.
        field(ob, "Loan amount")!!.editText!!.setText("")
        screens.tap("Next")
        // The cleared field gets an error, and no search request was sent.
        assertNotNull(field(ob, "Loan amount")!!.error)
        assertTrue(backend.sent("/integrations/v2/ob/search.json").isEmpty())

        field(ob, "Loan amount")!!.editText!!.setText("250000")
        val nav = Navigation.findNavController(ob, R.id.ob_fragment_container)
        // Settles until the quote fragment is the current destination and a product is listed.
        screens.tap("Next") { nav.currentDestination?.id == R.id.OBQuoteFragment && "15 Year Fixed" in screens.texts() }
        assertTrue(screens.texts().containsAll(listOf("30 Year Fixed", "15 Year Fixed")))
        // The search body carries the loan amount as the string typed.
        assertTrue(backend.sent("/integrations/v2/ob/search.json").single().body.contains("\"loan_amount\":\"250000\""))
    }

    @Test
    fun officerWithRateLockingPricesTheLoanAndLocksARate() {
        // A lender with rate locking (the seed's Lars has none): the officer opens the app signed in, and the
        // start stores the pricing vendor.
        SessionStorage(app).saveSession(mapOf("token" to "tok-lars", "guid" to "u-lars", "account_type" to "servicer",
            "rate_locking_enabled" to "true", "session_last_updated" to System.currentTimeMillis().toString()))
        screens.launch()
        // The loan sheet's pricing action, for a loan without a rate lock.
        screens.open(Intent(app, OBActivity::class.java).putExtra("abstract_loan_id", LoanId(LoanType.LOAN, "L1", "7"))
            .putExtra("RATE_LOCK_BORROWER_NAME", "Bella Brown").putExtra("BUSINESS_CHANNEL", null as Int?).putExtra("force_new", true))
        val nav = Navigation.findNavController(screens.top, R.id.ob_fragment_container)
        // Waits for the quote page and its count of ineligible products.
        screens.settle(until = { nav.currentDestination?.id == R.id.OBQuoteFragment && "1 ineligible product" in screens.texts() })
        assertTrue(screens.texts().containsAll(listOf("30 Year Fixed", "15 Year Fixed", "1 ineligible product")))

        screens.tap("30 Year Fixed")
        // Tapping the 6.250 rate opens the scenario page, whose page button must then exist.
        screens.tap("6.250") { screens.top.findViewById<View>(R.id.obPageButton) != null }
        assertEquals(R.id.OBScenarioFragment, nav.currentDestination?.id)
        // The page button leads from the scenario to the lock request, which names the borrower,
        // and pressed again it sends the lock.
        screens.tap(R.id.obPageButton) { nav.currentDestination?.id == R.id.OBRateLockRequestFragment && "Bella Brown" in screens.texts() }
        screens.tap(R.id.obPageButton) { "The rate is locked for 30 days." in screens.texts() }
        // loan_guid is the LoanId's third value, 7, not L1; the rate 6.25 comes from the 6.250 row
        // tapped and the lock period is 30.
        assertEquals("""{"loan_guid":"7","lock_period":"30","rate":"6.25"}""",
            backend.sent("/integrations/v2/ob/search/ob-s1/products/p-30fixed/lock").single().body)
    }

    /**
     * Returns the first TextInputLayout below the activity's decor view whose hint equals the
     * given text exactly, searched depth first, or null.
     */
    private fun field(ob: OBActivity, hint: String): TextInputLayout? {
        fun find(v: View): TextInputLayout? = when {
            v is TextInputLayout && v.hint?.toString() == hint -> v
            v is ViewGroup -> (0 until v.childCount).firstNotNullOfOrNull { find(v.getChildAt(it)) }
            else -> null
        }
        return find(ob.window.decorView)
    }
}
