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

  private final Provider<SessionStorage> settings;

  /**
   * client supplies Preferences, settings supplies SessionStorage and cache supplies ApiClient.
   * Wire them by type, not by name.
   */
  private final Provider<Preferences> client;

  private final Provider<FiltersCache> filtersCache;

  private final Provider<ApiClient> cache;

  public FilterRepositoryFactory(
      Provider<GlobalApplication> application,
      Provider<SessionStorage> settings,
      Provider<Preferences> client,
      Provider<FiltersCache> filtersCache,
      Provider<ApiClient> cache) {
    this.application = application;
    this.settings = settings;
    this.client = client;
    this.filtersCache = filtersCache;
    this.cache = cache;
  }

  @Override
  public LoanFiltersRepository get() {
    // Providers are resolved left to right, once per call, and a new LoanFiltersRepository is built
    // each time.
    return newInstance(application.get(), settings.get(), client.get(), filtersCache.get(), cache.get());
  }

  public static FilterRepositoryFactory create(
      Provider<GlobalApplication> application,
      Provider<SessionStorage> settings,
      Provider<Preferences> client,
      Provider<FiltersCache> filtersCache,
      Provider<ApiClient> cache) {
    return new FilterRepositoryFactory(application, settings, client, filtersCache, cache);
  }

  public static LoanFiltersRepository newInstance(
      GlobalApplication application,
      SessionStorage settings,
      Preferences client,
      FiltersCache filtersCache,
      ApiClient cache) {
    return new LoanFiltersRepository(application, settings, client, filtersCache, cache);
  }
}
