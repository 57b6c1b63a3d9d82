/*
 * Static setters that fill four public fields of a LoanListActivity with a loan-apps repository, a
 * letter repository, preferences and a profile repository. Each argument is stored as given, with
 * no check for null, and each field takes its value from the last call made for it.
 */
package app.loans.wiring;

import app.contact.ProfileRepository;

import app.documents.LetterRepository;

import app.loans.LoanAppsRepository;

import com.ralmetia.loans.client.activities.LoanListActivity;

import prefs.Preferences;

/**
 * Every method follows one pattern: a single assignment into the activity, with no return value.
 */
public final class LoanListBinder {

    public static void injectLoanAppsRepository(LoanListActivity activity, LoanAppsRepository loanAppsRepository) {
        activity.loanAppsRepository = loanAppsRepository;
    }

    public static void injectLetterRepository(LoanListActivity activity, LetterRepository letterRepository) {
        activity.letterRepository = letterRepository;
    }

    public static void injectPrefs(LoanListActivity activity, Preferences preferences) {
        activity.prefs = preferences;
    }

    public static void injectProfileRepository(LoanListActivity activity, ProfileRepository profileRepository) {
        activity.profileRepository = profileRepository;
    }

}
