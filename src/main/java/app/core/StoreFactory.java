package app.core;

import com.ralmetia.GlobalApplication;

import ig.a_2;

/**
 * Each get() wraps the application in a new SessionStorage. Several factories here take this type
 * as a dependency.
 */
public final class StoreFactory implements a_2<SessionStorage> {
  private final a_2<GlobalApplication> appProvider;

  public StoreFactory(a_2<GlobalApplication> appProvider) {
    this.appProvider = appProvider;
  }

  public static StoreFactory create(a_2<GlobalApplication> appProvider) {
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
