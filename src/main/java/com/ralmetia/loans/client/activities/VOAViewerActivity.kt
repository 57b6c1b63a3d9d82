/*
 * Decides in onCreate where the report comes from: accounts in the extras win over a VoaPair, and
 * with neither only an error status shows. Both paths end in showReport, which stores the report
 * that openAccount and approve read later. Approve disables its button while the request runs. It
 * enables it again through onApproveFailed when the server refuses or the request fails.
 */
package com.ralmetia.loans.client.activities

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.widget.ArrayAdapter
import android.widget.Button
import android.widget.ListView
import android.widget.TextView
import app.base2.BaseActivity
import app.di.AppComponent
import app.documents.VoaUtils
import app.loan.VoaAccount
import app.loan.VoaPair
import app.util.formatCurrency
import app.util.setGone
import app.util.setVisible
import app.util.showShortToastText
import com.ralmetia.loans.client.R
import prefs.Preferences
import javax.inject.Inject

/**
 * The accounts of a verification-of-assets report. Opened for a loan or loan application
 * ("VOA_REFRESH_PAIR") the report is loaded; opened from the activity feed its accounts, order guid
 * and type come in the extras. With "ALLOW_VOA_REVIEW" the report can be approved, which ends the
 * screen with RESULT_OK. A row opens the account's details, or the refresh error page when the
 * account could not be refreshed.
 */
class VOAViewerActivity : BaseActivity() {
    @Inject
    lateinit var prefs: Preferences

    @Inject
    lateinit var voaUtils: VoaUtils

    /**
     * Set only by showReport; while it is null, approve returns at once.
     */
    private var report: VoaUtils.VoaReport? = null
    /**
     * Must be set before showReport runs, because showReport uses it to decide whether the approve
     * button shows.
     */
    private var allowReview = false

    override fun inject(appComponent: AppComponent) {
        appComponent.inject(this)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        overridePendingTransition(R.anim.fadein, R.anim.fadeout)
        setContentView(R.layout.voa_viewer)
        createNavigator()
                .setTitleRes(R.string.voa_page_title)
                .setBackFinishes()
                .apply()
        // Read before the report is built below, because the feed path and showReport both depend
        // on it.
        allowReview = intent.getBooleanExtra("ALLOW_VOA_REVIEW", false)
        findViewById<Button>(R.id.voaApproveButton).setOnClickListener { approve() }

        @Suppress("UNCHECKED_CAST")
        val accounts = intent.getSerializableExtra("accounts") as? List<VoaAccount>
        val pair = intent.getParcelableExtra<VoaPair>("VOA_REFRESH_PAIR")
        when {
            // The order guid and type come from the extras, and the report is shown at once with
            // no network call.
            accounts != null -> showReport(VoaUtils.VoaReport(intent.getStringExtra("orderGuid"),
                    intent.getStringExtra("voaType"), !allowReview, null, accounts))
            pair != null -> load(pair)
            else -> showStatus(getString(R.string.error_loading_voa))
        }
    }

    private fun load(pair: VoaPair) {
        // The loading text stays until showReport hides it or replaces it, or until an error
        // replaces it.
        showStatus(getString(R.string.voa_loading))
        addDisposable(voaUtils.loadReport(pair).subscribe({ showReport(it) }, { error ->
            logUtils.logError(error)
            showStatus(getString(R.string.error_loading_voa))
        }))
    }

    private fun showReport(report: VoaUtils.VoaReport) {
        this.report = report
        val accounts = report.accounts
        // An empty report keeps the status line, now with the no-accounts text, above an empty
        // list.
        if (accounts.isEmpty()) showStatus(getString(R.string.voa_no_accounts)) else findViewById<TextView>(R.id.voaStatus).setGone()
        val list = findViewById<ListView>(R.id.voaAccounts)
        list.adapter = ArrayAdapter(this, android.R.layout.simple_list_item_1, accounts.map { rowText(it) })
        // position indexes the same accounts list the rows were built from, so each row maps to
        // its account.
        list.setOnItemClickListener { _, _, position, _ -> openAccount(accounts[position]) }
        // Review is offered only for a report not approved yet whose order is known.
        val button = findViewById<Button>(R.id.voaApproveButton)
        // With allowReview true, a report not yet approved and with a known order guid shows the
        // button. A null order guid hides it, since approve would have nothing to send.
        if (allowReview && !report.approved && report.orderGuid != null) button.setVisible() else button.setGone()
    }

    /**
     * The row gives the institution and account number, then the account's error message if it has
     * one, or else the balance as currency.
     */
    private fun rowText(account: VoaAccount): String =
            getString(R.string.voa_account_row, account.institutionName, account.accountNumber,
                    account.accountErrorMessage ?: account.currentBalance.formatCurrency())

    private fun openAccount(account: VoaAccount) {
        val current = report
        // An account with an error message opens the refresh error page, with the report's error
        // and order guid, in place of the details.
        val intent = if (account.accountErrorMessage != null) {
            Intent(this, VOARefreshErrorPage::class.java)
                    .putExtra("VOA_REFRESH_ERROR", current?.refreshError)
                    .putExtra("ORDER_GUID", current?.orderGuid)
        } else {
            Intent(this, VOAAccountDetailsActivity::class.java)
                    .putExtra("ACCOUNT", account)
                    .putExtra("IS_LITE", current?.voaType.equals("lite", ignoreCase = true))
        }
        startActivity(intent)
    }

    private fun approve() {
        val guid = report?.orderGuid ?: return
        // Disabled first, so a second tap cannot send another approval while this one runs.
        findViewById<Button>(R.id.voaApproveButton).isEnabled = false
        addDisposable(voaUtils.approveReport(guid).subscribe({ approved ->
            if (approved) {
                // Only a true answer ends the screen with RESULT_OK; a false answer or an error
                // goes through onApproveFailed.
                setResult(Activity.RESULT_OK)
                finish()
            } else {
                onApproveFailed()
            }
        }, { error ->
            logUtils.logError(error)
            onApproveFailed()
        }))
    }

    private fun onApproveFailed() {
        // Enabled again so the user can retry.
        findViewById<Button>(R.id.voaApproveButton).isEnabled = true
        showShortToastText(this, getString(R.string.voa_approve_error))
    }

    private fun showStatus(text: String) {
        findViewById<TextView>(R.id.voaStatus).apply {
            this.text = text
            setVisible()
        }
    }
}
