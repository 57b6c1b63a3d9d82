/*
 * Builds a single-choice list of option cards from a key-to-text map and publishes the chosen key
 * through selectedOption. populateOptions creates and adds one card per entry, wires both click
 * and select events to selectOption, then applies the initial choice. selectOption selects one
 * card, deselects every other card and sets the LiveData, so at most one card stays selected after
 * each call.
 */
package com.ralmetia.snui.widget

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.LinearLayout
import androidx.core.view.children
import androidx.lifecycle.MutableLiveData
import app.databinding.RadioGroupBinding
import app.util.setMargin
import snui.R

@Suppress("MemberVisibilityCanBePrivate")
class SNUIRadioGroup(context: Context, attrs: AttributeSet?) : LinearLayout(context, attrs) {



    private val optionViews = arrayListOf<OptionCard>()

    val selectedOption: MutableLiveData<String> = MutableLiveData()

    private val binding: RadioGroupBinding

    init {
        val inflater = LayoutInflater.from(context)
        binding = RadioGroupBinding.inflate(inflater, this, true)
    }

    fun populateOptions(options: Map<String, String>, initialSelection: String) {
        options.forEach {
            OptionCard(context, it.key, it.value).also { card ->
                card.setMargin(
                    resources.getDimensionPixelSize(R.dimen.optionSpacing)
                )

                optionViews.add(card)

                binding.root.addView(card)
            }
        }

        // Only gaps between cards get spacing. With an empty map, there is no
        // first card to adjust.
        binding.root.children.firstOrNull()?.setMargin(0)

        optionViews.forEach { option ->
            option.setOnClickListener { selectOption(option) }
            option.setOnSelectListener { selectOption(option) }
        }

        // An empty initialSelection leaves every card unselected and selectedOption without a
        // value.
        if (initialSelection.isNotEmpty()) {
            selectOptionByKey(initialSelection)
        }
    }

    /**
     * A key that matches no card changes nothing.
     */
    fun selectOptionByKey(optionKey: String) {
        optionViews.find { it.optionKey == optionKey }?.run {
            selectOption(this)
        }
    }

    private fun selectOption(option: OptionCard) {
        option.select()

        optionViews.filter { it != option }.forEach { deselect ->
            deselect.deselect()
        }

        // LiveData's value setter must be called on the main thread.
        selectedOption.value = option.optionKey
    }
}
