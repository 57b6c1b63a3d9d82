/*
 * Checks that addLinkButtons() builds one row per ArticleItem inside a container and that tapping
 * a row starts that item's Intent.
 */
package app.alvaria

import android.content.Intent
import android.widget.LinearLayout
import android.widget.TextView
import com.ralmetia.loans.client.R
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import android.app.Activity

@RunWith(RobolectricTestRunner::class)
class LinkButtonsTest {

    @Test
    fun rowsFollowTheItemsAndATapOpensTheItemsScreen() {
        val activity = Robolectric.buildActivity(Activity::class.java).setup().get()
        val container = LinearLayout(activity)
        val items = listOf("Articles" to "blog", "News" to "feed").map { (t, d) ->
            ArticleItem(activity).apply {
                title = t
                description = d
                // Each item gets a distinct action, so the started Intent identifies which row was
                // tapped.
                intent = Intent("open.$t")
            }
        }
        addLinkButtons(container, items)
        // Called a second time with the same items, it is expected to leave two rows, not four;
        // the container's old rows are replaced.
        addLinkButtons(container, items)

        assertEquals(2, container.childCount)
        assertEquals("News", container.getChildAt(1).findViewById<TextView>(R.id.link_button_title).text.toString())
        // The second row is clicked to show that each row keeps its own item's Intent.
        container.getChildAt(1).performClick()
        assertEquals("open.News", shadowOf(activity).nextStartedActivity.action)
    }
}
