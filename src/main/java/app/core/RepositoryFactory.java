package app.core;

import prefs.Preferences;

import com.ralmetia.GlobalApplication;

import javax.inject.Provider;

/**
 * Every get() builds a new EnvironmentManager, reading the providers in constructor order:
 * application, Preferences, then ApiClient.
 */
public final class RepositoryFactory implements Provider<EnvironmentManager> {
  private final Provider<GlobalApplication> appProvider;

  private final Provider<Preferences> cacheProvider;

  private final Provider<app.network.ApiClient> configProvider;

  public RepositoryFactory(Provider<GlobalApplication> appProvider,
      Provider<Preferences> cacheProvider, Provider<app.network.ApiClient> configProvider) {
    this.appProvider = appProvider;
    this.cacheProvider = cacheProvider;
    this.configProvider = configProvider;
  }

  public static RepositoryFactory create(Provider<GlobalApplication> appProvider,
      Provider<Preferences> cacheProvider, Provider<app.network.ApiClient> configProvider) {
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
