package com.ralmetia.pricing.controllers

import android.content.Intent
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.navigation.Navigation
import app.core.SessionStorage
import app.loan.LoanId
import app.loan.LoanType
import com.google.android.material.textfield.TextInputLayout
import com.ralmetia.core.data.PrefKey
import com.ralmetia.loans.client.R
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import prefs.Preferences
import start.AppBackend
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
class PricingJobTest {

    @get:Rule
    val backend = AppBackend()

    private val app get() = RuntimeEnvironment.getApplication()

    @Before
    fun signIn() {
        SessionStorage(app).saveSession(mapOf("token" to "tok-lars", "guid" to "u-lars", "account_type" to "servicer",
            "rate_locking_enabled" to "true", "session_last_updated" to System.currentTimeMillis().toString()))
        // As the start's pricing settings store it.
        Preferences(app).putString(PrefKey.PRICING_VENDOR, "OPTIMAL_BLUE")
    }

    @Test
    fun officerPricesTheLoanAndLocksARate() {
        // The loan sheet's pricing action, for a loan without a rate lock.
        val intent = Intent(app, OBActivity::class.java).putExtra("abstract_loan_id", LoanId(LoanType.LOAN, "L1", "7"))
            .putExtra("RATE_LOCK_BORROWER_NAME", "Bella Brown").putExtra("BUSINESS_CHANNEL", null as Int?).putExtra("force_new", true)
        val ob = Robolectric.buildActivity(OBActivity::class.java, intent).setup().get()
        val nav = Navigation.findNavController(ob, R.id.ob_fragment_container)
        waitFor { nav.currentDestination?.id == R.id.OBQuoteFragment }
        assertTrue(texts(ob).containsAll(listOf("30 Year Fixed", "15 Year Fixed", "1 ineligible product")))

        tap(ob.window.decorView, "30 Year Fixed")
        tap(ob.window.decorView, "6.250")
        waitFor { nav.currentDestination?.id == R.id.OBScenarioFragment }
        pageButton(ob).performClick()
        waitFor { nav.currentDestination?.id == R.id.OBRateLockRequestFragment }
        assertTrue(texts(ob).contains("Bella Brown"))
        pageButton(ob).performClick()
        waitFor { nav.currentDestination?.id == R.id.OBRateLockResultFragment }
        assertTrue(texts(ob).contains("The rate is locked for 30 days."))
        assertEquals("""{"loan_guid":"7","lock_period":"30","rate":"6.25"}""",
            backend.sent("/integrations/v2/ob/search/ob-s1/products/p-30fixed/lock").single().body)
    }

    @Test
    fun dashboardPricesAScenario() {
        // The dashboard's pricing card: a scenario, not tied to a loan.
        val ob = Robolectric.buildActivity(OBActivity::class.java, Intent(app, OBActivity::class.java)).setup().get()
        val nav = Navigation.findNavController(ob, R.id.ob_fragment_container)
        waitFor { field(ob.window.decorView, "Loan amount") != null }

        // An empty loan amount is refused.
        field(ob.window.decorView, "Loan amount")!!.editText!!.setText("")
        tap(ob.window.decorView, "Done")
        assertNotNull(field(ob.window.decorView, "Loan amount")!!.error)
        assertTrue(backend.sent("/integrations/v2/ob/search.json").isEmpty())

        field(ob.window.decorView, "Loan amount")!!.editText!!.setText("250000")
        tap(ob.window.decorView, "Done")
        waitFor { nav.currentDestination?.id == R.id.OBQuoteFragment }
        assertTrue(texts(ob).containsAll(listOf("30 Year Fixed", "15 Year Fixed")))
        assertTrue(backend.sent("/integrations/v2/ob/search.json").single().body.contains("\"loan_amount\":\"250000\""))
    }

    /** The pricing screens move on after their charts' animation: the clock runs while waiting. */
    private fun waitFor(done: () -> Boolean) = backend.waitFor {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200))
        done()
    }

    private fun pageButton(ob: OBActivity): View =
        ob.supportFragmentManager.fragments.last().childFragmentManager.fragments.last().requireView().findViewById(R.id.obPageButton)

    private fun field(v: View, hint: String): TextInputLayout? = when {
        v is TextInputLayout && v.hint?.toString() == hint -> v
        v is ViewGroup -> (0 until v.childCount).firstNotNullOfOrNull { field(v.getChildAt(it), hint) }
        else -> null
    }

    private fun tap(root: View, text: String) {
        fun find(v: View): View? = when {
            v is TextView && v.text.toString() == text -> v
            v is ViewGroup -> (0 until v.childCount).firstNotNullOfOrNull { find(v.getChildAt(it)) }
            else -> null
        }
        var view = find(root) ?: error("no $text")
        while (!view.isClickable) view = view.parent as View
        view.performClick()
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200))
    }

    private fun texts(ob: OBActivity) = texts(ob.window.decorView)

    private fun texts(v: View): List<String> = when (v) {
        is TextView -> listOf(v.text.toString())
        is ViewGroup -> (0 until v.childCount).flatMap { texts(v.getChildAt(it)) }
        else -> emptyList()
    }
}
