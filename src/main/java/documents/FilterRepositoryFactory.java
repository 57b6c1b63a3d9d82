package documents;

import com.ralmetia.GlobalApplication;

import app.core.SessionStorage;

import app.network.ApiClient;

import ig.a_2;

import prefs.Preferences;

@SuppressWarnings("javadoc")
public final class FilterRepositoryFactory implements a_2<FilterRepository> {
  private final a_2<GlobalApplication> application;

  private final a_2<SessionStorage> settings;

  /**
   * client supplies Preferences, settings supplies SessionStorage and cache supplies ApiClient.
   * Wire them by type, not by name.
   */
  private final a_2<Preferences> client;

  private final a_2<FiltersCache> filtersCache;

  private final a_2<ApiClient> cache;

  public FilterRepositoryFactory(
      a_2<GlobalApplication> application,
      a_2<SessionStorage> settings,
      a_2<Preferences> client,
      a_2<FiltersCache> filtersCache,
      a_2<ApiClient> cache) {
    this.application = application;
    this.settings = settings;
    this.client = client;
    this.filtersCache = filtersCache;
    this.cache = cache;
  }

  @Override
  public FilterRepository get() {
    // Providers are resolved left to right, once per call, and a new FilterRepository is built
    // each time.
    return newInstance(application.get(), settings.get(), client.get(), filtersCache.get(), cache.get());
  }

  public static FilterRepositoryFactory create(
      a_2<GlobalApplication> application,
      a_2<SessionStorage> settings,
      a_2<Preferences> client,
      a_2<FiltersCache> filtersCache,
      a_2<ApiClient> cache) {
    return new FilterRepositoryFactory(application, settings, client, filtersCache, cache);
  }

  public static FilterRepository newInstance(
      GlobalApplication application,
      SessionStorage settings,
      Preferences client,
      FiltersCache filtersCache,
      ApiClient cache) {
    return new FilterRepository(application, settings, client, filtersCache, cache);
  }
}
