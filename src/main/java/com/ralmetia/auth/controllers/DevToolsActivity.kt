/*
 * Lists each feature flag name next to its current value. A coroutine started in the constructor
 * calls the view model's getFeatureFlags. The flag names arrive through featureFlagsLiveData,
 * whose observer in onCreate rebuilds flagList through showFlags. Each row reads its value from
 * userPermissions at the moment the row is built.
 */
package com.ralmetia.auth.controllers

import android.os.Build
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.WindowInsetsController
import androidx.activity.viewModels
import androidx.core.content.ContextCompat
import androidx.lifecycle.lifecycleScope
import app.base2.BaseActivity
import app.core.SessionStorage
import app.databinding.ActivityDevToolsBinding
import app.databinding.FlagRowBinding
import app.di.AppComponent
import app.settings.DevToolsViewModel
import com.ralmetia.loans.client.shared.R
import javax.inject.Inject

class DevToolsActivity : BaseActivity() {

    @Inject
    lateinit var devToolsHelper: SessionStorage

    private lateinit var binding: ActivityDevToolsBinding

    /**
     * Unlike the picker's view model, this property is public.
     */
    val viewModel by viewModels<DevToolsViewModel> {
        defaultViewModelProviderFactory
    }
    private val inflater by lazy {
        LayoutInflater.from(this)
    }

    /**
     * launchWhenCreated holds the block until the lifecycle reaches CREATED. Even if the names are
     * posted before the observer exists, LiveData still delivers the latest value to it.
     */
    init {
        // Loads the feature flags within the activity's lifecycle scope
        lifecycleScope.launchWhenCreated {
            viewModel.getFeatureFlags()
        }
    }

    /**
     * Clears first so that a second delivery replaces the rows instead of adding duplicates. The
     * rows follow the order of the list.
     */
    private fun showFlags(flags: List<String>) {
        binding.flagList.removeAllViews()
        for (flagName in flags) {
            val row = createFlagRow(flagName)
            binding.flagList.addView(row)
        }
    }

    private fun createFlagRow(flagName: String): View {
        // Inflates through the lazily created inflater, not the activity's layoutInflater.
        val binding = FlagRowBinding.inflate(inflater)
        binding.flagName.text = flagName
        // The value is read once. A later change to the flag shows only when the rows are rebuilt.
        binding.flagValue.text = userPermissions.getFlagValue(flagName).toString()
        return binding.root
    }

    override fun inject(component: AppComponent) {
        component.inject(this)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivityDevToolsBinding.inflate(layoutInflater)
        setContentView(binding.root)
        val toolbarNavigator = createNavigator()
        toolbarNavigator
            .setTitle(getString(R.string.feature_flags))
            .setBackClickListener { onBackPressed() }
            .apply()
        // Unlike the picker screen, API 30 and up here also makes the navigation bar white with
        // dark icons.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            window.statusBarColor = ContextCompat.getColor(this, R.color.sn_color_white)
            window.navigationBarColor = ContextCompat.getColor(this, R.color.sn_color_white)
            val controller = window.insetsController
            controller?.setSystemBarsAppearance(WindowInsetsController.APPEARANCE_LIGHT_STATUS_BARS or WindowInsetsController.APPEARANCE_LIGHT_NAVIGATION_BARS, WindowInsetsController.APPEARANCE_LIGHT_STATUS_BARS or WindowInsetsController.APPEARANCE_LIGHT_NAVIGATION_BARS)
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            window.statusBarColor = ContextCompat.getColor(this, R.color.sn_color_white)
            window.navigationBarColor = ContextCompat.getColor(this, R.color.sn_color_white)
            window.decorView.systemUiVisibility = View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR or View.SYSTEM_UI_FLAG_LIGHT_NAVIGATION_BAR
        }
        viewModel.featureFlagsLiveData.observe(this) { flags ->
            showFlags(flags)
        }
    }
}
