package app.core;

import com.ralmetia.GlobalApplication;
import com.ralmetia.auth.utils.AuthStore;

import ig.a_2;

/**
 * This yields an AuthStore, not AuthUtils. Each get() wraps the application in a new store.
 */
public final class AuthUtilsFactory implements a_2<AuthStore> {
  private final a_2<GlobalApplication> appProvider;

  public AuthUtilsFactory(a_2<GlobalApplication> appProvider) {
    this.appProvider = appProvider;
  }

  public static AuthUtilsFactory create(a_2<GlobalApplication> appProvider) {
    return new AuthUtilsFactory(appProvider);
  }

  public static AuthStore newInstance(GlobalApplication app) {
    return new AuthStore(app);
  }

  @Override
  public AuthStore get() {
    return newInstance(appProvider.get());
  }
}
