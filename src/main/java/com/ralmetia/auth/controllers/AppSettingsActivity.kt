/*
 * Shows the account settings screen, with the signed-in user's name, phone, email and avatar,
 * toggles for passcode, caller ID and chat opt-in, a notification control entry, a home-screen
 * shortcut button and sign-out. onCreate checks access first, then fills the views from session
 * storage and preferences, starts the session change handler, and loads the contact details and
 * current profile, whose results update the avatar and send an analytics event. Toggle changes go
 * to the passcode utilities, to preferences, or through a confirmation dialog to the settings view
 * model, whose live data sets the chat switch's final state. Only one alert dialog is tracked at a
 * time in currentDialog, and both sign-out and a failed access check end in restartToMain.
 */
package com.ralmetia.auth.controllers

import android.app.AlertDialog
import android.app.Dialog
import android.content.DialogInterface
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.Toast
import androidx.activity.viewModels
import app.base2.BaseActivity
import com.ralmetia.auth.utils.AuthUtils
import com.ralmetia.auth.utils.SessionChanges
import com.ralmetia.core.data.DocRefreshFlag
import com.ralmetia.core.views.SNProgressBar
import com.ralmetia.loans.client.app.R
import com.ralmetia.notifications.activities.NotificationControlActivity
import app.contacts.ContactDetailViewModel
import app.databinding.AppSettingsBinding
import app.di.AppComponent
import dialogs.LoadingDialog
import app.documents.BackgroundRunner
import helpers.ShortcutUtils
import javax.inject.Inject
import app.contacts3.ContactId
import app.contacts3.ContactInfo
import app.contacts3.ContactType
import app.contacts3.Profile
import prefs.Preferences
import app.contact.ProfileRepository
import app.core.AuthManager
import session.SessionChangeHandler
import app.core.UserPermissions
import app.util.setCardDefaultElevation
import app.util.setGone
import app.util.setVisible

class AppSettingsActivity : BaseActivity() {
    @Inject lateinit var profileProvider: ProfileRepository
    @Inject lateinit var prefs: Preferences
    @Inject lateinit var permissions: UserPermissions
    @Inject lateinit var shortcutUtils: ShortcutUtils
    @Inject lateinit var sessionUtils: AuthManager
    @Inject lateinit var passcodeUtils: AuthUtils
    @Inject lateinit var sessionChanges: SessionChanges
    @Inject lateinit var sessionChangeHandler: SessionChangeHandler

    /**
     * Assigned in onCreate only after the access check passes, so every member that touches the
     * views relies on onCreate having got that far.
     */
    private lateinit var binding: AppSettingsBinding

    private val settingsViewModel: AppSettingsViewModel by viewModels()
    val accountViewModel: ContactDetailViewModel by viewModels()
    /**
     * Holds the most recent alert, so that showing a new one can dismiss it and onDestroy can
     * close it; progressDialog holds the sign-out loading dialog in the same way.
     */
    private var currentDialog: Dialog? = null
    private var progressDialog: LoadingDialog? = null

    override fun inject(appComponent: AppComponent) {
        appComponent.inject(this)
    }

    override fun onCreate(bundle: Bundle?) {
        super.onCreate(bundle)

        // Without access the task is replaced by RalmeTiaMain and this activity finishes, and
        // the rest of onCreate is skipped.
        if (!permissions.hasAccess()) {
            restartToMain()
            return
        }

        overridePendingTransition(R.anim.fadein, R.anim.fadeout)

        binding = AppSettingsBinding.inflate(layoutInflater)
        setContentView(binding.root)

        createNavigator()
            .setTitleRes(R.string.account_settings_title)
            .apply()

        logUtils.logEvent("SETTINGS_view")

        binding.appShortcutToHome.setOnClickListener(::onShortcutClicked)
        populateUi()

        sessionChangeHandler.start()
        binding.appVersion.text = "22.1.0"

        // The contact type is the enum entry whose value matches the stored "account_type",
        // falling back to APP_USER when the key is missing or matches no entry; a missing guid
        // falls back to an empty string.
        accountViewModel.contactID = (
            ContactId(
                type = ContactType.values().firstOrNull { it.value == sessionUtils.storage.getString("account_type") } ?: ContactType.APP_USER,
                guid = sessionUtils.storage.getString("contact_guid") ?: "",
                id = sessionUtils.storage.getString("contact_id")
            )
        )
        accountViewModel.loadDetails(true)
        // The observer is tied to this activity's lifecycle, so header updates stop once it is
        // destroyed.
        accountViewModel.contacts.observe(this) { contacts ->
            updateHeader(contacts)
        }

        binding.topToolbar.shadow.setVisible()

        // The profile result is used only for the analytics event; a failure is printed and logged
        // and leaves the screen unchanged.
        addDisposable(
            profileProvider.loadCurrentProfile(false)
                .subscribe(::onCompanyLoaded) { err ->
                    err.printStackTrace()
                    logUtils.logError(err)
                }
        )
    }

