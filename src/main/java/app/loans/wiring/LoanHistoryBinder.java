/*
 * One static setter that stores a LoanAppsRepository in the repo field of a
 * LoanAppHistoryActivity.
 */
package app.loans.wiring;

import app.loans.LoanAppsRepository;

import com.ralmetia.loans.client.activities.LoanAppHistoryActivity;

public final class LoanHistoryBinder {

    public static void injectLoanRepo(LoanAppHistoryActivity activity, LoanAppsRepository loanAppsRepository) {
        activity.repo = loanAppsRepository;
    }

}
