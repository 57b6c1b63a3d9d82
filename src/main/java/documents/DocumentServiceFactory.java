package documents;

import com.ralmetia.GlobalApplication;

import app.core.UserPermissions;

import ig.a_2;

import logging.LogUtils;

@SuppressWarnings("javadoc")
public final class DocumentServiceFactory implements a_2<DocumentService> {
  private final a_2<GlobalApplication> application;

  private final a_2<UserPermissions> userPermissions;

  private final a_2<LogUtils> logUtils;

  public DocumentServiceFactory(
      a_2<GlobalApplication> application, a_2<UserPermissions> userPermissions, a_2<LogUtils> logUtils) {
    this.application = application;
    this.userPermissions = userPermissions;
    this.logUtils = logUtils;
  }

  @Override
  public DocumentService get() {
    // Resolves the application, permissions and logging providers in that order on every call, and
    // builds a separate DocumentService each time.
    return newInstance(application.get(), userPermissions.get(), logUtils.get());
  }

  public static DocumentServiceFactory create(
      a_2<GlobalApplication> application, a_2<UserPermissions> userPermissions, a_2<LogUtils> logUtils) {
    return new DocumentServiceFactory(application, userPermissions, logUtils);
  }

  /**
   * Static path that bypasses the providers when the caller already has instances.
   */
  public static DocumentService newInstance(
      GlobalApplication application, UserPermissions userPermissions, LogUtils logUtils) {
    return new DocumentService(application, userPermissions, logUtils);
  }
}
