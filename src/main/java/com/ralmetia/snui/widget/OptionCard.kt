package com.ralmetia.snui.widget

import android.content.Context
import android.view.Gravity
import android.widget.LinearLayout
import android.widget.RadioButton
import android.widget.TextView

/**
 * One choice of an SNUIRadioGroup: a radio button and its label, for the option stored under
 * optionKey.
 */
class OptionCard(context: Context, val optionKey: String, label: String) : LinearLayout(context) {

    private val radioButton = RadioButton(context)
    private val labelView = TextView(context)

    init {
        orientation = HORIZONTAL
        gravity = Gravity.CENTER_VERTICAL
        labelView.text = label
        addView(radioButton)
        addView(labelView)
    }

    fun select() {
        radioButton.isChecked = true
        isSelected = true
    }

    fun deselect() {
        radioButton.isChecked = false
        isSelected = false
    }

    /**
     * A tap on the radio button itself (the card's own taps go to its click listener).
     */
    fun setOnSelectListener(listener: () -> Unit) {
        radioButton.setOnClickListener { listener() }
    }
}
