/*
 * Keeps the county search box and CountyPickerDialog in step. Each text change shows the clear
 * button only for non-empty text and re-runs the county filter with the new text.
 */
package app.loan.dialogs

import android.text.Editable
import android.text.TextWatcher
import android.view.View
import android.widget.ImageButton
import ids.ViewIds

class SearchTextWatcher internal constructor(private val view: View, private val dialog: CountyPickerDialog) : TextWatcher {
    override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {
        // no-op.
    }

    override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
        // INVISIBLE keeps the button's space in the layout.
        view.findViewById<ImageButton>(ViewIds.action_clear).visibility = if (s.isEmpty()) View.INVISIBLE else View.VISIBLE
        dialog.filterCounties(s.toString())
    }

    override fun afterTextChanged(s: Editable) {
        // no-op.
    }
}
