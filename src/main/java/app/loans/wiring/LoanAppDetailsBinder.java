/*
 * Static setters that give a LoanAppDetailsActivity an auth helper, a preferences object and a
 * loan-apps repository.
 */
package app.loans.wiring;

import app.loans.LoanAppsRepository;

import com.ralmetia.auth.utils.AuthUtils;
import com.ralmetia.loans.client.activities.LoanAppDetailsActivity;

import prefs.Preferences;

public final class LoanAppDetailsBinder {

    public static void injectAuthUtils(LoanAppDetailsActivity activity, AuthUtils authUtils) {
        activity.authUtils = authUtils;
    }

    /**
     * The Preferences argument is stored in the field named navigator.
     */
    public static void injectNavigator(LoanAppDetailsActivity activity, Preferences preferences) {
        activity.navigator = preferences;
    }

    public static void injectLoanRepo(LoanAppDetailsActivity activity, LoanAppsRepository loanAppsRepository) {
        activity.repo = loanAppsRepository;
    }

}
