package app.core;

import com.ralmetia.GlobalApplication;

import javax.inject.Provider;

/**
 * Despite the class name, this yields SettingsRepository. Each get() builds a new one from the
 * application and the ApiClient, in that order.
 */
public final class ManagerFactory implements Provider<SettingsRepository> {
  private final Provider<GlobalApplication> appProvider;

  private final Provider<app.network.ApiClient> configProvider;

  public ManagerFactory(Provider<GlobalApplication> appProvider,
      Provider<app.network.ApiClient> configProvider) {
    this.appProvider = appProvider;
    this.configProvider = configProvider;
  }

  public static ManagerFactory create(Provider<GlobalApplication> appProvider,
      Provider<app.network.ApiClient> configProvider) {
    return new ManagerFactory(appProvider, configProvider);
  }

  public static SettingsRepository newInstance(GlobalApplication app,
      app.network.ApiClient config) {
    return new SettingsRepository(app, config);
  }

  @Override
  public SettingsRepository get() {
    return newInstance(appProvider.get(), configProvider.get());
  }
}
