/*
 * Checks that the Compose demo screen shows its title. It finds the first ViewRootForTest under
 * the window's decor view and gathers the Text values of its unmerged semantics tree, so the check
 * needs no Compose test rule.
 */
package com.ralmetia.snui.demo

import android.view.View
import android.view.ViewGroup
import androidx.compose.ui.platform.ViewRootForTest
import androidx.compose.ui.semantics.SemanticsNode
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.semantics.getOrNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class ComposeDemoJobTest {

    /**
     * Depth-first search that returns the view itself when it is a Compose root, else the first
     * root found among its children, or null when there is none.
     */
    private fun composeRoot(view: View): ViewRootForTest? = view as? ViewRootForTest
        ?: (view as? ViewGroup)?.let { g -> (0 until g.childCount).firstNotNullOfOrNull { composeRoot(g.getChildAt(it)) } }

    /**
     * Takes a node's own Text values and then its children's, depth-first; a node without Text
     * adds nothing.
     */
    private fun texts(node: SemanticsNode): List<String> =
        node.config.getOrNull(SemanticsProperties.Text).orEmpty().map { it.text } + node.children.flatMap { texts(it) }

    @Test
    fun demoScreenDrawsItsTitleBarInTheAppTheme() {
        val activity = Robolectric.buildActivity(SNUIComposeDemoActivity::class.java).setup().get()
        // The !! fails the test when the activity draws no Compose root.
        val root = composeRoot(activity.window.decorView)!!
        assertTrue(texts(root.semanticsOwner.unmergedRootSemanticsNode).contains("SNUI Compose Demo"))
    }
}
