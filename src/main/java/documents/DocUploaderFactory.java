package documents;

import com.ralmetia.GlobalApplication;

import files.FileManager;

import ig.a_2;

import logging.LogUtils;

@SuppressWarnings("javadoc")
public final class DocUploaderFactory implements a_2<DocUploader> {
  private final a_2<FileManager> fileManager;

  private final a_2<GlobalApplication> application;

  private final a_2<LogUtils> logUtils;

  public DocUploaderFactory(
      a_2<FileManager> fileManager, a_2<GlobalApplication> application, a_2<LogUtils> logUtils) {
    this.fileManager = fileManager;
    this.application = application;
    this.logUtils = logUtils;
  }

  @Override
  public DocUploader get() {
    // Resolves fileManager, application and logUtils in that order, then builds a new DocUploader.
    // No instance is kept between calls.
    return newInstance(fileManager.get(), application.get(), logUtils.get());
  }

  public static DocUploaderFactory create(
      a_2<FileManager> fileManager, a_2<GlobalApplication> application, a_2<LogUtils> logUtils) {
    return new DocUploaderFactory(fileManager, application, logUtils);
  }

  public static DocUploader newInstance(FileManager fileManager, GlobalApplication application, LogUtils logUtils) {
    return new DocUploader(fileManager, application, logUtils);
  }
}
