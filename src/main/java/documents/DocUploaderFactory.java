/*
 * Creates DocUploader objects from providers of the file manager, the application and the logging
 * utilities. They are resolved only when get() is called, and the results are passed to
 * newInstance() in that order.
 */
package documents;

import app.documents.DocUploader;
import com.ralmetia.GlobalApplication;

import files.FileManager;

import javax.inject.Provider;

import app.analytics.LogUtils;

@SuppressWarnings("javadoc")
public final class DocUploaderFactory implements Provider<DocUploader> {
  private final Provider<FileManager> fileManager;

  private final Provider<GlobalApplication> application;

  private final Provider<LogUtils> logUtils;

  public DocUploaderFactory(
      Provider<FileManager> fileManager, Provider<GlobalApplication> application, Provider<LogUtils> logUtils) {
    this.fileManager = fileManager;
    this.application = application;
    this.logUtils = logUtils;
  }

  @Override
  public DocUploader get() {
    // Nothing is cached, so each call yields a new DocUploader, even when the underlying providers
    // return shared objects.
    return newInstance(fileManager.get(), application.get(), logUtils.get());
  }

  public static DocUploaderFactory create(
      Provider<FileManager> fileManager, Provider<GlobalApplication> application, Provider<LogUtils> logUtils) {
    return new DocUploaderFactory(fileManager, application, logUtils);
  }

  public static DocUploader newInstance(FileManager fileManager, GlobalApplication application, LogUtils logUtils) {
    return new DocUploader(fileManager, application, logUtils);
  }
}
