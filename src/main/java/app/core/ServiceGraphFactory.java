/*
 * Assembles a ServiceGraph from one provider per dependency. The constructor or create() only
 * stores the providers, get() turns them into the forms newInstance takes, and newInstance passes
 * them in the same positional order to the ServiceGraph constructor. Three dependencies are
 * obtained at once on every get(). All the others reach the graph as memoizing DoubleCheck
 * wrappers, which call their provider only when the graph first asks. The factory's own state is
 * just its final provider fields, so repeated get() calls share nothing except what the providers
 * themselves return.
 */
package app.core;

import app.bridge.KManager;
import app.chat.ChannelSummaryCache;
import app.contact.LinkRepository;
import app.contacts2.ContactsCache;
import app.documents.AssignmentProvider;
import app.documents.CountyDatabase;
import app.documents.LetterRepository;
import app.documents.ResponseCache;
import app.documents.ScreenshotManager;
import app.documents.Updater;
import app.forms.FormRequestRepository;
import app.loans.LoanAppsRepository;
import app.loans.data.ChatDao;
import app.analytics.LogUtils;
import app.media.MediaManager;
import app.network.ApiClient;
import prefs.Preferences;
import app.sync.SyncManager;

import com.ralmetia.GlobalApplication;
import com.ralmetia.auth.utils.AuthState;
import com.ralmetia.auth.utils.AuthStore;
import com.ralmetia.chat.utils.SNChatServiceProvider;
import com.ralmetia.pricing.utils.OBUtils;
import com.ralmetia.scanner.utils.ScannerUtils;

import dagger.internal.DoubleCheck;
import javax.inject.Provider;

import messages2.PushTokenUtils;

/**
 * Builds a ServiceGraph from 27 providers, and each get() builds a new graph.
 */
public final class ServiceGraphFactory implements Provider<ServiceGraph> {
  /**
   * Called directly in get(), so the graph holds the AuthState object itself rather than a Lazy.
   * Whatever this provider returns at that moment is what the graph keeps.
   */
  private final Provider<AuthState> authStateProvider;

  /**
   * Each get() wraps this provider, like every other lazily delivered one, in a new DoubleCheck.
   * The provider therefore runs at most once per graph, on the graph's first Lazy.get(), and not
   * at all if the graph never asks. Two graphs from two get() calls each trigger it separately.
   */
  private final Provider<LetterRepository> letterRepositoryProvider;

  private final Provider<SyncManager> syncManagerProvider;

  private final Provider<ContactsCache> contactsCacheProvider;

  private final Provider<AuthStore> authStoreProvider;

  private final Provider<SessionStorage> sessionStorageProvider;

  private final Provider<AuthManager> authManagerProvider;

  private final Provider<PushTokenUtils> pushTokenUtilsProvider;

  private final Provider<CountyDatabase> countyDatabaseProvider;

  /**
   * This is the tenth argument and the second one resolved eagerly. When it runs, the eight lazy
   * wrappers before it already exist, but none of their providers has been called, because
   * creating a wrapper calls nothing.
   */
  private final Provider<ApiClient> apiClientProvider;

  /**
   * Holds a javax Provider whose product type is SNChatServiceProvider. get() calls it right after
   * apiClientProvider, and the graph receives the resulting object, not a Lazy.
   */
  private final Provider<SNChatServiceProvider> chatServiceProviderProvider;

  private final Provider<Updater> updaterProvider;

  private final Provider<Preferences> preferencesProvider;

  private final Provider<LogUtils> logUtilsProvider;

  private final Provider<ScannerUtils> scannerUtilsProvider;

  private final Provider<ScreenshotManager> screenshotManagerProvider;

  private final Provider<OBUtils> obUtilsProvider;

  private final Provider<MediaManager> mediaManagerProvider;

  private final Provider<LoanAppsRepository> loanAppsRepositoryProvider;

  private final Provider<KManager> kManagerProvider;

  private final Provider<AssignmentProvider> assignmentProviderProvider;

  private final Provider<FormRequestRepository> formRequestRepositoryProvider;

  private final Provider<LinkRepository> linkRepositoryProvider;

  private final Provider<ResponseCache> responseCacheProvider;

  private final Provider<ChannelSummaryCache> channelSummaryCacheProvider;

  private final Provider<ChatDao> chatDaoProvider;

  /**
   * The application object is delivered lazily, as the last argument, like most dependencies.
   * Graph code reaches it through Lazy.get(), and the first such call fixes the instance for that
   * graph.
   */
  private final Provider<GlobalApplication> applicationProvider;

