package app.core;

import app.logging.LogUtils;
import prefs.Preferences;

import com.ralmetia.GlobalApplication;

import ig.a_2;

/**
 * Builds a DynamicLinkResolver from six providers. Every get() call constructs a new resolver, so
 * any sharing between callers depends on how the providers behave.
 */
public final class SessionFactory implements a_2<DynamicLinkResolver> {
  private final a_2<LogUtils> entryProvider;

  private final a_2<SessionStorage> storeProvider;

  private final a_2<UserPermissions> presenterProvider;

  private final a_2<Preferences> cacheProvider;

  private final a_2<app.network.ApiClient> configProvider;

  private final a_2<GlobalApplication> appProvider;

  public SessionFactory(a_2<LogUtils> entryProvider,
      a_2<SessionStorage> storeProvider, a_2<UserPermissions> presenterProvider,
      a_2<Preferences> cacheProvider, a_2<app.network.ApiClient> configProvider,
      a_2<GlobalApplication> appProvider) {
    this.entryProvider = entryProvider;
    this.storeProvider = storeProvider;
    this.presenterProvider = presenterProvider;
    this.cacheProvider = cacheProvider;
    this.configProvider = configProvider;
    this.appProvider = appProvider;
  }

  public static SessionFactory create(a_2<LogUtils> entryProvider,
      a_2<SessionStorage> storeProvider, a_2<UserPermissions> presenterProvider,
      a_2<Preferences> cacheProvider, a_2<app.network.ApiClient> configProvider,
      a_2<GlobalApplication> appProvider) {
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
