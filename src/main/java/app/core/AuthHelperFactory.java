package app.core;

import app.analytics.LogUtils;

import com.ralmetia.GlobalApplication;
import com.ralmetia.auth.utils.AuthStore;
import com.ralmetia.auth.utils.AuthUtils;

import javax.inject.Provider;

/**
 * Builds AuthUtils on top of an AuthStore taken from its own provider, so the AuthStore passed in
 * is whatever that provider returns. Each get() builds a new AuthUtils.
 */
public final class AuthHelperFactory implements Provider<AuthUtils> {
  private final Provider<GlobalApplication> appProvider;

  private final Provider<AuthStore> authUtilsProvider;

  private final Provider<SessionStorage> storeProvider;

  private final Provider<LogUtils> entryProvider;

  public AuthHelperFactory(Provider<GlobalApplication> appProvider,
      Provider<AuthStore> authUtilsProvider, Provider<SessionStorage> storeProvider,
      Provider<LogUtils> entryProvider) {
    this.appProvider = appProvider;
    this.authUtilsProvider = authUtilsProvider;
    this.storeProvider = storeProvider;
    this.entryProvider = entryProvider;
  }

  public static AuthHelperFactory create(Provider<GlobalApplication> appProvider,
      Provider<AuthStore> authUtilsProvider, Provider<SessionStorage> storeProvider,
      Provider<LogUtils> entryProvider) {
    return new AuthHelperFactory(appProvider, authUtilsProvider, storeProvider, entryProvider);
  }

  public static AuthUtils newInstance(GlobalApplication app,
      AuthStore authUtils, SessionStorage store, LogUtils entry) {
    return new AuthUtils(app, authUtils, store, entry);
  }

  @Override
  public AuthUtils get() {
    // Providers are read left to right: application, AuthStore, SessionStorage, LogUtils. If one
    // throws, the later ones are not asked.
    return newInstance(appProvider.get(), authUtilsProvider.get(), storeProvider.get(), entryProvider.get());
  }
}
