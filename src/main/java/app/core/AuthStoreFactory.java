/*
 * Creates AuthStore objects around the application, fetching it from the provider only when get()
 * runs; newInstance builds one from an application already at hand.
 */
package app.core;

import com.ralmetia.GlobalApplication;
import com.ralmetia.auth.utils.AuthStore;

import javax.inject.Provider;

/**
 * Each get() wraps the application in a new AuthStore.
 */
public final class AuthStoreFactory implements Provider<AuthStore> {
  private final Provider<GlobalApplication> appProvider;

  public AuthStoreFactory(Provider<GlobalApplication> appProvider) {
    this.appProvider = appProvider;
  }

  public static AuthStoreFactory create(Provider<GlobalApplication> appProvider) {
    return new AuthStoreFactory(appProvider);
  }

  public static AuthStore newInstance(GlobalApplication app) {
    return new AuthStore(app);
  }

  @Override
  public AuthStore get() {
    // The provider is asked again on each call.
    return newInstance(appProvider.get());
  }
}
