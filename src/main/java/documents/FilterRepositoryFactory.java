/*
 * Builds LoanFiltersRepository objects from five providers: the application, session storage,
 * preferences, a FiltersCache and the API client. The provided class and the factory's name
 * differ, so this factory is found under FilterRepository rather than LoanFiltersRepository. get()
 * resolves the providers and forwards the values to newInstance(), which alone calls the
 * repository constructor. FiltersCache is the type that FiltersCacheFactory constructs from a
 * Preferences value.
 */
package documents;

import app.documents.LoanFiltersRepository;
import app.documents.FiltersCache;
import com.ralmetia.GlobalApplication;

import app.core.SessionStorage;

import app.network.ApiClient;

import javax.inject.Provider;

import prefs.Preferences;

@SuppressWarnings("javadoc")
public final class FilterRepositoryFactory implements Provider<LoanFiltersRepository> {
  private final Provider<GlobalApplication> application;

  private final Provider<SessionStorage> sessionStorage;

  private final Provider<Preferences> preferences;

  private final Provider<FiltersCache> filtersCache;

  private final Provider<ApiClient> apiClient;

  public FilterRepositoryFactory(
      Provider<GlobalApplication> application,
      Provider<SessionStorage> sessionStorage,
      Provider<Preferences> preferences,
      Provider<FiltersCache> filtersCache,
      Provider<ApiClient> apiClient) {
    this.application = application;
    this.sessionStorage = sessionStorage;
    this.preferences = preferences;
    this.filtersCache = filtersCache;
    this.apiClient = apiClient;
  }

  @Override
  public LoanFiltersRepository get() {
    // Providers are resolved left to right, once per call, and a new LoanFiltersRepository is built
    // each time.
    return newInstance(application.get(), sessionStorage.get(), preferences.get(), filtersCache.get(), apiClient.get());
  }

  public static FilterRepositoryFactory create(
      Provider<GlobalApplication> application,
      Provider<SessionStorage> sessionStorage,
      Provider<Preferences> preferences,
      Provider<FiltersCache> filtersCache,
      Provider<ApiClient> apiClient) {
    // create() adds nothing beyond the constructor. Both only store the providers and resolve none
    // of them.
    return new FilterRepositoryFactory(application, sessionStorage, preferences, filtersCache, apiClient);
  }

  public static LoanFiltersRepository newInstance(
      GlobalApplication application,
      SessionStorage sessionStorage,
      Preferences preferences,
      FiltersCache filtersCache,
      ApiClient apiClient) {
    return new LoanFiltersRepository(application, sessionStorage, preferences, filtersCache, apiClient);
  }
}
