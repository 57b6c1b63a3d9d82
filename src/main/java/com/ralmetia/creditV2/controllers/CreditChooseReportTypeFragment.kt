/*
 * Lets the user choose a soft or hard credit report. Each button stores the matching string on the
 * activity-scoped CreditViewModel as reportType, then follows the same action to the order-credit
 * screen, so later screens read the choice from the shared model rather than from navigation
 * arguments.
 */
package com.ralmetia.creditV2.controllers

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.activityViewModels
import androidx.navigation.fragment.findNavController
import app.base2.BaseViewFragment
import app.credit2.CreditViewModel
import databinding.CreditChooseReportTypeBinding
import app.di.AppComponent
import com.ralmetia.loans.client.app.R

class CreditChooseReportTypeFragment : BaseViewFragment() {

    private lateinit var binding: CreditChooseReportTypeBinding

    /**
     * Scoped to the activity, so reportType written here outlives this fragment and is visible to
     * other fragments that obtain CreditViewModel the same way.
     */
    private val viewModel: CreditViewModel by activityViewModels()

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        binding = CreditChooseReportTypeBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        binding.softButton.setOnClickListener { onSoftClicked(it) }
        binding.hardButton.setOnClickListener { onHardClicked(it) }
    }

    override fun inject(appComponent: AppComponent) {
        appComponent.inject(this)
    }

    private fun onSoftClicked(view: View) {
        // Stores the localized text of R.string.soft, not a fixed key, so the stored value changes
        // with the device language.
        viewModel.reportType = getString(R.string.soft)
        findNavController().navigate(R.id.action_creditChooseReportTypeFragment_to_creditOrderCreditFragment)
    }

    /**
     * Same as onSoftClicked except that the hard string is stored; both use one navigation action.
     */
    private fun onHardClicked(view: View) {
        viewModel.reportType = getString(R.string.hard)
        findNavController().navigate(R.id.action_creditChooseReportTypeFragment_to_creditOrderCreditFragment)
    }
}
