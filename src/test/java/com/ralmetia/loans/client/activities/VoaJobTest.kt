/*
 * Checks two asset verification flows under Robolectric against the AppBackend rule. With a
 * borrower session, the bouncer activity asks the backend for a sign-on URL, opens it and
 * finishes. With an officer session, the order form is filled from the backend and submitted
 * through a confirmation dialog. The test then opens the account viewer, taps the failed account
 * to reach its error page and sends a fix link. Assertions read back the bodies and queries of the
 * requests the rule records.
 */
package com.ralmetia.loans.client.activities

import android.content.Intent
import android.view.View
import android.view.ViewGroup
import android.widget.ListView
import android.widget.TextView
import androidx.fragment.app.DialogFragment
import app.core.SessionStorage
import app.loan.LoanId
import app.loan.LoanType
import app.loan.VoaPair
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
class VoaJobTest {

    @get:Rule
    val backend = AppBackend()

    @Test
    fun borrowerIsSentToTheLendersAssetPage() {
        val app = RuntimeEnvironment.getApplication()
        SessionStorage(app).saveSession(mapOf("token" to "tok-bella", "guid" to "u-bella", "account_type" to "app_user",
            "session_last_updated" to System.currentTimeMillis().toString()))
        // The dashboard's verification link (id 72).
        val bouncer = Robolectric.buildActivity(VOABouncerActivity::class.java, Intent(app, VOABouncerActivity::class.java)
            .addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION).putExtra("page_number", 123).putExtra("key", "verification_of_assets")).setup().get()
        // The bouncer shows nothing to check, so its finishing is the sign that its work is done.
        backend.waitFor { bouncer.isFinishing }
        // The started intent opens the URL the backend answered, with its token as a query
        // parameter.
        assertEquals("http://localhost:3000/sso/voa?token=sso-bella", shadowOf(app).nextStartedActivity.dataString)
        // single fails unless exactly one sign-on request was made, and its query must carry the
        // key extra from the intent.
        assertTrue(backend.sent("/api/v1/verification_of_assets/get_android_app_user_sso_url").single().query.contains("set_key=verification_of_assets"))
    }

    @Test
    fun officerOrdersAssetsAndSendsAFixLink() {
        val app = RuntimeEnvironment.getApplication()
        SessionStorage(app).saveSession(mapOf("token" to "tok-lars", "guid" to "u-lars", "account_type" to "servicer",
            "session_last_updated" to System.currentTimeMillis().toString()))
        // One VoaPair built from the loan id is handed to both the form and the viewer.
        val pair = VoaPair(LoanId(LoanType.LOAN, "L1", "7"))

        // The loan sheet's pending-VOA action: the order form, filled in by the backend.
        val form = Robolectric.buildActivity(VOARequestFormActivity::class.java, Intent(app, VOARequestFormActivity::class.java)
            .putExtra("VOA_REFRESH_PAIR", pair)).setup().get()
        // The form fields come from the backend, so the test waits for the borrower's e-mail to
        // appear.
        backend.waitFor { "bella.borrower@example.com" in texts(form.window.decorView) }
        form.findViewById<View>(R.id.nextPage).performClick()
        backend.waitFor { form.findViewById<View>(R.id.submitApplication).isShown }
        form.findViewById<View>(R.id.submitApplication).performClick()
        // Submitting shows a DialogFragment, and its dialog must exist before the confirm button
        // is looked up in it.
        backend.waitFor { form.supportFragmentManager.fragments.any { it is DialogFragment && it.dialog != null } }
        (form.supportFragmentManager.fragments.single { it is DialogFragment } as DialogFragment).dialog!!
            .findViewById<View>(R.id.confirm_button).performClick()
        backend.waitFor { form.isFinishing }
        // single requires exactly one order; the body must name record guid L1 and the form's
        // street, and it doubles as the failure message.
        val order = backend.sent("orderVOA").single().body
        assertTrue(order, order.contains("\"record_guid\":\"L1\"") && order.contains("\"street1\":\"12 Oak Street\""))

        // The loan sheet's "View VOA": the accounts; the one that failed to refresh opens its error page.
        val viewer = Robolectric.buildActivity(VOAViewerActivity::class.java, Intent(app, VOAViewerActivity::class.java)
            .putExtra("ALLOW_VOA_REVIEW", false).putExtra("VOA_REFRESH_PAIR", pair)).setup().get()
        val accounts = viewer.findViewById<ListView>(R.id.voaAccounts)
        // The adapter is read with a safe call because it is set only once the accounts arrive.
        backend.waitFor { accounts.adapter?.count == 2 }
        // Position 1 is the second account, the one whose refresh failed, which starts the error
        // page.
        accounts.performItemClick(null, 1, 1)
        val error = Robolectric.buildActivity(VOARefreshErrorPage::class.java, shadowOf(app).nextStartedActivity).setup().get()
        assertTrue(texts(error.window.decorView).contains("Invalid credentials"))
        error.findViewById<View>(R.id.sendLinkButton).performClick()
        backend.waitFor { backend.sent("/app_api/v1/voa_fix_link_email").isNotEmpty() }
        // The fix link request carries only the order guid.
        assertEquals("""{"order_guid":"voa-1"}""", backend.sent("/app_api/v1/voa_fix_link_email").single().body)
    }

    /**
     * Collects the text of every TextView below a view, depth first; any other leaf view adds
     * nothing.
     */
    private fun texts(v: View): List<String> = when (v) {
        is TextView -> listOf(v.text.toString())
        is ViewGroup -> (0 until v.childCount).flatMap { texts(v.getChildAt(it)) }
        else -> emptyList()
    }
}
