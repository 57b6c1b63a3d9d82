/*
 * Creates DynamicLinkResolver objects from six Providers, holding them until get() asks each one
 * and passes the results to newInstance. create and the constructor only store the providers;
 * newInstance serves callers that already have the dependencies. Unlike the other factories here,
 * the application comes last in the argument list, after the API client.
 */
package app.core;

import app.analytics.LogUtils;
import prefs.Preferences;

import com.ralmetia.GlobalApplication;

import javax.inject.Provider;

public final class DynamicLinkResolverFactory implements Provider<DynamicLinkResolver> {
  private final Provider<LogUtils> logUtilsProvider;

  private final Provider<SessionStorage> sessionStorageProvider;

  private final Provider<UserPermissions> userPermissionsProvider;

  private final Provider<Preferences> preferencesProvider;

  private final Provider<app.network.ApiClient> apiClientProvider;

  private final Provider<GlobalApplication> appProvider;

  /**
   * Stores the providers without calling them, so none of the six dependencies has to exist when
   * the factory is built.
   */
  public DynamicLinkResolverFactory(Provider<LogUtils> logUtilsProvider,
      Provider<SessionStorage> sessionStorageProvider, Provider<UserPermissions> userPermissionsProvider,
      Provider<Preferences> preferencesProvider, Provider<app.network.ApiClient> apiClientProvider,
      Provider<GlobalApplication> appProvider) {
    this.logUtilsProvider = logUtilsProvider;
    this.sessionStorageProvider = sessionStorageProvider;
    this.userPermissionsProvider = userPermissionsProvider;
    this.preferencesProvider = preferencesProvider;
    this.apiClientProvider = apiClientProvider;
    this.appProvider = appProvider;
  }

  public static DynamicLinkResolverFactory create(Provider<LogUtils> logUtilsProvider,
      Provider<SessionStorage> sessionStorageProvider, Provider<UserPermissions> userPermissionsProvider,
      Provider<Preferences> preferencesProvider, Provider<app.network.ApiClient> apiClientProvider,
      Provider<GlobalApplication> appProvider) {
    return new DynamicLinkResolverFactory(logUtilsProvider, sessionStorageProvider, userPermissionsProvider, preferencesProvider, apiClientProvider, appProvider);
  }

  /**
   * The argument order must match the DynamicLinkResolver constructor.
   */
  public static DynamicLinkResolver newInstance(LogUtils logUtils,
      SessionStorage sessionStorage, UserPermissions userPermissions, Preferences preferences,
      app.network.ApiClient apiClient, GlobalApplication app) {
    return new DynamicLinkResolver(logUtils, sessionStorage, userPermissions, preferences, apiClient, app);
  }

  @Override
  public DynamicLinkResolver get() {
    // Calls every provider afresh on each get(), in the same order newInstance takes its
    // arguments, so each resolver receives whatever its providers return at that moment.
    return newInstance(logUtilsProvider.get(), sessionStorageProvider.get(), userPermissionsProvider.get(), preferencesProvider.get(), apiClientProvider.get(), appProvider.get());
  }
}
