package documents;

import com.ralmetia.GlobalApplication;

import ig.a_2;

@SuppressWarnings("javadoc")
public final class ImageServiceFactory implements a_2<ImageService> {
  private final a_2<GlobalApplication> application;

  private final a_2<PicassoUtils> picassoUtils;

  public ImageServiceFactory(a_2<GlobalApplication> application, a_2<PicassoUtils> picassoUtils) {
    this.application = application;
    this.picassoUtils = picassoUtils;
  }

  @Override
  public ImageService get() {
    // PicassoUtils is resolved through its provider on every call and passed, with the
    // application, to a new ImageService.
    return newInstance(application.get(), picassoUtils.get());
  }

  public static ImageServiceFactory create(
      a_2<GlobalApplication> application, a_2<PicassoUtils> picassoUtils) {
    return new ImageServiceFactory(application, picassoUtils);
  }

  public static ImageService newInstance(GlobalApplication application, PicassoUtils picassoUtils) {
    return new ImageService(application, picassoUtils);
  }
}
