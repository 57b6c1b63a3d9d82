/*
 * Smoke test: the demo activity's icon grid holds at least one item, and the Compose demo activity
 * gets through setup without throwing.
 */
package com.ralmetia.snui.demo

import androidx.recyclerview.widget.RecyclerView
import com.ralmetia.snui.R
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class DemoScreensTest {

    @Test
    fun iconGridListsTheSnIconDrawables() {
        val activity = Robolectric.buildActivity(SNUIDemoActivity::class.java).setup().get()
        val grid = activity.findViewById<RecyclerView>(R.id.icon_grid)
        assertTrue(grid.adapter!!.itemCount >= 1)
        // No assertion follows: the test passes as long as setup doesn't throw.
        Robolectric.buildActivity(SNUIComposeDemoActivity::class.java).setup()
    }
}
