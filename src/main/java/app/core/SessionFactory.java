package app.core;

import app.analytics.LogUtils;
import prefs.Preferences;

import com.ralmetia.GlobalApplication;

import javax.inject.Provider;

/**
 * Builds a DynamicLinkResolver from six providers. Every get() call constructs a new resolver, so
 * any sharing between callers depends on how the providers behave.
 */
public final class SessionFactory implements Provider<DynamicLinkResolver> {
  private final Provider<LogUtils> entryProvider;

  private final Provider<SessionStorage> storeProvider;

  private final Provider<UserPermissions> presenterProvider;

  private final Provider<Preferences> cacheProvider;

  private final Provider<app.network.ApiClient> configProvider;

  private final Provider<GlobalApplication> appProvider;

  public SessionFactory(Provider<LogUtils> entryProvider,
      Provider<SessionStorage> storeProvider, Provider<UserPermissions> presenterProvider,
      Provider<Preferences> cacheProvider, Provider<app.network.ApiClient> configProvider,
      Provider<GlobalApplication> appProvider) {
    this.entryProvider = entryProvider;
    this.storeProvider = storeProvider;
    this.presenterProvider = presenterProvider;
    this.cacheProvider = cacheProvider;
    this.configProvider = configProvider;
    this.appProvider = appProvider;
  }

  public static SessionFactory create(Provider<LogUtils> entryProvider,
      Provider<SessionStorage> storeProvider, Provider<UserPermissions> presenterProvider,
      Provider<Preferences> cacheProvider, Provider<app.network.ApiClient> configProvider,
      Provider<GlobalApplication> appProvider) {
    return new SessionFactory(entryProvider, storeProvider, presenterProvider, cacheProvider, configProvider, appProvider);
  }

  /**
   * The argument order must match the DynamicLinkResolver constructor. The field names do not
   * follow the types: entry is the LogUtils, presenter the UserPermissions and config the
   * ApiClient.
   */
  public static DynamicLinkResolver newInstance(LogUtils entry,
      SessionStorage store, UserPermissions presenter, Preferences cache,
      app.network.ApiClient config, GlobalApplication app) {
    return new DynamicLinkResolver(entry, store, presenter, cache, config, app);
  }

  @Override
  public DynamicLinkResolver get() {
    return newInstance(entryProvider.get(), storeProvider.get(), presenterProvider.get(), cacheProvider.get(), configProvider.get(), appProvider.get());
  }
}
