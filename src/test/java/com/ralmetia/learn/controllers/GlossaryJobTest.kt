/*
 * Two glossary checks. The glossary screen must list backend terms sorted by name, and the third
 * button on the education screen must open the glossary. The second test stores no session and
 * stubs nothing.
 */
package com.ralmetia.learn.controllers

import android.view.ViewGroup
import android.widget.ListView
import app.core.SessionStorage
import com.ralmetia.loans.client.R
import glossary.GlossaryTerm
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
class GlossaryJobTest {

    @get:Rule
    val backend = AppBackend()

    @Test
    fun glossaryListsTheTermsSortedByName() {
        SessionStorage(RuntimeEnvironment.getApplication()).saveSession(mapOf("token" to "t1", "guid" to "b1",
            "account_type" to "app_user", "session_last_updated" to System.currentTimeMillis().toString()))
        // Terms arrive unsorted, Escrow before APR, so the expected order shows the screen sorts
        // them.
        backend.answers["/app_api/v1/retrieve_glossary_terms.json"] = """{"glossary_terms":[
            {"term":"Escrow","definition":"Money held by a third party"},{"term":"APR","definition":"Annual rate"}]}"""

        val glossary = Robolectric.buildActivity(GlossaryActivity::class.java).setup().get()
        val list = glossary.findViewById<ListView>(R.id.glossary)
        // The adapter fills after the request returns, hence the wait on its count.
        backend.waitFor { list.adapter.count == 2 }
        assertEquals(listOf("APR", "Escrow"), (0..1).map { (list.adapter.getItem(it) as GlossaryTerm).term })
    }

    @Test
    fun educationMenuOpensTheGlossary() {
        val education = Robolectric.buildActivity(EducationActivity::class.java).setup().get()
        // Index 2 is the third button in the list, so the test depends on that position.
        education.findViewById<ViewGroup>(R.id.educationButtonList).getChildAt(2).performClick()
        assertEquals(GlossaryActivity::class.java.name, shadowOf(education).nextStartedActivity.component?.className)
    }
}
