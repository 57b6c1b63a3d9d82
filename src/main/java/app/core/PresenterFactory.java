package app.core;

import javax.inject.Provider;

/**
 * Each get() builds a new UserPermissions that depends only on the SessionStorage.
 */
public final class PresenterFactory implements Provider<UserPermissions> {
  private final Provider<SessionStorage> storeProvider;

  public PresenterFactory(Provider<SessionStorage> storeProvider) {
    this.storeProvider = storeProvider;
  }

  public static PresenterFactory create(Provider<SessionStorage> storeProvider) {
    return new PresenterFactory(storeProvider);
  }

  public static UserPermissions newInstance(SessionStorage store) {
    return new UserPermissions(store);
  }

  @Override
  public UserPermissions get() {
    return newInstance(storeProvider.get());
  }
}
