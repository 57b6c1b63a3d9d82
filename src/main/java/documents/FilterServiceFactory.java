/*
 * Supplies FilterService objects whose only dependency is the logging utilities. get() resolves
 * that provider and passes the result to newInstance(), creating a new FilterService on every
 * call.
 */
package documents;

import app.documents.FilterService;
import javax.inject.Provider;

import app.analytics.LogUtils;

@SuppressWarnings("javadoc")
public final class FilterServiceFactory implements Provider<FilterService> {
  private final Provider<LogUtils> logUtils;

  public FilterServiceFactory(Provider<LogUtils> logUtils) {
    this.logUtils = logUtils;
  }

  @Override
  public FilterService get() {
    return newInstance(logUtils.get());
  }

  public static FilterServiceFactory create(Provider<LogUtils> logUtils) {
    return new FilterServiceFactory(logUtils);
  }

  public static FilterService newInstance(LogUtils logUtils) {
    return new FilterService(logUtils);
  }
}
