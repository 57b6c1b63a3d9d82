package com.ralmetia.borrower.dashboard.controllers

import android.content.Intent
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import app.core.SessionStorage
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import start.AppBackend

@RunWith(RobolectricTestRunner::class)
class BorrowerDashboardJobTest {

    @get:Rule
    val backend = AppBackend()

    private fun texts(v: View): List<String> = when (v) {
        is TextView -> listOf(v.text.toString())
        is ViewGroup -> (0 until v.childCount).flatMap { texts(v.getChildAt(it)) }
        else -> emptyList()
    }

    @Test
    fun dashboardShowsTheItemsTheBackendListsForTheBorrowersLoan() {
        val app = RuntimeEnvironment.getApplication()
        SessionStorage(app).saveSession(mapOf("token" to "t1", "guid" to "b1", "contact_id" to "7", "account_type" to "app_user",
            "session_last_updated" to System.currentTimeMillis().toString()))
        // one answer for both operations: the loan context and the dashboard's groups
        backend.answers["/graphql"] = """{"data":{
            "context":{"__typename":"LoanContext","loanGuid":"L1","borrowerName":"Ann Lee","isActive":true},
            "groups":[{"__typename":"DashboardGroup","items":[
              {"__typename":"Title","title":"Your loan tasks","headingLevel":"h1","count":1}]}]}}"""
        val activity = Robolectric.buildActivity(BorrowerDashboardActivity::class.java,
            Intent(app, BorrowerDashboardActivity::class.java)).setup().get()

        val root = activity.window.decorView
        // the title item shows its count
        backend.waitFor { "Your loan tasks (1)" in texts(root) }
        assertTrue("My Loan" in texts(root))
    }
}
