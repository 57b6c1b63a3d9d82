/*
 * Supplies AuthState objects: get() delegates to newInstance(), which builds a new AuthState on
 * every call, while getInstance() returns one shared factory.
 */
package app.core;

import com.ralmetia.auth.utils.AuthState;

import javax.inject.Provider;

public final class AuthStateFactory implements Provider<AuthState> {
  @Override
  public AuthState get() {
    return newInstance();
  }

  public static AuthStateFactory getInstance() {
    return Holder.getInstance();
  }

  public static AuthState newInstance() {
    return new AuthState();
  }

  /**
   * JVM class initialization creates INSTANCE once, on the first getInstance() call, and makes it
   * visible to every thread.
   */
  private static final class Holder {
    private static final AuthStateFactory INSTANCE = new AuthStateFactory();

    static AuthStateFactory getInstance() {
      return INSTANCE;
    }
  }
}