  /**
   * Only stores the 27 providers and calls none of them, so building the factory creates no
   * dependency. A faulty provider shows up only when get(), or the graph's first Lazy.get(), uses
   * it.
   */
  public ServiceGraphFactory(Provider<AuthState> authStateProvider,
      Provider<LetterRepository> letterRepositoryProvider, Provider<SyncManager> syncManagerProvider,
      Provider<ContactsCache> contactsCacheProvider, Provider<AuthStore> authStoreProvider,
      Provider<SessionStorage> sessionStorageProvider, Provider<AuthManager> authManagerProvider,
      Provider<PushTokenUtils> pushTokenUtilsProvider, Provider<CountyDatabase> countyDatabaseProvider,
      Provider<ApiClient> apiClientProvider, Provider<SNChatServiceProvider> chatServiceProviderProvider,
      Provider<Updater> updaterProvider, Provider<Preferences> preferencesProvider,
      Provider<LogUtils> logUtilsProvider, Provider<ScannerUtils> scannerUtilsProvider,
      Provider<ScreenshotManager> screenshotManagerProvider, Provider<OBUtils> obUtilsProvider,
      Provider<MediaManager> mediaManagerProvider, Provider<LoanAppsRepository> loanAppsRepositoryProvider,
      Provider<KManager> kManagerProvider, Provider<AssignmentProvider> assignmentProviderProvider,
      Provider<FormRequestRepository> formRequestRepositoryProvider, Provider<LinkRepository> linkRepositoryProvider,
      Provider<ResponseCache> responseCacheProvider, Provider<ChannelSummaryCache> channelSummaryCacheProvider,
      Provider<ChatDao> chatDaoProvider, Provider<GlobalApplication> applicationProvider) {
    this.authStateProvider = authStateProvider;
    this.letterRepositoryProvider = letterRepositoryProvider;
    this.syncManagerProvider = syncManagerProvider;
    this.contactsCacheProvider = contactsCacheProvider;
    this.authStoreProvider = authStoreProvider;
    this.sessionStorageProvider = sessionStorageProvider;
    this.authManagerProvider = authManagerProvider;
    this.pushTokenUtilsProvider = pushTokenUtilsProvider;
    this.countyDatabaseProvider = countyDatabaseProvider;
    this.apiClientProvider = apiClientProvider;
    this.chatServiceProviderProvider = chatServiceProviderProvider;
    this.updaterProvider = updaterProvider;
    this.preferencesProvider = preferencesProvider;
    this.logUtilsProvider = logUtilsProvider;
    this.scannerUtilsProvider = scannerUtilsProvider;
    this.screenshotManagerProvider = screenshotManagerProvider;
    this.obUtilsProvider = obUtilsProvider;
    this.mediaManagerProvider = mediaManagerProvider;
    this.loanAppsRepositoryProvider = loanAppsRepositoryProvider;
    this.kManagerProvider = kManagerProvider;
    this.assignmentProviderProvider = assignmentProviderProvider;
    this.formRequestRepositoryProvider = formRequestRepositoryProvider;
    this.linkRepositoryProvider = linkRepositoryProvider;
    this.responseCacheProvider = responseCacheProvider;
    this.channelSummaryCacheProvider = channelSummaryCacheProvider;
    this.chatDaoProvider = chatDaoProvider;
    this.applicationProvider = applicationProvider;
  }

  /**
   * Does the same as the constructor. All 27 provider types differ, so passing two arguments in
   * swapped positions fails to compile instead of wiring the wrong dependency. The forwarding call
   * keeps the constructor's parameter order.
   */
  public static ServiceGraphFactory create(Provider<AuthState> authStateProvider,
      Provider<LetterRepository> letterRepositoryProvider, Provider<SyncManager> syncManagerProvider,
      Provider<ContactsCache> contactsCacheProvider, Provider<AuthStore> authStoreProvider,
      Provider<SessionStorage> sessionStorageProvider, Provider<AuthManager> authManagerProvider,
      Provider<PushTokenUtils> pushTokenUtilsProvider, Provider<CountyDatabase> countyDatabaseProvider,
      Provider<ApiClient> apiClientProvider, Provider<SNChatServiceProvider> chatServiceProviderProvider,
      Provider<Updater> updaterProvider, Provider<Preferences> preferencesProvider,
      Provider<LogUtils> logUtilsProvider, Provider<ScannerUtils> scannerUtilsProvider,
      Provider<ScreenshotManager> screenshotManagerProvider, Provider<OBUtils> obUtilsProvider,
      Provider<MediaManager> mediaManagerProvider, Provider<LoanAppsRepository> loanAppsRepositoryProvider,
      Provider<KManager> kManagerProvider, Provider<AssignmentProvider> assignmentProviderProvider,
      Provider<FormRequestRepository> formRequestRepositoryProvider, Provider<LinkRepository> linkRepositoryProvider,
      Provider<ResponseCache> responseCacheProvider, Provider<ChannelSummaryCache> channelSummaryCacheProvider,
      Provider<ChatDao> chatDaoProvider, Provider<GlobalApplication> applicationProvider) {
    return new ServiceGraphFactory(authStateProvider, letterRepositoryProvider, syncManagerProvider, contactsCacheProvider, authStoreProvider, sessionStorageProvider, authManagerProvider, pushTokenUtilsProvider, countyDatabaseProvider, apiClientProvider, chatServiceProviderProvider, updaterProvider, preferencesProvider, logUtilsProvider, scannerUtilsProvider, screenshotManagerProvider, obUtilsProvider, mediaManagerProvider, loanAppsRepositoryProvider, kManagerProvider, assignmentProviderProvider, formRequestRepositoryProvider, linkRepositoryProvider, responseCacheProvider, channelSummaryCacheProvider, chatDaoProvider, applicationProvider);
  }

