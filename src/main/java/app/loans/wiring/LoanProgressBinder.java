/*
 * Static setters that give a LoanProgressActivity a letter repository, written to loanUtils, and
 * an API client.
 */
package app.loans.wiring;

import app.documents.LetterRepository;

import app.network.ApiClient;

import com.ralmetia.loans.client.activities.LoanProgressActivity;

public final class LoanProgressBinder {

    public static void injectLoanUtils(LoanProgressActivity activity, LetterRepository utils) {
        activity.loanUtils = utils;
    }

    public static void injectApiClient(LoanProgressActivity activity, ApiClient apiClient) {
        activity.apiClient = apiClient;
    }

}
