/*
 * Builds ScreenshotManager objects from providers of the application and preferences. get()
 * resolves both, application first, and passes them to newInstance(), which calls the
 * ScreenshotManager constructor.
 */
package documents;

import app.documents.ScreenshotManager;
import com.ralmetia.GlobalApplication;

import javax.inject.Provider;

import prefs.Preferences;

@SuppressWarnings("javadoc")
public final class ScreenshotManagerFactory implements Provider<ScreenshotManager> {
  private final Provider<GlobalApplication> application;

  private final Provider<Preferences> preferences;

  public ScreenshotManagerFactory(Provider<GlobalApplication> application, Provider<Preferences> preferences) {
    this.application = application;
    this.preferences = preferences;
  }

  @Override
  public ScreenshotManager get() {
    // No instance is kept, so every call returns a new ScreenshotManager built from the providers'
    // current values.
    return newInstance(application.get(), preferences.get());
  }

  public static ScreenshotManagerFactory create(
      Provider<GlobalApplication> application, Provider<Preferences> preferences) {
    return new ScreenshotManagerFactory(application, preferences);
  }

  public static ScreenshotManager newInstance(GlobalApplication application, Preferences preferences) {
    return new ScreenshotManager(application, preferences);
  }
}