  /**
   * Only authState, apiClient and chatServiceProvider arrive as plain objects. The other 24 parameters are typed
   * dagger.Lazy, so this method receives them in that form rather than as plain instances.
   */
  public static ServiceGraph newInstance(AuthState authState,
      dagger.Lazy<LetterRepository> letterRepository, dagger.Lazy<SyncManager> syncManager,
      dagger.Lazy<ContactsCache> contactsCache, dagger.Lazy<AuthStore> authStore,
      dagger.Lazy<SessionStorage> sessionStorage, dagger.Lazy<AuthManager> authManager,
      dagger.Lazy<PushTokenUtils> pushTokenUtils, dagger.Lazy<CountyDatabase> countyDatabase,
      ApiClient apiClient, SNChatServiceProvider chatServiceProvider,
      dagger.Lazy<Updater> updater, dagger.Lazy<Preferences> preferences,
      dagger.Lazy<LogUtils> logUtils, dagger.Lazy<ScannerUtils> scannerUtils,
      dagger.Lazy<ScreenshotManager> screenshotManager, dagger.Lazy<OBUtils> obUtils,
      dagger.Lazy<MediaManager> mediaManager, dagger.Lazy<LoanAppsRepository> loanAppsRepository,
      dagger.Lazy<KManager> kManager, dagger.Lazy<AssignmentProvider> assignmentProvider,
      dagger.Lazy<FormRequestRepository> formRequestRepository, dagger.Lazy<LinkRepository> linkRepository,
      dagger.Lazy<ResponseCache> responseCache, dagger.Lazy<ChannelSummaryCache> channelSummaryCache,
      dagger.Lazy<ChatDao> chatDao, dagger.Lazy<GlobalApplication> application) {
    // Resolves nothing: the three plain objects and the 24 Lazy values go to the ServiceGraph
    // constructor as received and in the same order. Callers holding ready-made Lazy instances can
    // therefore build a graph here without any providers.
    return new ServiceGraph(authState, letterRepository, syncManager, contactsCache, authStore, sessionStorage, authManager, pushTokenUtils, countyDatabase, apiClient, chatServiceProvider, updater, preferences, logUtils, scannerUtils, screenshotManager, obUtils, mediaManager, loanAppsRepository, kManager, assignmentProvider, formRequestRepository, linkRepository, responseCache, channelSummaryCache, chatDao, application);
  }

  /**
   * DoubleCheck.lazy memoizes with double-checked locking. The wrapper's first get() calls the
   * provider inside a synchronized block and stores the result, and later get() calls from any
   * thread return that stored value. For example, if the graph reads letterRepository three times,
   * letterRepositoryProvider.get() runs once, and if the graph never reads it, it runs zero times.
   * Errors from the three eager providers come out of this method, while errors from a lazy
   * provider appear later, wherever the graph first reads that dependency.
   */
  @Override
  public ServiceGraph get() {
    // get() is called directly only on authStateProvider, apiClientProvider and
    // chatServiceProviderProvider. The other 24 providers go through DoubleCheck.lazy to produce
    // the dagger.Lazy arguments. Moving a dependency
    // from one group to the other also changes its parameter type in newInstance and in the
    // ServiceGraph constructor. Arguments are evaluated left to right, so authStateProvider.get()
    // runs first, and if it throws, nothing later is touched.
    return newInstance(authStateProvider.get(), DoubleCheck.lazy(letterRepositoryProvider), DoubleCheck.lazy(syncManagerProvider), DoubleCheck.lazy(contactsCacheProvider), DoubleCheck.lazy(authStoreProvider), DoubleCheck.lazy(sessionStorageProvider), DoubleCheck.lazy(authManagerProvider), DoubleCheck.lazy(pushTokenUtilsProvider), DoubleCheck.lazy(countyDatabaseProvider), apiClientProvider.get(), chatServiceProviderProvider.get(), DoubleCheck.lazy(updaterProvider), DoubleCheck.lazy(preferencesProvider), DoubleCheck.lazy(logUtilsProvider), DoubleCheck.lazy(scannerUtilsProvider), DoubleCheck.lazy(screenshotManagerProvider), DoubleCheck.lazy(obUtilsProvider), DoubleCheck.lazy(mediaManagerProvider), DoubleCheck.lazy(loanAppsRepositoryProvider), DoubleCheck.lazy(kManagerProvider), DoubleCheck.lazy(assignmentProviderProvider), DoubleCheck.lazy(formRequestRepositoryProvider), DoubleCheck.lazy(linkRepositoryProvider), DoubleCheck.lazy(responseCacheProvider), DoubleCheck.lazy(channelSummaryCacheProvider), DoubleCheck.lazy(chatDaoProvider), DoubleCheck.lazy(applicationProvider));
  }
}
