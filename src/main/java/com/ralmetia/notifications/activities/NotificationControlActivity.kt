package com.ralmetia.notifications.activities

import android.os.Bundle
import android.view.View
import androidx.activity.viewModels
import androidx.appcompat.widget.SwitchCompat
import app.base2.BaseActivity
import app.databinding.ActivityNotificationControlBinding
import app.di.AppComponent
import app.notifications.Notification
import app.notifications.NotificationControlViewModel
import app.util.showShortToastText
import com.ralmetia.loans.client.R

/**
 * The user's push notification settings: one switch per kind of notification that can be pushed;
 * a kind the lender fixes shows its state but can't be switched. A change is sent at once, and the
 * list is loaded again afterwards so it shows what the backend keeps.
 */
class NotificationControlActivity : BaseActivity() {

    private val viewModel: NotificationControlViewModel by viewModels()

    private lateinit var binding: ActivityNotificationControlBinding

    override fun inject(appComponent: AppComponent) {
        appComponent.inject(this)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivityNotificationControlBinding.inflate(layoutInflater)
        setContentView(binding.root)

        viewModel._notifications.observe(this) { showSettings(it) }
        viewModel._updateResult.observe(this) { success ->
            if (!success) showShortToastText(this, getString(R.string.notification_update_failed))
            viewModel.getNotifications()
        }
        viewModel.getNotifications()
    }

    private fun showSettings(settings: List<Notification>) {
        binding.progress.visibility = View.GONE
        binding.settingsList.removeAllViews()
        settings.filter { it.has_push }.forEach { setting ->
            binding.settingsList.addView(SwitchCompat(this).apply {
                text = setting.title
                isChecked = setting.push_enabled
                isEnabled = setting.push_editable
                setOnCheckedChangeListener { _, checked ->
                    binding.progress.visibility = View.VISIBLE
                    viewModel.updateNotificationSetting(setting.slug, checked)
                }
            })
        }
    }
}
