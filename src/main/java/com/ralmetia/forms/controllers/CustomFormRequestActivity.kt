/*
 * Opens a form request named by the REQUEST_GUID extra. The request status is fetched from
 * FormRequestRepository, and the form data is handed to the base activity's onFormLoaded. Saves
 * and submits also go through the repository, with each subscription passed to addDisposable. If
 * the status needs two-factor authentication, a dialog is opened first: the fetch is repeated with
 * forceRefresh once the dialog returns OK, and the activity finishes otherwise. An optional
 * message from the launching intent is shown once in a snackbar.
 */
package com.ralmetia.forms.controllers

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.widget.LinearLayout
import app.di.AppComponent
import app.forms.FormData
import app.forms.FormResult
import app.util.showShortToastText
import com.ralmetia.loans.client.app.R
import com.ralmetia.twoFactorAuth.controllers.TwoFactorAuthDialog
import javax.inject.Inject
import app.logging.Logger
import app.forms.FormRequestRepository
import app.ui.SnackbarHelper
import views.ViewIds

class CustomFormRequestActivity : BaseFormActivity() {

    /*
     === Dependencies === 
     */
    @Inject
    lateinit var formRequestRepository: FormRequestRepository

    /**
     * A missing extra becomes an empty string, which is still passed to the repository.
     */
    private val requestGuid by lazy { intent.getStringExtra(REQUEST_GUID).orEmpty() }

    /*
    === Initialization ===
    */
    override fun inject(appComponent: AppComponent) {
        appComponent.inject(this)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // The form stays empty until this fetch completes and onRequestStatusLoaded hands its data
        // on.
        fetchRequestStatus()

        intent.getStringExtra("show_context_changed")?.apply {
            if (!isBlank()) {
                val snackbar = SnackbarHelper.make(
                    findViewById<LinearLayout>(ViewIds.customFormRequestRoot),
                    intent.getStringExtra("show_context_changed").orEmpty()
                )

                snackbar.setAction("X") {
                    snackbar.dismiss()
                }.setDuration(5000).show()

                // Removing the extra consumes the message, so this intent shows it only once.
                intent.removeExtra("show_context_changed")
            }
        }
    }
    
    /*
    === FormRequest Helpers ===
    */
    fun fetchRequestStatus(forceRefresh: Boolean = false) {
        addDisposable(
            formRequestRepository.fetchStatus(requestGuid, forceRefresh).subscribe(
                { result ->
                    onRequestStatusLoaded(result)
                },
                {
                    onError(it)
                }
            )
        )
    }
    
    /**
     * This runs after each validation while the user moves through pages. A failed save is only
     * logged and does not stop navigation.
     */
    override fun saveForm(form: FormData) {
        addDisposable(
            formRequestRepository.save(requestGuid, form).subscribe(
                { logSaveSuccess(it) },
                { Logger.instance.error(it) }
            )
        )
    }

    /**
     * On success the activity returns RESULT_OK to its caller. On failure the user stays on the
     * form and sees a toast.
     */
    override fun submitForm(form: FormData) {
        addDisposable(
            formRequestRepository.submit(requestGuid, form).subscribe(
                { finishWithSuccess(this, it) },
                { showSaveError(this, it) }
            )
        )
    }

    private fun showSaveError(activity: CustomFormRequestActivity, e: Throwable) {
        Logger.instance.error(e)
        showShortToastText(activity, activity.getString(R.string.error_completing_request))
    }

    private fun finishWithSuccess(activity: CustomFormRequestActivity, it: FormResult) {
        activity.setResult(Activity.RESULT_OK)
        activity.finish()
    }
    
    private fun onRequestStatusLoaded(result: FormResult) {
        // When a second factor is needed, the form is not loaded; the result handling below
        // fetches it again.
        if (result.requiresTwoFactor()) {
            val tfaIntent = Intent(this, TwoFactorAuthDialog::class.java)
            tfaIntent.putExtra("origin", 101)
            // Request code 11 is handled in onActivityResult
            startActivityForResult(tfaIntent, 11)
        } else {
            onFormLoaded(result.formData)
        }
    }

    private fun logSaveSuccess(it: FormResult) {
        Logger.instance.info("Save successful")
    }

    /*
    === Activity Lifecycle ===
    */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Only request code 11 is handled here. A cancelled or failed dialog closes the activity,
        // and success forces a fresh status fetch.
        when (requestCode) {
            11 -> {
                if (resultCode == Activity.RESULT_OK) {
                    fetchRequestStatus(true)
                } else {
                    finish()
                }
            }
        }
    }

    /*
    === Companion ===
    */
    companion object {

        /*
        === Route ===
        */
        const val REQUEST_GUID = "REQUEST_GUID"
    }
}
