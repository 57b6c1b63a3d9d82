/*
 * Checks two views without a backend. In SSN mode the credit input box formats nine typed digits
 * with dashes and shows or hides its error line. An event row bound to a loan event hides its
 * location and notes rows, because the location is blank and the note is the string null, while
 * the date row stays visible.
 */
package com.ralmetia.creditV2.views

import android.view.View
import android.widget.FrameLayout
import android.widget.TextView
import app.loan.LoanEvent
import app.loans.list.EventAdapter
import com.ralmetia.loans.client.R
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class DomainViewsTest {

    @Test
    fun ssnBoxFormatsTypedDigitsAndTogglesItsError() {
        val activity = Robolectric.buildActivity(android.app.Activity::class.java).setup().get()
        // Built with a null attribute set inside a plain activity, so no layout is needed.
        val box = CreditInputbox(activity, null)
        box.setSsnMode()
        box.setInputText("123456789")
        // In SSN mode 123456789 reads back as 123-45-6789: digits grouped 3, 2 and 4.
        assertEquals("123-45-6789", box.getValue())
        box.showError("Required")
        assertEquals(View.VISIBLE, box.findViewById<TextView>(R.id.error_text).visibility)
        box.hideError()
        assertEquals(View.GONE, box.findViewById<TextView>(R.id.error_text).visibility)
    }

    @Test
    fun eventRowsHideBlankOptionalFields() {
        val context = RuntimeEnvironment.getApplication()
        // location is a single space and note is the literal text null; the row is expected to
        // treat both as blank.
        val adapter = EventAdapter(context, listOf(LoanEvent("Closing", true, date = "05/01/2024", location = " ", note = "null")))
        // A bare FrameLayout serves as parent and view type 0 is passed, so the adapter is driven
        // without a RecyclerView.
        val holder = adapter.onCreateViewHolder(FrameLayout(context), 0)
        adapter.onBindViewHolder(holder, 0)
        val row = holder.itemView
        assertEquals("Closing", row.findViewById<TextView>(R.id.nameTextView).text.toString())
        // The true flag is expected to render as the complete status string.
        assertEquals(context.getString(R.string.basic_complete), row.findViewById<TextView>(R.id.statusTextView).text.toString())
        assertEquals(View.VISIBLE, row.findViewById<View>(R.id.timeTextView).visibility)
        assertEquals(View.GONE, row.findViewById<View>(R.id.locationTitleTextView).visibility)
        assertEquals(View.GONE, row.findViewById<View>(R.id.notesTextView).visibility)
    }
}
