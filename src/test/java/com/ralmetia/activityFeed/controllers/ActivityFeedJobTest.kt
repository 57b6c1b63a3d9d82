package com.ralmetia.activityFeed.controllers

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
class ActivityFeedJobTest {

    @get:Rule
    val backend = AppBackend()

    private fun texts(v: View): List<String> = when (v) {
        is TextView -> listOf(v.text.toString())
        is ViewGroup -> (0 until v.childCount).flatMap { texts(v.getChildAt(it)) }
        else -> emptyList()
    }

    @Test
    fun homeFeedShowsTheServicersPendingTaskCount() {
        val app = RuntimeEnvironment.getApplication()
        SessionStorage(app).saveSession(mapOf("token" to "t1", "guid" to "s1", "account_type" to "servicer",
            "hasActivityFeed" to "true", "session_last_updated" to System.currentTimeMillis().toString()))
        backend.answers["/graphql"] = """{"data":{"servicerProfile":{"__typename":"ServicerProfile","guid":"s1",
            "pricingVendors":["Optimal"],"pendingTaskCount":5,"pendingTasks":[]}}}"""
        val activity = Robolectric.buildActivity(ActivityFeedActivity::class.java,
            Intent(app, ActivityFeedActivity::class.java)).setup().get()

        val root = activity.window.decorView
        backend.waitFor { root.requestLayout(); "Including tasks from Optimal" in texts(root) }
        // 5 pending tasks and the unseen pro tip
        assertTrue("6 loan tasks" in texts(root))
    }
}
