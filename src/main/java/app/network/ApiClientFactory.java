package app.network;

import ig.a_2;
import okhttp3.OkHttpClient;

/**
 * Each get() builds a new ApiClient around whatever clientProvider returns at that moment; nothing
 * is cached here.
 */
public final class ApiClientFactory implements a_2<ApiClient> {
  private final a_2<OkHttpClient> clientProvider;

  public ApiClientFactory(a_2<OkHttpClient> clientProvider) {
    this.clientProvider = clientProvider;
  }

  @Override
  public ApiClient get() {
    return newApiClient(clientProvider.get());
  }

  public static ApiClientFactory create(a_2<OkHttpClient> clientProvider) {
    return new ApiClientFactory(clientProvider);
  }

  public static ApiClient newApiClient(OkHttpClient client) {
    return new ApiClient(client);
  }
}
