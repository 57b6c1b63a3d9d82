/*
 * Renders a verification report from the VOIEOrder list passed as the "orders" argument.
 * onViewCreated picks the most recently updated order as primary and shows a completed or pending
 * header. It merges employers from all orders into a validated-income total and a sorted list of
 * income-source rows, then wires the documents and view-report buttons. Clicks go to the parent
 * VoieHostFragment through requireVoiePage, which loads a PDF, shows a choice sheet or opens
 * approval for the primary order.
 */
package voie

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.cardview.widget.CardView
import androidx.core.content.ContextCompat
import ids.ViewIds
import app.util.DateFormat
import app.util.formatCurrency
import app.util.setCardDefaultElevation
import app.util.setGone
import app.util.setVisible
import com.ralmetia.loans.client.AppResources.R
import com.ralmetia.verification.models.VOIEEmployer
import com.ralmetia.verification.models.VOIEOrder
import java.util.Locale

class VoieReportFragment : VoiePageChildFragment() {

    /**
     * Both are set in onViewCreated, and the click handlers read them, so they are only valid once
     * the view has been created.
     */
    private lateinit var orders: List<VOIEOrder>
    private lateinit var primaryOrder: VOIEOrder

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        return inflater.inflate(R.layout.voie_report_fragment, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        setHasOptionsMenu(true)
        // A missing argument becomes an empty list, which then throws, so the fragment must be
        // created with a non-empty orders list.
        orders = arguments?.getParcelableArrayList("orders") ?: emptyList()
        if (orders.isEmpty()) {
            throw Exception("no orders")
        }

        // OrderDateComparator puts the newest updatedAt first, so first() is the most recently
        // updated order. For example, orders updated on the 3rd and the 5th give the one from the
        // 5th.
        primaryOrder = orders.sortedWith(OrderDateComparator()).first()

        view.findViewById<CardView>(ViewIds.voie_report_card).setCardDefaultElevation()

        // One approved order is enough for the completed state, but the date shown always comes
        // from the primary order, even when that order is not the approved one.
        if (orders.any { it.reportApproved }) {
            // report completed
            this.view?.findViewById<View>(ViewIds.voie_report_pending).setGone()
            // Both branches hide the notice; only the pending view and the date text differ.
            this.view?.findViewById<View>(ViewIds.voie_report_notice).setGone()
            this.view?.findViewById<TextView>(ViewIds.voie_report_date)!!.text =
                getString(R.string.voie_completed, DateFormat.format(primaryOrder.updatedAt))
        } else {
            // report ready, yet to be completed
            this.view?.findViewById<View>(ViewIds.voie_report_pending).setVisible()
            this.view?.findViewById<View>(ViewIds.voie_report_notice).setGone()
            this.view?.findViewById<TextView>(ViewIds.voie_report_date)!!.text =
                getString(
                    R.string.voie_report_date,
                    DateFormat.format(primaryOrder.reportReadyAt)
                )
        }

        // Employers from every order are merged, and duplicates across orders are kept. An order
        // with a null report adds nothing.
        val employers = ArrayList<VOIEEmployer>()
        for (otherOrder in orders) {
            employers.addAll(otherOrder.report?.employers ?: emptyList())
        }

        // Only employers with confidence of at least 100 count toward the validated total and
        // count. The income-source list below shows every employer.
        val primaryEmployers = employers.filter { it.confidence >= 100 }


        // validated income section
        this.view?.findViewById<TextView>(ViewIds.voie_validated_income)!!.text = primaryEmployers.sumOf { it.grossMonthlyIncome }.formatCurrency()
        // The count is used both to pick the plural form and as its format argument.
        this.view?.findViewById<TextView>(ViewIds.voie_employer_count)!!.text =
            resources.getQuantityString(R.plurals.voie_employers, primaryEmployers.size, primaryEmployers.size)

        // all income sources section
        this.view?.findViewById<LinearLayout>(ViewIds.voie_income_sources)!!.removeAllViews()
        this.view?.findViewById<TextView>(ViewIds.voie_income_source_count)!!.text =
            resources.getQuantityString(R.plurals.voie_income_sources, employers.size, employers.size)

        // Rows are sorted ascending by confidence, then by income, and then reversed. For example,
        // (100, 2000), (100, 3000) and (80, 5000) are shown as 3000, 2000, 5000.
        for (employer in employers.sortedWith(compareBy(EmployerScoreSelector, EmployerAmountSelector)).reversed()) {
            this.view?.findViewById<LinearLayout>(ViewIds.voie_income_sources)!!.addView(inflateEmployerRow(view, employer))
        }

        // supporting documents

        val pdfs = orders.filter { it.loanDocGuid != null }

        // The filtered list is captured by the listener, so onDocumentsClick only ever receives
        // orders that have a loanDocGuid.
        if (pdfs.isNotEmpty()) {
            this.view?.findViewById<View>(ViewIds.voie_view_documents).setVisible()
            this.view?.findViewById<TextView>(ViewIds.voie_view_documents)!!.setOnClickListener { onDocumentsClick(pdfs, it) }
        } else {
            this.view?.findViewById<View>(ViewIds.voie_view_documents).setGone()
        }

        // report actions
        this.view?.findViewById<Button>(ViewIds.voie_view_report)!!.setOnClickListener { onViewReportClick(it) }
    }

