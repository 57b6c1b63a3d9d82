/*
 * Fills a borrower form request across two pages. The seeded FR1 stub is read from disk and edited
 * so its job title field is not validated. Pressing Next with the required employer empty must
 * show Required and leave the page count at 0. A filled employer moves to page 1. Submitting must
 * then send the completion with all three answers, including the edited, unvalidated job title.
 */
package com.ralmetia.forms.controllers

import android.content.Intent
import android.view.View
import android.view.ViewGroup
import app.core.SessionStorage
import com.google.android.material.textfield.TextInputLayout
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
import java.io.File

@RunWith(RobolectricTestRunner::class)
class CustomFormRequestJobTest {

    @get:Rule
    val backend = AppBackend()

    @Test
    fun anEmptyRequiredFieldIsRefusedThenTheFormIsSent() {
        val app = RuntimeEnvironment.getApplication()
        SessionStorage(app).saveSession(mapOf("token" to "tok-bella", "guid" to "u-bella", "account_type" to "app_user",
            "session_last_updated" to System.currentTimeMillis().toString()))
        // The job title is a field the form does not validate; what is typed in it is still sent.
        backend.answers["/api/v1/form_requests/FR1"] = File("stubs/backend/seed/rest/GET/api/v1/form_requests/FR1.json").readText()
            .replace("\"title\":\"Job title\"}", "\"title\":\"Job title\",\"validated\":false}")

        val form = Robolectric.buildActivity(CustomFormRequestActivity::class.java,
            Intent(app, CustomFormRequestActivity::class.java).putExtra("REQUEST_GUID", "FR1")).setup().get()
        val root = form.window.decorView
        backend.waitFor { field(root, "Employer") != null }
        // The field is prefilled from the stub before the test overwrites it.
        assertEquals("Nurse", field(root, "Job title")!!.editText!!.text.toString())
        field(root, "Job title")!!.editText!!.setText("Charge nurse")

        // Next with the employer left empty: refused, the field says so
        form.findViewById<View>(R.id.nextPage).performClick()
        backend.waitFor { field(root, "Employer")!!.error != null }
        assertEquals("Required", field(root, "Employer")!!.error.toString())
        // pageCount stays 0 when validation refuses the move.
        assertEquals(0, form.viewModel.pageCount)

        field(root, "Employer")!!.editText!!.setText("Springfield Hospital")
        form.findViewById<View>(R.id.nextPage).performClick()
        backend.waitFor { form.viewModel.pageCount == 1 }
        field(root, "Years at this job")!!.editText!!.setText("4")
        form.findViewById<View>(R.id.submitApplication).performClick()
        backend.waitFor { form.isFinishing }
        val sent = backend.sent("/api/v1/form_requests/FR1/complete").single().body
        // The body doubles as the failure message; answers are JSON strings, so the years arrive
        // as "4".
        assertTrue(sent, sent.contains("\"employer\":\"Springfield Hospital\"") && sent.contains("\"years_employed\":\"4\"")
            && sent.contains("\"job_title\":\"Charge nurse\""))
    }

    private fun field(v: View, hint: String): TextInputLayout? = when {
        // Depth-first search that returns the first TextInputLayout whose hint matches.
        v is TextInputLayout && v.hint == hint -> v
        v is ViewGroup -> (0 until v.childCount).firstNotNullOfOrNull { field(v.getChildAt(it), hint) }
        else -> null
    }
}
