/*
 * Reads a glossary answer into GlossaryTermsResponse, then checks how GlossaryAdapter.matches()
 * searches those terms and how the adapter's setData() applies a query to what it lists.
 */
package adapters

import glossary.GlossaryTerm
import glossary.GlossaryTermsResponse
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class GlossaryRulesTest {

    @Test
    fun answerIsReadAndSearchPutsTermMatchesFirst() {
        val response = GlossaryTermsResponse(JSONObject(
            """{"glossary_terms":[{"term":"Escrow","definition":"Money held for taxes"},
               {"term":" ","definition":"no term"},{"term":"APR","definition":"Annual rate incl. escrow fees"},
               {"term":"Points","definition":"Prepaid interest"}]}"""))
        // The entry whose term is only a space is dropped, leaving three terms in answer order.
        assertEquals(listOf("Escrow", "APR", "Points"), response.terms.map { it.term })

        val found = GlossaryAdapter.matches(response.terms, " ESCROW ")
        // The query " ESCROW " is trimmed and matched regardless of case. "Escrow" matches by term
        // and comes first; "APR" matches only through its definition and follows.
        assertEquals(listOf("Escrow", "APR"), found.map { it.term })
        // An empty query filters nothing, so all three terms come back.
        assertEquals(3, GlossaryAdapter.matches(response.terms, "").size)

        val adapter = GlossaryAdapter(RuntimeEnvironment.getApplication())
        adapter.setData(response.terms, "interest")
        // "interest" appears only in the definition of Points, so the adapter holds one item.
        assertEquals(GlossaryTerm("Points", "Prepaid interest"), adapter.getItem(0))
        assertEquals(1, adapter.count)
    }
}
