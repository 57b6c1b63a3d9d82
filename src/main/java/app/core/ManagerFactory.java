package app.core;

import com.ralmetia.GlobalApplication;

import ig.a_2;

/**
 * Despite the class name, this yields SettingsRepository. Each get() builds a new one from the
 * application and the ApiClient, in that order.
 */
public final class ManagerFactory implements a_2<SettingsRepository> {
  private final a_2<GlobalApplication> appProvider;

  private final a_2<app.network.ApiClient> configProvider;

  public ManagerFactory(a_2<GlobalApplication> appProvider,
      a_2<app.network.ApiClient> configProvider) {
    this.appProvider = appProvider;
    this.configProvider = configProvider;
  }

  public static ManagerFactory create(a_2<GlobalApplication> appProvider,
      a_2<app.network.ApiClient> configProvider) {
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
