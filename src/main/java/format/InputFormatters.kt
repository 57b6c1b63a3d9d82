package format

import android.text.Editable
import android.text.TextWatcher
import android.widget.EditText

object InputFormatters {

    /** "123456789" as "123-45-6789"; a partial number gets the dashes it has reached. */
    fun formatSsn(input: CharSequence): String {
        val digits = input.filter { it.isDigit() }.take(9)
        return buildString {
            digits.forEachIndexed { index, c ->
                if (index == 3 || index == 5) append('-')
                append(c)
            }
        }
    }

    /**
     * Keeps an SSN field in the 123-45-6789 form while it is typed, with the cursor at the end.
     */
    class SsnTextWatcher(private val editText: EditText) : TextWatcher {
        private var formatting = false

        override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}

        override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}

        override fun afterTextChanged(s: Editable?) {
            if (formatting || s == null) return
            val formatted = formatSsn(s)
            if (formatted == s.toString()) return
            formatting = true
            editText.setText(formatted)
            editText.setSelection(formatted.length)
            formatting = false
        }
    }
}
