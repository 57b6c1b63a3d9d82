/*
 * Renders a loan application read-only as one column of views. Each time the activity-scoped
 * FormViewModel emits a form, showForm clears the container and rebuilds it from that form, so the
 * fragment keeps no list state of its own.
 */
package app.quavivo

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import androidx.fragment.app.activityViewModels
import app.base2.BaseViewFragment
import app.di.AppComponent
import app.forms.FormData
import app.forms.FormViewModel
import app.loan.LoanId
import com.ralmetia.loans.client.AppResources.R

/**
 * A loan application's answers for review, read-only: page by page, each page's title and then
 * one row per field (its title and the answer). The form comes from the host screen's
 * FormViewModel, so the rows follow every form the host loads.
 */
class LoanAppReviewFragment : BaseViewFragment() {

    /**
     * Scoped to the activity, so this fragment sees the same FormViewModel instance, and so the
     * same form, as its host.
     */
    private val formViewModel: FormViewModel by activityViewModels()

    override fun inject(appComponent: AppComponent) {
        appComponent.inject(this)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        inflater.inflate(R.layout.loan_app_review_fragment, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Bound to viewLifecycleOwner, so the observer stops when the view is destroyed; every
        // emission redraws the whole list.
        formViewModel.observeForm(viewLifecycleOwner) { form -> showForm(view.findViewById(R.id.loan_app_review_rows), form) }
    }

    private fun showForm(rows: LinearLayout, form: FormData) {
        // Clearing first keeps rows from doubling up when a later form replaces the one shown.
        rows.removeAllViews()
        var phase = 0
        // Phases are walked upward from 0, and the walk stops at the first phase that reports no
        // pages; with page counts 3, 2, 0, 4 only phases 0 and 1 are shown.
        while (form.phasePageCount(phase) > 0) {
            for (index in 0 until form.phasePageCount(phase)) {
                val page = form.pageFor(phase, index)
                // Untitled pages get no header, so their rows follow straight on from the previous
                // page's rows.
                if (page.title().isNotBlank()) {
                    val header = View.inflate(context, R.layout.expandable_group_header, null)
                    header.findViewById<TextView>(R.id.group_header).text = page.title()
                    rows.addView(header)
                }
                page.keys().forEach { key ->
                    val row = View.inflate(context, R.layout.key_value_horizontal, null)
                    row.findViewById<TextView>(R.id.detail_list_item_key).text =
                        form.findDefinition(key)?.title()?.takeIf { it.isNotBlank() } ?: key
                    row.findViewById<TextView>(R.id.detail_list_item_value).text = form.getText(key)
                    rows.addView(row)
                }
            }
            phase++
        }
    }

    companion object {
        fun newInstance(loanAppId: LoanId): LoanAppReviewFragment = LoanAppReviewFragment().apply {
            arguments = Bundle().apply { putParcelable("abstract_loan_id", loanAppId) }
        }
    }
}
