package documents;

import ig.a_2;

import prefs.Preferences;

@SuppressWarnings("javadoc")
public final class FiltersCacheFactory implements a_2<FiltersCache> {
  private final a_2<Preferences> source;

  public FiltersCacheFactory(a_2<Preferences> source) {
    this.source = source;
  }

  @Override
  public FiltersCache get() {
    // A fresh FiltersCache is built on every call. This factory keeps no instance of its own.
    return newInstance(source.get());
  }

  public static FiltersCacheFactory create(a_2<Preferences> source) {
    return new FiltersCacheFactory(source);
  }

  public static FiltersCache newInstance(Preferences prefs) {
    return new FiltersCache(prefs);
  }
}
