package app.core;

import prefs.Preferences;

import com.ralmetia.GlobalApplication;

import ig.a_2;

/**
 * Every get() builds a new EnvironmentManager, reading the providers in constructor order:
 * application, Preferences, then ApiClient.
 */
public final class RepositoryFactory implements a_2<EnvironmentManager> {
  private final a_2<GlobalApplication> appProvider;

  private final a_2<Preferences> cacheProvider;

  private final a_2<app.network.ApiClient> configProvider;

  public RepositoryFactory(a_2<GlobalApplication> appProvider,
      a_2<Preferences> cacheProvider, a_2<app.network.ApiClient> configProvider) {
    this.appProvider = appProvider;
    this.cacheProvider = cacheProvider;
    this.configProvider = configProvider;
  }

  public static RepositoryFactory create(a_2<GlobalApplication> appProvider,
      a_2<Preferences> cacheProvider, a_2<app.network.ApiClient> configProvider) {
    return new RepositoryFactory(appProvider, cacheProvider, configProvider);
  }

  /**
   * This is static, so a caller already holding all three dependencies can build an instance
   * without creating a factory.
   */
  public static EnvironmentManager newInstance(GlobalApplication app,
      Preferences cache, app.network.ApiClient config) {
    return new EnvironmentManager(app, cache, config);
  }

  @Override
  public EnvironmentManager get() {
    return newInstance(appProvider.get(), cacheProvider.get(), configProvider.get());
  }
}
