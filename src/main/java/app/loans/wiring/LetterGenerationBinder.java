/*
 * Static setters that hand a LetterGenerationMainActivity its letter repository and profile
 * repository, each assigned directly to a public field.
 */
package app.loans.wiring;

import app.contact.ProfileRepository;

import app.documents.LetterRepository;

import com.ralmetia.loans.client.activities.LetterGenerationMainActivity;

public final class LetterGenerationBinder {

    public static void injectLetterRepository(LetterGenerationMainActivity activity, LetterRepository letterRepository) {
        activity.letterRepository = letterRepository;
    }

    public static void injectProfileRepository(LetterGenerationMainActivity activity, ProfileRepository profileRepository) {
        activity.profileRepository = profileRepository;
    }

}
