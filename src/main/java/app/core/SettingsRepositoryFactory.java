/*
 * Hands SettingsRepository objects to a dependency injector. The constructor or create() keeps the
 * two providers, and get() resolves them and passes the values to the static newInstance(), which
 * a caller already holding them can call directly.
 */
package app.core;

import com.ralmetia.GlobalApplication;

import javax.inject.Provider;

/**
 * Each get() builds a new SettingsRepository from the application and the ApiClient, in that order.
 */
public final class SettingsRepositoryFactory implements Provider<SettingsRepository> {
  private final Provider<GlobalApplication> appProvider;

  private final Provider<app.network.ApiClient> apiClientProvider;

  public SettingsRepositoryFactory(Provider<GlobalApplication> appProvider,
      Provider<app.network.ApiClient> apiClientProvider) {
    this.appProvider = appProvider;
    this.apiClientProvider = apiClientProvider;
  }

  public static SettingsRepositoryFactory create(Provider<GlobalApplication> appProvider,
      Provider<app.network.ApiClient> apiClientProvider) {
    return new SettingsRepositoryFactory(appProvider, apiClientProvider);
  }

  public static SettingsRepository newInstance(GlobalApplication app,
      app.network.ApiClient apiClient) {
    return new SettingsRepository(app, apiClient);
  }

  @Override
  public SettingsRepository get() {
    // Nothing is cached here, so whether the application or client is shared depends on the
    // providers' own scoping.
    return newInstance(appProvider.get(), apiClientProvider.get());
  }
}
