/*
 * Runs the loan list as a servicer who has both loans and loan-application access, and checks
 * three things in order: the loans tab, filtering and sorting through the filter drawer, and the
 * loan applications tab. The evidence is the counts in the tab titles, the rows bound in the list
 * and the bodies of Loans requests sent to the backend. row finds a drawer entry by the text it
 * shows.
 */
package com.ralmetia.loans.client.activities

import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.core.SessionStorage
import com.google.android.material.tabs.TabLayout
import com.ralmetia.loans.client.R
import com.ralmetia.loans.client.views.SNFilterDrawer
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import start.AppBackend

@RunWith(RobolectricTestRunner::class)
class LoanListJobTest {

    @get:Rule
    val backend = AppBackend()

    @Test
    fun loanOfficerListsLoansAndLoanAppsAndFiltersTheLoans() {
        // The session carries an account guid and both access flags: user_has_loans and
        // user_has_loan_app_access.
        SessionStorage(RuntimeEnvironment.getApplication()).saveSession(mapOf("token" to "tok-lars", "guid" to "u-lars",
            "account_type" to "servicer", "account_guid" to "acct-acme", "user_has_loans" to "true",
            "user_has_loan_app_access" to "true", "session_last_updated" to System.currentTimeMillis().toString()))

        val screen = Robolectric.buildActivity(LoanListActivity::class.java).setup().get()
        val list = screen.findViewById<RecyclerView>(R.id.loan_list)
        val tabs = screen.findViewById<TabLayout>(R.id.loan_list_tabs)
        // Both the two rows and the count in the first tab's title must be in place before reading
        // names.
        backend.waitFor { list.childCount == 2 && tabs.getTabAt(0)!!.text == "Loans (2)" }
        assertEquals(listOf("Bella Brown", "Carl Diaz"), (0..1).map { list.getChildAt(it).findViewById<TextView>(R.id.title_view).text.toString() })

        // The filter drawer: the account's milestone filter narrows the list, the count follows.
        backend.answers["FilteredLoanCount"] = """{"data":{"loanCount":{"__typename":"LoanCount","totalCount":1}}}"""
        // The count answer is set before the drawer opens, so the count query made after filtering
        // gets totalCount 1.
        screen.findViewById<View>(R.id.toolbar_filter).performClick()
        val drawer = screen.findViewById<SNFilterDrawer>(R.id.loan_filter_drawer)
        backend.waitFor { row(drawer, "Processing") != null }
        // Recorded requests are cleared just before the filter click.
        backend.stub.received.clear()
        row(drawer, "Processing")!!.performClick()
        backend.waitFor { tabs.getTabAt(0)!!.text == "Loans (1)" }
        // At least one Loans body must carry the chosen milestone as a milestones filter list.
        assertTrue(backend.sent("Loans").any { it.body.contains("\"filter\":{\"milestones\":[\"Processing\"]}") })

        // The sort option is found by its own text, since radio buttons are TextViews too.
        row(drawer, "Ascending")!!.performClick()
        backend.waitFor { backend.sent("Loans").any { it.body.contains("\"direction\":\"ASC\"") } }

        // The loan applications tab.
        tabs.getTabAt(1)!!.select()
        // A lambda, so each poll looks the list up afresh after the tab switch.
        val apps = { screen.findViewById<RecyclerView>(R.id.loan_list) }
        backend.waitFor { tabs.getTabAt(1)!!.text == "Loan Applications (2)" && apps().childCount == 2 }
        assertEquals(listOf("Dana Fox", "Bella Brown"), (0..1).map { apps().getChildAt(it).findViewById<TextView>(R.id.subtitle_view).text.toString() })
    }

    /** The drawer's row (or radio button) showing [text]. */
    private fun row(view: View, text: String): View? = when {
        // For a filter_title label inside a group, the parent row is returned as the click target.
        // Any other matching TextView, such as a radio button, is returned as it is.
        view is TextView && view.text.toString() == text -> if (view.parent is ViewGroup && view.id == R.id.filter_title) view.parent as View else view
        view is ViewGroup -> (0 until view.childCount).firstNotNullOfOrNull { row(view.getChildAt(it), text) }
        else -> null
    }
}
