/*
 * Drives one loan's DU summary screen through AUSViewModel. onCreate reads the extras, wires the
 * two buttons and subscribes to the summary, request-guid and event streams, then asks for the
 * summary. A run starts with runAUS; the request guid then arrives and starts pollAUSStatus, each
 * Running event posts another poll after POLL_DELAY_MS, and Finished reloads the summary. The
 * requestGuid field and the main-thread handler are shared between those observers and onDestroy.
 */
package com.ralmetia.underwriting.views

import android.content.Intent
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.view.View
import android.widget.Button
import android.widget.TextView
import androidx.activity.viewModels
import app.base2.BaseActivity
import app.di.AppComponent
import app.underwriting.DuSummaryResult.DUSummary
import app.util.resolveResourceString
import com.ralmetia.loans.client.R
import underwriting.AUSViewModel

/**
 * The DU summary of a loan ("LOAN_GUID"). Where the loan allows it ("CAN_REQUEST_DU") a new DU
 * run can be requested; its status is polled until it finishes, then the summary reloads.
 */
class AUSActivity : BaseActivity() {

    private val viewModel: AUSViewModel by viewModels()
    private val handler = Handler(Looper.getMainLooper())
    private var requestGuid: String? = null
    private lateinit var loanGuid: String

    override fun inject(appComponent: AppComponent) {
        appComponent.inject(this)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentViewWithToolbar(R.layout.aus_activity, true)
        // finish() returns Unit, so a missing loan guid ends onCreate here and nothing below runs
        // with loanGuid unset.
        loanGuid = intent.getStringExtra("LOAN_GUID") ?: return finish()
        val canRequestDu = intent.getBooleanExtra("CAN_REQUEST_DU", false)

        findViewById<Button>(R.id.aus_run_button).apply {
            visibility = if (canRequestDu) View.VISIBLE else View.GONE
            setOnClickListener {
                // Stays off until Finished or AUS_SUMMARY_ERROR enables it again, so the button
                // cannot be tapped a second time while a run is under way.
                isEnabled = false
                viewModel.runAUS(loanGuid)
            }
        }
        findViewById<Button>(R.id.aus_findings_button).setOnClickListener {
            // Passes on all of this screen's extras, so the findings screen gets the same
            // LOAN_GUID.
            startActivity(Intent(this, AUSFindingsActivity::class.java).putExtras(intent))
        }

        viewModel.summaryState.observe(this) { showSummary(it) }
        viewModel.requestGuid.observe(this) { guid ->
            requestGuid = guid
            // Only the first poll starts here. A null guid starts none.
            guid?.let { viewModel.pollAUSStatus(it) }
        }
        viewModel.eventState.observe(this) { event ->
            when (event) {
                is AUSViewModel.Event.Running -> {
                    status(getString(R.string.aus_running))
                    // The run is polled again while it lasts; before the run's guid arrives there is nothing to poll.
                    requestGuid?.let { guid -> handler.postDelayed({ viewModel.pollAUSStatus(guid) }, POLL_DELAY_MS) }
                }
                is AUSViewModel.Event.Finished -> {
                    // Clearing the guid means that a Running event arriving later posts no further
                    // poll.
                    requestGuid = null
                    findViewById<Button>(R.id.aus_run_button).isEnabled = true
                    viewModel.queryAUSSummary(loanGuid)
                }
                is AUSViewModel.Event.Empty -> status(getString(R.string.aus_no_summary))
                is AUSViewModel.Event.AUS_SUMMARY_ERROR -> {
                    requestGuid = null
                    findViewById<Button>(R.id.aus_run_button).isEnabled = true
                    status(event.msg ?: getString(R.string.aus_error))
                }
                else -> status(getString(R.string.aus_error))
            }
        }

        status(getString(R.string.aus_loading))
        viewModel.queryAUSSummary(loanGuid)
    }

    override fun onDestroy() {
        // Drops any poll still waiting, so none fires after the screen is gone.
        handler.removeCallbacksAndMessages(null)
        super.onDestroy()
    }

    private fun status(text: String) {
        findViewById<TextView>(R.id.aus_status).apply {
            visibility = View.VISIBLE
            this.text = text
        }
    }

    private fun showSummary(summary: DUSummary) {
        // The summary replaces whatever status text was shown.
        findViewById<TextView>(R.id.aus_status).visibility = View.GONE
        // zip stops at the shorter list, so three labels with two assessments give two "label:
        // value" lines.
        val recommendation = summary.recommendation?.let { rec ->
            rec.labels.zip(rec.assessments) { label, value ->
                "${resolveResourceString(label, this)}: ${resolveResourceString(value, this)}"
            }.joinToString("\n")
        }
        // listOfNotNull drops absent fields, so a summary with only ausId and dti set shows two
        // lines.
        findViewById<TextView>(R.id.aus_summary).text = listOfNotNull(
            summary.ausId?.let { getString(R.string.aus_casefile_id, it) },
            recommendation,
            summary.submissionDate,
            summary.loanType?.let { getString(R.string.aus_loan_type, it) },
            summary.loanAmount?.let { getString(R.string.aus_loan_amount, it) },
            summary.ltv?.let { getString(R.string.aus_ltv, it) },
            summary.noteRate?.let { getString(R.string.aus_note_rate, it) },
            summary.housingExpense?.let { getString(R.string.aus_housing_expense, it) },
            summary.dti?.let { getString(R.string.aus_dti, it) }
        ).joinToString("\n")
    }

    companion object {
        private const val POLL_DELAY_MS = 3000L
    }
}
