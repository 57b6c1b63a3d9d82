package com.ralmetia.underwriting.views

import android.os.Bundle
import android.view.View
import android.widget.TextView
import androidx.activity.viewModels
import app.base2.BaseActivity
import app.di.AppComponent
import app.loan.model.UnderwriterSystem
import app.underwriting.DuFindingResult
import app.underwriting.DuSection
import app.util.resolveResourceString
import com.ralmetia.loans.client.R
import underwriting.AUSViewModel

/**
 * The findings report of a loan's last AUS run ("LOAN_GUID", "AUS_TYPE"): the casefile items,
 * then each titled section.
 */
class AUSFindingsActivity : BaseActivity() {

    private val viewModel: AUSViewModel by viewModels()

    override fun inject(appComponent: AppComponent) {
        appComponent.inject(this)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentViewWithToolbar(R.layout.aus_findings_activity, true)
        val loanGuid = intent.getStringExtra("LOAN_GUID") ?: return finish()
        val ausType = UnderwriterSystem.fromRawValue(intent.getStringExtra("AUS_TYPE") ?: "DESKTOP_UNDERWRITER")

        viewModel.findingsState.observe(this) { result ->
            if (result is DuFindingResult.DUFinding) showFinding(result)
        }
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
        val sections = finding.directListSections
        val text = (finding.itemList.map { describe(it) } +
            finding.directListTitles.map { title ->
                (listOf(resolveResourceString(title, this).uppercase()) +
                    sections[title].orEmpty().map { describe(it) }).joinToString("\n")
            }).joinToString("\n\n")
        findViewById<TextView>(R.id.aus_findings_text).text = text
    }

    private fun res(text: String) = resolveResourceString(text, this)

    private fun table(table: Map<String, String>) = table.entries.joinToString("\n") { "${res(it.key)}: ${it.value}" }

    private fun describe(section: DuSection): String = when (section) {
        is DuSection.DUField.DuLabeledValue -> "${res(section.label)}: ${section.value}"
        is DuSection.DUField.DuNamedValue -> "${res(section.label)}: ${section.value}"
        is DuSection.DUField.DuTextValue -> "${res(section.label)}\n${section.value}"
        is DuSection.DuFactors -> section.factors.joinToString("\n") { "• $it" }
        is DuSection.DuTable -> table(section.table)
        is DuSection.DuNamedTable -> res(section.name) + "\n" + table(section.table)
        is DuSection.DuScores -> res(section.name) + ": " + section.scores.joinToString(", ")
        is DuSection.DuTableList -> section.list.joinToString("\n\n") { table(it) }
        is DuSection.DURecommendation -> section.labels.zip(section.assessments) { l, a -> "${res(l)}: ${res(a)}" }.joinToString("\n")
        else -> ""
    }
}
