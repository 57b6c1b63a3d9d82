/*
 * Lets the injector build UserPermissions objects: get() resolves the SessionStorage provider and
 * passes the result to the static newInstance(), so each permissions object reads the flags of
 * whatever storage that provider yields.
 */
package app.core;

import javax.inject.Provider;

/**
 * Each get() builds a new UserPermissions that depends only on the SessionStorage.
 */
public final class UserPermissionsFactory implements Provider<UserPermissions> {
  private final Provider<SessionStorage> sessionStorageProvider;

  public UserPermissionsFactory(Provider<SessionStorage> sessionStorageProvider) {
    this.sessionStorageProvider = sessionStorageProvider;
  }

  public static UserPermissionsFactory create(Provider<SessionStorage> sessionStorageProvider) {
    return new UserPermissionsFactory(sessionStorageProvider);
  }

  /**
   * Static, so a caller already holding a SessionStorage can skip the provider.
   */
  public static UserPermissions newInstance(SessionStorage sessionStorage) {
    return new UserPermissions(sessionStorage);
  }

  @Override
  public UserPermissions get() {
    return newInstance(sessionStorageProvider.get());
  }
}
