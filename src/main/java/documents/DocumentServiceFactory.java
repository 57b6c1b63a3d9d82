/*
 * Produces DocumentService objects from providers of the application, user permissions and logging
 * utilities. Because the providers are stored rather than values, lookup is deferred until get(),
 * which resolves all three and delegates to newInstance(). create() is a static shortcut for the
 * constructor with no extra behaviour.
 */
package documents;

import app.documents.DocumentService;
import com.ralmetia.GlobalApplication;

import app.core.UserPermissions;

import javax.inject.Provider;

import app.analytics.LogUtils;

@SuppressWarnings("javadoc")
public final class DocumentServiceFactory implements Provider<DocumentService> {
  private final Provider<GlobalApplication> application;

  private final Provider<UserPermissions> userPermissions;

  private final Provider<LogUtils> logUtils;

  public DocumentServiceFactory(
      Provider<GlobalApplication> application, Provider<UserPermissions> userPermissions, Provider<LogUtils> logUtils) {
    this.application = application;
    this.userPermissions = userPermissions;
    this.logUtils = logUtils;
  }

  @Override
  public DocumentService get() {
    return newInstance(application.get(), userPermissions.get(), logUtils.get());
  }

  public static DocumentServiceFactory create(
      Provider<GlobalApplication> application, Provider<UserPermissions> userPermissions, Provider<LogUtils> logUtils) {
    return new DocumentServiceFactory(application, userPermissions, logUtils);
  }

  public static DocumentService newInstance(
      GlobalApplication application, UserPermissions userPermissions, LogUtils logUtils) {
    // This is the one place that calls the DocumentService constructor. A change to that
    // constructor's parameters needs matching edits here, in get() and in the fields.
    return new DocumentService(application, userPermissions, logUtils);
  }
}
