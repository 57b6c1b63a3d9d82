/*
 * Checks one form field's on-screen control against its FormDefinition and, when it passes, writes
 * the control's value into a FormData. The sealed base fixes the order: validate calls isValid
 * first and calls submitTo only on success, so a field that fails leaves the form untouched. Each
 * subclass wraps one kind of control (text field, multi-select, spinner, county picker, switch).
 * It pairs a check that may also mark its views with an error with a writer that turns the view's
 * state into stored strings or lists. Fields with an other option also keep a second key that is
 * set or removed depending on whether the other value is chosen.
 */
package app.forms

import android.view.View
import android.widget.CompoundButton
import android.widget.Spinner
import fields.FormEditText
import app.form.SpinnerAdapter2
import app.util.lazyViewColor
import com.google.android.material.textfield.TextInputEditText
import com.google.android.material.textfield.TextInputLayout
import com.ralmetia.forms.views.CountyView
import com.ralmetia.forms.views.MultiSelectTextView
import com.ralmetia.loans.client.AppResources.R

sealed class FieldValidator(val definition: FormDefinition) {
    /**
     * A field whose definition is not validated counts as valid and is written to the form as it is.
     */
    fun validate(form: FormData): Boolean {
        val valid = isValid()
        if (valid) {
            submitTo(form)
        }
        return valid
    }

    fun isValid(): Boolean {
        // When the definition is not validated, validateField is never called, so no error text is
        // shown or cleared on the views and the field passes.
        return if (!definition.isValidated) true else validateField()
    }

    protected abstract fun validateField(): Boolean
    protected abstract fun submitTo(form: FormData)

    /**
     * Stores a text field after stripping the display formatting for its definition's type; the
     * check itself is delegated to the FormEditText.
     */
    class TextValidator(definition: FormDefinition, private val textField: FormEditText) : FieldValidator(definition) {

        override fun submitTo(form: FormData) {
            val key = definition.key()
            val type = definition.type()
            // Text, date, zip, email and any unlisted type pass through unchanged; an ssn keeps
            // only digits, X, x and *, so "XXX-XX-1234" becomes "XXXXX1234".
            var entry: String?

            // take the formatted text in the text field back to the
            // non-formatted text that the form stores
            entry = when (type) {
                "text", "date", "zip" -> {
                    // do nothing
                    textField.text
                }
                "currency", "percentage" -> {
                    // remove all but numbers and decimal point
                    textField.text.replace("[^0-9.]".toRegex(), "")
                }
                "integer" -> {
                    // remove all but numbers
                    textField.text.replace("[^0-9]".toRegex(), "")
                }
                "phone" -> {
                    // remove dashes, dots, parentheses and whitespace
                    textField.text.replace("[-.()\\s]".toRegex(), "")
                }
                "ssn" -> {
                    // remove everything but numbers, X's and *
                    textField.text.replace("[^Xx*0-9]".toRegex(), "")
                }
                "email" -> {
                    // do nothing
                    textField.text
                }
                else -> {
                    // do nothing
                    textField.text
                }
            }

            // Example: a currency entry "$1,234.50" becomes "1234.50", and a phone entry "(555)
            // 123-4567" becomes "5551234567". Surrounding whitespace is trimmed, and a blank
            // result removes the key rather than storing an empty string.
            val trimmed = (entry as CharSequence).trim().toString()
            if (trimmed.isBlank()) {
                form.remove(key)
            } else {
                form.put(key, trimmed)
            }
        }

        override fun validateField(): Boolean {
            // validate returns an error message, where null or blank means the text passed; the
            // message and error state are set on every call, so a corrected field clears its old
            // error.
            var error = textField.validate()
            val valid = error == null || error.isBlank()
            textField.error = error
            textField.isErrorEnabled = !valid
            return valid
        }
    }

    /**
     * The container must hold the multi-select view and the other input layout and text with these
     * IDs.
     */
    class MultiSelectValidator(definition: FormDefinition, private val container: View) : FieldValidator(definition) {
        private val multiSelectView: MultiSelectTextView = container.findViewById(R.id.multiSelectTxv)
        private val otherLayout: TextInputLayout = container.findViewById(R.id.shareOtherTil)
        private val otherText: TextInputEditText = container.findViewById(R.id.shareOtherTxv)

        override fun submitTo(form: FormData) {
            val selected = multiSelectView.selected
            // store the selected items on the form
            form.putArray(definition.key(), multiSelectView.selected.toList())
            // The selection list is stored under the field key on every submit; the other text is
            // stored only while the other value is among the selections, otherwise its key is
            // removed so earlier text does not linger.
            if (definition.hasOther() && selected.indexOf(definition.otherValue) != -1) {
                // if there's an other field and it's checked, add it's value to the other key
                form.put(definition.otherKey(), otherText.text.toString())
            } else {
                // if there's an other field but it's not checked, remove it's value from the other key
                form.remove(definition.otherKey())
            }
        }

