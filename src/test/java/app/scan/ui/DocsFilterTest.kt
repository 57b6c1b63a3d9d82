/*
 * Checks DocsFilter and two parsers. DocsFilter holds lists of folders and recommendations,
 * filters both by name, and reports the result through its callback, which must be delivered on
 * the main looper before it can be checked. The selected lists reflect the last filter applied.
 * The second test reads a recommendations answer through its converter and checks that an RSS
 * summary has its markup removed.
 */
package app.scan.ui

import app.loan.Folder
import app.loan.docs.DocRecommendationsResponse
import app.loan.docs.FolderSelection
import com.ralmetia.rss.controllers.RssItemAdapter
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.ResponseBody.Companion.toResponseBody
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowLooper

@RunWith(RobolectricTestRunner::class)
class DocsFilterTest {

    @Test
    fun namesAreFilteredIgnoringCaseAndEmptyTextKeepsAll() {
        val filter = DocsFilter()
        var shown: Pair<List<String>, List<String>>? = null
        filter.setCallback(object : DocsFilter.Callback {
            override fun onFiltered(folderItems: List<Folder>, recommendationItems: List<FolderSelection>) {
                // Only the names are kept, so each callback can be compared with plain string
                // lists.
                shown = folderItems.map { it.name } to recommendationItems.map { it.name }
            }
        })
        filter.updateFolders(listOf(Folder(name = "Bank Statements"), Folder(name = "Pay stubs")))
        filter.updateRecommendations(listOf(FolderSelection("W-2"), FolderSelection("Bank letter", 3)))

        // The leading space and the upper case still match both "Bank" names, and "Pay stubs" and
        // "W-2" are dropped.
        filter.filter(" BANK")
        // Results are posted to the main looper, so the callback only runs once the looper is
        // idled.
        ShadowLooper.idleMainLooper()
        assertEquals(listOf("Bank Statements") to listOf("Bank letter"), shown)
        assertEquals(listOf("Bank letter"), filter.selectedRecommendations().map { it.name })

        // Empty text selects everything again: two folders and two recommendations.
        filter.filter("")
        ShadowLooper.idleMainLooper()
        assertEquals(2, filter.selectedFolders().size)
        assertEquals(2, filter.selectedRecommendations().size)
    }

    @Test
    fun recommendationsAnswerIsReadAndSummaryDropsMarkup() {
        val body = """{"doc_recommendations":[{"name":"W-2","filter_type":2},{"name":"ID","filter_type":9},{"name":"Letter"}]}"""
            .toResponseBody("application/json".toMediaType())
        val answer = DocRecommendationsResponse.converter.convert(body)!!
        // A filter_type of 2 is kept, while both 9 and a missing value come back as 1.
        assertEquals(listOf(FolderSelection("W-2", 2), FolderSelection("ID", 1), FolderSelection("Letter", 1)), answer.recommendations)

        // The tags are removed, and the line break with the spaces after it collapses to a single
        // space.
        assertEquals("Rates fell this week.", RssItemAdapter.summaryOf("<p>Rates <b>fell</b>\n this week.</p>"))
    }
}
