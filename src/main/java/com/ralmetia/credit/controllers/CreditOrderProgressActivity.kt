/*
 * Shows the live status of a submitted credit report order and lets the user leave, open the
 * report or order again. It clears the order manager's isActive flag when created and sets it back
 * when destroyed, so the flag is false while this screen exists. Status updates come from the
 * manager's reportsSubject on the main thread. Each update switches the views among three states:
 * complete, failed and in progress. The companion holds the button handlers, which take the
 * activity as an argument.
 */
package com.ralmetia.credit.controllers

import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.Button
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.TextView
import app.base2.BaseActivity
import com.ralmetia.loans.client.AppResources.R
import app.credit.CreditOrderManager
import app.di.AppComponent
import ids.ViewIds
import io.reactivex.android.schedulers.AndroidSchedulers
import javax.inject.Inject
import app.loan.LoanId
import credit.CreditOrderStatus

class CreditOrderProgressActivity : BaseActivity() {

    @Inject
    internal lateinit var creditUtils: CreditOrderManager

    lateinit var loanID: LoanId

    override fun inject(appComponent: AppComponent) {
        appComponent.inject(this)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        overridePendingTransition(R.anim.enter, R.anim.exit)

        // This is set before the loan id check, so the flag is cleared even when the screen
        // returns early.
        creditUtils.isActive = false

        setContentView(R.layout.credit_flow_progress)
        createNavigator().apply()

        // Without a loan id, no button gets a listener and no status is observed, so the layout
        // stays as inflated.
        loanID = intent.getParcelableExtra("abstract_loan_id") ?: return

        findViewById<Button>(ViewIds.closeButton).setOnClickListener { view -> onCloseClick(this, view) }
        findViewById<Button>(ViewIds.dismissButton).setOnClickListener { view -> onDismissClick(this, view) }
        findViewById<Button>(ViewIds.viewReportButton).setOnClickListener { view -> onViewReportClick(this, view) }
        findViewById<Button>(ViewIds.orderAgainButton).setOnClickListener { view -> onOrderClick(this, view) }

        // Subscribed last, so the views and listeners exist when the first status arrives. The
        // disposable is tracked through addDisposable.
        addDisposable(
                creditUtils.reportsSubject.observeOn(AndroidSchedulers.mainThread()).subscribe({ status ->
                    updateUi(status)
                }, { error -> onError(error) }))
    }

    /**
     * Every branch sets the visibility of each view and each of the four buttons, so the result
     * does not depend on the previous state. Complete is checked before failed, so a status with
     * both flags shows as complete.
     */
    private fun updateUi(status: CreditOrderStatus) {
        if (status.isComplete) {
            findViewById<ImageView>(ViewIds.statusImage).visibility = View.VISIBLE
            findViewById<ProgressBar>(ViewIds.orderProgressBar).visibility = View.GONE
            findViewById<TextView>(ViewIds.progressMessage).visibility = View.GONE
            findViewById<Button>(ViewIds.viewReportButton).visibility = View.VISIBLE
            findViewById<Button>(ViewIds.orderAgainButton).visibility = View.GONE
            findViewById<Button>(ViewIds.dismissButton).visibility = View.GONE
            findViewById<Button>(ViewIds.closeButton).visibility = View.VISIBLE
            findViewById<TextView>(ViewIds.statusTitle).text = getString(R.string.order_complete)
        } else if (status.isFailed) {
            findViewById<ImageView>(ViewIds.statusImage).visibility = View.VISIBLE
            findViewById<ProgressBar>(ViewIds.orderProgressBar).visibility = View.GONE
            findViewById<TextView>(ViewIds.progressMessage).visibility = View.GONE
            findViewById<Button>(ViewIds.viewReportButton).visibility = View.GONE
            findViewById<Button>(ViewIds.orderAgainButton).visibility = View.VISIBLE
            findViewById<Button>(ViewIds.dismissButton).visibility = View.GONE
            findViewById<Button>(ViewIds.closeButton).visibility = View.VISIBLE
            // The title shows the error message carried by the status, not a fixed string.
            findViewById<TextView>(ViewIds.statusTitle).text = status.errorMessage
        } else {
            findViewById<ImageView>(ViewIds.statusImage).visibility = View.GONE
            findViewById<ProgressBar>(ViewIds.orderProgressBar).visibility = View.VISIBLE
            findViewById<TextView>(ViewIds.progressMessage).visibility = View.VISIBLE
            // The status progress goes straight into the bar; with a maximum of 100, a value of 40
            // fills 40 percent.
            findViewById<ProgressBar>(ViewIds.orderProgressBar).progress = status.progress
            findViewById<TextView>(ViewIds.progressMessage).text = status.progressMessage
            findViewById<Button>(ViewIds.orderAgainButton).visibility = View.GONE
            findViewById<Button>(ViewIds.viewReportButton).visibility = View.GONE
            findViewById<Button>(ViewIds.dismissButton).visibility = View.VISIBLE
            findViewById<Button>(ViewIds.closeButton).visibility = View.GONE
            findViewById<TextView>(ViewIds.statusTitle).text = getString(R.string.order_in_progress)
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // Restores the flag that onCreate cleared.
        creditUtils.isActive = true
    }

    companion object {

        private fun onCloseClick(activity: CreditOrderProgressActivity, v: View) {
            activity.finish()
        }

        private fun onDismissClick(activity: CreditOrderProgressActivity, v: View) {
            // Leaving before completion is logged as its own event, unlike the close button.
            val lu = activity.logUtils
            lu.logEvent("CREDIT_order_dismiss_before_complete")
            activity.finish()
        }

        private fun onViewReportClick(activity: CreditOrderProgressActivity, v: View) {
            // ALLOW_ORDER is passed as true, and this screen is finished so back navigation does
            // not return to it.
            val intent = Intent(activity, CreditReportsActivity::class.java).apply {
                putExtra("abstract_loan_id", activity.loanID)
                putExtra("ALLOW_ORDER", true)
            }
            activity.startActivity(intent)
            activity.finish()
        }

        private fun onOrderClick(activity: CreditOrderProgressActivity, view: View) {
            val intent = Intent(activity, CreditOrderActivity::class.java).apply {
                putExtra("abstract_loan_id", activity.loanID)
            }
            // Unlike view report, this screen stays open beneath the new order screen.
            activity.startActivity(intent)
        }
    }
}
