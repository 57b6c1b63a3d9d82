/*
 * Fills the page from one OBViewModel request: a count message and one row per product.
 */
package com.ralmetia.pricing.controllers

import android.os.Bundle
import android.view.View
import androidx.fragment.app.activityViewModels
import com.ralmetia.loans.client.AppResources.R
import pricing.OBViewModel

/** The products the last search left out, each with its reasons; the button goes back. */
class OBIneligibleProductsFragment : OBPageFragment() {

    private val viewModel: OBViewModel by activityViewModels()

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        title.setText(R.string.ob_ineligible_label)
        button.setText(R.string.form_back)
        button.setOnClickListener { obActivity.goBack() }
        // Disposed with the view; on error only the message changes, to the error's text or a
        // generic one, and no rows are drawn.
        addDisposable(viewModel.getIneligibleProducts().subscribe({ response ->
            message.text = resources.getQuantityString(R.plurals.ob_ineligible_products, response.products.size, response.products.size)
            // Reasons are joined with "; ", so [A, B] gives "Name: A; B"; a product with no
            // reasons shows its name alone.
            showRows(response.products.map { it.name to it.reasons.joinToString("; ") })
        }, { message.text = it.message ?: getString(R.string.error_completing_request) }))
    }
}
