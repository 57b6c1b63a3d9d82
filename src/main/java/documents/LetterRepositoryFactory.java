/*
 * Produces LetterRepository objects from six providers: the application, custom resources, the API
 * client, the loan repository, logging utilities and user permissions. The constructor and
 * create() keep the providers untouched. get() resolves all six in that order and hands them to
 * newInstance(), the only caller of the LetterRepository constructor here. UpdaterFactory takes
 * LetterRepository as one of its dependencies, but only through a Provider<LetterRepository>, so a
 * change to this constructor's signature does not alter that factory's own argument list.
 */
package documents;

import app.documents.LetterRepository;
import com.ralmetia.GlobalApplication;

import app.core.UserPermissions;

import app.di2.CustomResources;

import app.loans.LoanRepository;

import app.network.ApiClient;

import javax.inject.Provider;

import app.analytics.LogUtils;

@SuppressWarnings("javadoc")
public final class LetterRepositoryFactory implements Provider<LetterRepository> {
  private final Provider<GlobalApplication> application;

  private final Provider<CustomResources> customResources;

  private final Provider<ApiClient> apiClient;

  private final Provider<LoanRepository> loanRepository;

  private final Provider<LogUtils> logUtils;

  private final Provider<UserPermissions> userPermissions;

  public LetterRepositoryFactory(
      Provider<GlobalApplication> application,
      Provider<CustomResources> customResources,
      Provider<ApiClient> apiClient,
      Provider<LoanRepository> loanRepository,
      Provider<LogUtils> logUtils,
      Provider<UserPermissions> userPermissions) {
    this.application = application;
    this.customResources = customResources;
    this.apiClient = apiClient;
    this.loanRepository = loanRepository;
    this.logUtils = logUtils;
    this.userPermissions = userPermissions;
  }

  @Override
  public LetterRepository get() {
    // Resolution happens per call. A provider that throws aborts this get() before any
    // LetterRepository is built, so no partly built object is returned.
    return newInstance(
        application.get(), customResources.get(), apiClient.get(), loanRepository.get(), logUtils.get(), userPermissions.get());
  }

  public static LetterRepositoryFactory create(
      Provider<GlobalApplication> application,
      Provider<CustomResources> customResources,
      Provider<ApiClient> apiClient,
      Provider<LoanRepository> loanRepository,
      Provider<LogUtils> logUtils,
      Provider<UserPermissions> userPermissions) {
    return new LetterRepositoryFactory(application, customResources, apiClient, loanRepository, logUtils, userPermissions);
  }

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
