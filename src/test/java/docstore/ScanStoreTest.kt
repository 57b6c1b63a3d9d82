/*
 * Upserts pages for two documents and reads one document back in page order. It then round-trips a
 * page through an Intent's extras and checks that a delete removes one page.
 */
package docstore

import android.content.Intent
import app.loan.docs.ScanPage
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class ScanStoreTest {

    @Test
    fun pagesAreStoredPerDocumentInPageOrderAndSurviveAnIntent() {
        val db = ScansDatabase(RuntimeEnvironment.getApplication())
        val second = ScanPage().apply { setDocId(7); pageNum = 2; fileDir = "/d"; setFilterType(3) }
        // The copy stays on document 7 with only pageNum changed. It is stored after page 2, so
        // ordering must come from pageNum, not insert order.
        val first = second.copyPage().apply { pageNum = 1 }
        db.upsert(second).blockingGet()
        db.upsert(first).blockingGet()
        // A page of document 8 must not show up in document 7's list.
        db.upsert(ScanPage().apply { setDocId(8) }).blockingGet()
        val pages = db.getScansForDoc(7).blockingGet()
        assertEquals(listOf(1L, 2L), pages.map { it.pageNum })
        assertEquals(3, pages[1].filterType)
        // The path is fileDir plus a generated THUMB_ name of digit groups, so only its shape is
        // checked.
        assertEquals(true, Regex("/d/THUMB_\\d{8}_\\d{6}_\\d{3}\\.jpg").matches(pages[1].getFilePath(2)))

        val intent = Intent().also { pages[1].writeToIntent(it) }
        val back = ScanPage.fromBundle(intent.extras)!!
        // After the round trip, the rebuilt page gives the same path as the stored one.
        assertEquals(pages[1].getFilePath(5), back.getFilePath(5))
        db.delete(pages[0]).blockingAwait()
        assertEquals(1, db.getScansForDoc(7).blockingGet().size)
    }
}
