/*
 * Supplies HistoryRefresher objects to a javax.inject dependency graph by holding one Provider per
 * constructor argument and resolving all nine on each get(). get() hands the resolved values to
 * the static newInstance, which passes them by position to the HistoryRefresher constructor.
 * Because of that, the argument order in the constructor, create and newInstance must stay aligned
 * with HistoryRefresher's own parameter order. create is a static shortcut to the constructor for
 * callers that already hold the providers.
 */
package app.loans;

import com.ralmetia.GlobalApplication;

import app.contacts2.ContactsCache;
import app.contacts2.ContactsMetaStore;

import app.core.UserPermissions;

import javax.inject.Provider;

import app.network.ApiClient;

import app.cache.InMemoryLoanCache;

import prefs.Preferences;

public final class LoanRepositoryFactory implements Provider<HistoryRefresher> {
  /**
   * Supplies the LoansMetaStore that newInstance passes as the first HistoryRefresher argument.
   */
  private final Provider<LoansMetaStore> loansHistoryPagerProvider;

  private final Provider<ContactsMetaStore> contactsMetaStoreProvider;

  private final Provider<ApiClient> apiClientProvider;

  private final Provider<LoanCache> loanCacheProvider;

  private final Provider<ContactsCache> contactsCacheProvider;

  private final Provider<UserPermissions> userPermissionsProvider;

  private final Provider<InMemoryLoanCache> inMemoryLoanCacheProvider;

  private final Provider<Preferences> preferencesProvider;

  private final Provider<GlobalApplication> applicationProvider;

  /**
   * Only stores the providers; none is called until get(), so building the factory resolves no
   * dependencies.
   */
  public LoanRepositoryFactory(Provider<LoansMetaStore> loansHistoryPagerProvider,
      Provider<ContactsMetaStore> contactsMetaStoreProvider, Provider<ApiClient> apiClientProvider,
      Provider<LoanCache> loanCacheProvider, Provider<ContactsCache> contactsCacheProvider,
      Provider<UserPermissions> userPermissionsProvider, Provider<InMemoryLoanCache> inMemoryLoanCacheProvider,
      Provider<Preferences> preferencesProvider, Provider<GlobalApplication> applicationProvider) {
    this.loansHistoryPagerProvider = loansHistoryPagerProvider;
    this.contactsMetaStoreProvider = contactsMetaStoreProvider;
    this.apiClientProvider = apiClientProvider;
    this.loanCacheProvider = loanCacheProvider;
    this.contactsCacheProvider = contactsCacheProvider;
    this.userPermissionsProvider = userPermissionsProvider;
    this.inMemoryLoanCacheProvider = inMemoryLoanCacheProvider;
    this.preferencesProvider = preferencesProvider;
    this.applicationProvider = applicationProvider;
  }

  /**
   * Each call builds a new HistoryRefresher, since newInstance always invokes the constructor; its
   * dependencies are shared between calls only if the providers themselves return shared
   * instances.
   */
  @Override
  public HistoryRefresher get() {
    return newInstance(loansHistoryPagerProvider.get(), contactsMetaStoreProvider.get(), apiClientProvider.get(), loanCacheProvider.get(),
        contactsCacheProvider.get(), userPermissionsProvider.get(), inMemoryLoanCacheProvider.get(), preferencesProvider.get(), applicationProvider
            .get());
  }

  public static LoanRepositoryFactory create(Provider<LoansMetaStore> loansHistoryPagerProvider,
      Provider<ContactsMetaStore> contactsMetaStoreProvider, Provider<ApiClient> apiClientProvider,
      Provider<LoanCache> loanCacheProvider, Provider<ContactsCache> contactsCacheProvider,
      Provider<UserPermissions> userPermissionsProvider, Provider<InMemoryLoanCache> inMemoryLoanCacheProvider,
      Provider<Preferences> preferencesProvider, Provider<GlobalApplication> applicationProvider) {
    return new LoanRepositoryFactory(loansHistoryPagerProvider, contactsMetaStoreProvider, apiClientProvider, loanCacheProvider, contactsCacheProvider,
        userPermissionsProvider, inMemoryLoanCacheProvider, preferencesProvider, applicationProvider);
  }

  /**
   * Builds a HistoryRefresher straight from already-resolved dependencies, skipping the providers
   * entirely.
   */
  public static HistoryRefresher newInstance(LoansMetaStore loansHistoryPager, ContactsMetaStore contactsMetaStore, ApiClient apiClient,
      LoanCache loanCache, ContactsCache contactsCache, UserPermissions userPermissions, InMemoryLoanCache inMemoryLoanCache, Preferences preferences,
      GlobalApplication application) {
    return new HistoryRefresher(loansHistoryPager, contactsMetaStore, apiClient, loanCache, contactsCache, userPermissions, inMemoryLoanCache, preferences, application);
  }
}
