/*
 * Shows the share link from the profile that the activity-scoped UnifiedShareFlowViewModel loads,
 * and lets the user send it through the system share chooser. Contacts-permission state arrives
 * through searchEnabled and drives a checkbox and a badge; tapping the checkbox opens this app's
 * system settings page rather than asking for the permission in place. Each resume also asks the
 * host activity for contacts permission.
 */
package com.ralmetia.share.controllers

import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.provider.Settings.ACTION_APPLICATION_DETAILS_SETTINGS
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.view.isVisible
import androidx.fragment.app.activityViewModels
import androidx.lifecycle.lifecycleScope
import app.base2.BaseViewFragment
import com.ralmetia.loans.client.s__45252.R
import databinding.UnifiedShareFlowSettingsBinding
import app.di.AppComponent
import kotlinx.coroutines.launch
import kotlinx.coroutines.rx2.await
import app.contacts3.Profile
import app.share.UnifiedShareFlowViewModel
import app.toast.ToastHelper

class UnifiedShareFlowSettingsFragment : BaseViewFragment() {
    private val viewModel by activityViewModels<UnifiedShareFlowViewModel>()
    lateinit var appConfig: ToastHelper
    private lateinit var binding: UnifiedShareFlowSettingsBinding

    private var permissionGranted = false

    override fun inject(component: AppComponent) = component.inject(this)

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        binding = UnifiedShareFlowSettingsBinding.inflate(inflater, container, false)

        return binding.root
    }

    override fun onResume() {
        super.onResume()
        lifecycleScope.launch { (activity as UnifiedShareFlowActivity).requestContactsPermission() }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Loading is started before observing; LiveData hands its latest value to a new observer,
        // and viewLifecycleOwner removes both observers when the view is destroyed so binding is
        // not touched afterwards.
        viewModel.loadLOProfile()
        viewModel.loProfileLiveData.observe(viewLifecycleOwner, this::onShareDataChanged)
        viewModel.searchEnabled.observe(viewLifecycleOwner, this::onPermissionChanged)
        binding.permissionCheckbox.onClick = View.OnClickListener(this::openAppSettings)
        binding.permissionCheckbox.label = getString(R.string.contacts_permission_label)
        binding.permissionCheckbox.description = getString(R.string.contacts_permission_description)
    }

    /**
     * Runs from construction, but launchWhenStarted holds the block until the fragment is started;
     * await suspends until the Rx source yields its value.
     */
    init {
        lifecycleScope.launchWhenStarted {
            permissionGranted = observeCustomTabSupport().await()
        }
    }


    private fun onShareDataChanged(data: Profile?) {
        // A null profile or a null shareLink shows empty text.
        binding.shareLinkText.text = data?.shareLink.orEmpty()

        // The listener is replaced on every emission so a tap shares the latest profile.
        binding.shareLinkText.setOnClickListener(shareText(data))
    }

    private fun shareText(data: Profile?) : (View)-> Unit = {
        val sendIntent: Intent = Intent().apply {
            action = Intent.ACTION_SEND
            putExtra(Intent.EXTRA_TEXT, data?.shareLink)
            type = "text/plain"
        }

        val shareIntent = Intent.createChooser(sendIntent, null)
        startActivity(shareIntent)
    }

    private fun onPermissionChanged(granted: Boolean) {
        binding.permissionCheckbox.checked = granted
        // The badge is the inverse of the checkbox: granted true checks it and hides the badge,
        // false unchecks it and shows the badge.
        binding.permissionsBadge.isVisible = !granted
    }

    private fun openAppSettings(view: View) {
        val intent = Intent(ACTION_APPLICATION_DETAILS_SETTINGS).apply {
            data = Uri.fromParts("package", context?.packageName, null)
        }

        startActivity(intent)
    }
}
