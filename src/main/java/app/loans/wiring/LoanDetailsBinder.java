/*
 * Static setters that fill three public fields of a LoanDetailsV2: the application, an environment
 * manager and an API client.
 */
package app.loans.wiring;

import app.core.EnvironmentManager;

import app.network.ApiClient;

import com.ralmetia.GlobalApplication;
import com.ralmetia.loans.client.activities.LoanDetailsV2;

public final class LoanDetailsBinder {

    public static void injectApp(LoanDetailsV2 v2, GlobalApplication application) {
        v2.app = application;
    }

    public static void injectEnvCache(LoanDetailsV2 v2, EnvironmentManager environmentManager) {
        v2.envCache = environmentManager;
    }

    /**
     * The ApiClient ends up in the field named snServiceProvider.
     */
    public static void injectApiClient(LoanDetailsV2 v2, ApiClient apiClient) {
        v2.snServiceProvider = apiClient;
    }

}
