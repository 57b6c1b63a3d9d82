/*
 * Static setters that give a VOARequestFormActivity a letter repository, stored in loanUtils, and
 * a VoaUtils helper.
 */
package app.loans.wiring;

import app.documents.LetterRepository;
import app.documents.VoaUtils;

import com.ralmetia.loans.client.activities.VOARequestFormActivity;

public final class VoaRequestFormBinder {

    public static void injectLoanUtils(VOARequestFormActivity activity, LetterRepository letterRepository) {
        activity.loanUtils = letterRepository;
    }

    public static void injectVoaUtils(VOARequestFormActivity activity, VoaUtils voaUtils) {
        activity.voaUtils = voaUtils;
    }

}
