/*
 * Static setters that give an EsignActivity a session store and an API client, with the client
 * written to the snServiceProvider field.
 */
package app.loans.wiring;

import app.core.SessionStorage;

import app.network.ApiClient;

import com.ralmetia.loans.client.activities.EsignActivity;

public final class EsignBinder {

    public static void injectSessionStorage(EsignActivity activity, SessionStorage storage) {
        activity.sessionStorage = storage;
    }

    public static void injectSnServiceProvider(EsignActivity activity, ApiClient apiClient) {
        activity.snServiceProvider = apiClient;
    }

}
