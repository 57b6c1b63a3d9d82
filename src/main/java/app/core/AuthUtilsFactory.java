package app.core;

import com.ralmetia.GlobalApplication;
import com.ralmetia.auth.utils.AuthStore;

import javax.inject.Provider;

/**
 * This yields an AuthStore, not AuthUtils. Each get() wraps the application in a new store.
 */
public final class AuthUtilsFactory implements Provider<AuthStore> {
  private final Provider<GlobalApplication> appProvider;

  public AuthUtilsFactory(Provider<GlobalApplication> appProvider) {
    this.appProvider = appProvider;
  }

  public static AuthUtilsFactory create(Provider<GlobalApplication> appProvider) {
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
