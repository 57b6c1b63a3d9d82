package documents;

import ig.a_2;

import logging.LogUtils;

@SuppressWarnings("javadoc")
public final class FilterServiceFactory implements a_2<FilterService> {
  private final a_2<LogUtils> logUtils;

  public FilterServiceFactory(a_2<LogUtils> logUtils) {
    this.logUtils = logUtils;
  }

  @Override
  public FilterService get() {
    // Resolves the logging provider and builds a new FilterService on every call.
    return newInstance(logUtils.get());
  }

  public static FilterServiceFactory create(a_2<LogUtils> logUtils) {
    return new FilterServiceFactory(logUtils);
  }

  public static FilterService newInstance(LogUtils logUtils) {
    return new FilterService(logUtils);
  }
}
