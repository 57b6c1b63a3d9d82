package documents;

import com.ralmetia.GlobalApplication;
import com.ralmetia.scanner.utils.ScannerUtils;

import app.network.ApiClient;

import ig.a_2;

import cache.DataCache;

@SuppressWarnings("javadoc")
public final class AssignmentProviderFactory implements a_2<AssignmentProvider> {
  private final a_2<GlobalApplication> application;

  private final a_2<ApiClient> apiClient;

  private final a_2<DataCache> dataCache;

  private final a_2<ScannerUtils> scanner;

  public AssignmentProviderFactory(
      a_2<GlobalApplication> application,
      a_2<ApiClient> apiClient,
      a_2<DataCache> dataCache,
      a_2<ScannerUtils> scanner) {
    this.application = application;
    this.apiClient = apiClient;
    this.dataCache = dataCache;
    this.scanner = scanner;
  }

  @Override
  public AssignmentProvider get() {
    // Each call resolves all four providers, in this order, and hands them to a new
    // AssignmentProvider. Nothing is reused between calls.
    return newInstance(application.get(), apiClient.get(), dataCache.get(), scanner.get());
  }

  public static AssignmentProviderFactory create(
      a_2<GlobalApplication> application,
      a_2<ApiClient> apiClient,
      a_2<DataCache> dataCache,
      a_2<ScannerUtils> scanner) {
    return new AssignmentProviderFactory(application, apiClient, dataCache, scanner);
  }

  /**
   * Argument order must follow the AssignmentProvider constructor: application, apiClient,
   * dataCache, scanner.
   */
  public static AssignmentProvider newInstance(
      GlobalApplication application, ApiClient apiClient, DataCache dataCache, ScannerUtils scanner) {
    return new AssignmentProvider(application, apiClient, dataCache, scanner);
  }
}
