/*
 * Shows a loan's credit reports in an adapter-backed list. setItems swaps the whole list and
 * redraws it, and setOnOrderNewListener supplies the action for the extra order row. getView tells
 * that row apart from report rows only because getItem returns null for any position past the last
 * report.
 */
package com.ralmetia.credit.views

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.BaseAdapter
import android.widget.TextView
import com.ralmetia.loans.client.AppResources.R
import credit.CreditReport

/**
 * The credit reports of a loan, one row each; when ordering is allowed a last row offers a new
 * order. getItem gives null for that row.
 */
class CreditReportsAdapter(
    private val inflater: LayoutInflater,
    private val allowOrder: Boolean
) : BaseAdapter() {

    private var items: List<CreditReport> = emptyList()
    private var onOrderNew: (() -> Unit)? = null

    fun setItems(reports: List<CreditReport>) {
        items = reports
        notifyDataSetChanged()
    }

    fun setOnOrderNewListener(listener: () -> Unit) {
        onOrderNew = listener
    }

    /**
     * With 3 reports and allowOrder true the count is 4, and position 3 is the order row; with
     * allowOrder false no position maps to null.
     */
    override fun getCount(): Int = items.size + if (allowOrder) 1 else 0

    override fun getItem(position: Int): CreditReport? = items.getOrNull(position)

    override fun getItemId(position: Int): Long = position.toLong()

    override fun getView(position: Int, convertView: View?, parent: ViewGroup): View {
        // Rows are recycled through convertView, so every bind below must set or clear the click
        // listener; otherwise a reused row keeps its old behaviour.
        val view = convertView ?: inflater.inflate(R.layout.credit_report_item, parent, false)
        val title = view.findViewById<TextView>(R.id.reportTitle)
        val detail = view.findViewById<TextView>(R.id.reportDetail)
        val report = getItem(position)
        if (report == null) {
            title.text = view.context.getString(R.string.order_credit)
            detail.text = ""
            view.setOnClickListener { onOrderNew?.invoke() }
        } else {
            // Blank parts are dropped before joining, so a report with an empty bureau shows just
            // the borrower name, with no stray separator.
            title.text = listOf(report.borrowerName, report.bureau).filter { it.isNotBlank() }.joinToString(" - ")
            detail.text = listOf(report.reportType, report.status, report.orderedAt).filter { it.isNotBlank() }.joinToString(" · ")
            // Report rows are handled by the list's item click listener.
            view.setOnClickListener(null)
            view.isClickable = false
        }
        return view
    }
}
