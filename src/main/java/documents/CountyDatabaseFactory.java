package documents;

import com.ralmetia.GlobalApplication;

import app.core.SessionStorage;

import app.network.ApiClient;

import ig.a_2;

import prefs.Preferences;

@SuppressWarnings("javadoc")
public final class CountyDatabaseFactory implements a_2<CountyDatabase> {
  private final a_2<GlobalApplication> application;

  private final a_2<Preferences> preferences;

  private final a_2<SessionStorage> sessionStorage;

  private final a_2<ApiClient> apiClient;

  /**
   * Only stores the four providers. None is resolved until get() is called.
   */
  public CountyDatabaseFactory(
      a_2<GlobalApplication> application,
      a_2<Preferences> preferences,
      a_2<SessionStorage> sessionStorage,
      a_2<ApiClient> apiClient) {
    this.application = application;
    this.preferences = preferences;
    this.sessionStorage = sessionStorage;
    this.apiClient = apiClient;
  }

  @Override
  public CountyDatabase get() {
    // Builds a new CountyDatabase per call. Providers are resolved left to right: application,
    // preferences, sessionStorage, apiClient.
    return newInstance(application.get(), preferences.get(), sessionStorage.get(), apiClient.get());
  }

  public static CountyDatabaseFactory create(
      a_2<GlobalApplication> application,
      a_2<Preferences> preferences,
      a_2<SessionStorage> sessionStorage,
      a_2<ApiClient> apiClient) {
    return new CountyDatabaseFactory(application, preferences, sessionStorage, apiClient);
  }

  public static CountyDatabase newInstance(
      GlobalApplication application, Preferences preferences, SessionStorage sessionStorage, ApiClient apiClient) {
    return new CountyDatabase(application, preferences, sessionStorage, apiClient);
  }
}
