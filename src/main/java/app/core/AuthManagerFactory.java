/*
 * Builds AuthManager objects from seven javax.inject Providers, one per constructor argument. The
 * constructor and create only store the providers; nothing is fetched until get(), which asks each
 * provider once and passes the results to newInstance. newInstance is the direct route for callers
 * that already hold the dependencies, and it forwards them unchanged in the constructor's order.
 */
package app.core;

import com.ralmetia.GlobalApplication;
import com.ralmetia.auth.utils.AuthState;

import app.contacts2.ProfileCache;
import app.analytics.LogUtils;
import prefs.Preferences;

import javax.inject.Provider;

/**
 * Each get() builds a new AuthManager.
 */
public final class AuthManagerFactory implements Provider<AuthManager> {
  private final Provider<GlobalApplication> appProvider;

  private final Provider<LogUtils> logUtilsProvider;

  private final Provider<SessionStorage> sessionStorageProvider;

  private final Provider<Preferences> preferencesProvider;

  private final Provider<AuthState> authStateProvider;

  private final Provider<app.network.ApiClient> apiClientProvider;

  private final Provider<ProfileCache> profileCacheProvider;

  /**
   * Only stores the providers, so building the factory does not require any dependency to exist
   * yet.
   */
  public AuthManagerFactory(Provider<GlobalApplication> appProvider,
      Provider<LogUtils> logUtilsProvider, Provider<SessionStorage> sessionStorageProvider,
      Provider<Preferences> preferencesProvider, Provider<AuthState> authStateProvider,
      Provider<app.network.ApiClient> apiClientProvider, Provider<ProfileCache> profileCacheProvider) {
    this.appProvider = appProvider;
    this.logUtilsProvider = logUtilsProvider;
    this.sessionStorageProvider = sessionStorageProvider;
    this.preferencesProvider = preferencesProvider;
    this.authStateProvider = authStateProvider;
    this.apiClientProvider = apiClientProvider;
    this.profileCacheProvider = profileCacheProvider;
  }

  /**
   * Does the same as the constructor, as a static entry point for code that builds factories
   * through create.
   */
  public static AuthManagerFactory create(Provider<GlobalApplication> appProvider,
      Provider<LogUtils> logUtilsProvider, Provider<SessionStorage> sessionStorageProvider,
      Provider<Preferences> preferencesProvider, Provider<AuthState> authStateProvider,
      Provider<app.network.ApiClient> apiClientProvider, Provider<ProfileCache> profileCacheProvider) {
    return new AuthManagerFactory(appProvider, logUtilsProvider, sessionStorageProvider, preferencesProvider, authStateProvider, apiClientProvider, profileCacheProvider);
  }

  public static AuthManager newInstance(GlobalApplication app,
      LogUtils logUtils, SessionStorage sessionStorage, Preferences preferences,
      AuthState authState, app.network.ApiClient apiClient,
      ProfileCache profileCache) {
    return new AuthManager(app, logUtils, sessionStorage, preferences, authState, apiClient, profileCache);
  }

  @Override
  public AuthManager get() {
    // Asks each provider in newInstance's argument order on every call; whether the dependencies
    // are shared between AuthManagers depends on what each provider returns.
    return newInstance(appProvider.get(), logUtilsProvider.get(), sessionStorageProvider.get(), preferencesProvider.get(), authStateProvider.get(), apiClientProvider.get(), profileCacheProvider.get());
  }
}
