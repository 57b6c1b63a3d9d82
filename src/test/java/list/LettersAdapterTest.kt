/*
 * Checks LoanLetter's sort key and artifact id. It then drives ListItem as a RecyclerView would:
 * setItems, create and bind a row, tap it, and observe clickStream.
 */
package list

import android.widget.FrameLayout
import android.widget.TextView
import androidx.appcompat.view.ContextThemeWrapper
import app.loan.LoanLetter
import com.ralmetia.loans.client.R
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class LettersAdapterTest {

    @Test
    fun lettersSortNewestFirstAndNameTheirArtifactAndRowsReportTheirLetterOnTap() {
        val old = LoanLetter(sender = "Kim", createdAt = "2024-01-05T10:00:00Z", title = "Pre-qual", preview = "", subject = "Your letter",
            guid = "l1", type = "https://portal.example/letters/l1/artifact/a7?download=1")
        val new = LoanLetter(createdAt = "2024-03-01", title = "Pre-approval", guid = "l2", type = "/artifacts/a9/")
        val undated = LoanLetter(title = "Draft")
        // Sorting ascending by sortIndex puts the newest first, whether createdAt is a full
        // timestamp or a date only. A letter without createdAt goes last.
        assertEquals(listOf(new, old, undated), listOf(undated, old, new).sortedBy { it.sortIndex })
        // The id is the path segment after artifact or artifacts. A query string after it and a
        // trailing slash are both dropped.
        assertEquals("a7", old.artifactId)
        assertEquals("a9", new.artifactId)

        val context = ContextThemeWrapper(RuntimeEnvironment.getApplication(), R.style.AppTheme)
        val adapter = ListItem(context)
        val clicked = mutableListOf<LoanLetter>()
        // Subscribing before setItems and the tap means the click emission is caught.
        adapter.clickStream.subscribe { clicked.add(it) }
        adapter.setItems(listOf(old, new))
        assertEquals(2, adapter.itemCount)
        val row = adapter.onCreateViewHolder(FrameLayout(context), 0).also { adapter.onBindViewHolder(it, 0) }
        assertEquals("Pre-qual", row.itemView.findViewById<TextView>(R.id.letterTitleText).text.toString())
        // Here preview is empty, and the preview view shows the subject.
        assertEquals("Your letter", row.itemView.findViewById<TextView>(R.id.letterPreviewText).text.toString())
        // The date line joins the sender and a medium date with a middle dot.
        assertEquals("Kim · Jan 5, 2024", row.itemView.findViewById<TextView>(R.id.letterDateText).text.toString())
        row.itemView.performClick()
        assertEquals(listOf(old), clicked)
    }
}
