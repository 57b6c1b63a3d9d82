package com.ralmetia.auth.controllers

import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import app.core.SessionStorage
import com.ralmetia.loans.client.R
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import start.AppBackend

@RunWith(RobolectricTestRunner::class)
class BorrowerContextPickerTest {

    @get:Rule
    val backend = AppBackend()

    private fun texts(view: View): List<String> = when (view) {
        is TextView -> listOf(view.text.toString())
        is ViewGroup -> (0 until view.childCount).flatMap { texts(view.getChildAt(it)) }
        else -> emptyList()
    }

    @Test
    fun pickerShowsTheContextsTheBackendSendsForTheUser() {
        SessionStorage(RuntimeEnvironment.getApplication()).saveSession(mapOf("token" to "t1", "guid" to "u1",
            "account_type" to "app_user", "session_last_updated" to System.currentTimeMillis().toString()))
        backend.answers["/graphql"] = """{"data":{"contextPicker":[{"__typename":"Title","title":"Your loans"}]}}"""
        val picker = Robolectric.buildActivity(BorrowerContextPickerActivity::class.java).setup().get()
        val list = picker.findViewById<ViewGroup>(R.id.context_list)
        backend.waitFor { texts(list).contains("Your loans") }
        assertTrue(backend.sent("borrowerContextPicker").single().body.contains("u1"))
    }
}
