package app.core;

import com.ralmetia.GlobalApplication;
import com.ralmetia.auth.utils.AuthState;

import app.contacts2.ProfileCache;
import app.logging.LogUtils;
import prefs.Preferences;

import ig.a_2;

/**
 * Despite its name, this supplies AuthManager. Field names are off: sessionProvider holds the
 * LogUtils, repositoryProvider the ApiClient and fetcherProvider the ProfileCache.
 */
public final class SettingsFactory implements a_2<AuthManager> {
  private final a_2<GlobalApplication> appProvider;

  private final a_2<LogUtils> sessionProvider;

  private final a_2<SessionStorage> storeProvider;

  private final a_2<Preferences> cacheProvider;

  private final a_2<AuthState> authStateProvider;

  private final a_2<app.network.ApiClient> repositoryProvider;

  private final a_2<ProfileCache> fetcherProvider;

  public SettingsFactory(a_2<GlobalApplication> appProvider,
      a_2<LogUtils> sessionProvider, a_2<SessionStorage> storeProvider,
      a_2<Preferences> cacheProvider, a_2<AuthState> authStateProvider,
      a_2<app.network.ApiClient> repositoryProvider, a_2<ProfileCache> fetcherProvider) {
    this.appProvider = appProvider;
    this.sessionProvider = sessionProvider;
    this.storeProvider = storeProvider;
    this.cacheProvider = cacheProvider;
    this.authStateProvider = authStateProvider;
    this.repositoryProvider = repositoryProvider;
    this.fetcherProvider = fetcherProvider;
  }

  public static SettingsFactory create(a_2<GlobalApplication> appProvider,
      a_2<LogUtils> sessionProvider, a_2<SessionStorage> storeProvider,
      a_2<Preferences> cacheProvider, a_2<AuthState> authStateProvider,
      a_2<app.network.ApiClient> repositoryProvider, a_2<ProfileCache> fetcherProvider) {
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
