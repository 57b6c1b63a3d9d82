/*
 * Supplies ApiClient instances through the javax.inject Provider interface. Each get() asks the
 * OkHttpClient provider for a client and wraps it in a new ApiClient, so this class caches
 * nothing.
 */
package app.network;

import javax.inject.Provider;
import okhttp3.OkHttpClient;

public final class ApiClientFactory implements Provider<ApiClient> {
  private final Provider<OkHttpClient> clientProvider;

  public ApiClientFactory(Provider<OkHttpClient> clientProvider) {
    this.clientProvider = clientProvider;
  }

  @Override
  public ApiClient get() {
    return newApiClient(clientProvider.get());
  }

  public static ApiClientFactory create(Provider<OkHttpClient> clientProvider) {
    return new ApiClientFactory(clientProvider);
  }

  public static ApiClient newApiClient(OkHttpClient client) {
    return new ApiClient(client);
  }
}
