/*
 * Static setters that fill five public fields of an EmbeddedLoanAppActivity: a loan-apps
 * repository, a loan config, preferences, a session store and an API client. Each method writes
 * only its own field, so the calls can be made in any order or repeated, with the last value kept.
 */
package app.loans.wiring;

import app.core.SessionStorage;

import app.loans.LoanAppsRepository;

import app.documents.LoanAppConfig;

import app.network.ApiClient;

import com.ralmetia.loans.client.activities.EmbeddedLoanAppActivity;

import prefs.Preferences;

public final class EmbeddedLoanBinder {

    public static void injectLoanAppsRepo(EmbeddedLoanAppActivity activity, LoanAppsRepository loanAppsRepository) {
        activity.loanAppsRepo = loanAppsRepository;
    }

    public static void injectMyLoanActivityResolver(EmbeddedLoanAppActivity activity, LoanAppConfig loanAppConfig) {
        activity.myLoanActivityResolver = loanAppConfig;
    }

    public static void injectPrefs(EmbeddedLoanAppActivity activity, Preferences preferences) {
        activity.prefs = preferences;
    }

    public static void injectSessionStorage(EmbeddedLoanAppActivity activity, SessionStorage storage) {
        activity.sessionStorage = storage;
    }

    /**
     * The ApiClient argument goes into the field named snServiceProvider, so that field's type
     * must accept an ApiClient.
     */
    public static void injectSnServiceProvider(EmbeddedLoanAppActivity activity, ApiClient apiClient) {
        activity.snServiceProvider = apiClient;
    }

}
