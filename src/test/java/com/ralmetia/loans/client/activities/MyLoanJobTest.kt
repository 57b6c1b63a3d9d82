/*
 * Opens the borrower's My Loan screen for loan L1 with one stubbed GraphQL answer holding a single
 * key and value row. The test checks that the row is rendered as "key: value" and that a
 * loanDetails query naming L1 was sent. It then checks that the toolbar's side menu button opens
 * the drawer. Requests are read straight off the backend server, and the drawer is drawn on each
 * poll so that its opening can finish.
 */
package com.ralmetia.loans.client.activities

import android.content.Intent
import android.view.View
import androidx.drawerlayout.widget.DrawerLayout
import androidx.recyclerview.widget.RecyclerView
import android.widget.TextView
import app.core.SessionStorage
import com.ralmetia.loans.client.R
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
class MyLoanJobTest {

    @get:Rule
    val backend = AppBackend()

    @Test
    fun borrowerSeesTheRowsOfTheirLoanTheBackendSends() {
        val app = RuntimeEnvironment.getApplication()
        SessionStorage(app).saveSession(mapOf("token" to "t1", "guid" to "u1", "account_type" to "app_user",
            "session_last_updated" to System.currentTimeMillis().toString()))
        // The answer is keyed by the /graphql path rather than by an operation name. The ${'$'}
        // escapes a dollar sign in the raw string.
        backend.answers["/graphql"] = """{"data":{"loanDetails":{"__typename":"LoanDetailsResult",
            "loanDetailsContext":{"__typename":"LoanDetailsContext","loanGuid":"L1"},
            "loanDetailsRows":[{"__typename":"LoanDetailsKeyValues","keyValues":[{"__typename":"KeyValue",
            "key":"Loan amount","value":"${'$'}200,000","type":"text"}]}]}}}"""

        val screen = Robolectric.buildActivity(NewMyLoanActivity::class.java,
            Intent(app, NewMyLoanActivity::class.java).putExtra("loanGuid", "L1")).setup().get()
        val list = screen.findViewById<RecyclerView>(R.id.loanDetailsList)
        backend.waitFor { list.childCount > 0 }

        // The first child is itself the TextView, showing the key, a colon and the value.
        assertEquals("Loan amount: \$200,000", (list.getChildAt(0) as TextView).text.toString())
        // Pulls recorded requests with a zero wait and stops at the first null, draining
        // everything sent so far.
        val sent = generateSequence { backend.server.takeRequest(0, java.util.concurrent.TimeUnit.SECONDS) }
            .map { it.body.readUtf8() }.toList()
        assertTrue(sent.any { it.contains("query loanDetails") && it.contains("\"loanGuid\":\"L1\"") })

        // the toolbar's menu button opens the side menu
        val menuButton = screen.findViewById<View>(R.id.sideMenuButton)
        // The listener is attached after setup, so the test waits for it before clicking.
        backend.waitFor { menuButton.hasOnClickListeners() }
        menuButton.performClick()
        val drawer = screen.findViewById<DrawerLayout>(R.id.drawerLayout)
        val frame = android.graphics.Canvas(android.graphics.Bitmap.createBitmap(1, 1, android.graphics.Bitmap.Config.ARGB_8888))
        // Drawing the window on each poll runs the drawer's scroll step, which happens during
        // draw, so isDrawerOpen can turn true.
        backend.waitFor { screen.window.decorView.draw(frame); drawer.isDrawerOpen(screen.findViewById<View>(R.id.drawerPane)) }
    }
}