    override fun onDestroy() {
        super.onDestroy()
        // Both dialogs are dismissed here so that neither outlives the activity window; either may
        // still be null if never shown.
        currentDialog?.dismiss()
        progressDialog?.dismiss()
    }

    override fun onResume() {
        super.onResume()

        // Repeating the fade here also applies it when returning to this screen from another
        // activity.
        overridePendingTransition(R.anim.fadein, R.anim.fadeout)
    }

    private fun onCompanyLoaded(profile: Profile) {
        trackSettingsOpened(profile)
    }

    private fun updateHeader(contact: ContactInfo?) {
        // A null contact leaves the avatar as it is; otherwise the contact's note is passed as the
        // image source, along with the full name and organization name for the initials.
        contact?.let {
            binding.avatarPic.setImageUrlWithInitials(
                it.note,
                it.fullName to it.organizationName
            )
        }
    }

    private fun trackSettingsOpened(profile: Profile) {
        // Company id and name go as extra attributes next to the current user's id.
        val extraAttrs = mapOf(
            "company_id" to profile.companyId,
            "company_name" to profile.companyName
        )
        logUtils.logEventWithAttributes(
            "Settings Opened",
            userPermissions.user().id(),
            extraAttrs
        )
    }

    private fun populateUi() {
        binding.contactInfoCard.setCardDefaultElevation()
        binding.accountSettingsCard.setCardDefaultElevation()

        val firstName = sessionUtils.storage.getString("first_name")
        val lastName = sessionUtils.storage.getString("last_name")
        binding.loggedInAsTextView.text = "$firstName $lastName"

        // Don't display the cell number label if it's not available.
        val phone = sessionUtils.storage.getString("user_phone")
        if (phone.isNullOrEmpty()) {
            binding.cellContainer.setGone()
        } else {
            binding.cellContainer.setVisible()
            binding.loggedInAsPhone.text = sessionUtils.storage.getString("user_phone")
        }

        binding.loggedInAsEmail.text = sessionUtils.storage.getString("user_email")

        binding.logoutButton.setOnClickListener(::onSignOutClicked)

        binding.passcodeRequireToggle.setVisible()
        // The initial state is set before the listener is attached, so this assignment does not
        // launch the passcode flow.
        binding.passcodeRequireToggle.isChecked = passcodeUtils.isPasscodeEnabled()

        val requirePin = sessionUtils.storage.getBoolean("company_requires_authentication")
        // If the company requires authentication and a passcode is already set, the switch is
        // forced back on with a toast; otherwise turning it on opens PasscodeActivity to set a new
        // passcode, and turning it off clears the stored one.
        binding.passcodeRequireToggle.setOnCheckedChangeListener { _, isChecked ->
            if (requirePin && passcodeUtils.isPasscodeEnabled()) {
                Toast.makeText(applicationContext, R.string.company_requires_passcode, Toast.LENGTH_SHORT).show()
                binding.passcodeRequireToggle.isChecked = true
            } else if (isChecked) {
                val intent = Intent(this, PasscodeActivity::class.java)
                // The state travels as the enum's name string, under the
                // "initialAuthenticationState" key.
                intent.putExtra(
                    "initialAuthenticationState",
                    PasscodeActivity.AuthenticationState.PASSCODE_RESET.name
                )
                startActivity(intent)
            } else {
                passcodeUtils.clearPasscode()
            }
        }

        // The notification entry shows only when the feature flag is on and notification control
        // is also available; otherwise it is gone and has no click handler.
        val isAllowedAll = permissions.isEnabled("notification_control_enabled") &&
            permissions.isNotificationControlAvailable()

        if (isAllowedAll) {
            binding.appSettingsNotificationSettings.setVisible()
            binding.appSettingsNotificationSettings.setOnClickListener(::onNotificationControlClicked)
        } else {
            binding.appSettingsNotificationSettings.setGone()
        }

        binding.callerIdToggle.setVisible()
        // A click listener is used instead of a checked-change listener, so refreshCallerIdToggle
        // can set the switch without writing the preference again.
        refreshCallerIdToggle()
        binding.callerIdToggle.setOnClickListener(::onCallerIdClicked)

        val shouldShowChatToggle =
            permissions.isEnabled("chatAllowed") &&
                userPermissions.isChatFeatureEnabled()
        if (shouldShowChatToggle) {
            // The view model's result is what finally sets the switch and hides the progress
            // indicator started by the dialog's OK button.
            settingsViewModel.chatOptInLiveData.observe(this) { chatEnabled ->
                updateChatToggle(chatEnabled)
            }
            binding.chatOptInContainer.setVisible()
            // Like caller ID, the chat switch uses a click listener, so setting it here or from
            // the dialogs does not reopen the dialog.
            binding.chatOptInToggle.isChecked = permissions.isEnabled("chatEnabled")
            binding.chatOptInToggle.setOnClickListener(::onChatClicked)
        } else {
            binding.chatOptInContainer.setGone()
        }
    }

