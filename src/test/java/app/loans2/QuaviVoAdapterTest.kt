/*
 * Binds one row of each ListItem kind in QuaviVoAdapter and taps it as soon as it is bound.
 * Whatever the three callbacks hand back goes into one list, so the order of taps can be checked
 * against the row positions.
 */
package app.loans2

import android.widget.FrameLayout
import org.robolectric.RuntimeEnvironment
import app.forms.FormResult
import app.loan.Assignment
import app.loan.Folder
import app.loan.ListItem
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** Each kind of requested-documents row shows its own text and hands its own item on a tap. */
@RunWith(RobolectricTestRunner::class)
class QuaviVoAdapterTest {

    @Test
    fun eachRowKindShowsAndHandsOnItsItem() {
        val picked = mutableListOf<Any?>()
        val context = RuntimeEnvironment.getApplication()
        // All three callbacks append to picked. The last one appends the item's title() rather
        // than the item, which is how the form row shows up as "Gift letter".
        val adapter = QuaviVoAdapter(context, null, { picked += it }, { picked += it }, { picked += it.title() })
        val folder = Folder(guid = "f1", name = "Pay stubs")
        adapter.setItems(listOf(
            ListItem.AssignmentItem(Assignment(guid = "a1", title = "Sign disclosures", subtitle = "Due soon")),
            ListItem.FolderItem(folder),
            ListItem.FormItem(FormResult(JSONObject("""{"title":"Gift letter","status":"open"}"""))),
            ListItem.Placeholder()
        ))
        // A fresh holder is created for every position, then bound and clicked at once, so picked
        // grows in position order.
        val texts = (0 until adapter.itemCount).map { position ->
            val holder = adapter.onCreateViewHolder(FrameLayout(context), 0)
            adapter.onBindViewHolder(holder, position)
            holder.itemView.performClick()
            holder.title.text.toString()
        }
        // The placeholder row shows the fixed text "Add a new document" instead of text from an
        // item.
        assertEquals(listOf("Sign disclosures", "Pay stubs", "Gift letter", "Add a new document"), texts)
        // Assignments are compared by guid and the folder by equality. The placeholder's tap
        // delivers null.
        assertEquals(listOf("a1", folder, "Gift letter", null), picked.map { (it as? Assignment)?.guid ?: it })
    }
}
