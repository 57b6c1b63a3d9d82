/*
 * Supplies CountyDatabase instances from providers of the application, preferences, session
 * storage and the API client. get() pulls one value from each provider and passes them to
 * newInstance(), which calls the CountyDatabase constructor. Callers that already hold the four
 * dependencies can call newInstance() directly and skip the providers.
 */
package documents;

import app.documents.CountyDatabase;
import com.ralmetia.GlobalApplication;

import app.core.SessionStorage;

import app.network.ApiClient;

import javax.inject.Provider;

import prefs.Preferences;

@SuppressWarnings("javadoc")
public final class CountyDatabaseFactory implements Provider<CountyDatabase> {
  private final Provider<GlobalApplication> application;

  private final Provider<Preferences> preferences;

  private final Provider<SessionStorage> sessionStorage;

  private final Provider<ApiClient> apiClient;

  public CountyDatabaseFactory(
      Provider<GlobalApplication> application,
      Provider<Preferences> preferences,
      Provider<SessionStorage> sessionStorage,
      Provider<ApiClient> apiClient) {
    this.application = application;
    this.preferences = preferences;
    this.sessionStorage = sessionStorage;
    this.apiClient = apiClient;
  }

  @Override
  public CountyDatabase get() {
    // The constructor stores a null provider without complaint. It fails only here, with a
    // NullPointerException, when get() is invoked on it.
    return newInstance(application.get(), preferences.get(), sessionStorage.get(), apiClient.get());
  }

  public static CountyDatabaseFactory create(
      Provider<GlobalApplication> application,
      Provider<Preferences> preferences,
      Provider<SessionStorage> sessionStorage,
      Provider<ApiClient> apiClient) {
    return new CountyDatabaseFactory(application, preferences, sessionStorage, apiClient);
  }

  public static CountyDatabase newInstance(
      GlobalApplication application, Preferences preferences, SessionStorage sessionStorage, ApiClient apiClient) {
    return new CountyDatabase(application, preferences, sessionStorage, apiClient);
  }
}
