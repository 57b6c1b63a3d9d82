package documents;

import com.ralmetia.GlobalApplication;

import app.core.UserPermissions;

import app.di2.CustomResources;

import app.loans.LoanRepository;

import app.network.ApiClient;

import ig.a_2;

import logging.LogUtils;

@SuppressWarnings("javadoc")
public final class LetterRepositoryFactory implements a_2<LetterRepository> {
  private final a_2<GlobalApplication> application;

  private final a_2<CustomResources> customResources;

  private final a_2<ApiClient> apiClient;

  private final a_2<LoanRepository> loanRepository;

  private final a_2<LogUtils> logUtils;

  private final a_2<UserPermissions> userPermissions;

  /**
   * Six providers are kept unresolved here, so building this factory triggers no construction of
   * the dependencies.
   */
  public LetterRepositoryFactory(
      a_2<GlobalApplication> application,
      a_2<CustomResources> customResources,
      a_2<ApiClient> apiClient,
      a_2<LoanRepository> loanRepository,
      a_2<LogUtils> logUtils,
      a_2<UserPermissions> userPermissions) {
    this.application = application;
    this.customResources = customResources;
    this.apiClient = apiClient;
    this.loanRepository = loanRepository;
    this.logUtils = logUtils;
    this.userPermissions = userPermissions;
  }

  @Override
  public LetterRepository get() {
    // Providers are resolved left to right on every call: application, customResources, apiClient,
    // loanRepository, logUtils, userPermissions. A new LetterRepository is built each time.
    return newInstance(
        application.get(), customResources.get(), apiClient.get(), loanRepository.get(), logUtils.get(), userPermissions.get());
  }

  public static LetterRepositoryFactory create(
      a_2<GlobalApplication> application,
      a_2<CustomResources> customResources,
      a_2<ApiClient> apiClient,
      a_2<LoanRepository> loanRepository,
      a_2<LogUtils> logUtils,
      a_2<UserPermissions> userPermissions) {
    return new LetterRepositoryFactory(application, customResources, apiClient, loanRepository, logUtils, userPermissions);
  }

  /**
   * Static path that skips the providers. The order must match the LetterRepository constructor.
   */
  public static LetterRepository newInstance(
      GlobalApplication application,
      CustomResources customResources,
      ApiClient apiClient,
      LoanRepository loanRepository,
      LogUtils logUtils,
      UserPermissions userPermissions) {
    return new LetterRepository(application, customResources, apiClient, loanRepository, logUtils, userPermissions);
  }
}
