/*
 * Sits on screen only while it fetches a single-sign-on URL and hands it off. onCreate shows a
 * non-cancelable progress dialog and requests the URL from the page, phase and key extras. onStart
 * stores loadingObservable, and the URL result waits on that Single before opening the link with
 * its boolean and finishing. Any failure is logged, shown as a top toast, and the activity
 * finishes; Back is ignored throughout.
 */
package com.ralmetia.loans.client.activities

import android.os.Bundle
import android.view.Gravity
import android.widget.Toast
import app.contacts3.ContactLink
import app.core.SessionStorage
import app.base2.BaseActivity
import app.di.AppComponent
import app.loan.SsoUrlResponse
import app.loans.LoanAppsRepository
import app.documents.LetterRepository
import app.network.ApiClient
import prefs.Preferences
import app.util.openLink
import dialogs.ProgressDialog2
import com.ralmetia.loans.client.s__45252.R
import io.reactivex.Single
import io.reactivex.android.schedulers.AndroidSchedulers
import javax.inject.Inject

class VOABouncerActivity : BaseActivity() {
    @Inject
    lateinit var loanModel: LoanAppsRepository

    @Inject
    lateinit var logger: SessionStorage

    @Inject
    lateinit var prefs: Preferences

    @Inject
    lateinit var snServiceProvider: ApiClient

    @Inject
    lateinit var letterRepository: LetterRepository

    /**
     * Assigned in onStart. If it is still null when a URL arrives, the safe call makes no
     * subscription.
     */
    private var loadingObservable: Single<Boolean>? = null

    private var progressDialog: ProgressDialog2? = null

    override fun onDestroy() {
        // The dialog is dismissed before super.onDestroy so its window does not outlive the
        // activity.
        progressDialog?.dismiss()
        progressDialog = null
        super.onDestroy()
    }

    override fun finish() {
        super.finish()
        // Passing zero for both animations right after finish removes the exit transition.
        overridePendingTransition(0, 0)
    }

    override fun onBackPressed() {
        // Back button should do nothing
    }

    override fun inject(appComponent: AppComponent) {
        appComponent.inject(this)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        progressDialog = ProgressDialog2(this, R.string.progress_please_wait).apply {
            show()
            // The dialog cannot be cancelled, which together with the ignored Back keeps the user
            // here until success or error.
            setCancelable(false)
        }

        // The request is sent on every creation, including a recreated instance.
        run {
            val snService = snServiceProvider.snService
            // Missing extras fall back to -1 for the numbers and an empty key.
            val pageNumber = intent.getIntExtra("page_number", -1)
            val phaseNumber = intent.getIntExtra("phase_number", -1)
            val action = intent.getStringExtra("key") ?: ""
            // observeOn the main thread puts handleLinkResult and the UI work after it on the UI
            // thread.
            addDisposable(snService.getAndroidAppUserSsoUrl(pageNumber, phaseNumber, "1",
                    action, "com.ralmetia.loans.client.s__45252")
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe({ linkResult ->
                        handleLinkResult(linkResult)
                    },
                            { error -> handleLoadError(error) }))
        }
    }

    private fun handleLinkResult(linkResult: SsoUrlResponse) {
        openLink(linkResult.url)
    }

    private fun openLink(url: String) {
        val link = ContactLink(url = url)
        // The inner openLink(this, link, ok) has three arguments, so it resolves to the imported
        // app.util function and not to this one-argument member.
        addDisposable(loadingObservable?.subscribe(
                { ok ->
                    openLink(this, link, ok)
                    // Finishing only after the link is handed off keeps the progress dialog up
                    // until then.
                    finish()
                },
                { e ->
                    logUtils.logError(e)
                    e.printStackTrace()
                    showError()
                }))
    }

    private fun handleLoadError(it: Throwable) {
        it.printStackTrace()
        logUtils.logError(it)
        showError()
    }

    override fun onStart() {
        super.onStart()
        loadingObservable = observeCustomTabSupport()
    }

    private fun showError() {
        // The error callback of loadingObservable has no scheduler set here, so the toast is
        // posted to the UI thread explicitly.
        runOnUiThread {
            showErrorToast()
        }
    }

    private fun showErrorToast() {
        val toast = Toast.makeText(this, R.string.there_was_an_issue, Toast.LENGTH_LONG)
        toast.setGravity(Gravity.TOP, 0, 0)
        toast.show()
        // The toast keeps showing after the activity finishes, so the error stays visible.
        finish()
    }

    companion object
}
