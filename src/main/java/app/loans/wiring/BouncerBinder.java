/*
 * One static setter that stores a LoanAppConfig in the myLoanActivityResolver field of a
 * MyLoanBouncerActivity.
 */
package app.loans.wiring;

import app.documents.LoanAppConfig;

import com.ralmetia.loans.client.activities.MyLoanBouncerActivity;

public final class BouncerBinder {

    public static void injectMyLoanActivityResolver(MyLoanBouncerActivity activity, LoanAppConfig loanAppConfig) {
        activity.myLoanActivityResolver = loanAppConfig;
    }

}
