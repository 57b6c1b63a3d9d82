/*
 * Checks two widgets in the app theme: SNUIRadioGroup keeps its one selection when an unknown key
 * is asked for and marks only the selected card, and AvatarDrawer makes initials and a bitmap of
 * the requested size.
 */
package com.ralmetia.snui.widget

import android.view.ViewGroup
import androidx.appcompat.view.ContextThemeWrapper
import androidx.core.view.children
import avatar.AvatarDrawer
import com.ralmetia.loans.client.R
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class SnuiRulesTest {

    /**
     * The app theme is applied so the widgets' styled attributes resolve outside an activity.
     */
    private val context = ContextThemeWrapper(RuntimeEnvironment.getApplication(), R.style.AppTheme)

    @Test
    fun radioGroupKeepsExactlyOneOptionSelected() {
        val group = SNUIRadioGroup(context, null)
        group.populateOptions(linkedMapOf("a" to "Email", "b" to "Text"), "b")
        assertEquals("b", group.selectedOption.value)
        group.selectOptionByKey("a")
        // The unknown key is ignored, so the selection stays on "a".
        group.selectOptionByKey("zzz")
        assertEquals("a", group.selectedOption.value)
        // The option cards are the children of the group's first child.
        val cards = (group.getChildAt(0) as ViewGroup).children.map { it as OptionCard }.toList()
        assertTrue(cards[0].isSelected)
        assertFalse(cards[1].isSelected)
    }

    @Test
    fun avatarInitials() {
        val drawer = AvatarDrawer(context)
        // Initials take the first letter of each non-blank part, upper-cased: "ann", "", "lee"
        // gives AL, and " ", "mae", "" gives M.
        assertEquals("AL", drawer.initials("ann", "", "lee"))
        assertEquals("M", drawer.initials(" ", "mae", ""))
        val bitmap = drawer.createBitmap("Ann", "", "Lee", 40, 40, 12f, R.color.primary, R.color.avatarText)
        assertEquals(40, bitmap.width)
    }
}
