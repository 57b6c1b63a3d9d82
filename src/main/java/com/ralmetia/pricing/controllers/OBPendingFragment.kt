/*
 * Shows a progress chart for a pending pricing request and moves the OBActivity to the next screen
 * once a status arrives. The chart follows the activity's progress LiveData until a status comes
 * in. The status handler then removes that observer, fills the chart to 100 and, after the fill
 * animation, navigates according to the status type. The "IS_RATE_LOCK" argument selects rate-lock
 * mode, which disables back, changes the label, hides the action button and skips the exit menu.
 * Rate-lock and pending successes first wait for loan validation; if validation fails, a toast is
 * shown and navigation still goes ahead.
 */
package com.ralmetia.pricing.controllers

import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.content.res.ResourcesCompat
import androidx.lifecycle.LiveData
import androidx.lifecycle.Observer
import com.ralmetia.loans.client.AppResources.R
import app.databinding.FragmentPendingBinding
import pricing.PendingStatus
import app.util.setInvisible
import app.util.showShortToast

/**
 * Shows the progress of a pending pricing request and navigates in the OBActivity according to the resulting status.
 */
class OBPendingFragment : BaseFragment() {

    private lateinit var binding: FragmentPendingBinding
    /**
     * Read from the arguments in onCreateView and used later by the menu, by onViewCreated and by
     * the action click, so it must be set before any of them runs.
     */
    private var isRateLock: Boolean = false

    override fun onCreateOptionsMenu(menu: Menu, inflater: MenuInflater) {
        super.onCreateOptionsMenu(menu, inflater)
        if (!isRateLock) {
            inflater.inflate(R.menu.ob_initial_search_menu, menu)
            // The listener goes on the action view itself because clicks on a custom action view
            // do not reach onOptionsItemSelected; the safe calls skip it when the item or its view
            // is absent.
            menu.findItem(R.id.exit_initial_search)?.actionView?.setOnClickListener {
                onExitClick(it)
            }
        }
    }

    override fun onCreateView(
            inflater: LayoutInflater,
            container: ViewGroup?,
            savedInstanceState: Bundle?
    ): View {
        // A missing arguments bundle or key falls back to false, which is the normal
        // pricing-search mode.
        isRateLock = arguments?.getBoolean("IS_RATE_LOCK") ?: false
        binding = FragmentPendingBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // The menu is requested only here, after onCreateView has set isRateLock, so
        // onCreateOptionsMenu sees the right mode.
        setHasOptionsMenu(true)
        binding.chart.setTypeface(ResourcesCompat.getFont(requireContext(), R.font.barlow_light))

        if (isRateLock) {
            obActivity.setBackEnabled(false)
            binding.statusText.setText(R.string.ob_requesting_rate_lock_label)
            setInvisible(binding.actionButton)
        }

        // This one LiveData instance is passed to both handlers so they can later remove its
        // observers and stop chart updates.
        val progressData = obActivity.getProgress()

        progressData.observe(
                viewLifecycleOwner,
                Observer { progress -> onProgressChanged(this, progress) }
        )

        obActivity.getStatusLiveData().observe(
                viewLifecycleOwner,
                Observer { status -> onStatusChanged(this, progressData, status) }
        )

        binding.actionButton.setOnClickListener { onActionClick(this, progressData, it) }
    }

    /**
     * The progress observers are removed first so that late progress values cannot pull the chart
     * back below 100 during the final fill. Navigation waits for the chart animation plus 100 ms;
     * for example, a 500 ms animation gives a 600 ms delay. A status that matches no branch only
     * fills the chart.
     */
    private fun showStatus(data: LiveData<Float>, status: PendingStatus) {
        data.removeObservers(viewLifecycleOwner)
        binding.chart.setProgress(100f, true)
        Handler(Looper.getMainLooper()).postDelayed({
            when (status) {
                is PendingStatus.Quote -> obActivity.navigateToQuoteFromSearch()
                is PendingStatus.Ineligible -> obActivity.navigateToIneligible()
                is PendingStatus.ExtraInfo -> obActivity.navigateToExtraInfo(status.required)
                is PendingStatus.RateLockSuccess -> obActivity.navigateToRateLockSuccess(status)
                is PendingStatus.PendingSuccess -> obActivity.navigateToRateLockPending()
                is PendingStatus.RateLockError -> obActivity.navigateToRateLockError(status)
                else -> {}
            }
        }, binding.chart.animationDuration + 100L)
    }

    private fun onExitClick(it: View?) = obActivity.finish()

    private fun onActionClick(
            fragment: OBPendingFragment,
            progress: LiveData<Float>,
            view: View
    ) {
        // In rate-lock mode the button closes the activity. Otherwise it stops chart updates,
        // shows a progress dialog and dismisses it on each emission of the product form.
        if (fragment.isRateLock) {
            fragment.obActivity.close()
        } else {
            progress.removeObservers(fragment.viewLifecycleOwner)
            fragment.obActivity.showProgressDialog(null)
            fragment.obActivity.getProductForm().observe(
                    fragment.viewLifecycleOwner,
                    Observer { fragment.obActivity.dismissProgressDialog() }
            )
        }
    }

    private fun onProgressChanged(fragment: OBPendingFragment, f: Float)  {
        fragment.binding.chart.setProgress(f, true)
    }

    private fun onStatusChanged(
            fragment: OBPendingFragment,
            progress: LiveData<Float>,
            status: PendingStatus
    ) {
        // Both success types wait for the loan-validation stream, which is registered through
        // addDisposable. Its success and error callbacks both call showStatus, so the screen moves
        // on either way; the error path also shows a toast.
        if (status is PendingStatus.RateLockSuccess || status is PendingStatus.PendingSuccess) {
            // Wait until the loan validation completes before showing the result
            fragment.binding.statusText.setText(fragment.getString(R.string.updating_loan_record))
            fragment.addDisposable(fragment.obActivity.observeLoanValidation().subscribe({
                fragment.showStatus(progress, status)
            }, {
                fragment.obActivity.showShortToast(R.string.error_updating_loan)
                fragment.showStatus(progress, status)
            }))
        } else {
            fragment.showStatus(progress, status)
        }
    }
}
