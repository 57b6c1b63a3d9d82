/*
 * Creates EnvironmentManager objects from providers of the application, the preferences and the
 * API client. The constructor and create only store the providers; get() asks each one and hands
 * the results to newInstance, and newInstance builds one directly from dependencies already at
 * hand.
 */
package app.core;

import prefs.Preferences;

import com.ralmetia.GlobalApplication;

import javax.inject.Provider;

public final class EnvironmentManagerFactory implements Provider<EnvironmentManager> {
  private final Provider<GlobalApplication> appProvider;

  private final Provider<Preferences> preferencesProvider;

  private final Provider<app.network.ApiClient> apiClientProvider;

  public EnvironmentManagerFactory(Provider<GlobalApplication> appProvider,
      Provider<Preferences> preferencesProvider, Provider<app.network.ApiClient> apiClientProvider) {
    this.appProvider = appProvider;
    this.preferencesProvider = preferencesProvider;
    this.apiClientProvider = apiClientProvider;
  }

  public static EnvironmentManagerFactory create(Provider<GlobalApplication> appProvider,
      Provider<Preferences> preferencesProvider, Provider<app.network.ApiClient> apiClientProvider) {
    return new EnvironmentManagerFactory(appProvider, preferencesProvider, apiClientProvider);
  }

  public static EnvironmentManager newInstance(GlobalApplication app,
      Preferences preferences, app.network.ApiClient apiClient) {
    return new EnvironmentManager(app, preferences, apiClient);
  }

  @Override
  public EnvironmentManager get() {
    // Each call asks all three providers again, in newInstance's argument order.
    return newInstance(appProvider.get(), preferencesProvider.get(), apiClientProvider.get());
  }
}
