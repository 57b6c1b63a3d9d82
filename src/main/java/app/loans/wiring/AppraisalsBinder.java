/*
 * Static setters that put a letter repository and a preferences object into two public fields of
 * an AppraisalsActivity.
 */
package app.loans.wiring;

import app.documents.LetterRepository;

import com.ralmetia.loans.client.activities.AppraisalsActivity;

import prefs.Preferences;

public final class AppraisalsBinder {

    public static void injectLetterRepository(AppraisalsActivity activity, LetterRepository letterRepository) {
        // The LetterRepository is stored in the field named loanUtils.
        activity.loanUtils = letterRepository;
    }

    public static void injectAppraisalDependency(AppraisalsActivity activity, Preferences preferences) {
        activity.appraisalDependency = preferences;
    }

}