    private fun refreshCallerIdToggle() {
        binding.callerIdToggle.isChecked =
            prefs.getBoolean(DocRefreshFlag.CALLER_ID_ENABLED)
    }

    private fun toggleCallerId() {
        // Flips the stored flag by reading it and writing the opposite, for example false becomes
        // true.
        prefs.putBoolean(
            DocRefreshFlag.CALLER_ID_ENABLED,
            !prefs.getBoolean(DocRefreshFlag.CALLER_ID_ENABLED)
        )
    }


    /**
     * Inside with, this is the previously tracked dialog, which is dismissed before the new one is
     * built and stored.
     */
    private fun showChatToggleDialog(enableChat: Boolean) = with(currentDialog) {
        this?.dismiss()

        val alertDialog = AlertDialog.Builder(this@AppSettingsActivity).run {
            setTitle(
                getString(
                    if (enableChat) {
                        R.string.activating_chat_title
                    } else {
                        R.string.deactivating_chat_title
                    }
                )
            )
            setMessage(
                getString(
                    if (enableChat) {
                        R.string.activating_chat_message
                    } else {
                        R.string.deactivating_chat_message
                    }
                )
            )
            setCancelable(true)
            // Clicking the switch has already flipped it visually, so cancelling or pressing
            // Cancel puts it back to the opposite of the requested state; for example, a request
            // to enable reverts the switch to off.
            setOnCancelListener { binding.chatOptInToggle.isChecked = !enableChat }
            setNegativeButton(getString(R.string.basic_cancel)) { dialog, _ ->
                binding.chatOptInToggle.isChecked = !enableChat
                dialog.dismiss()
            }
            // The switch keeps its new position while the request runs, and updateChatToggle later
            // sets the value reported by the view model.
            setPositiveButton(getString(R.string.basic_ok)) { dialog, _ ->
                settingsViewModel.chatOptIn(enableChat)
                binding.settingsProgress.setVisible()
                dialog.dismiss()
            }
            show()
        }

        currentDialog = alertDialog
    }


    private fun updateChatToggle(chatEnabled: Boolean) {
        binding.settingsProgress.setGone()
        binding.chatOptInToggle.isChecked = chatEnabled
    }

    private fun onChatClicked(view: View) {
        // The requested state is the opposite of the stored "chatEnabled" flag, not the switch's
        // current position.
        showChatToggleDialog(!permissions.isEnabled("chatEnabled"))
    }

