/*
 * Builds FiltersCache objects from a Preferences provider held in the field named source. Each
 * get() resolves that provider and constructs a new FiltersCache through newInstance().
 */
package documents;

import app.documents.FiltersCache;
import javax.inject.Provider;

import prefs.Preferences;

@SuppressWarnings("javadoc")
public final class FiltersCacheFactory implements Provider<FiltersCache> {
  private final Provider<Preferences> source;

  public FiltersCacheFactory(Provider<Preferences> source) {
    this.source = source;
  }

  @Override
  public FiltersCache get() {
    return newInstance(source.get());
  }

  public static FiltersCacheFactory create(Provider<Preferences> source) {
    return new FiltersCacheFactory(source);
  }

  /**
   * Callers that already hold a Preferences value can use this and skip the provider entirely.
   */
  public static FiltersCache newInstance(Preferences prefs) {
    return new FiltersCache(prefs);
  }
}
