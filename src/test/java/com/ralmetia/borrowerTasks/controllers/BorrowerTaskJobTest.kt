/*
 * Checks the borrower task web page. BorrowerTaskActivity must load the local backend's task page
 * with the session token as an Authorization header. Only after the page finishes loading is the
 * route extra it was started with passed to the page through a javascript: URL.
 */
package com.ralmetia.borrowerTasks.controllers

import android.content.Intent
import android.webkit.WebView
import app.core.SessionStorage
import org.junit.Assert.assertEquals
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import start.AppBackend

@RunWith(RobolectricTestRunner::class)
class BorrowerTaskJobTest {

    @get:Rule
    val backend = AppBackend()

    @Test
    fun taskPageLoadsThenGetsTheRouteItWasStartedWith() {
        val app = RuntimeEnvironment.getApplication()
        SessionStorage(app).saveSession(mapOf("token" to "t1", "guid" to "b1", "account_type" to "app_user",
            "session_last_updated" to System.currentTimeMillis().toString()))
        val route = """{"name":"income","loan_guid":"L1"}"""
        val activity = Robolectric.buildActivity(BorrowerTaskActivity::class.java,
            Intent(app, BorrowerTaskActivity::class.java).putExtra("route", route)).setup().get()

        val web: WebView = activity.borrowerTaskWebView
        assertEquals("http://localhost:3000/borrower_tasks/mobile", shadowOf(web).lastLoadedUrl)
        assertEquals("Token token=t1", shadowOf(web).lastAdditionalHttpHeaders["Authorization"])
        // The page-finished callback is called directly, so the test decides when loading counts
        // as done.
        shadowOf(web).webViewClient.onPageFinished(web, shadowOf(web).lastLoadedUrl)
        // The route JSON is inserted exactly as given, as the argument of window.navigateTo.
        assertEquals("javascript: window.navigateTo($route)", shadowOf(web).lastLoadedUrl)
    }
}
