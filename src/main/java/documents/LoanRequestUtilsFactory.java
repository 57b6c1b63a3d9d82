package documents;

import app.core.UserPermissions;

import app.loans.LoanRepository;

import app.network.ApiClient;

import ig.a_2;

import requests.RequestManager;

import forms.FormRequestRepository;

@SuppressWarnings("javadoc")
public final class LoanRequestUtilsFactory implements a_2<LoanRequestUtils> {
  private final a_2<ApiClient> apiClient;

  private final a_2<LoanRepository> loanRepository;

  private final a_2<FormRequestRepository> formRequestRepository;

  private final a_2<RequestManager> requestManager;

  private final a_2<UserPermissions> userPermissions;

  /**
   * Construction only stores providers, so a dependency that cannot yet be built causes no failure
   * until get() runs.
   */
  public LoanRequestUtilsFactory(
      a_2<ApiClient> apiClient,
      a_2<LoanRepository> loanRepository,
      a_2<FormRequestRepository> formRequestRepository,
      a_2<RequestManager> requestManager,
      a_2<UserPermissions> userPermissions) {
    this.apiClient = apiClient;
    this.loanRepository = loanRepository;
    this.formRequestRepository = formRequestRepository;
    this.requestManager = requestManager;
    this.userPermissions = userPermissions;
  }

  @Override
  public LoanRequestUtils get() {
    // All five providers are resolved on every call, in argument order, and a distinct
    // LoanRequestUtils is returned each time.
    return newInstance(
        apiClient.get(), loanRepository.get(), formRequestRepository.get(), requestManager.get(), userPermissions.get());
  }

  public static LoanRequestUtilsFactory create(
      a_2<ApiClient> apiClient,
      a_2<LoanRepository> loanRepository,
      a_2<FormRequestRepository> formRequestRepository,
      a_2<RequestManager> requestManager,
      a_2<UserPermissions> userPermissions) {
    return new LoanRequestUtilsFactory(apiClient, loanRepository, formRequestRepository, requestManager, userPermissions);
  }

  /**
   * Static path for callers that already have the dependencies. The order must match the
   * LoanRequestUtils constructor exactly.
   */
  public static LoanRequestUtils newInstance(
      ApiClient apiClient,
      LoanRepository loanRepository,
      FormRequestRepository formRequestRepository,
      RequestManager requestManager,
      UserPermissions userPermissions) {
    return new LoanRequestUtils(apiClient, loanRepository, formRequestRepository, requestManager, userPermissions);
  }
}
