package com.ralmetia.creditV2.views

import android.content.Context
import android.util.AttributeSet
import android.widget.RadioButton
import android.widget.RadioGroup
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData

/**
 * A single-choice list of options, one radio button per entry of the map (key stored, value
 * shown). [selectedOption] carries the key of the checked option.
 */
class OptionSelector(context: Context, attrs: AttributeSet?) : RadioGroup(context, attrs) {

    private val selected = MutableLiveData<String>()
    val selectedOption: LiveData<String> = selected

    init {
        orientation = VERTICAL
    }

    /** Replaces the options; [selectedKey] is checked when it is one of them. */
    fun setOptions(options: Map<String, String>, selectedKey: String?) {
        setOnCheckedChangeListener(null)
        removeAllViews()
        options.forEach { (key, label) ->
            addView(RadioButton(context).apply {
                id = generateViewId()
                text = label
                tag = key
                isChecked = key == selectedKey
            })
        }
        if (selectedKey != null && options.containsKey(selectedKey)) selected.value = selectedKey
        setOnCheckedChangeListener { group, checkedId ->
            (group.findViewById<RadioButton>(checkedId)?.tag as? String)?.let { selected.value = it }
        }
    }
}
