package com.ralmetia.contacts.controllers

import android.view.View
import androidx.viewpager.widget.ViewPager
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
class ContactsListJobTest {

    @get:Rule
    val backend = AppBackend()

    @Test
    fun contactsListBuildsItsTabsOnceTheCrmSyncStatusArrives() {
        SessionStorage(RuntimeEnvironment.getApplication()).saveSession(mapOf("token" to "t1", "guid" to "lo1",
            "account_type" to "servicer", "user_has_contacts" to "true",
            "session_last_updated" to System.currentTimeMillis().toString()))
        backend.answers["/api/v1/contacts/sync"] = """{"company_type":null,"status":"complete","message":""}"""

        val contacts = Robolectric.buildActivity(TabbedContactsActivity::class.java).setup().get()
        val pager = contacts.findViewById<ViewPager>(R.id.viewPager)
        backend.waitFor { pager.adapter != null }
        assertEquals(3, pager.adapter!!.count)
        assertEquals(View.GONE, contacts.findViewById<View>(R.id.go_to_go_server).visibility)
        val paths = List(backend.server.requestCount) { backend.server.takeRequest().path }
        assertTrue(paths.toString(), "/api/v1/contacts/sync" in paths)
    }
}
