package com.ralmetia.forms.controllers

import android.content.Intent
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import app.core.SessionStorage
import org.junit.Assert.assertEquals
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import start.AppBackend

@RunWith(RobolectricTestRunner::class)
class CustomFormRequestJobTest {

    @get:Rule
    val backend = AppBackend()

    @Test
    fun formRequestShowsTheFieldsOfTheRequestedForm() {
        val app = RuntimeEnvironment.getApplication()
        SessionStorage(app).saveSession(mapOf("token" to "t1", "guid" to "b1", "account_type" to "app_user",
            "session_last_updated" to System.currentTimeMillis().toString()))
        backend.answers["/api/v1/form_requests/req1"] = """{"guid":"req1","title":"Employment","open":true,
            "form":{"pages":[{"title":"Work","keys":["status"]}],"data":{},"fields":[{"key":"status",
            "type":"single_choice","title":"Employment status","labels":["Employed","Retired"],
            "options":[{"label":"Employed","value":"employed"},{"label":"Retired","value":"retired"}]}]}}"""

        val form = Robolectric.buildActivity(CustomFormRequestActivity::class.java,
            Intent(app, CustomFormRequestActivity::class.java).putExtra("REQUEST_GUID", "req1")).setup().get()
        val root = form.window.decorView
        backend.waitFor { "Employment status" in texts(root) }
        assertEquals("/api/v1/form_requests/req1", backend.server.takeRequest().path)
    }

    private fun texts(v: View): List<String> = when (v) {
        is TextView -> listOf(v.text.toString())
        is ViewGroup -> (0 until v.childCount).flatMap { texts(v.getChildAt(it)) }
        else -> emptyList()
    }
}
