/*
 * Picks the title and message from the fragment's arguments and switches off the host's back. Only
 * the button leaves this page, by closing the host.
 */
package com.ralmetia.pricing.controllers

import android.os.Bundle
import android.view.View
import com.ralmetia.loans.client.AppResources.R
import pricing.PendingStatus

/**
 * The outcome of a rate-lock request: locked (for "RATE_LOCK_PERIOD" days), pending approval, or
 * refused ("RATE_LOCK_ERROR"). The button closes pricing.
 */
class OBRateLockResultFragment : OBPageFragment() {

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        obActivity.setBackEnabled(false)
        val args = arguments ?: Bundle()
        // Order matters: RATE_LOCK_SUCCESS is checked first, so the pending flag counts only on
        // success, and a missing bundle falls into the failure branch with generic texts.
        when {
            !args.getBoolean("RATE_LOCK_SUCCESS") -> {
                // A missing value, or one of another type, gives null and with it the generic
                // title and message.
                val error = args.getSerializable("RATE_LOCK_ERROR") as? PendingStatus.RateLockError
                title.text = error?.title ?: getString(R.string.err)
                message.text = error?.message ?: getString(R.string.error_completing_request)
            }
            args.getBoolean("RATE_LOCK_PENDING") -> {
                title.setText(R.string.ob_rate_pending_title)
                message.setText(R.string.ob_rate_pending_description)
            }
            else -> {
                title.setText(R.string.ob_rate_locked_title)
                message.text = getString(R.string.ob_rate_locked_period, args.getInt("RATE_LOCK_PERIOD"))
            }
        }
        button.setText(R.string.basic_ok)
        button.setOnClickListener { obActivity.close() }
    }
}
