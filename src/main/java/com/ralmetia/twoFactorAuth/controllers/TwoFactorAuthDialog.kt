/*
 * Runs a two-factor authentication screen that moves from choosing a delivery method, to entering
 * the code, to an optional phone confirmation, then hands the outcome back according to an integer
 * origin taken from the launching intent. onCreate connects three view model LiveData streams to
 * handlers. Both buttons are routed by comparing their current label with customResources lookups,
 * so the button text is the screen state. resetToMethodSelection, sendCode and
 * showVerifyPhoneState each rewrite those labels. Apart from the close button, each exit the code
 * triggers runs through finishWithResult.
 */
package com.ralmetia.twoFactorAuth.controllers

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.text.InputType
import android.view.View
import android.widget.RadioButton
import android.widget.RadioGroup
import androidx.activity.viewModels
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import app.base2.BaseActivity
import app.di.AppComponent
import app.di2.CustomResources
import app.loan.Assignment
import app.loan.ActionOption
import app.twofactor.TwoFactorAuthViewModel
import com.ralmetia.loans.client.app.R
import twofactor.AuthMethods
import prefs.Preferences
import javax.inject.Inject
import android.widget.Button
import android.widget.EditText
import android.widget.TextView

class TwoFactorAuthDialog : BaseActivity() {

    /**
     * These getters call findViewById on every access, so they only resolve after setContentView
     * in onCreate.
     */
    private val closeButton: View get() = findViewById(R.id.closeButton)
    private val titleText: TextView get() = findViewById(R.id.titleText)
    private val messageText: TextView get() = findViewById(R.id.messageText)
    private val radioGroup: RadioGroup get() = findViewById(R.id.radioGroup)
    private val codeEditText: EditText get() = findViewById(R.id.codeEditText)
    private val errorText: TextView get() = findViewById(R.id.errorText)
    private val primaryButton: Button get() = findViewById(R.id.primaryButton)
    private val secondaryButton: Button get() = findViewById(R.id.secondaryButton)

    /**
     * viewModels() scopes the model to this activity, so origin, assignment, actionOption and
     * phone live there rather than in the activity's own fields.
     */
    val viewModel: TwoFactorAuthViewModel by viewModels()

    @Inject
    lateinit var preferences: Preferences

    @Inject
    lateinit var customResources: CustomResources

    override fun inject(appComponent: AppComponent) {
        appComponent.inject(this)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.two_factor_auth_dialog)

        // Each emission is passed to showAuthMethods, which appends radio buttons to the group.
        viewModel.loadAuthMethods().observe(this) {
            handleAuthMethods(it)
        }

        // Results of verifyCode arrive here, not as a return value.
        viewModel.getTokenValid().observe(this) {
            onCodeVerified(it)
        }

        // Results of submitPhoneNumber arrive here through checkPhoneVerified.
        viewModel.phoneVerified.observe(this) {
            onPhoneValidated(it)
        }

        // The "origin" extra is kept through setOrigin; with no extra it is 0, which takes no
        // branch in loadIntentExtras and only finishes in finishWithResult.
        viewModel.setOrigin(intent.getIntExtra("origin", 0))

        // Must run after setOrigin, because it branches on getOrigin.
        loadIntentExtras()

        closeButton.setOnClickListener {
            onCloseClicked(it)
        }

        secondaryButton.setOnClickListener {
            onSecondaryButtonClicked(it)
        }

        primaryButton.setOnClickListener {
            onPrimaryButtonClicked(it)
        }

