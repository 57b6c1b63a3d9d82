/*
 * Inflates the filter drawer's segmented row under the app theme, adds two radio buttons to its
 * SegmentedGroup and calls updateButtons. It then checks that each button has zero width and
 * weight 1, so the two split the row evenly. It also checks that the checked button shows white
 * text while the other keeps the theme's text colour.
 */
package com.ralmetia.loans.client.views

import android.graphics.Color
import android.view.LayoutInflater
import android.widget.RadioButton
import androidx.appcompat.view.ContextThemeWrapper
import com.ralmetia.loans.client.R
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class SegmentedGroupTest {

    @Test
    fun segmentsShareTheRowAndTheCheckedOneGetsTheCheckedTextColour() {
        // The theme wrapper lets the layout inflate with the app's theme attributes.
        val context = ContextThemeWrapper(RuntimeEnvironment.getApplication(), R.style.AppTheme)
        val row = LayoutInflater.from(context).inflate(R.layout.filter_drawer_segmented_item, null)
        val group = row.findViewById<SegmentedGroup>(R.id.radio_wrapper)
        val buttons = listOf("Ascending", "Descending").map { label ->
            RadioButton(context).apply { text = label }.also { group.addView(it) }
        }
        // updateButtons runs after both buttons are added and before one is checked.
        group.updateButtons()
        buttons[1].isChecked = true

        buttons.forEach { button ->
            val params = button.layoutParams as android.widget.RadioGroup.LayoutParams
            assertEquals(0, params.width)
            assertEquals(1f, params.weight)
        }
        assertEquals(Color.WHITE, buttons[1].currentTextColor)
        assertEquals(context.getColor(R.color.textColor), buttons[0].currentTextColor)
    }
}
