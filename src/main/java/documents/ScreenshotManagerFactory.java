package documents;

import com.ralmetia.GlobalApplication;

import ig.a_2;

import prefs.Preferences;

@SuppressWarnings("javadoc")
public final class ScreenshotManagerFactory implements a_2<ScreenshotManager> {
  private final a_2<GlobalApplication> application;

  private final a_2<Preferences> preferences;

  /**
   * Stores the two providers without resolving them.
   */
  public ScreenshotManagerFactory(a_2<GlobalApplication> application, a_2<Preferences> preferences) {
    this.application = application;
    this.preferences = preferences;
  }

  @Override
  public ScreenshotManager get() {
    // Every call yields a new ScreenshotManager from the current provider results.
    return newInstance(application.get(), preferences.get());
  }

  public static ScreenshotManagerFactory create(
      a_2<GlobalApplication> application, a_2<Preferences> preferences) {
    return new ScreenshotManagerFactory(application, preferences);
  }

  public static ScreenshotManager newInstance(GlobalApplication application, Preferences preferences) {
    return new ScreenshotManager(application, preferences);
  }
}
