package app.core;

import com.ralmetia.GlobalApplication;
import com.ralmetia.auth.utils.AuthState;

import app.contacts2.ProfileCache;
import app.analytics.LogUtils;
import prefs.Preferences;

import javax.inject.Provider;

/**
 * Despite its name, this supplies AuthManager. Field names are off: sessionProvider holds the
 * LogUtils, repositoryProvider the ApiClient and fetcherProvider the ProfileCache.
 */
public final class SettingsFactory implements Provider<AuthManager> {
  private final Provider<GlobalApplication> appProvider;

  private final Provider<LogUtils> sessionProvider;

  private final Provider<SessionStorage> storeProvider;

  private final Provider<Preferences> cacheProvider;

  private final Provider<AuthState> authStateProvider;

  private final Provider<app.network.ApiClient> repositoryProvider;

  private final Provider<ProfileCache> fetcherProvider;

  public SettingsFactory(Provider<GlobalApplication> appProvider,
      Provider<LogUtils> sessionProvider, Provider<SessionStorage> storeProvider,
      Provider<Preferences> cacheProvider, Provider<AuthState> authStateProvider,
      Provider<app.network.ApiClient> repositoryProvider, Provider<ProfileCache> fetcherProvider) {
    this.appProvider = appProvider;
    this.sessionProvider = sessionProvider;
    this.storeProvider = storeProvider;
    this.cacheProvider = cacheProvider;
    this.authStateProvider = authStateProvider;
    this.repositoryProvider = repositoryProvider;
    this.fetcherProvider = fetcherProvider;
  }

  public static SettingsFactory create(Provider<GlobalApplication> appProvider,
      Provider<LogUtils> sessionProvider, Provider<SessionStorage> storeProvider,
      Provider<Preferences> cacheProvider, Provider<AuthState> authStateProvider,
      Provider<app.network.ApiClient> repositoryProvider, Provider<ProfileCache> fetcherProvider) {
    return new SettingsFactory(appProvider, sessionProvider, storeProvider, cacheProvider, authStateProvider, repositoryProvider, fetcherProvider);
  }

  /**
   * AuthState is passed as a plain object. If authStateProvider is an AuthStateFactory, each
   * AuthManager built here gets its own new AuthState.
   */
  public static AuthManager newInstance(GlobalApplication app,
      LogUtils session, SessionStorage store, Preferences cache,
      AuthState authState, app.network.ApiClient repository,
      ProfileCache fetcher) {
    return new AuthManager(app, session, store, cache, authState, repository, fetcher);
  }

  @Override
  public AuthManager get() {
    // Providers are read left to right in the same order as the AuthManager constructor
    // parameters.
    return newInstance(appProvider.get(), sessionProvider.get(), storeProvider.get(), cacheProvider.get(), authStateProvider.get(), repositoryProvider.get(), fetcherProvider.get());
  }
}
