package documents;

import com.ralmetia.GlobalApplication;

import ig.a_2;

import okhttp3.OkHttpClient;

@SuppressWarnings("javadoc")
public final class PicassoUtilsFactory implements a_2<PicassoUtils> {
  private final a_2<GlobalApplication> application;

  private final a_2<OkHttpClient> client;

  public PicassoUtilsFactory(a_2<GlobalApplication> application, a_2<OkHttpClient> client) {
    this.application = application;
    this.client = client;
  }

  @Override
  public PicassoUtils get() {
    // The OkHttpClient comes from its provider on each call, so whatever that provider returns
    // goes into the new PicassoUtils.
    return newInstance(application.get(), client.get());
  }

  public static PicassoUtilsFactory create(
      a_2<GlobalApplication> application, a_2<OkHttpClient> client) {
    return new PicassoUtilsFactory(application, client);
  }

  public static PicassoUtils newInstance(GlobalApplication application, OkHttpClient client) {
    return new PicassoUtils(application, client);
  }
}
