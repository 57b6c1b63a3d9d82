/*
 * Loads and lists one loan's AUS findings. onCreate reads the extras, subscribes to the findings
 * and event streams of AUSViewModel, shows a loading status and calls getAUSFinding once. A
 * DUFinding result hides the status and fills the list, while error events rewrite the status
 * instead.
 */
package com.ralmetia.underwriting.views

import android.os.Bundle
import android.view.View
import android.widget.TextView
import androidx.activity.viewModels
import app.base2.BaseActivity
import app.di.AppComponent
import app.loan.model.UnderwriterSystem
import app.underwriting.DuFindingResult
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.ralmetia.loans.client.R
import du.DuAdapter
import underwriting.AUSViewModel

/**
 * The findings report of a loan's last AUS run ("LOAN_GUID", "AUS_TYPE"), listed by du.DuAdapter:
 * the recommendation, the casefile items, then each titled section (collapsed until tapped).
 */
class AUSFindingsActivity : BaseActivity() {

    private val viewModel: AUSViewModel by viewModels()

    override fun inject(appComponent: AppComponent) {
        appComponent.inject(this)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentViewWithToolbar(R.layout.aus_findings_activity, true)
        // A missing loan guid ends onCreate right after the toolbar layout is set.
        val loanGuid = intent.getStringExtra("LOAN_GUID") ?: return finish()
        // Without AUS_TYPE, the raw value DESKTOP_UNDERWRITER is parsed.
        val ausType = UnderwriterSystem.fromRawValue(intent.getStringExtra("AUS_TYPE") ?: "DESKTOP_UNDERWRITER")

        // Results of any other type are ignored, which leaves the loading text in place.
        viewModel.findingsState.observe(this) { result ->
            if (result is DuFindingResult.DUFinding) showFinding(result)
        }
        // Other events are ignored here. Only these two failures change the status.
        viewModel.eventState.observe(this) { event ->
            when (event) {
                is AUSViewModel.Event.AUS_FINDINGS_ERROR -> status(event.err ?: getString(R.string.aus_error))
                is AUSViewModel.Event.Failed -> status(getString(R.string.aus_error))
                else -> {}
            }
        }

        status(getString(R.string.aus_loading))
        viewModel.getAUSFinding(loanGuid, ausType)
    }

    private fun status(text: String) {
        findViewById<TextView>(R.id.aus_status).apply {
            visibility = View.VISIBLE
            this.text = text
        }
    }

    private fun showFinding(finding: DuFindingResult.DUFinding) {
        findViewById<TextView>(R.id.aus_status).visibility = View.GONE
        findViewById<RecyclerView>(R.id.aus_findings_list).apply {
            // Each finding emission sets up a fresh layout manager and adapter, so the list shows
            // the latest finding in full.
            layoutManager = LinearLayoutManager(this@AUSFindingsActivity)
            adapter = DuAdapter(this@AUSFindingsActivity, DuAdapter.Content(finding.recommendation, finding.itemList,
                finding.directListTitles, finding.directListSections))
        }
    }
}