        override fun validateField(): Boolean {
            // Rules are checked in order and the first failure returns false: required but empty,
            // more than maxSelected, fewer than minSelected, then blank required other text. A
            // limit of 0 or less is ignored; with maxSelected 3 and four items chosen, the second
            // rule fails with the select_up_to message.
            val selected = multiSelectView.selected
            val errorText: String?
            if (definition.isRequired() && selected.isEmpty()) {
                errorText = container.context.getString(R.string.required)
                multiSelectView.setError(errorText)
                otherLayout.error = null
                return false
            } else if (definition.maxSelected > 0 && selected.size > definition.maxSelected) {
                errorText = container.context.getString(R.string.select_up_to, definition.maxSelected)
                multiSelectView.setError(errorText)
                otherLayout.error = null
                return false
            } else if (definition.minSelected > 0 && selected.size < definition.minSelected) {
                errorText = container.context.getString(R.string.select_at_least, definition.minSelected)
                multiSelectView.setError(errorText)
                otherLayout.error = null
                return false
            } else if (definition.hasOther() && selected.indexOf(definition.otherValue) != -1 && definition.otherRequired) {
                // Only this rule puts its message on the other layout; the earlier rules mark the
                // multi-select view and clear the other layout.
                val text = otherText.text
                if (text == null || text.isBlank()) {
                    errorText = container.context.getString(R.string.required)
                    otherLayout.error = errorText
                    return false
                }
            }
            // Reached only when every rule passes, clearing the errors on both views.
            multiSelectView.setError(null)
            otherLayout.error = null
            return true
        }
    }

    /**
     * Reads the spinner's current item, which may be a SelectOption or a plain string.
     */
    class SpinnerValidator(definition: FormDefinition, spinnerLayout: View) : FieldValidator(definition) {

        private val spinner: Spinner = spinnerLayout.findViewById(R.id.spinner)
        private val otherLayout: TextInputLayout = spinnerLayout.findViewById(R.id.otherTi)
        private val otherText: TextInputEditText = spinnerLayout.findViewById(R.id.otherEt)

        private fun getSelectedValue(): String? {
            val adapter = spinner.adapter
            if (adapter is SpinnerAdapter2) {
                adapter.setError(true)
                adapter.notifyDataSetChanged()
            }
            // Items that are neither a SelectOption nor a String give null, and the placeholder
            // gives an empty string, so validateField treats both as no selection.
            val item = spinner.getItemAtPosition(spinner.selectedItemPosition)
            return when (item) {
                is SelectOption -> item.value
                is String -> item
                else -> null
            }?.let { value ->
                // the placeholder entry counts as no selection
                if (value == "(Choose one)") "" else value
            }
        }

        override fun submitTo(form: FormData) {
            val selectedValue = getSelectedValue()
            // The selected value is stored even when it is null or empty; the other key is set
            // only when the selection equals a non-blank otherValue, and removed otherwise.
            form.put(definition.key(), selectedValue)
            val otherValue = definition.otherValue
            if (otherValue != null && !otherValue.isBlank() && selectedValue == otherValue) {
                // if there's an other field and it's value is selected, add it's value to the other key
                val otherString = otherText.text.toString()
                form.put(definition.otherKey(), otherString)
            } else {
                // if there's an other field but it's value is not selected, remove it's value from the
                // other key
                form.remove(definition.otherKey())
            }
        }

        override fun validateField(): Boolean {
            val selectedValue = getSelectedValue()
            val otherString = otherText.text.toString()
            // A required field with no real selection fails here, before the other text is looked
            // at.
            if (definition.isRequired() && (selectedValue == null || selectedValue.isBlank())) {
                return false
            }
            val otherValue = definition.otherValue
            // Example: with otherValue selected, otherRequired true and the other text blank, the
            // required message goes on the other layout.
            if (otherValue != null && !otherValue.isBlank()
                && selectedValue == otherValue && definition.otherRequired
                && otherString.isBlank()
            ) {
                otherLayout.error = otherLayout.context.getString(R.string.required)
                return false
            }
            otherLayout.error = null
            return true
        }
    }

    /**
     * Stores the county under the field key and the state under stateKey on every submit; a
     * required field passes only when the view reports a selection.
     */
    class CountyValidator(definition: FormDefinition, private val countyView: CountyView) : FieldValidator(definition) {
        override fun submitTo(form: FormData) {
            form.put(definition.key(), countyView.county)
            form.put(definition.stateKey, countyView.state)
        }

        override fun validateField(): Boolean {
            if (definition.isRequired() && countyView.selected == null) {
                countyView.setError(countyView.context.getString(R.string.required))
                return false
            }
            countyView.setError(null)
            return true
        }
    }

    class SwitchValidator(definition: FormDefinition, private val switchControl: CompoundButton) : FieldValidator(definition) {

        private val errorColor by switchControl.lazyViewColor(R.color.error_red)

        override fun submitTo(form: FormData) {
            // Stored as "1" or "0" whether or not the field is required.
            form.put(definition.key(), if (switchControl.isChecked) "1" else "0")
        }

        override fun validateField(): Boolean {
            // Definitions of type boolean always pass; any other required switch must be on, and a
            // failure only recolours the hint text.
            if (!definition.isOfType("boolean") && definition.isRequired() && !switchControl.isChecked) {
                switchControl.setHintTextColor(errorColor)
                return false
            }
            return true
        }
    }
}

/** Checks the field of [validator] and, when it passes, writes its value into this form. */
fun FormData.isFieldValid(validator: FieldValidator): Boolean = validator.validate(this)
