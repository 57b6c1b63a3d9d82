/*
 * Shows a notification-preferences screen for the share flow, reading and writing the channel
 * flags on partnerInput of the activity-scoped UnifiedShareFlowViewModel, so the same values are
 * seen by the other fragments of this activity. On view creation each toggle is first set from the
 * view model and only then given a listener, after which each user change is written straight
 * back. The customize button moves to the app-customize destination through the navigation graph.
 */
package com.ralmetia.share.controllers

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.CompoundButton
import androidx.fragment.app.activityViewModels
import androidx.lifecycle.lifecycleScope
import androidx.navigation.Navigation
import app.base2.BaseViewFragment
import com.ralmetia.loans.client.s__45252.R
import databinding.UnifiedShareFlowNotificationsBinding
import app.di.AppComponent
import kotlinx.coroutines.launch
import app.share.UnifiedShareFlowViewModel
import app.util.setVisible

class UnifiedShareFlowNotificationsFragment : BaseViewFragment() {
    private val viewModel by activityViewModels<UnifiedShareFlowViewModel>()
    private lateinit var binding: UnifiedShareFlowNotificationsBinding

    override fun inject(component: AppComponent) = component.inject(this)

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        binding = UnifiedShareFlowNotificationsBinding.inflate(inflater, container, false)

        return binding.root
    }

    override fun onResume() {
        super.onResume()

        // Runs on every resume, not once, in a coroutine cancelled with the fragment lifecycle;
        // the cast requires the host to be UnifiedShareFlowActivity and throws otherwise.
        lifecycleScope.launch { (activity as UnifiedShareFlowActivity).requestContactsPermission() }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)


        // Joins name and organization with one space, e.g. fullName "A B" and organizationName "C"
        // give "A B C", which fills the header format string.
        val nameStr = "${viewModel.partnerInput.fullName} ${viewModel.partnerInput.organizationName}"
        binding.headerText.text = getString(R.string.unified_share_flow_notification_header, nameStr)


        binding.notificationsToggle.setVisible()
        binding.notificationsToggle.isChecked = viewModel.partnerInput.notificationsEnabled
        binding.notificationsDivider.setVisible()

        binding.emailToggle.setVisible()
        binding.emailToggle.isChecked = viewModel.partnerInput.emailEnabled
        binding.emailDivider.setVisible()

        binding.smsToggle.setVisible()
        binding.smsToggle.isChecked = viewModel.partnerInput.smsEnabled
        binding.smsDivider.setVisible()

        binding.pushToggle.setVisible()
        binding.pushToggle.isChecked = viewModel.partnerInput.pushEnabled
        binding.pushDivider.setVisible()

        // Listeners are attached only after isChecked is set above, so restoring the saved values
        // does not call back into the view model.
        binding.notificationsToggle.setOnCheckedChangeListener(this::onNotificationsToggled)
        binding.emailToggle.setOnCheckedChangeListener(this@UnifiedShareFlowNotificationsFragment::onEmailToggled)
        binding.smsToggle.setOnCheckedChangeListener(this::onSmsToggled)
        binding.pushToggle.setOnCheckedChangeListener(this::onPushToggled)
        binding.appCustomizeButton.setOnClickListener(this::onAppCustomizeClicked)
    }

    private fun onNotificationsToggled(button: CompoundButton, state: Boolean) { viewModel.partnerInput.notificationsEnabled = state }
    private fun onEmailToggled(button: CompoundButton, state: Boolean) { viewModel.partnerInput.emailEnabled = state }
    private fun onSmsToggled(button: CompoundButton, state: Boolean) { viewModel.partnerInput.smsEnabled = state }
    private fun onPushToggled(button: CompoundButton, state: Boolean) { viewModel.partnerInput.pushEnabled = state }

    private fun onAppCustomizeClicked(view: View) {
        // The controller is resolved from the button's view hierarchy, so the fragment must sit
        // inside a NavHost.
        Navigation.findNavController(binding.appCustomizeButton)
                .navigate(R.id.action_unifiedShareFlowNotificationsFragment_to_unifiedShareFlowAppCustomizeFragment)
    }
}
