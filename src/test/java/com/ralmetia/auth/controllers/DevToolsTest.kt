/*
 * Checks that the developer tools screen lists feature flags with values taken from the saved
 * session, showing a literal "null" for a flag the session does not set.
 */
package com.ralmetia.auth.controllers

import android.view.ViewGroup
import android.widget.TextView
import app.core.SessionStorage
import com.ralmetia.loans.client.R
import org.junit.Assert.assertEquals
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import start.AppBackend

@RunWith(RobolectricTestRunner::class)
class DevToolsTest {

    @get:Rule
    val backend = AppBackend()

    @Test
    fun devToolsListTheSessionsFeatureFlagsWithTheirValues() {
        SessionStorage(RuntimeEnvironment.getApplication()).saveSession(mapOf("token" to "t1", "guid" to "u1",
            "account_type" to "servicer", "loan_context" to "true", "hasVoa" to "false",
            "session_last_updated" to System.currentTimeMillis().toString()))
        val tools = Robolectric.buildActivity(DevToolsActivity::class.java).setup().get()
        val list = tools.findViewById<ViewGroup>(R.id.flag_list)
        backend.waitFor { list.childCount > 0 }
        // Builds a name-to-value map from each row's two text views; if a name repeats, the later
        // row wins.
        val rows = (0 until list.childCount).associate { i ->
            val row = list.getChildAt(i)
            row.findViewById<TextView>(R.id.flag_name).text.toString() to row.findViewById<TextView>(R.id.flag_value).text.toString()
        }
        assertEquals("true", rows["loan_context"])
        assertEquals("false", rows["hasVoa"])
        // du_enabled is absent from the saved session, so its row must show the text "null".
        assertEquals("null", rows["du_enabled"])
    }
}
