/*
 * Shows the chosen price from the host's scenario LiveData as rows, above a button that calls the
 * host's requestRateLock.
 */
package com.ralmetia.pricing.controllers

import android.os.Bundle
import android.view.View
import androidx.lifecycle.Observer
import com.ralmetia.loans.client.AppResources.R

/** Asks for a rate lock of the chosen price for the borrower named in "RATE_LOCK_BORROWER_NAME". */
class OBRateLockRequestFragment : OBPageFragment() {

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        title.setText(R.string.ob_rate_lock_request_label)
        // Without the argument the message is empty.
        message.text = arguments?.getString("RATE_LOCK_BORROWER_NAME").orEmpty()
        button.setText(R.string.ob_rate_lock_request_label)
        button.setOnClickListener { obActivity.requestRateLock() }
        // Rows whose value is null are dropped: with rate 6.5 and no lock period, the rows are the
        // product and "Rate: 6.500%".
        obActivity.getScenarioLiveData().observe(viewLifecycleOwner, Observer { price ->
            showRows(listOfNotNull(
                "Product" to price.product.name,
                price.loanTerms.rate?.let { "Rate" to "%.3f%%".format(it) },
                price.loanTerms.lockPeriod?.let { "Lock period" to "$it days" }
            ))
        })
    }
}
