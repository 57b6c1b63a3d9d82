package directions

import androidx.navigation.ActionOnlyNavDirections
import androidx.navigation.NavDirections
import com.ralmetia.loans.client.R

/** The dashboard's moves to its other screens (global actions of borrower_dashboard_nav_graph). */
object DashboardDirections {
    fun progress(): NavDirections = ActionOnlyNavDirections(R.id.action_dashboard_to_progress)
    fun loanDetails(): NavDirections = ActionOnlyNavDirections(R.id.action_dashboard_to_loan_details)
    fun completedTasks(): NavDirections = ActionOnlyNavDirections(R.id.action_dashboard_to_completed_tasks)
}
