package com.ralmetia.loans.client.listadapters

import android.content.Context
import android.graphics.Typeface
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.BaseExpandableListAdapter
import android.widget.TextView
import app.databinding.AppraisalEventBinding
import app.documents.LetterRepository
import app.loan.Loan
import app.util.formatDateIso
import com.ralmetia.loans.client.R
import models.Appraisal
import models.AppraisalHistoryEvent

/**
 * The appraisals screen's list: one group per appraisal of the loan, its history events as the
 * children. A selected event is marked read (on the server too, through [loanUtils]).
 */
class AppraisalLineItemAdapter(context: Context, private val loanUtils: LetterRepository) : BaseExpandableListAdapter() {

    private val inflater: LayoutInflater = LayoutInflater.from(context)

    private var appraisals = emptyList<Appraisal>()

    private var selectedGroup = -1
    private var selectedChild = -1

    /** Shows the loan's appraisals; the selection is kept by position. */
    fun updateLoan(loan: Loan) {
        appraisals = loan.appraisals
        notifyDataSetChanged()
    }

    /** Selects the event at the given position and marks it read the first time. */
    fun selectChild(groupPosition: Int, childPosition: Int) {
        selectedGroup = groupPosition
        selectedChild = childPosition
        val event = getChild(groupPosition, childPosition)
        if (event != null && !event.isRead) {
            event.isRead = true
            loanUtils.markAppraisalEventRead(event)
        }
        notifyDataSetChanged()
    }

    override fun getGroupCount(): Int = appraisals.size

    override fun getChildrenCount(groupPosition: Int): Int = appraisals.getOrNull(groupPosition)?.events?.size ?: 0

    override fun getGroup(groupPosition: Int): Appraisal? = appraisals.getOrNull(groupPosition)

    override fun getChild(groupPosition: Int, childPosition: Int): AppraisalHistoryEvent? =
        appraisals.getOrNull(groupPosition)?.events?.getOrNull(childPosition)

    override fun getGroupId(groupPosition: Int): Long = groupPosition.toLong()

    override fun getChildId(groupPosition: Int, childPosition: Int): Long = childPosition.toLong()

    override fun hasStableIds(): Boolean = false

    override fun isChildSelectable(groupPosition: Int, childPosition: Int): Boolean = true

    /** "Appraisal 1", "Appraisal 2", ... with how many of its events are unread. */
    override fun getGroupView(groupPosition: Int, isExpanded: Boolean, convertView: View?, parent: ViewGroup): View {
        val view = convertView ?: inflater.inflate(R.layout.appraisal_line_item_group, parent, false)
        val unread = getGroup(groupPosition)?.events.orEmpty().count { !it.isRead }
        view.findViewById<TextView>(R.id.appraisalGroupTitle).text =
            view.context.getString(R.string.appraisal_group_title, groupPosition + 1)
        view.findViewById<TextView>(R.id.appraisalGroupUnread).apply {
            text = view.context.resources.getQuantityString(R.plurals.appraisal_unread_events, unread, unread)
            visibility = if (unread > 0) View.VISIBLE else View.GONE
        }
        return view
    }

    /**
     * As the activity feed shows an event: unread ones in bold with the badge, and events with a
     * document ask to be tapped in place of their date.
     */
    override fun getChildView(groupPosition: Int, childPosition: Int, isLastChild: Boolean, convertView: View?, parent: ViewGroup): View {
        val view = convertView ?: inflater.inflate(R.layout.appraisal_history_event, parent, false)
        val event = getChild(groupPosition, childPosition) ?: return view
        val binding = AppraisalEventBinding.bind(view)
        val isPdf = event.hasPdf && event.url.isNotEmpty() && !event.url.equals("null", true)
        val style = if (event.isRead) Typeface.NORMAL else Typeface.BOLD

        binding.title.text = event.title
        binding.title.setTypeface(null, style)
        if (isPdf) binding.subTitle.setText(R.string.click_to_view) else binding.subTitle.text = formatDateIso(event.date)
        binding.subTitle.setTypeface(null, style)
        binding.pdfIconView.visibility = if (isPdf) View.VISIBLE else View.GONE
        binding.notReadBadge.visibility = if (event.isRead) View.GONE else View.VISIBLE
        val selected = groupPosition == selectedGroup && childPosition == selectedChild
        view.setBackgroundResource(if (selected) R.color.appraisal_selected_row else android.R.color.transparent)
        return view
    }
}
