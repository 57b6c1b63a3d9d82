/*
 * Static setters that fill five public fields of a VOABouncerActivity, each with the single
 * dependency passed in. The calls are independent, and each stores its argument unchecked.
 */
package app.loans.wiring;

import app.core.SessionStorage;

import app.documents.LetterRepository;

import app.loans.LoanAppsRepository;

import app.network.ApiClient;

import com.ralmetia.loans.client.activities.VOABouncerActivity;

import prefs.Preferences;

public final class VoaBouncerBinder {

    /**
     * The LoanAppsRepository is stored in the field named loanModel.
     */
    public static void injectRepository(VOABouncerActivity activity, LoanAppsRepository loanAppsRepository) {
        activity.loanModel = loanAppsRepository;
    }

    public static void injectLetterRepository(VOABouncerActivity activity, LetterRepository letterRepository) {
        activity.letterRepository = letterRepository;
    }

    public static void injectPrefs(VOABouncerActivity activity, Preferences preferences) {
        activity.prefs = preferences;
    }

    /**
     * The SessionStorage argument goes into the field named logger, which must accept that type.
     */
    public static void injectLogger(VOABouncerActivity activity, SessionStorage tracker) {
        activity.logger = tracker;
    }

    /**
     * The ApiClient is written to snServiceProvider.
     */
    public static void injectServiceProvider(VOABouncerActivity activity, ApiClient apiClient) {
        activity.snServiceProvider = apiClient;
    }

}
