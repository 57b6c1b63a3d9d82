/*
 * Opens the loan sheet from the loan list as a servicer with every sheet action enabled, and
 * checks what the sheet shows and where each action leads. The seeded GraphQL and REST answers are
 * first edited to add a co-borrower to loan 1, so the list, the sheet and the borrowers sheet all
 * agree on two borrowers. Each action click is checked through the intent Robolectric records, not
 * through a launched screen. Finally, a null loan answer must produce an error toast and close the
 * sheet. sheet looks dialogs up by fragment class name, and seed reads the seed files.
 */
package com.ralmetia.loans.client.activities

import android.app.Dialog
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.RecyclerView
import app.core.SessionStorage
import app.loan.LoanId
import com.ralmetia.credit.controllers.CreditOrderActivity
import com.ralmetia.credit.controllers.CreditReportsActivity
import com.ralmetia.loans.client.R
import com.ralmetia.verification.controllers.VOIEActivity
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast
import start.AppBackend
import java.io.File

@RunWith(RobolectricTestRunner::class)
class LoanSheetJobTest {

    @get:Rule
    val backend = AppBackend()

    private val app get() = RuntimeEnvironment.getApplication()

    @Test
    fun loanSheetShowsTheLoanAndOpensEachActionsScreen() {
        SessionStorage(app).saveSession(mapOf("token" to "tok-lars", "guid" to "u-lars", "account_type" to "servicer",
            "user_has_loans" to "true", "user_has_prequal" to "true", "user_has_pre_approval" to "true",
            "voie_enabled" to "true", "edit_loan_related_contacts_on_mobile" to "true",
            "session_last_updated" to System.currentTimeMillis().toString()))
        // The profile answer is keyed by a REST path rather than by a GraphQL operation name.
        backend.answers["/app_api/v1/profile.json"] = """{"guid":"u-lars","contact_type":"servicer","first_name":"Lars","last_name":"Olsen"}"""
        // Loan 1 with a co-borrower, Ben Brown (the borrowers sheet lists both).
        val ben = """{"__typename":"LoanBorrower","first_name":"Ben","last_name":"Brown","main_phone":null,"home_phone":null,
            "cell_phone":null,"work_phone":null,"email":"ben@example.com","econsent_status":null,"app_user":null,"guid":"b-ben"}"""
        // The co-borrower is put into the first borrower pair of the seeded loanById answer.
        backend.answers["loanById"] = JSONObject(seed("graphql/loanById.json")).apply {
            getJSONObject("data").getJSONObject("loan").getJSONArray("borrower_pairs").getJSONObject(0).put("co_borrower", JSONObject(ben))
        }.toString()
        // REST answers here are keyed by method and path. The first loan's first borrower gets the
        // same co-borrower guid as in the GraphQL answer.
        backend.answers["GET /app_api/v1/loans"] = JSONObject(seed("rest/GET/app_api/v1/loans.json")).apply {
            getJSONArray("loans").getJSONObject(0).getJSONArray("loan_borrowers").getJSONObject(0)
                .put("co_borrower", JSONObject("""{"first_name":"Ben","last_name":"Brown","guid":"b-ben"}"""))
        }.toString()

        val screen = Robolectric.buildActivity(LoanListActivity::class.java).setup().get()
        val list = screen.findViewById<RecyclerView>(R.id.loan_list)
        // The seeded list holds two loans.
        backend.waitFor { list.childCount == 2 }
        list.getChildAt(0).performClick()
        // The sheet is found by fragment class name, not by tag.
        var sheet = sheet(screen, "LoanBottomSheet")
        backend.waitFor { sheet.findViewById<TextView>(R.id.borrower_names).text.isNotEmpty() }
        // Both names are joined with "&", and the shared last name is written once.
        assertEquals("Loan for Bella & Ben Brown", sheet.findViewById<TextView>(R.id.borrower_names).text.toString())
        val milestones = sheet.findViewById<ViewGroup>(R.id.milestone_container)
        // Only the first four milestone rows are read, each by its letter.
        assertEquals(listOf("A", "P", "U", "C"), (0 until 4).map { milestones.getChildAt(it).findViewById<TextView>(R.id.milestone_letter).text.toString() })
        assertTrue(sheet.findViewById<TextView>(R.id.rate_lock_status).text.startsWith("Rate locked:"))

        // Each action opens its screen with loan 1.
        val actions = listOf(
            R.id.loan_summary_action to NewMyLoanActivity::class.java, R.id.servicer_tasks_action to QuaviVoActivity::class.java,
            R.id.credit_reports_action to CreditReportsActivity::class.java, R.id.order_credit_action to CreditOrderActivity::class.java,
            R.id.voie_action to VOIEActivity::class.java, R.id.prequal_action to LetterGenerationMainActivity::class.java,
            R.id.pre_approval_action to LetterGenerationMainActivity::class.java,
            R.id.related_contacts_action to RelatedContactsMainActivity::class.java)
        // Each pair is an action view and the screen class it should start. Both letter actions
        // lead to LetterGenerationMainActivity.
        for ((action, screenClass) in actions) {
            sheet.findViewById<View>(action).performClick()
            val opened = shadowOf(app).nextStartedActivity
            assertEquals(screenClass.name, opened.component!!.className)
            // Every extra value is collected, because screens take the loan in different forms.
            val loan = opened.extras!!.keySet().map { opened.extras!!.get(it) }
            // Passes if any extra is the string "7" or a LoanId whose guid is L1. On failure the
            // message lists the extras.
            assertTrue("$loan", loan.any { it == "7" || (it as? LoanId)?.guid == "L1" })
        }
        // The prequal action is clicked again just to read which letter type it asks for.
        assertEquals("prequal", sheet.findViewById<TextView>(R.id.prequal_action).let {
            it.performClick(); shadowOf(app).nextStartedActivity.getStringExtra("letter_type") })

        // The borrowers sheet lists both borrowers.
        sheet.findViewById<View>(R.id.additional_borrower_action).performClick()
        val borrowers = sheet(screen, "BorrowerListBottomSheet").findViewById<RecyclerView>(R.id.borrowerList)
        backend.waitFor { borrowers.adapter?.itemCount == 2 }
        // The list's size is set by hand, 1080 exactly by at most 1920, and it is then laid out,
        // so its rows exist as children to read.
        borrowers.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.AT_MOST))
        borrowers.layout(0, 0, 1080, 1920)
        assertEquals(listOf("Bella Brown", "Ben Brown"), (0..1).map { borrowers.getChildAt(it).findViewById<TextView>(R.id.nameLabel).text.toString() })

        // A loan the backend does not send: the sheet says so and closes.
        backend.answers["loanById"] = """{"data":{"loan":null}}"""
        // The borrowers sheet is dismissed before the second loan is opened. The null answer set
        // just above applies to that loan.
        sheet(screen, "BorrowerListBottomSheet").dismiss()
        list.getChildAt(1).performClick()
        backend.waitFor { ShadowToast.getTextOfLatestToast() == "There was a problem loading the loan." }
        // The sheet must be gone from the fragment manager after the failed load.
        backend.waitFor { screen.supportFragmentManager.findFragmentByTag("LoanBottomSheet") == null }
        assertNull(screen.supportFragmentManager.findFragmentByTag("LoanBottomSheet"))
    }

    /**
     * Paths are relative to the stubs/backend/seed folder, read from the working directory.
     */
    private fun seed(path: String) = File("stubs/backend/seed/$path").readText()

    /**
     * Takes the last fragment whose class simple name matches, so a reopened sheet wins over an
     * older instance. Waits until its dialog exists before returning it.
     */
    private fun sheet(screen: FragmentActivity, tag: String): Dialog {
        backend.waitFor { (screen.supportFragmentManager.fragments.lastOrNull { it.javaClass.simpleName == tag } as? DialogFragment)?.dialog != null }
        return (screen.supportFragmentManager.fragments.last { it.javaClass.simpleName == tag } as DialogFragment).dialog!!
    }
}
