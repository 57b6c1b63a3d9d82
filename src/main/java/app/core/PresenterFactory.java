package app.core;

import ig.a_2;

/**
 * Each get() builds a new UserPermissions that depends only on the SessionStorage.
 */
public final class PresenterFactory implements a_2<UserPermissions> {
  private final a_2<SessionStorage> storeProvider;

  public PresenterFactory(a_2<SessionStorage> storeProvider) {
    this.storeProvider = storeProvider;
  }

  public static PresenterFactory create(a_2<SessionStorage> storeProvider) {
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
