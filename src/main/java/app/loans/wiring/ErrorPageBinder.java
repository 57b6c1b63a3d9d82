/*
 * One static setter that stores a VoaUtils helper in the voaUtils field of a VOARefreshErrorPage.
 */
package app.loans.wiring;

import app.documents.VoaUtils;

import com.ralmetia.loans.client.activities.VOARefreshErrorPage;

public final class ErrorPageBinder {

    public static void injectVoaUtils(VOARefreshErrorPage errorPage, VoaUtils voaUtils) {
        errorPage.voaUtils = voaUtils;
    }

}
