/*
 * Checks the loan officer search: the typed company text must be sent to the lookup endpoint, and
 * the officer in its answer must appear as the first row of the result list.
 */
package com.ralmetia.auth.controllers

import android.view.View
import android.widget.EditText
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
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
import java.util.concurrent.TimeUnit

@RunWith(RobolectricTestRunner::class)
class ExpertChooserTest {

    @get:Rule
    val backend = AppBackend()

    @Test
    fun searchListsTheLoanOfficersTheLookupFinds() {
        SessionStorage(RuntimeEnvironment.getApplication()).saveSession(mapOf("token" to "t1", "guid" to "u1",
            "account_type" to "app_user", "session_last_updated" to System.currentTimeMillis().toString()))
        backend.answers["/profiles_api/v1/lo_lookup.json"] = """{"activation_code":"","loan_officers":[
            {"code":"LO1","name":"Dana Park","email":"dana@example.com","image_url":""}]}"""
        val chooser = Robolectric.buildActivity(ExpertChooserActivity::class.java).setup().get()
        chooser.findViewById<EditText>(R.id.input_search).setText("Acme")
        // The retry button starts the lookup with the text entered above.
        chooser.findViewById<View>(R.id.retry_button).performClick()

        val list = chooser.findViewById<RecyclerView>(R.id.expert_list)
        backend.waitFor { (list.adapter?.itemCount ?: 0) > 0 }
        // A RecyclerView creates its row views only after measure and layout, so without these
        // steps getChildAt(0) would be null.
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY))
        list.layout(0, 0, 480, 800)
        assertEquals("Dana Park", list.getChildAt(0).findViewById<TextView>(R.id.nameView).text.toString())
        // Skips sync requests the screen may send; takeRequest returns null after five quiet
        // seconds, which ends the sequence, so first throws if no other request arrived.
        val request = generateSequence { backend.server.takeRequest(5, TimeUnit.SECONDS) }
            .first { it.path != "/auth/v1/sync" }
        assertEquals("/profiles_api/v1/lo_lookup.json", request.path)
        assertTrue(request.body.readUtf8().contains("Acme"))
    }
}
