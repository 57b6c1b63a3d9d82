/*
 * Builds SessionStorage from the application. get() asks the stored provider for the application
 * on every call and passes it to newInstance, so each call returns a new SessionStorage built
 * around whatever that provider yields.
 */
package app.core;

import com.ralmetia.GlobalApplication;

import javax.inject.Provider;

public final class SessionStorageFactory implements Provider<SessionStorage> {
  private final Provider<GlobalApplication> appProvider;

  public SessionStorageFactory(Provider<GlobalApplication> appProvider) {
    this.appProvider = appProvider;
  }

  public static SessionStorageFactory create(Provider<GlobalApplication> appProvider) {
    return new SessionStorageFactory(appProvider);
  }

  public static SessionStorage newInstance(GlobalApplication app) {
    return new SessionStorage(app);
  }

  @Override
  public SessionStorage get() {
    return newInstance(appProvider.get());
  }
}
