/*
 * Supplies LoanRequestUtils objects built from five dependencies: the API client, the loan
 * repository, the form request repository, the request manager and user permissions. Each one is
 * held as a javax.inject.Provider, so nothing is looked up at construction time. get() resolves
 * them in that order and passes the results to newInstance(). Because newInstance() is the only
 * place that calls the LoanRequestUtils constructor, it can also be used directly, for example in
 * a test, with hand-built dependencies.
 */
package documents;

import app.documents.LoanRequestUtils;
import app.core.UserPermissions;

import app.loans.LoanRepository;

import app.network.ApiClient;

import javax.inject.Provider;

import requests.RequestManager;

import app.forms.FormRequestRepository;

@SuppressWarnings("javadoc")
public final class LoanRequestUtilsFactory implements Provider<LoanRequestUtils> {
  private final Provider<ApiClient> apiClient;

  private final Provider<LoanRepository> loanRepository;

  private final Provider<FormRequestRepository> formRequestRepository;

  private final Provider<RequestManager> requestManager;

  private final Provider<UserPermissions> userPermissions;

  public LoanRequestUtilsFactory(
      Provider<ApiClient> apiClient,
      Provider<LoanRepository> loanRepository,
      Provider<FormRequestRepository> formRequestRepository,
      Provider<RequestManager> requestManager,
      Provider<UserPermissions> userPermissions) {
    this.apiClient = apiClient;
    this.loanRepository = loanRepository;
    this.formRequestRepository = formRequestRepository;
    this.requestManager = requestManager;
    this.userPermissions = userPermissions;
  }

  @Override
  public LoanRequestUtils get() {
    // Parameter order is the same here, in create(), in the constructor and in newInstance(). The
    // five types are all distinct, so swapping two arguments fails to compile rather than passing
    // the wrong object.
    return newInstance(
        apiClient.get(), loanRepository.get(), formRequestRepository.get(), requestManager.get(), userPermissions.get());
  }

  public static LoanRequestUtilsFactory create(
      Provider<ApiClient> apiClient,
      Provider<LoanRepository> loanRepository,
      Provider<FormRequestRepository> formRequestRepository,
      Provider<RequestManager> requestManager,
      Provider<UserPermissions> userPermissions) {
    return new LoanRequestUtilsFactory(apiClient, loanRepository, formRequestRepository, requestManager, userPermissions);
  }

  public static LoanRequestUtils newInstance(
      ApiClient apiClient,
      LoanRepository loanRepository,
      FormRequestRepository formRequestRepository,
      RequestManager requestManager,
      UserPermissions userPermissions) {
    return new LoanRequestUtils(apiClient, loanRepository, formRequestRepository, requestManager, userPermissions);
  }
}
