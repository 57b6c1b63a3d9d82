package app.core;

import app.logging.LogUtils;

import com.ralmetia.GlobalApplication;
import com.ralmetia.auth.utils.AuthStore;
import com.ralmetia.auth.utils.AuthUtils;

import ig.a_2;

/**
 * Builds AuthUtils on top of an AuthStore taken from its own provider, so the AuthStore passed in
 * is whatever that provider returns. Each get() builds a new AuthUtils.
 */
public final class AuthHelperFactory implements a_2<AuthUtils> {
  private final a_2<GlobalApplication> appProvider;

  private final a_2<AuthStore> authUtilsProvider;

  private final a_2<SessionStorage> storeProvider;

  private final a_2<LogUtils> entryProvider;

  public AuthHelperFactory(a_2<GlobalApplication> appProvider,
      a_2<AuthStore> authUtilsProvider, a_2<SessionStorage> storeProvider,
      a_2<LogUtils> entryProvider) {
    this.appProvider = appProvider;
    this.authUtilsProvider = authUtilsProvider;
    this.storeProvider = storeProvider;
    this.entryProvider = entryProvider;
  }

  public static AuthHelperFactory create(a_2<GlobalApplication> appProvider,
      a_2<AuthStore> authUtilsProvider, a_2<SessionStorage> storeProvider,
      a_2<LogUtils> entryProvider) {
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
