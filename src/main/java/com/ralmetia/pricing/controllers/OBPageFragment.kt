package com.ralmetia.pricing.controllers

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.LinearLayout
import android.widget.TextView
import com.ralmetia.loans.client.AppResources.R

/**
 * A pricing page of text rows on ob_page_fragment: a title, a message, label/value rows and one
 * action button, which the page fills in [onViewCreated].
 */
abstract class OBPageFragment : BaseFragment() {

    protected val title: TextView get() = requireView().findViewById(R.id.obPageTitle)
    protected val message: TextView get() = requireView().findViewById(R.id.obPageMessage)
    protected val button: Button get() = requireView().findViewById(R.id.obPageButton)

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        inflater.inflate(R.layout.ob_page_fragment, container, false)

    /** Replaces the rows with [rows] (label, value); a blank value shows the label alone. */
    protected fun showRows(rows: List<Pair<String, String>>) {
        val container = requireView().findViewById<LinearLayout>(R.id.obPageRows)
        container.removeAllViews()
        rows.forEach { (label, value) ->
            container.addView(TextView(requireContext()).apply {
                text = if (value.isBlank()) label else "$label: $value"
                setPadding(0, 8, 0, 8)
            })
        }
    }
}
