/*
 * A labelled text field whose hint moves into an upper-cased label while the field has focus or
 * holds text. Each property setter stores its value and pushes it into the inflated EditText or
 * label view, and the hint, label and text setters also move text between hint and label. The init
 * block inflates the layout, applies XML attributes through those setters, then installs a focus
 * listener that drives applyFocus. setEditable reads the stored inputType, so it only gives the
 * intended result after inputType is set.
 */
package com.ralmetia.snui.widget

import android.content.Context
import android.text.InputType
import android.text.TextWatcher
import android.util.AttributeSet
import android.util.TypedValue
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.TextView
import androidx.core.content.res.ResourcesCompat
import app.util.hideKeyboard
import app.util.showKeyboard
import java.util.Locale
import snui.R

@Suppress("MemberVisibilityCanBePrivate")
class SNUIInput @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
): LinearLayout(context, attrs, defStyleAttr) {

    var textWatcher: TextWatcher? = null
        set(value) {
            field = value
            if (value != null) findViewById<EditText>(R.id.snui_input_edit_text).addTextChangedListener(value)
        }

    var hint: String = ""
        set(value) {
            field = value
            findViewById<EditText>(R.id.snui_input_edit_text).hint = value
            // A non-blank hint replaces the label. A blank hint leaves the label alone, which
            // applyFocus relies on when it clears the hint.
            if (value.isNotBlank()) label = ""
        }

    var label: String = ""
        set(value) {
            field = value
            findViewById<TextView>(R.id.labelText).text = value.uppercase(Locale.getDefault())
        }

    var inputType: Int = InputType.TYPE_CLASS_TEXT
        set(value) {
            field = value
            findViewById<EditText>(R.id.snui_input_edit_text).inputType = value
        }

    var typeface: Int = R.font.default_font
        set(value) {
            field = value
            findViewById<EditText>(R.id.snui_input_edit_text).typeface =
                ResourcesCompat.getFont(context, value)
        }

    var textSize: Float = 16f
        set(value) {
            field = value
            findViewById<EditText>(R.id.snui_input_edit_text).setTextSize(TypedValue.COMPLEX_UNIT_PX, value)
        }

    /**
     * There is no backing field, so the EditText is the only store of the text.
     */
    var text: String
        get() = findViewById<EditText>(R.id.snui_input_edit_text).text.toString()
        set(value) {
            findViewById<EditText>(R.id.snui_input_edit_text).setText(value)
            // When text arrives and there is no label, the hint is reused as the label. For
            // example, hint "Name" followed by text "Bob" leaves the label stored as "Name" and
            // shown as "NAME".
            if (label.isBlank() && value.isNotBlank()) {
                label = hint
            }
        }

    init {
        inflate(context, R.layout.input, this)

        if (attrs != null) {
            context.theme.obtainStyledAttributes(
                attrs,
                R.styleable.SNUIInput,
                0,
                0
            ).run {
                // Order matters here. Setting hint clears the label, setting text may restore it
                // from the hint, and an explicit label attribute, read last of the three,
                // overrides both.
                getString(R.styleable.SNUIInput_hint)?.let { hint = it }
                getString(R.styleable.SNUIInput_text)?.let { text = it }
                getString(R.styleable.SNUIInput_label)?.let { label = it }
                // The values -1 and -1f mark an absent attribute, so the declared defaults stay.
                // getDimension returns pixels, which matches the COMPLEX_UNIT_PX used by the
                // textSize setter.
                getResourceId(R.styleable.SNUIInput_typeface, -1).let { if (it != -1) typeface = it }
                getDimension(R.styleable.SNUIInput_textSize, -1f).let { if (it != -1f) textSize = it }
                inputType = getInteger(R.styleable.SNUIInput_inputType, InputType.TYPE_CLASS_TEXT)
                // This runs after inputType is assigned, so an editable field gets the attribute's
                // input type rather than the default.
                setEditable(getBoolean(R.styleable.SNUIInput_editable, true))
            }
        }

        val editText = findViewById<EditText>(R.id.snui_input_edit_text)
        editText.setTextIsSelectable(true)
        editText.setOnFocusChangeListener { _, hasFocus -> applyFocus(hasFocus) }
    }
    /**
     * Take hint "Email" with no label. On focus, it moves to label "Email" and the hint is
     * cleared. On blur, hint becomes "Email" again, which clears the label. If the field holds
     * text, the text setter then copies the hint back into the label.
     */
    fun applyFocus(hasFocus: Boolean) {
        if (hasFocus) {
            label = if (hint.isNotBlank()) hint else label
            hint = ""

            // Fields made read-only by setEditable have TYPE_NULL, so the keyboard is neither
            // shown nor hidden for them.
            if (findViewById<EditText>(R.id.snui_input_edit_text).inputType != InputType.TYPE_NULL)
                findViewById<EditText>(R.id.snui_input_edit_text).showKeyboard()
        } else {
            findViewById<EditText>(R.id.snui_input_edit_text).clearFocus()

            if (findViewById<EditText>(R.id.snui_input_edit_text).inputType != InputType.TYPE_NULL)
                findViewById<EditText>(R.id.snui_input_edit_text).hideKeyboard()

            hint = label

            if (findViewById<EditText>(R.id.snui_input_edit_text).text.isNotBlank()) {
                text = findViewById<EditText>(R.id.snui_input_edit_text).text.toString()
            } else {
                findViewById<EditText>(R.id.snui_input_edit_text).text.clear()
            }
        }
    }

    fun setEditable(editable: Boolean) {
        findViewById<EditText>(R.id.snui_input_edit_text).inputType =
            if (editable) inputType else InputType.TYPE_NULL
    }
}