    private fun onSignOutClicked(view: View) {
        showConfirmDialog(
            getString(R.string.sign_out_title),
            getString(R.string.sign_out_message),
            getString(R.string.sign_out_action)
        ) {
            // The sign-out itself runs only when the user confirms with the positive button.
            signOut()
        }
    }

    private fun onNotificationControlClicked(view: View) {
        startActivity(
            Intent(
                this@AppSettingsActivity,
                NotificationControlActivity::class.java
            )
        )
    }

    private fun onCallerIdClicked(view: View) {
        toggleCallerId()
        refreshCallerIdToggle()
    }

    private fun signOut() {
        // The loading dialog cannot be cancelled, so it stays up until the log-out call succeeds
        // or fails.
        progressDialog = LoadingDialog(
            this@AppSettingsActivity,
            R.string.progress_logging_out
        ).apply {
            setCancelable(false)
        }.also {
            it.show()
        }

        addDisposable(
            BackgroundRunner.runAsync {
                sessionChanges.logOut()
            }.subscribe(
                {
                    progressDialog?.dismiss()
                    // Sign-out succeeded, so the app restarts at RalmeTiaMain with a cleared
                    // task.
                    restartToMain()
                },
                { err ->
                    progressDialog?.dismiss()
                    err.printStackTrace()
                    logUtils.logError(err)

                    showConfirmDialog(
                        getString(R.string.error_signing_out_title),
                        getString(R.string.error_signing_out_message),
                        null
                    ) { /* NO-OP */ }
                }
            )
        )
    }

    private fun onShortcutClicked(view: View) {
        createShortcut()
    }

    private fun createShortcut() {
        // The profile is loaded again and passed to shortcutUtils; a true result logs the action
        // and shows a toast, false or an error shows the same error dialog, and completing with no
        // value does nothing.
        addDisposable(
            profileProvider.loadCurrentProfile(false)
                .flatMap { shortcutUtils.createShortcut(it) }
                .subscribe(
                    { created ->
                        if (created) {
                            logUtils.logAction("created_shortcut")
                            logUtils.logEvent("SETTINGS_create_app_shortcut")

                            Toast.makeText(
                                this@AppSettingsActivity,
                                getString(R.string.shortcut_created),
                                Toast.LENGTH_SHORT
                            ).show()
                        } else {
                            showConfirmDialog(
                                getString(R.string.error_creating_shortcut_title),
                                getString(R.string.error_creating_shortcut_message),
                                null
                            ) { /* NO-OP */ }
                        }
                    },
                    { err ->
                        err.printStackTrace()
                        logUtils.logError(err)

                        showConfirmDialog(
                            getString(R.string.error_creating_shortcut_title),
                            getString(R.string.error_creating_shortcut_message),
                            null
                        ) { /* NO-OP */ }
                    },
                    { /* NO-OP */ }
                )
        )
    }

    private fun restartToMain() {
        // CLEAR_TASK combined with NEW_TASK removes the existing task so RalmeTiaMain starts as
        // its root, and finish ends this activity as well.
        val intent = Intent(this@AppSettingsActivity, RalmeTiaMain::class.java).apply {
            addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
            addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK)
            addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        }
        startActivity(intent)
        finish()
    }

    /**
     * Runs the caller's effect first and only then closes the dialog; which is passed in but not
     * read.
     */
    private fun runAndDismiss(fn: () -> Unit, dialog: DialogInterface, which: Int) {
        fn()
        dialog.dismiss()
    }

    private fun showConfirmDialog(
        title: String,
        message: String,
        positiveLabel: String? = null,
        effect: () -> Unit = {}
    ) = with(currentDialog) {
        // Dismissing the previous dialog keeps one alert on screen at a time, and the new one
        // replaces it in currentDialog for onDestroy.
        this?.dismiss()

        currentDialog = AlertDialog.Builder(this@AppSettingsActivity)
            .setTitle(title)
            .setMessage(message)
            .setCancelable(true)
            .setPositiveButton(positiveLabel) { dialog, which ->
                runAndDismiss(effect, dialog, which)
            }
            .show()
    }
}