        // Runs last so the first screen is method selection, with the primary label set to
        // send_code_button, which onPrimaryButtonClicked matches on.
        resetToMethodSelection()
    }

    private fun handleAuthMethods(authMethods: AuthMethods) {
        showAuthMethods(authMethods = authMethods)
    }

    private fun onCodeVerified(isTokenValid: Boolean) {
        // A valid code leads to phone confirmation when isAuthenticated holds, and finishes
        // otherwise. An invalid code leaves the code-entry screen in place and shows an error.
        if (isTokenValid) {
            if (viewModel.isAuthenticated()) {
                showVerifyPhoneState()
            } else {
                finishWithResult()
            }
        } else {
            errorText.text = getString(R.string.invalid_code)
            errorText.visibility = View.VISIBLE
        }
    }

    private fun onPhoneValidated(isPhoneVerified: Boolean) {
        if (isPhoneVerified) {
            finishWithResult()
        } else {
            errorText.text = getString(R.string.invalid_phone)
            errorText.visibility = View.VISIBLE
        }
    }

    /**
     * Finishes without calling setResult, so a caller that started this for a result receives
     * RESULT_CANCELED.
     */
    private fun onCloseClicked(view: View) {
        finish()
    }

    private fun onSecondaryButtonClicked(view: View) {
        // A label that matches neither lookup makes the tap do nothing.
        if (secondaryButton.text == customResources.lookup("get_a_new_code_button")) {
            resetToMethodSelection()
        } else if (secondaryButton.text == customResources.lookup("cancel_verify_phone_button")) {
            finishWithResult()
        }
    }

    private fun onPrimaryButtonClicked(view: View) {
        // The label moves send, then verify, then phone as sendCode and showVerifyPhoneState
        // rewrite it.
        if (primaryButton.text == customResources.lookup("send_code_button")) {
            sendCode()
        } else if (primaryButton.text == customResources.lookup("verify_code_button")) {
            verifyCode()
        } else if (primaryButton.text == customResources.lookup("verify_phone_button")) {
            submitPhoneNumber()
        }
    }

    /**
     * Shows the authentication method selection in the view.
     */
    fun showAuthMethods(authMethods: AuthMethods) {
        authMethods.methods.forEachIndexed { id, authMethod ->
            val inflater = layoutInflater

            // Inflate the radio button from the ThemedRadioButton view.
            val themedRadioButton = inflater.inflate(
                    R.layout.themed_radio_button, radioGroup, false) as RadioButton
            // The list index becomes the view id. That makes checkedRadioButtonId in sendCode the
            // method's index, so the second method gets id 1, and id 0 still differs from
            // RadioGroup.NO_ID (-1).
            themedRadioButton.id = id
            themedRadioButton.text = authMethod.getDisplayName()

            // Add the button to the radio group.
            radioGroup.addView(themedRadioButton)
        }
    }

    /**
     * Finishes the activity, handing the result back according to the origin it was opened from.
     */
    fun finishWithResult() {
        // Origins 100 and 103 return assignment and actionOption as result extras. Origin 101
        // returns RESULT_OK with an empty intent. Origin 102 sends a local broadcast instead of a
        // result. Any other origin just finishes.
        when (viewModel.getOrigin()) {
            100, 103 -> {
                val intent = Intent()
                intent.putExtra("assignment", viewModel.assignment)
                intent.putExtra("actionOption", viewModel.actionOption)
                setResult(Activity.RESULT_OK, intent)
                finish()
            }

            101 -> {
                setResult(Activity.RESULT_OK, Intent())
                finish()
            }

            102 -> {
                // The broadcast reaches only receivers registered with LocalBroadcastManager in
                // this process, and the FROM extra names this screen as the sender.
                val intent = Intent("sn_activity_feed").apply {
                    putExtra("assignment", viewModel.assignment)
                    putExtra("actionOption", viewModel.actionOption)
                    putExtra("FROM", "twoFactorAuth")
                }
                LocalBroadcastManager.getInstance(this).sendBroadcast(intent)
                finish()
            }

            else -> {
                finish()
            }
        }
    }

    /**
     * Resets the UI to the method of authentication selection state
     */
    fun resetToMethodSelection() {
        // Clear the code edit text.
        with(codeEditText) {
            // The code field stays hidden until sendCode shows it, and clearing it means a new
            // attempt starts empty.
            visibility = View.GONE
            text.clear()
            inputType = InputType.TYPE_CLASS_TEXT
        }

        titleText.text = customResources.lookup("two_factor_auth_needed_message")
        radioGroup.visibility = View.VISIBLE
        secondaryButton.visibility = View.GONE
        errorText.visibility = View.GONE
        // Resetting the label returns onPrimaryButtonClicked to the send step.
        primaryButton.text = customResources.lookup("send_code_button")
        messageText.text = customResources.lookup("select_method_of_authentication_message")
    }

    /**
     * Sends the selected authentication code method to the user and awaits their response
     */
    fun sendCode() {
        // When a selection is made, we send the two-factor authentication token.
        if (radioGroup.checkedRadioButtonId != RadioGroup.NO_ID) {
            // The screen switches to code entry right after the request, without waiting for any
            // reply to sendAuthCode.
            viewModel.sendAuthCode(radioGroup.checkedRadioButtonId)

            // Hide the error text in case it was previously visible.
            errorText.visibility = View.GONE

            // Update the UI to show the authentication code entry.
            radioGroup.visibility = View.GONE
            codeEditText.visibility = View.VISIBLE
            primaryButton.text = customResources.lookup("verify_code_button")

            secondaryButton.visibility = View.VISIBLE
            secondaryButton.text = customResources.lookup("get_a_new_code_button")
        } else {
            // With nothing checked, the screen stays on method selection.
            errorText.visibility = View.VISIBLE
            errorText.text = getString(R.string.select_a_method)
        }
    }

    /**
     * Loads the assignment and action option from the intent extras.
     * Stops at the first extra that is missing.
     */
    fun loadIntentExtras() {

        // Only these origins carry an assignment and an action option
        when (viewModel.getOrigin()) {
            100,
            102,
            103
            -> {

                // The `?: return` leaves the whole function, so a missing assignment also skips
                // actionOption, and the view model keeps whatever values it already held.
                val assignment: Assignment = intent
                        .getParcelableExtra<Assignment?>("assignment")
                        ?: return
                viewModel.assignment = assignment

                val actionOption: ActionOption = intent.
                        getParcelableExtra<ActionOption?>(
                                "actionOption") ?: return
                viewModel.actionOption = actionOption
            }
        }
    }

    fun showVerifyPhoneState() {
        titleText.text = customResources.lookup("verify_phone_title")
        messageText.text = customResources.lookup("verify_phone_message")
        errorText.visibility = View.GONE

        // Clear the code edit text.
        with(codeEditText) {
            text.clear()
            // The same field is reused for the phone number, and the phone input type brings up a
            // numeric keyboard.
            inputType = InputType.TYPE_CLASS_PHONE
        }

        // The field is prefilled with the phone the view model already holds.
        codeEditText.setText(viewModel.phone)

        primaryButton.text = customResources.lookup("verify_phone_button")

        // Both branches show the button. With a blank lookup, it keeps the get_a_new_code_button
        // label set in sendCode, so a tap resets to method selection rather than finishing.
        if (customResources.lookup("cancel_verify_phone_button").isBlank()) {
            secondaryButton.visibility = View.VISIBLE
        }
        else {
            secondaryButton.visibility = View.VISIBLE
            secondaryButton.text = customResources.lookup("cancel_verify_phone_button")
        }
    }

    fun verifyCode() {
        val code = codeEditText.text.toString()
        // The answer comes back through the getTokenValid observer, which then calls
        // onCodeVerified.
        viewModel.verifyCode(code)
    }

    fun submitPhoneNumber() {
        // The typed text is stored before the check so checkPhoneVerified works on it. The answer
        // arrives in onPhoneValidated.
        viewModel.phone = codeEditText.text.toString()
        viewModel.checkPhoneVerified()
    }
}
