package fields

import android.content.Context
import android.text.InputType
import app.forms.FormDefinition
import app.util.isSsnFormat
import app.util.isValidEmail
import app.util.isValidPhoneNumber
import com.google.android.material.textfield.TextInputEditText
import com.google.android.material.textfield.TextInputLayout
import com.ralmetia.loans.client.R
import java.text.NumberFormat
import java.text.ParseException
import java.text.SimpleDateFormat
import java.util.Locale

/**
 * A custom form's text field: a labelled input for one [FormDefinition] ("text", "date", "zip",
 * "currency", "percentage", "integer", "phone", "ssn", "email"), with the keyboard its type needs
 * and [validate] for the type's format and the definition's required flag.
 */
class FormEditText(context: Context, text: String, private val definition: FormDefinition) : TextInputLayout(context) {

    init {
        hint = definition.title()
        val input = TextInputEditText(getContext())
        input.inputType = inputTypeFor(definition.type())
        input.setText(text)
        input.isEnabled = definition.isEnabled()
        addView(input, LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT))
    }

    /** The field's current text. */
    val text: String
        get() = editText?.text?.toString().orEmpty()

    /** The message to show for the current text, or null when it is acceptable. */
    fun validate(): String? {
        val value = text.trim()
        if (value.isEmpty()) {
            return if (definition.isRequired()) context.getString(R.string.form_field_required) else null
        }
        val valid = when (definition.type()) {
            "email" -> value.isValidEmail()
            "phone" -> value.isValidPhoneNumber(context)
            "zip" -> ZIP.matches(value)
            "ssn" -> value.isSsnFormat()
            "integer" -> value.replace("[^0-9]".toRegex(), "").isNotEmpty()
            "currency", "percentage" -> value.replace("[^0-9.]".toRegex(), "").toDoubleOrNull() != null
            "date" -> isDate(value)
            else -> true
        }
        return if (valid) null else context.getString(R.string.form_field_invalid, definition.title())
    }

    private fun isDate(value: String): Boolean = try {
        SimpleDateFormat("MM/dd/yyyy", Locale.US).apply { isLenient = false }.parse(value) != null
    } catch (e: ParseException) {
        false
    }

    companion object {
        private val ZIP = Regex("\\d{5}(-\\d{4})?")

        /** Numbers as currency and percentage fields show them: grouped, at most two decimals. */
        @JvmStatic
        fun formatter(): NumberFormat = NumberFormat.getNumberInstance(Locale.US).apply {
            minimumFractionDigits = 0
            maximumFractionDigits = 2
        }

        private fun inputTypeFor(type: String): Int = when (type) {
            "currency", "percentage" -> InputType.TYPE_CLASS_NUMBER or InputType.TYPE_NUMBER_FLAG_DECIMAL
            "integer", "zip", "ssn" -> InputType.TYPE_CLASS_NUMBER
            "phone" -> InputType.TYPE_CLASS_PHONE
            "email" -> InputType.TYPE_CLASS_TEXT or InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS
            "date" -> InputType.TYPE_CLASS_DATETIME or InputType.TYPE_DATETIME_VARIATION_DATE
            else -> InputType.TYPE_CLASS_TEXT or InputType.TYPE_TEXT_FLAG_CAP_SENTENCES
        }
    }
}
