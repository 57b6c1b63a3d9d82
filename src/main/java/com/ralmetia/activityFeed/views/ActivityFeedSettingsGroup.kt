/*
 * Builds a group of settings rows from SNSetting items. bindSettings adds a header named after the
 * first setting's group, then one row per setting with one radio button per option. Each button
 * gets its option position plus one, which the checked-change listener turns back into an option
 * to write into that setting.
 */
package com.ralmetia.activityFeed.views

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.LinearLayout
import android.widget.RadioGroup
import android.widget.TextView
import com.ralmetia.loans.client.AppResources.R
import models.SNSetting

/**
 * One group of loan task settings: per setting its title and a row of radio buttons, one per
 * value offered. Picking a value stores it in the setting and hands the setting to onChange.
 */
class ActivityFeedSettingsGroup @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null
) : LinearLayout(context, attrs) {

    init {
        orientation = VERTICAL
    }

    /**
     * Appends to whatever the layout already holds, so a second call adds a second header and more
     * rows; an empty list adds nothing, not even the header.
     */
    fun bindSettings(settings: List<SNSetting>, onChange: (SNSetting) -> Unit) {
        settings.firstOrNull()?.let {
            val header = LayoutInflater.from(context).inflate(R.layout.activity_feed_settings_header, this, false) as TextView
            header.text = it.group
            addView(header)
        }
        for (setting in settings) {
            val row = LayoutInflater.from(context).inflate(R.layout.activity_feed_setting_row, this, false)
            row.findViewById<TextView>(R.id.af_setting_title).text = setting.title
            val options = row.findViewById<RadioGroup>(R.id.af_setting_options)
            setting.options.forEachIndexed { index, option ->
                val button = SNRadioButton(context)
                // The listener below reads checkedId - 1 as the option index, so the second option
                // (index 1) is passed 2 here; the button equal to the current value starts
                // checked.
                button.configure(option, index + 1, option == setting.value)
                options.addView(button)
            }
            // This is set after the buttons are added, so the initially checked button doesn't
            // trigger it.
            options.setOnCheckedChangeListener { _, checkedId ->
                val value = setting.options.getOrNull(checkedId - 1) ?: return@setOnCheckedChangeListener
                // Only a value that differs from the stored one is written and reported.
                if (value != setting.value) {
                    setting.value = value
                    onChange(setting)
                }
            }
            addView(row)
        }
    }
}
