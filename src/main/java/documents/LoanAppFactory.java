package documents;

import app.core.UserPermissions;

import ig.a_2;

import prefs.Preferences;

@SuppressWarnings("javadoc")
public final class LoanAppFactory implements a_2<LoanApp> {
  private final a_2<ResponseCache> responseCache;

  private final a_2<UserPermissions> userPermissions;

  private final a_2<Preferences> preferences;

  public LoanAppFactory(
      a_2<ResponseCache> responseCache,
      a_2<UserPermissions> userPermissions,
      a_2<Preferences> preferences) {
    this.responseCache = responseCache;
    this.userPermissions = userPermissions;
    this.preferences = preferences;
  }

  @Override
  public LoanApp get() {
    // Each call resolves responseCache, userPermissions and preferences in that order and returns
    // a new LoanApp.
    return newInstance(responseCache.get(), userPermissions.get(), preferences.get());
  }

  public static LoanAppFactory create(
      a_2<ResponseCache> responseCache,
      a_2<UserPermissions> userPermissions,
      a_2<Preferences> preferences) {
    return new LoanAppFactory(responseCache, userPermissions, preferences);
  }

  public static LoanApp newInstance(
      ResponseCache responseCache,
      UserPermissions userPermissions,
      Preferences preferences) {
    return new LoanApp(responseCache, userPermissions, preferences);
  }
}
