/*
 * Shows one borrower dashboard document as a card and keeps it in step with that document's
 * submission state. setUpData must run first, because it sets the document that every other method
 * reads. It also fills in the title, status, colour and icon, and turns on clicks. cardObserver
 * sends each SubmitState change to one of the three show methods. Those methods swap the status
 * text, colour, indicators, icon alpha and click handling. A click hands the document to the
 * hosting activity.
 */
package com.ralmetia.borrower.dashboard.views

import android.content.Context
import android.graphics.Color
import android.util.AttributeSet
import android.view.LayoutInflater
import androidx.cardview.widget.CardView
import androidx.lifecycle.Observer
import databinding.LoanApp
import app.util.setGone
import app.util.setVisible
import com.ralmetia.borrower.dashboard.controllers.BorrowerDashboardActivity
import dashboard.BorrowerDashboardItem
import dashboard.BorrowerDashboardItem.DocumentItem.SubmitState
import com.ralmetia.loans.client.AppResources.R

class DashboardDocCard(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) :
    CardView(context, attrs, defStyleAttr) {

    /**
     * Assigned only in setUpData, so reading it earlier throws
     * UninitializedPropertyAccessException.
     */
    lateinit var document: BorrowerDashboardItem.DocumentItem
    private val binding = LoanApp.inflate(LayoutInflater.from(context), this, true)
    /**
     * Any state other than the three matched here leaves the card unchanged.
     */
    val cardObserver = Observer<SubmitState> { submitState ->
        when (submitState) {
            SubmitState.SUBMITTING -> showSubmitting()
            SubmitState.SUBMITTED -> showSubmitted()
            SubmitState.FAILED -> showFailed()
            else -> {}
        }
    }

    private fun setUpClick(hasClick: Boolean) {
        if (hasClick) {
            binding.cardRoot.setOnClickListener {
                openDocument()
            }
        } else {
            // An empty listener replaces any earlier one, so the card stays clickable but a tap
            // does nothing.
            binding.cardRoot.setOnClickListener { }
        }
    }

    fun openDocument() {
        // If the view's context is not the activity itself, such as a wrapped context, the tap is
        // ignored.
        if (context is BorrowerDashboardActivity) {
            (context as BorrowerDashboardActivity).openDocument(document)
        }
    }

    fun applyActiveState(hasClick: Boolean) {
        // A submitted document stays dimmed and not clickable whatever hasClick says.
        if (document.submitInfo().state != SubmitState.SUBMITTED) {
            setUpClick(hasClick)
            binding.docIcon.alpha = if (hasClick) 1.0f else .25f
        }
    }

    fun showSubmitted() {
        setUpClick(false)
        binding.docIcon.alpha = .25f
        // Without a status, only the click handling and the icon alpha change.
        if (document.hasStatus()) {
            binding.statusText.text = resources.getString(R.string.submitted)
            binding.statusText.setTextColor(resources.getColor(R.color.sn_color_success))
            setGone(binding.submittingIndicator)
            setVisible(binding.submittedIndicator)
        }
    }

    fun showSubmitting() {
        setUpClick(false)
        binding.docIcon.alpha = .25f
        if (document.hasStatus()) {
            binding.statusText.text = resources.getString(R.string.submitting)
            binding.statusText.setTextColor(resources.getColor(R.color.sn_color_caution))
            setVisible(binding.submittingIndicator)
            setGone(binding.submittedIndicator)
        }
    }

    fun showFailed() {
        // A failed submission turns clicks back on, so the document can be opened again.
        setUpClick(true)
        binding.docIcon.alpha = 1.0f
        if (document.hasStatus()) {
            binding.statusText.text = resources.getString(R.string.failed)
            binding.statusText.setTextColor(resources.getColor(R.color.sn_color_warning))
            setGone(binding.submittingIndicator)
            setGone(binding.submittedIndicator)
        }
    }

    fun setUpData(dashboardItem: BorrowerDashboardItem.DocumentItem) {
        document = dashboardItem
        binding.titleText.text = document.title()
        binding.statusText.text = document.statusLabel()
        // parseColor throws IllegalArgumentException if statusColor is not a colour string such as
        // "#RRGGBB".
        binding.statusText.setTextColor(Color.parseColor(document.statusColor()))
        // Icon is looked up as a drawable resource by name, with '-' mapped to '_'
        val iconId = document.iconName()?.let { context.resources.getIdentifier(it.replace('-', '_'), "drawable", context.packageName) } ?: 0
        // getIdentifier returns 0 when no drawable matches, and a null iconName also gives 0, so
        // both cases clear the icon rather than leave an old one.
        binding.docIcon.setImageDrawable(if (iconId == 0) null else context.resources.getDrawable(iconId, null))
        // New data is always clickable, even when it is already submitted, until applyActiveState
        // or the observer changes it.
        setUpClick(true)
    }
}
