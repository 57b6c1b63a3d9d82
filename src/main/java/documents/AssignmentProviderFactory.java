/*
 * Builds AssignmentProvider objects on demand from javax.inject.Provider handles for the
 * application, the API client, the data cache and the scanner utilities. The constructor and
 * create() only store the four providers, and nothing is resolved at that point. get() asks each
 * provider for a value and hands the results to newInstance(), which is where the
 * AssignmentProvider constructor is called.
 */
package documents;

import app.documents.AssignmentProvider;
import com.ralmetia.GlobalApplication;
import com.ralmetia.scanner.utils.ScannerUtils;

import app.network.ApiClient;

import javax.inject.Provider;

import cache.DataCache;

@SuppressWarnings("javadoc")
public final class AssignmentProviderFactory implements Provider<AssignmentProvider> {
  private final Provider<GlobalApplication> application;

  private final Provider<ApiClient> apiClient;

  private final Provider<DataCache> dataCache;

  private final Provider<ScannerUtils> scanner;

  public AssignmentProviderFactory(
      Provider<GlobalApplication> application,
      Provider<ApiClient> apiClient,
      Provider<DataCache> dataCache,
      Provider<ScannerUtils> scanner) {
    this.application = application;
    this.apiClient = apiClient;
    this.dataCache = dataCache;
    this.scanner = scanner;
  }

  @Override
  public AssignmentProvider get() {
    // Every call builds a fresh AssignmentProvider. Java evaluates the arguments left to right, so
    // application is resolved first and scanner last.
    return newInstance(application.get(), apiClient.get(), dataCache.get(), scanner.get());
  }

  public static AssignmentProviderFactory create(
      Provider<GlobalApplication> application,
      Provider<ApiClient> apiClient,
      Provider<DataCache> dataCache,
      Provider<ScannerUtils> scanner) {
    return new AssignmentProviderFactory(application, apiClient, dataCache, scanner);
  }

  public static AssignmentProvider newInstance(
      GlobalApplication application, ApiClient apiClient, DataCache dataCache, ScannerUtils scanner) {
    return new AssignmentProvider(application, apiClient, dataCache, scanner);
  }
}
