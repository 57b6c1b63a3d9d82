/*
 * Creates PicassoUtils objects from the application and an OkHttpClient. Both are taken from
 * providers only when get() runs and are passed straight to newInstance().
 */
package documents;

import app.documents.PicassoUtils;
import com.ralmetia.GlobalApplication;

import javax.inject.Provider;

import okhttp3.OkHttpClient;

@SuppressWarnings("javadoc")
public final class PicassoUtilsFactory implements Provider<PicassoUtils> {
  private final Provider<GlobalApplication> application;

  private final Provider<OkHttpClient> client;

  public PicassoUtilsFactory(Provider<GlobalApplication> application, Provider<OkHttpClient> client) {
    this.application = application;
    this.client = client;
  }

  @Override
  public PicassoUtils get() {
    // The OkHttpClient used is whatever its provider returns at this moment. This factory neither
    // configures it nor keeps it.
    return newInstance(application.get(), client.get());
  }

  public static PicassoUtilsFactory create(
      Provider<GlobalApplication> application, Provider<OkHttpClient> client) {
    return new PicassoUtilsFactory(application, client);
  }

  public static PicassoUtils newInstance(GlobalApplication application, OkHttpClient client) {
    return new PicassoUtils(application, client);
  }
}
