/*
 * Draws a vertical milestone timeline for one loan. setLoan stores the milestones and the loan's
 * currentStep. Each bind passes the row's position, the list size and that step to
 * MilestoneViewHolder.bindMilestone. The holder resets the whole row, hides connector ends on the
 * first and last rows, and picks a completed, current or upcoming look.
 */
package app.loans.list

import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import app.loan.Loan
import app.loan.LoanMilestone
import app.util.ViewInflater
import app.util.hasText
import com.ralmetia.loans.client.AppResources.R
import android.widget.TextView

internal class MilestoneAdapter : RecyclerView.Adapter<MilestoneAdapter.MilestoneViewHolder>() {

    internal class MilestoneViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

        internal fun bindMilestone(
            milestone: LoanMilestone,
            position: Int,
            size: Int,
            currentStep: Int
        ) {
            itemView.apply {
                val milestoneLabel = findViewById<TextView>(R.id.milestoneLabel)
                val milestoneTitle = findViewById<TextView>(R.id.milestoneTitle)
                val milestoneDescription = findViewById<TextView>(R.id.milestoneDescription)
                val topView = findViewById<View>(R.id.topView)
                val bottomView = findViewById<View>(R.id.bottomView)
                val circleView = findViewById<View>(R.id.circleView)
                val milestoneFinishedView = findViewById<View>(R.id.milestoneFinishedView)
                val milestoneAlertIcon = findViewById<View>(R.id.milestoneAlertIcon)
                // The label formats the milestone's own step number with the list size. The
                // current-row check below instead compares currentStep with the list position.
                milestoneLabel.text = context.getString(
                    R.string.loan_details_milestones_step,
                    milestone.step,
                    size
                )
                milestoneTitle.text = milestone.name
                if (milestone.description.hasText()) {
                    milestoneDescription.visibility = View.VISIBLE
                    milestoneDescription.text = milestone.description
                } else {
                    // INVISIBLE rather than GONE keeps the space the description takes in the
                    // layout.
                    milestoneDescription.visibility = View.INVISIBLE
                }
                // Each view is reset first because holders are reused; otherwise a row could keep
                // the hidden connector or finished view of a milestone bound earlier. The alert
                // icon is always left GONE.
                topView.visibility = View.VISIBLE
                bottomView.visibility = View.VISIBLE
                circleView.visibility = View.VISIBLE
                milestoneLabel.visibility = View.VISIBLE
                milestoneFinishedView.visibility = View.INVISIBLE
                milestoneAlertIcon.visibility = View.GONE
                if (position == 0) {
                    topView.visibility = View.INVISIBLE
                }
                if (position == size - 1) {
                    bottomView.visibility = View.INVISIBLE
                }
                when {
                    // Complete takes precedence over current. Take four milestones, currentStep 1
                    // and only the first complete. Row 0 shows the finished view, with its bottom
                    // connector but no top one. Row 1 shows the circle and top connector. Rows 2
                    // and 3 show only the label, title and description.
                    milestone.isComplete -> {
                        circleView.visibility = View.INVISIBLE
                        milestoneLabel.visibility = View.INVISIBLE
                        milestoneFinishedView.visibility = View.VISIBLE
                    }
                    position == currentStep -> {
                        bottomView.visibility = View.INVISIBLE
                    }
                    else -> {
                        circleView.visibility = View.INVISIBLE
                        topView.visibility = View.INVISIBLE
                        bottomView.visibility = View.INVISIBLE
                    }
                }
            }
        }
    }

    private var milestones: List<LoanMilestone> = emptyList()
    /**
     * -1 matches no position, so with no loan or no currentStep no row gets the current look.
     */
    private var currentStep = -1

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): MilestoneViewHolder {
        return MilestoneViewHolder(ViewInflater.inflate(parent, R.layout.loan_milestone_list_item))
    }

    override fun onBindViewHolder(holder: MilestoneViewHolder, position: Int) {
        holder.bindMilestone(milestones[position], position, milestones.size, currentStep)
    }

    override fun getItemCount(): Int = milestones.size

    /**
     * A null loan clears the list, and every row is redrawn because the whole list is replaced.
     */
    fun setLoan(loan: Loan?) {
        milestones = loan?.milestones ?: emptyList()
        currentStep = loan?.currentStep ?: -1
        notifyDataSetChanged()
    }
}