    /**
     * The icon uses the same confidence threshold of 100 as the validated-income total.
     */
    private fun inflateEmployerRow(view: View, employer: VOIEEmployer): View {
        val row = View.inflate(view.context, R.layout.voie_income_source_item, null)

        row.findViewById<TextView>(ViewIds.voie_employer_name).text = employer.employerName ?: "N/A"

        row.findViewById<TextView>(ViewIds.voie_employer_income).text = employer.grossMonthlyIncome.formatCurrency()

        val confidence = row.findViewById<ImageView>(ViewIds.voie_employer_confidence)
        var icon = confidence.drawable

        if (employer.confidence >= 100) {
            // If the drawable cannot be loaded, the layout's current drawable is tinted instead.
            icon = ContextCompat.getDrawable(view.context, R.drawable.sn_icon_check_circle) ?: icon
            icon.setTint(ContextCompat.getColor(view.context, R.color.sn_color_success))
        } else {
            icon = ContextCompat.getDrawable(view.context, R.drawable.sn_icon_info) ?: icon
            icon.setTint(ContextCompat.getColor(view.context, R.color.sn_color_caution))
        }

        confidence.setImageDrawable(icon)

        return row
    }

    /**
     * Every entry has a loanDocGuid, so the !! calls hold. With one PDF it is loaded directly.
     * With several, orderType is matched case-insensitively: if both payroll and paystub exist, a
     * sheet offers both, otherwise the one found is loaded.
     */
    private fun onDocumentsClick(pdfs: List<VOIEOrder>, view: View) {
        if (pdfs.size > 1) {
            // if we have multiple pdfs we attempt to determine the best one to show to the user.
            val payrollPdf = pdfs.firstOrNull { it.orderType.lowercase(Locale.getDefault()) == "payroll" }
            val paystubPdf = pdfs.firstOrNull { it.orderType.lowercase(Locale.getDefault()) == "paystub" }

            if ((payrollPdf != null) && (paystubPdf != null)) {
                VoieViewOrderSheet.show(requireVoiePage().childFragmentManager, payrollPdf.loanDocGuid!!, paystubPdf.loanDocGuid!!)
            } else if (payrollPdf != null) {
                requireVoiePage().loadPdf(payrollPdf.loanDocGuid!!)
            } else if (paystubPdf != null) {
                requireVoiePage().loadPdf(paystubPdf.loanDocGuid!!)
            } else {
                // Reached when there are several PDFs but none has a payroll or paystub type.
                throw Exception("This should never happen.")
            }
        } else {
            requireVoiePage().loadPdf(pdfs.first().loanDocGuid!!)
        }
    }

    private fun onViewReportClick(view: View) {
        // Always passes the primary order's guid, whichever order has been approved.
        requireVoiePage().openConfirmApprove(primaryOrder.guid)
    }

    /**
     * Arguments are swapped so that a later updatedAt sorts first. Because compareValues treats
     * null as smallest, any null updatedAt would sort last.
     */
    class OrderDateComparator : Comparator<VOIEOrder> {
        override fun compare(o1: VOIEOrder, o2: VOIEOrder): Int {
            return compareValues(o2.updatedAt, o1.updatedAt)
        }
    }

    /**
     * Primary key for the row sort in compareBy.
     */
    object EmployerScoreSelector : Function1<VOIEEmployer, Comparable<*>> {
        override fun invoke(it: VOIEEmployer): Comparable<*> {
            return it.confidence
        }
    }

    /**
     * Tie-breaker after confidence in the row sort.
     */
    object EmployerAmountSelector : Function1<VOIEEmployer, Comparable<*>> {
        override fun invoke(it: VOIEEmployer): Comparable<*> {
            return it.grossMonthlyIncome
        }
    }
}
