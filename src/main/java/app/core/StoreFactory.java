package app.core;

import com.ralmetia.GlobalApplication;

import javax.inject.Provider;

/**
 * Each get() wraps the application in a new SessionStorage. Several factories here take this type
 * as a dependency.
 */
public final class StoreFactory implements Provider<SessionStorage> {
  private final Provider<GlobalApplication> appProvider;

  public StoreFactory(Provider<GlobalApplication> appProvider) {
    this.appProvider = appProvider;
  }

  public static StoreFactory create(Provider<GlobalApplication> appProvider) {
    return new StoreFactory(appProvider);
  }

  public static SessionStorage newInstance(GlobalApplication app) {
    return new SessionStorage(app);
  }

  @Override
  public SessionStorage get() {
    return newInstance(appProvider.get());
  }
}
