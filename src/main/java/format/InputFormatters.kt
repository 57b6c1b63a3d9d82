package format

import android.text.Editable
import android.text.TextWatcher
import android.widget.EditText

/** Text watchers that keep a typed value in its display format. */
object InputFormatters {

    /**
     * Keeps a social security number as 123-45-6789 while it is typed: the digits are kept, at
     * most nine, with dashes after the third and fifth.
     */
    class SsnTextWatcher(private val editText: EditText) : TextWatcher {
        private var editing = false

        override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) = Unit

        override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) = Unit

        override fun afterTextChanged(s: Editable?) {
            if (editing || s == null) return
            val formatted = format(s.toString())
            if (formatted != s.toString()) {
                editing = true
                editText.setText(formatted)
                editText.setSelection(formatted.length)
                editing = false
            }
        }

        companion object {
            fun format(text: String): String {
                val digits = text.filter { it.isDigit() }.take(9)
                return buildString {
                    digits.forEachIndexed { i, c ->
                        if (i == 3 || i == 5) append('-')
                        append(c)
                    }
                }
            }
        }
    }
}
