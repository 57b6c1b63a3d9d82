/*
 * Shows loan-task settings grouped into sections and sends each changed setting to the view model
 * shared across the activity. The view model's loanTaskSettings data drives the screen: each time
 * it emits, the observer rebuilds every group and stops the refresh spinner. Pulling to refresh
 * calls loadLoanTaskSettings, and its result comes back through that same observer.
 */
package com.ralmetia.activityFeed.controllers

import activityfeed.ActivityFeedViewModel
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.fragment.app.activityViewModels
import com.ralmetia.activityFeed.views.ActivityFeedSettingsGroup
import app.databinding.ActivityFeedSettingsBinding
import models.SNSetting
import models.SettingsByGroup

class ActivityFeedSettingsFragment : Fragment() {
    private val viewModel by activityViewModels<ActivityFeedViewModel>()
    private lateinit var binding: ActivityFeedSettingsBinding

    private fun mutateSetting(setting: SNSetting) {
        // The argument is read as Any? and compared to true, so a missing key or a value that is
        // not a Boolean counts as false.
        val isFromAggregationPage: Boolean = arguments?.get("FROM_AGGREGATE_PAGE") == true
        if (isFromAggregationPage) {
            // The two-argument overload is called only when the flag is true. Otherwise the
            // one-argument form is used.
            viewModel.mutateLoanTaskSettings(setting, isFromAggregationPage)
        } else {
            viewModel.mutateLoanTaskSettings(setting)
        }
    }

    fun renderSettings(settings: SettingsByGroup) {
        // Clearing first stops repeated emissions from adding duplicate groups on top of the old
        // ones.
        binding.settingsContainer.removeAllViews()
        for (group in settings.keys) {
            val settingsGroup = ActivityFeedSettingsGroup(requireContext())
            // A key whose value is null gets no group view at all.
            settings[group]?.let { list ->
                settingsGroup.bindSettings(list) {
                    mutateSetting(it)
                }
                binding.settingsContainer.addView(settingsGroup)
            }
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        binding = ActivityFeedSettingsBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        viewModel.loanTaskSettings.observe(viewLifecycleOwner) {
            renderSettings(settings = it)
            binding.swipeRefreshLayout.isRefreshing = false
        }
        binding.swipeRefreshLayout.setOnRefreshListener {
            viewModel.loadLoanTaskSettings()
        }
    }
}
