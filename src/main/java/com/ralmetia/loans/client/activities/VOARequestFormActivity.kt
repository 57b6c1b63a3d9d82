/*
 * Loads a form for the VoaPair passed in the launching intent and submits it once the user
 * confirms. When no form is current, onCreate loads it through voaUtils if the user is signed in,
 * and shows a sign-in dialog otherwise. On submit, a confirm dialog leads to a progress dialog and
 * then to loanUtils.submitApplication. Success finishes the activity with RESULT_OK; any other
 * outcome shows a toast and keeps the form open. showProgress and dismissProgress set and clear
 * the progress dialog and its message id as a pair.
 */
package com.ralmetia.loans.client.activities

import android.app.Activity
import android.app.Dialog
import android.os.Bundle
import androidx.annotation.StringRes
import com.ralmetia.core.exceptions.NotConnectedException
import com.ralmetia.forms.controllers.BaseFormActivity
import com.ralmetia.loans.client.app.R
import app.di.AppComponent
import dialogs.ConfirmDialog
import dialogs.ProgressDialog2
import app.documents.LetterRepository
import app.documents.VoaUtils
import app.forms.FormData
import javax.inject.Inject
import app.loan.VoaPair
import app.logging.Logger
import app.util.isSignedIn
import app.util.showLongToast
import util.showSignInDialog

class VOARequestFormActivity : BaseFormActivity() {
    private lateinit var pair: VoaPair
    @Inject lateinit var voaUtils: VoaUtils
    @Inject lateinit var loanUtils: LetterRepository

    private var progressDialog: ProgressDialog2? = null
    private var progressMessage: Int? = null
    private var offlineDialog: Dialog? = null

    override fun inject(appComponent: AppComponent) {
        appComponent.inject(this)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        overridePendingTransition(R.anim.fadein, R.anim.fadeout)
        // If the extra is missing, onCreate returns here before any load or sign-in prompt.
        pair = intent.getParcelableExtra("VOA_REFRESH_PAIR") ?: return
        // The form is fetched only while the base class reports no current form.
        if (this.currentForm == null) {
            if (isSignedIn(this)) {
                addDisposable(voaUtils.loadForm(pair)
                        .subscribe({ this.onFormLoaded(it) }, { this.onError(it) }))
            } else {
                offlineDialog = showSignInDialog()
            }
        }
    }

    override fun onDestroy() {
        if (offlineDialog?.isShowing == true) {
            offlineDialog?.dismiss()
        }
        // The progress dialog is dismissed and dropped so the destroyed activity keeps no
        // reference to it.
        progressDialog?.dismiss()
        progressDialog = null
        super.onDestroy()
    }

    override fun onSaveInstanceState(outState: Bundle) {
        // The message id is written only while showProgress has set it and dismissProgress has not
        // yet cleared it.
        progressMessage?.let {
            outState.putInt("progress_message", it)
        }
        super.onSaveInstanceState(outState)
    }

    private fun showProgress(@StringRes message: Int) {
        progressMessage = message
        progressDialog = ProgressDialog2(this, message)
        progressDialog?.let {
            it.show()
            // Making the dialog non-cancelable stops the user from closing it while the request is
            // still running.
            it.setCancelable(false)
        }
    }

    private fun dismissProgress() {
        progressDialog?.dismiss()
        progressDialog = null
        progressMessage = null
    }

    override fun saveForm(form: FormData) {
        // Saving only writes a log entry; the form data is not stored anywhere.
        Logger.log("SAVED")
    }

    override fun submitForm(form: FormData) {
        // The third and fifth dialog parameters keep their defaults
        ConfirmDialog.show(supportFragmentManager, R.string.order_voa_confirmation, positiveButton = R.string.confirm) {
            this.showProgress(R.string.progress_submitting)
            // The pair and the form's JSON go to submitApplication, which emits a Boolean success
            // flag.
            addDisposable(loanUtils.submitApplication(pair, form.toJson())
                    .subscribe({ result ->
                        dismissProgress()
                        if (result) {
                            showLongToast(R.string.voa_success)
                            setResult(Activity.RESULT_OK)
                            finish()
                        } else {
                            showLongToast(R.string.voa_error)
                        }
                    }, { error ->
                        dismissProgress()
                        error.printStackTrace()
                        // A connection failure gets its own message and is not passed to logError;
                        // every other error is logged and shown as the generic VOA error.
                        if (error is NotConnectedException) {
                            showLongToast(R.string.not_connected_message)
                        } else {
                            logUtils.logError(error)
                            showLongToast(R.string.voa_error)
                        }
                    }))
        }
    }
}
