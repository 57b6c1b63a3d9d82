/*
 * Creates ImageService objects from providers of the application and a PicassoUtils value.
 * PicassoUtils is the type that PicassoUtilsFactory builds from the application and an
 * OkHttpClient. get() resolves both providers in declaration order and passes them to
 * newInstance().
 */
package documents;

import app.documents.ImageService;
import app.documents.PicassoUtils;
import com.ralmetia.GlobalApplication;

import javax.inject.Provider;

@SuppressWarnings("javadoc")
public final class ImageServiceFactory implements Provider<ImageService> {
  private final Provider<GlobalApplication> application;

  private final Provider<PicassoUtils> picassoUtils;

  public ImageServiceFactory(Provider<GlobalApplication> application, Provider<PicassoUtils> picassoUtils) {
    this.application = application;
    this.picassoUtils = picassoUtils;
  }

  @Override
  public ImageService get() {
    // Nothing is kept between calls, so each get() returns a distinct ImageService.
    return newInstance(application.get(), picassoUtils.get());
  }

  public static ImageServiceFactory create(
      Provider<GlobalApplication> application, Provider<PicassoUtils> picassoUtils) {
    return new ImageServiceFactory(application, picassoUtils);
  }

  public static ImageService newInstance(GlobalApplication application, PicassoUtils picassoUtils) {
    return new ImageService(application, picassoUtils);
  }
}
