package app.documents

import android.app.Activity
import android.content.Context
import android.content.Intent
import app.core.UserPermissions
import com.ralmetia.borrower.dashboard.controllers.BorrowerDashboardActivity
import com.ralmetia.loans.client.activities.NewMyLoanActivity

/**
 * Which screen is the borrower's "My loan": the borrower dashboard where the lender has it turned
 * on, else the loan screen.
 */
class LoanAppConfig(
    private val responseCache: ResponseCache,
    private val userPermissions: UserPermissions
) {
    val activityClass: Class<out Activity>
        get() = if (userPermissions.hasFeature("borrower_dashboard")) {
            BorrowerDashboardActivity::class.java
        } else {
            NewMyLoanActivity::class.java
        }

    /** Opens "My loan" afresh: the cached loan status is dropped so the screen loads it again. */
    fun openMyLoan(context: Context) {
        responseCache.clear()
        context.startActivity(Intent(context, activityClass))
    }
}
