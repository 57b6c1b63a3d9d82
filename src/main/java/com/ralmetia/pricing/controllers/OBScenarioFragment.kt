/*
 * Draws the host's chosen price as rows of its loan terms, then appends fee rows once the host's
 * fee details arrive for the current quote.
 */
package com.ralmetia.pricing.controllers

import android.os.Bundle
import android.view.View
import androidx.lifecycle.Observer
import com.ralmetia.loans.client.AppResources.R

/**
 * The price chosen in the quote: its product, terms and (Optimal Blue) fees, with the rate-lock
 * request when the loan may be locked.
 */
class OBScenarioFragment : OBPageFragment() {

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        title.setText(R.string.ob_scenario_label)
        button.setText(R.string.ob_rate_lock_request_label)
        // Shown only if isRateLockAvailable held when the view was made; a click starts the host's
        // pricing fetch.
        button.visibility = if (obActivity.isRateLockAvailable()) View.VISIBLE else View.GONE
        button.setOnClickListener { obActivity.startPricingFetch() }
        obActivity.getScenarioLiveData().observe(viewLifecycleOwner, Observer { price ->
            message.text = price.product.name
            val terms = price.loanTerms
            // Only terms that are set become rows: rate 6.125 shows "6.125%", and payment 1234.5
            // shows "1,234.50" in the default locale.
            val rows = listOfNotNull(
                terms.rate?.let { "Rate" to "%.3f%%".format(it) },
                terms.apr?.let { "APR" to "%.3f%%".format(it) },
                terms.price?.let { "Price" to "%.3f".format(it) },
                terms.payment?.let { "Payment" to "%,.2f".format(it) },
                terms.lockPeriod?.let { "Lock period" to "$it days" }
            )
            showRows(rows)
            // Without a quote value the fee request is skipped, and the term rows stay as they
            // are.
            val quote = obActivity.getQuoteLiveData().value ?: return@Observer
            // Each new price starts one more fee request, and every one is disposed with the view;
            // a failure is only logged.
            addDisposable(obActivity.getFeeDetails(quote, price.product.id).subscribe({ fees ->
                if (view.isAttachedToWindow && fees.fees.isNotEmpty()) {
                    showRows(rows + fees.fees.map { it.name to "%,.2f".format(it.amount) } + ("Total fees" to "%,.2f".format(fees.total)))
                }
            }, { obActivity.logUtils.logError(it) }))
        })
    }
}
