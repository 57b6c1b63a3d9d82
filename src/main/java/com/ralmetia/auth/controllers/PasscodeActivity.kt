package com.ralmetia.auth.controllers

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.text.InputFilter
import android.view.View
import app.base2.BaseActivity
import app.databinding.ActivityPasscodeBinding
import app.di.AppComponent
import com.ralmetia.auth.utils.AuthUtils
import com.ralmetia.loans.client.R
import javax.inject.Inject

/**
 * Asks for the passcode (AUTHENTICATION_REQUIRED) or has the user choose one and enter it twice
 * (PASSCODE_RESET). Once through, the app is unlocked: a caller that asked for a result gets
 * RESULT_OK; if the app was locked at start, the start screen takes over again with the extras
 * it was given; otherwise (a passcode set from the settings) the screen just closes.
 */
class PasscodeActivity : BaseActivity() {

    enum class AuthenticationState { AUTHENTICATION_REQUIRED, PASSCODE_RESET }

    @Inject
    lateinit var passcodeUtils: AuthUtils

    private lateinit var binding: ActivityPasscodeBinding

    private var state = AuthenticationState.AUTHENTICATION_REQUIRED

    /** The first entry of a new passcode, while it waits for its confirmation. */
    private var firstEntry: String? = null

    /** The app was locked when this screen opened (the start screen sent the user here). */
    private var lockedAtStart = false

    override fun inject(appComponent: AppComponent) {
        appComponent.inject(this)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivityPasscodeBinding.inflate(layoutInflater)
        setContentView(binding.root)

        state = intent.getStringExtra("initialAuthenticationState")
            ?.let { name -> AuthenticationState.values().firstOrNull { it.name == name } }
            ?: AuthenticationState.AUTHENTICATION_REQUIRED
        lockedAtStart = passcodeUtils.isPasscodeRequired()
        binding.passcodeInput.filters = arrayOf(InputFilter.LengthFilter(passcodeUtils.passcodeLength))
        binding.title.setText(if (state == AuthenticationState.PASSCODE_RESET) R.string.passcode_create else R.string.passcode_enter)
        binding.submitButton.setOnClickListener { onSubmit(binding.passcodeInput.text.toString()) }
    }

    private fun onSubmit(entry: String) {
        binding.passcodeInput.text.clear()
        if (entry.length != passcodeUtils.passcodeLength) {
            showError(getString(R.string.passcode_length, passcodeUtils.passcodeLength))
            return
        }
        when (state) {
            AuthenticationState.AUTHENTICATION_REQUIRED ->
                if (passcodeUtils.verifyPasscode(entry)) unlocked() else showError(getString(R.string.passcode_wrong))
            AuthenticationState.PASSCODE_RESET -> {
                val first = firstEntry
                when {
                    first == null -> {
                        firstEntry = entry
                        binding.errorText.visibility = View.GONE
                        binding.title.setText(R.string.passcode_confirm)
                    }
                    first == entry -> {
                        passcodeUtils.savePasscode(entry)
                        unlocked()
                    }
                    else -> {
                        firstEntry = null
                        binding.title.setText(R.string.passcode_create)
                        showError(getString(R.string.passcode_mismatch))
                    }
                }
            }
        }
    }

    private fun showError(message: String) {
        binding.errorText.text = message
        binding.errorText.visibility = View.VISIBLE
    }

    private fun unlocked() {
        passcodeUtils.markUnlocked()
        logUtils.logEvent(if (state == AuthenticationState.PASSCODE_RESET) "PASSCODE_created" else "PASSCODE_entered")
        if (callingActivity != null) {
            setResult(Activity.RESULT_OK)
        } else if (lockedAtStart) {
            startActivity(Intent(this, RalmeTiaMain::class.java).apply {
                putExtras(intent)
                removeExtra("initialAuthenticationState")
                putExtra("SKIP_SPLASH_ANIM", true)
                addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
            })
        }
        finish()
    }
}
