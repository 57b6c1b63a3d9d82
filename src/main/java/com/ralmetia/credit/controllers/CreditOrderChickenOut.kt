/*
 * Confirmation screen that asks the user to approve a credit report order and returns the answer
 * to its caller. It loads the loan for the id in the intent and puts the borrower's name into the
 * confirmation text. The confirm and cancel buttons set RESULT_OK or RESULT_CANCELED and finish.
 * The button handlers live in the companion and take the activity as an argument.
 */
package com.ralmetia.credit.controllers

import android.app.Activity
import android.os.Bundle
import android.view.View
import android.widget.Button
import android.widget.TextView
import app.base2.BaseActivity
import com.ralmetia.loans.client.AppResources.R
import app.di.AppComponent
import ids.ViewIds
import javax.inject.Inject
import app.loan.AbstractLoan
import app.loan.Loan
import app.loan.LoanApp
import app.loan.LoanId
import app.loans.LoanRepository
import app.util.NexusStrings

class CreditOrderChickenOut : BaseActivity() {

    @Inject
    internal lateinit var loansRepository: LoanRepository

    override fun inject(appComponent: AppComponent) {
        appComponent.inject(this)
    }

    override fun onBackPressed() {
        super.onBackPressed()
        // Plays the reverse animation after back navigation, to match the enter animation used in
        // onCreate.
        overridePendingTransition(R.anim.back_enter, R.anim.back_exit)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        overridePendingTransition(R.anim.enter, R.anim.exit)
        setContentView(R.layout.credit_flow_chicken_out)
        createNavigator().apply()

        // Without a loan id this returns before the buttons get listeners. Back navigation then
        // leaves Android's default RESULT_CANCELED.
        val loanId = intent.getParcelableExtra<LoanId>("abstract_loan_id") ?: return

        // Looks the loan up in memory, on disk and over the network.
        addDisposable(loansRepository.getLoan<AbstractLoan>(loanId, false)
                .subscribe({ loan -> showBorrowerName(this, loan) },
                        { ignoreError(it) }))

        findViewById<Button>(ViewIds.confirmButton).setOnClickListener { view -> onConfirmClick(this, view) }
        findViewById<Button>(ViewIds.cancelButton).setOnClickListener { view -> onCancelClick(this, view) }
    }

    companion object {

        private fun showBorrowerName(activity: CreditOrderChickenOut, loan: AbstractLoan) {
            // Only Loan and LoanApp carry a borrower name; any other loan type falls back to a
            // generic string resource.
            val borrowerName = when (loan) {
                is Loan -> loan.borrowerName
                is LoanApp -> loan.borrowerName
                else -> activity.getString(R.string.this_borrower)
            }

            // When the name has no text, the view keeps its layout text. Otherwise every
            // "{BORROWER_NAME}" in the configured text is replaced, so a template with one
            // placeholder and the name X shows X in that place.
            if (NexusStrings.hasText(borrowerName)) {
                val chickenOut = activity.findViewById<TextView>(ViewIds.confirmationText)
                chickenOut.text = activity.cRes.getConfig("credit_auth_flow_confirmation")
                        .replace("{BORROWER_NAME}", borrowerName)
            }
        }

        /**
         * A failed lookup leaves the confirmation text as laid out.
         */
        private fun ignoreError(e: Throwable) {}

        private fun onConfirmClick(activity: CreditOrderChickenOut, view: View) {
            activity.setResult(Activity.RESULT_OK)
            activity.finish()
        }

        private fun onCancelClick(activity: CreditOrderChickenOut, view: View) {
            activity.setResult(Activity.RESULT_CANCELED)
            activity.finish()
        }
    }

}
