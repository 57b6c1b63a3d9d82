/*
 * Shows a credit error screen from the description, consentText and resultMessage fields of the
 * shared CreditViewModel, which CreditMethodOfAuthFragment fills before navigating here. Retry
 * runs the stored retryMethod and then watches loading. When loading turns false, an empty
 * resultMessage relaunches the activity with its own intent, and a non-empty one redraws the three
 * texts with the new result.
 */
package com.ralmetia.creditV2.controllers

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.activityViewModels
import app.base2.BaseViewFragment
import app.credit2.CreditViewModel
import databinding.CreditErrorBinding
import app.di.AppComponent

class CreditErrorFragment : BaseViewFragment() {

    private lateinit var binding: CreditErrorBinding

    private val viewModel: CreditViewModel by activityViewModels()

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        binding = CreditErrorBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        showErrorMessages()
        binding.retryButton.setOnClickListener { onRetryClicked(it) }
    }

    override fun inject(appComponent: AppComponent) {
        appComponent.inject(this)
    }

    private fun onRetryClicked(view: View) {
        viewModel.retryMethod.invoke()
        // Clears observers left by an earlier tap, so repeated retries leave one handler instead
        // of several that could each relaunch the activity.
        viewModel.loading.removeObservers(viewLifecycleOwner)
        // Observing after invoke means any value already held by loading is delivered to this
        // handler as soon as the view is active.
        viewModel.loading.observe(viewLifecycleOwner, ::onAuthResult)
    }

    /**
     * Only a false value acts; true, meaning still loading, is ignored.
     */
    private fun onAuthResult(loading: Boolean) {
        if (!loading) {
            // An empty resultMessage is treated as success.
            if (viewModel.resultMessage.isEmpty()) {
                // Finishing and then starting the activity's own intent recreates the screen from
                // the same launch data.
                requireActivity().finish()
                startActivity(requireActivity().intent)
            } else {
                showErrorMessages()
            }
        }
    }

    private fun showErrorMessages() {
        binding.descriptionView.text = viewModel.description
        binding.consentView.text = viewModel.consentText
        binding.resultView.text = viewModel.resultMessage
    }
}
