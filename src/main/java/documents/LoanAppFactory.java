/*
 * Builds LoanApp objects from providers of a ResponseCache, user permissions and preferences.
 * ResponseCache is the type that ResponseCacheFactory creates with no arguments. get() resolves
 * the three providers and calls newInstance(), which constructs LoanApp directly.
 */
package documents;

import app.documents.ResponseCache;
import app.core.UserPermissions;

import javax.inject.Provider;

import prefs.Preferences;

@SuppressWarnings("javadoc")
public final class LoanAppFactory implements Provider<LoanApp> {
  private final Provider<ResponseCache> responseCache;

  private final Provider<UserPermissions> userPermissions;

  private final Provider<Preferences> preferences;

  public LoanAppFactory(
      Provider<ResponseCache> responseCache,
      Provider<UserPermissions> userPermissions,
      Provider<Preferences> preferences) {
    this.responseCache = responseCache;
    this.userPermissions = userPermissions;
    this.preferences = preferences;
  }

  @Override
  public LoanApp get() {
    // Every call yields a new LoanApp built from freshly resolved values.
    return newInstance(responseCache.get(), userPermissions.get(), preferences.get());
  }

  public static LoanAppFactory create(
      Provider<ResponseCache> responseCache,
      Provider<UserPermissions> userPermissions,
      Provider<Preferences> preferences) {
    return new LoanAppFactory(responseCache, userPermissions, preferences);
  }

  public static LoanApp newInstance(
      ResponseCache responseCache,
      UserPermissions userPermissions,
      Preferences preferences) {
    return new LoanApp(responseCache, userPermissions, preferences);
  }
}
