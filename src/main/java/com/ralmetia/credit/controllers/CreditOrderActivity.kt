/*
 * Form screen that starts a credit report order for one loan. On create it reads the loan id. If
 * the user is signed in, it loads the authorization form and shows it through the base form flow;
 * otherwise it shows a not-connected dialog. Submitting opens the confirmation screen for a
 * result, and only a RESULT_OK answer places the order and opens the progress screen.
 */
package com.ralmetia.credit.controllers

import android.app.Activity
import android.app.Dialog
import android.content.Intent
import android.os.Bundle
import com.ralmetia.forms.controllers.BaseFormActivity
import com.ralmetia.loans.client.AppResources.R
import app.credit.CreditOrderManager
import app.di.AppComponent
import app.forms.FormData
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import javax.inject.Inject
import app.loan.LoanId
import app.util.isSignedIn
import app.util.showNotConnectedDialog
import timber.log.Timber

class CreditOrderActivity : BaseFormActivity() {

    @Inject
    internal lateinit var creditReportUtils: CreditOrderManager

    private lateinit var loanID: LoanId
    private var dialog: Dialog? = null

    override fun inject(appComponent: AppComponent) {
        appComponent.inject(this)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        overridePendingTransition(R.anim.enter, R.anim.exit)
        overridePendingTransition(R.anim.fadein, R.anim.fadeout)

        // Without a loan id onCreate returns here, so no form is requested and the start event is
        // not logged.
        loanID = intent.getParcelableExtra("abstract_loan_id") ?: return

        if (isSignedIn(this))
            addDisposable(requestCreditReport().subscribe({ this@CreditOrderActivity.onFormResult(it) }, { this@CreditOrderActivity.onError(it) }))
        else
            dialog = showNotConnectedDialog(this)

        logUtils.logEvent("CREDIT_flow_start")
    }

    /**
     * Results are moved to the main thread because onFormLoaded updates the views.
     */
    private fun requestCreditReport(): Observable<FormData> =
            creditReportUtils.fetchAuthForm(loanID).toObservable().observeOn(AndroidSchedulers.mainThread())

    private fun onFormResult(formData: FormData) {
        super.onFormLoaded(formData)
    }

    override fun onDestroy() {
        super.onDestroy()
        // The dialog is dismissed here so it does not outlive the activity's window.
        dialog?.let { if (it.isShowing) it.dismiss() }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        if (requestCode == REQUEST_CONFIRM_CREDIT_CHARGE) {
            if (resultCode == Activity.RESULT_OK) {
                // currentForm is the form loaded earlier; if it is null, a confirmed result does
                // nothing.
                currentForm?.let { launchProgress(it) }
            }
        } else
            super.onActivityResult(requestCode, resultCode, data)
    }

    private fun launchProgress(formData: FormData) {
        creditReportUtils.submitOrder(formData, loanID)

        val intent = Intent(this, CreditOrderProgressActivity::class.java).apply {
            putExtra("abstract_loan_id", loanID)
        }
        startActivity(intent)
    }

    override fun submitForm(form: FormData) {
        val intent = Intent(this, CreditOrderChickenOut::class.java).apply {
            putExtra("abstract_loan_id", loanID)
        }
        // The request code lets onActivityResult tell the confirmation result apart from results
        // the base class handles.
        startActivityForResult(intent, REQUEST_CONFIRM_CREDIT_CHARGE)
    }

    /**
     * The form is not persisted; saving only writes a debug log.
     */
    override fun saveForm(form: FormData) {
        Timber.d("SAVED")
    }

    companion object {

        private const val REQUEST_CONFIRM_CREDIT_CHARGE = 1122
    }

}
