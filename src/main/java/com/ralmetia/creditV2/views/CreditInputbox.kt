/*
 * A compound text field that inflates its own layout and attaches it to itself. The layout holds a
 * label, an edit box, an error icon and error text. Callers set the label, switch the box into
 * date-of-birth or SSN entry, read or set its text, and toggle an error state that shows the
 * message and icon and swaps the border drawable. Only the two-argument constructor exists, so the
 * view is built from XML inflation or with explicit attributes.
 */
package com.ralmetia.creditV2.views

import android.content.Context
import android.text.InputFilter
import android.text.InputType
import android.text.method.DigitsKeyListener
import android.util.AttributeSet
import android.view.LayoutInflater
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import androidx.core.view.isVisible
import app.databinding.CreditInputboxBinding
import format.InputFormatters.SsnTextWatcher
import com.ralmetia.loans.client.AppResources.R

class CreditInputbox : ConstraintLayout {
    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs)

    private val binding: CreditInputboxBinding =
        CreditInputboxBinding.inflate(LayoutInflater.from(context), this, true)

    /**
     * Reverses showError: it hides the icon and text and restores the normal border, so calling it
     * on a box with no error is harmless.
     */
    fun hideError() {
        binding.errorIcon.isVisible = false
        binding.errorText.isVisible = false
        binding.inputEdit.background =
            ContextCompat.getDrawable(context, R.drawable.credit_order_input_box_normal_border)
    }

    fun setDobMode() {
        binding.inputEdit.inputType = InputType.TYPE_DATETIME_VARIATION_DATE
        binding.inputEdit.hint = context.getString(R.string.dob_hint)
        // The key listener is set after the input type, and only digits and the dash are accepted,
        // for dates such as 01-31-1990.
        binding.inputEdit.keyListener = DigitsKeyListener.getInstance("0123456789-")
    }


    fun setSsnMode() {
        binding.inputEdit.inputType = InputType.TYPE_CLASS_NUMBER
        binding.inputEdit.hint = context.getString(R.string.ssn_hint)
        // Each call attaches another SsnTextWatcher, so calling setSsnMode twice on one box leaves
        // two watchers reacting to every edit.
        binding.inputEdit.addTextChangedListener(SsnTextWatcher(binding.inputEdit))
        binding.inputEdit.keyListener = DigitsKeyListener.getInstance("0123456789-")
        // Eleven characters fit nine digits plus the two dashes of 123-45-6789.
        binding.inputEdit.filters = arrayOf(InputFilter.LengthFilter(11))
    }

    fun showError(message: String) {
        binding.errorText.text = message
        binding.errorIcon.isVisible = true
        binding.errorText.isVisible = true
        binding.inputEdit.background =
            ContextCompat.getDrawable(context, R.drawable.credit_order_input_box_error_border)
    }

    fun getValue(): String {
        return binding.inputEdit.text.toString()
    }

    fun setInputText(text: String) {
        binding.inputEdit.setText(text)
    }

    /**
     * This overrides whatever input type setDobMode or setSsnMode chose earlier.
     */
    fun setInputType(inputType: Int) {
        binding.inputEdit.setInputType(inputType)
    }

    fun setLabelText(label: String) {
        binding.labelText.text = label
    }

}
