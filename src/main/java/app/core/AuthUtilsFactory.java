/*
 * Builds AuthUtils from four injected providers. The constructor or create() stores the providers,
 * and get() resolves all four and hands them to newInstance, which calls the AuthUtils
 * constructor. newInstance can also be called alone when the four objects are already at hand.
 */
package app.core;

import app.analytics.LogUtils;

import com.ralmetia.GlobalApplication;
import com.ralmetia.auth.utils.AuthStore;
import com.ralmetia.auth.utils.AuthUtils;

import javax.inject.Provider;

public final class AuthUtilsFactory implements Provider<AuthUtils> {
  private final Provider<GlobalApplication> appProvider;

  private final Provider<AuthStore> authStoreProvider;

  private final Provider<SessionStorage> sessionStorageProvider;

  private final Provider<LogUtils> logUtilsProvider;

  public AuthUtilsFactory(Provider<GlobalApplication> appProvider,
      Provider<AuthStore> authStoreProvider, Provider<SessionStorage> sessionStorageProvider,
      Provider<LogUtils> logUtilsProvider) {
    this.appProvider = appProvider;
    this.authStoreProvider = authStoreProvider;
    this.sessionStorageProvider = sessionStorageProvider;
    this.logUtilsProvider = logUtilsProvider;
  }

  public static AuthUtilsFactory create(Provider<GlobalApplication> appProvider,
      Provider<AuthStore> authStoreProvider, Provider<SessionStorage> sessionStorageProvider,
      Provider<LogUtils> logUtilsProvider) {
    return new AuthUtilsFactory(appProvider, authStoreProvider, sessionStorageProvider, logUtilsProvider);
  }

  public static AuthUtils newInstance(GlobalApplication app,
      AuthStore authStore, SessionStorage sessionStorage, LogUtils logUtils) {
    return new AuthUtils(app, authStore, sessionStorage, logUtils);
  }

  /**
   * Calls every provider again on each invocation, in the order app, authStore, sessionStorage,
   * logUtils, and returns a new AuthUtils. If one provider throws, the later ones are not called
   * and nothing is built.
   */
  @Override
  public AuthUtils get() {
    return newInstance(appProvider.get(), authStoreProvider.get(), sessionStorageProvider.get(), logUtilsProvider.get());
  }
}
