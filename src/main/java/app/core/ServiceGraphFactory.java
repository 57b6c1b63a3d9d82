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
 * Builds a ServiceGraph from 27 providers, and each get() builds a new graph. Most field names do
 * not match their types: apiProvider holds LogUtils, adProvider the LoanAppsRepository,
 * repositoryProvider the ApiClient and settingsProvider the AuthManager. Match by type, not by
 * name, when editing.
 */
public final class ServiceGraphFactory implements Provider<ServiceGraph> {
  private final Provider<AuthState> sessionProvider;

  private final Provider<LetterRepository> requestProvider;

  private final Provider<SyncManager> syncProvider;

  private final Provider<ContactsCache> dataProvider;

  private final Provider<AuthStore> authUtilsProvider;

  private final Provider<SessionStorage> storeProvider;

  private final Provider<AuthManager> settingsProvider;

  private final Provider<PushTokenUtils> routerProvider;

  private final Provider<CountyDatabase> modelProvider;

  private final Provider<ApiClient> repositoryProvider;

  private final Provider<SNChatServiceProvider> chatProvider;

  private final Provider<Updater> analyticsProvider;

  private final Provider<Preferences> cacheProvider;

  private final Provider<LogUtils> apiProvider;

  private final Provider<ScannerUtils> scannerProvider;

  private final Provider<ScreenshotManager> uiProvider;

  private final Provider<OBUtils> pricingProvider;

  private final Provider<MediaManager> mediaProvider;

  private final Provider<LoanAppsRepository> adProvider;

  private final Provider<KManager> bridgeProvider;

  private final Provider<AssignmentProvider> listProvider;

  private final Provider<FormRequestRepository> ocProvider;

  private final Provider<LinkRepository> transactionProvider;

  private final Provider<ResponseCache> viewProvider;

  private final Provider<ChannelSummaryCache> cbProvider;

  private final Provider<ChatDao> zaProvider;

  private final Provider<GlobalApplication> appProvider;

  /**
   * The constructor, create, newInstance and get() all list the same 27 dependencies in the same
   * order. Adding, removing or reordering one means changing all four lists together.
   */
  public ServiceGraphFactory(Provider<AuthState> sessionProvider,
      Provider<LetterRepository> requestProvider, Provider<SyncManager> syncProvider,
      Provider<ContactsCache> dataProvider, Provider<AuthStore> authUtilsProvider,
      Provider<SessionStorage> storeProvider, Provider<AuthManager> settingsProvider,
      Provider<PushTokenUtils> routerProvider, Provider<CountyDatabase> modelProvider,
      Provider<ApiClient> repositoryProvider, Provider<SNChatServiceProvider> chatProvider,
      Provider<Updater> analyticsProvider, Provider<Preferences> cacheProvider,
      Provider<LogUtils> apiProvider, Provider<ScannerUtils> scannerProvider,
      Provider<ScreenshotManager> uiProvider, Provider<OBUtils> pricingProvider,
      Provider<MediaManager> mediaProvider, Provider<LoanAppsRepository> adProvider,
      Provider<KManager> bridgeProvider, Provider<AssignmentProvider> listProvider,
      Provider<FormRequestRepository> ocProvider, Provider<LinkRepository> transactionProvider,
      Provider<ResponseCache> viewProvider, Provider<ChannelSummaryCache> cbProvider,
      Provider<ChatDao> zaProvider, Provider<GlobalApplication> appProvider) {
    this.sessionProvider = sessionProvider;
    this.requestProvider = requestProvider;
    this.syncProvider = syncProvider;
    this.dataProvider = dataProvider;
    this.authUtilsProvider = authUtilsProvider;
    this.storeProvider = storeProvider;
    this.settingsProvider = settingsProvider;
    this.routerProvider = routerProvider;
    this.modelProvider = modelProvider;
    this.repositoryProvider = repositoryProvider;
    this.chatProvider = chatProvider;
    this.analyticsProvider = analyticsProvider;
    this.cacheProvider = cacheProvider;
    this.apiProvider = apiProvider;
    this.scannerProvider = scannerProvider;
    this.uiProvider = uiProvider;
    this.pricingProvider = pricingProvider;
    this.mediaProvider = mediaProvider;
    this.adProvider = adProvider;
    this.bridgeProvider = bridgeProvider;
    this.listProvider = listProvider;
    this.ocProvider = ocProvider;
    this.transactionProvider = transactionProvider;
    this.viewProvider = viewProvider;
    this.cbProvider = cbProvider;
    this.zaProvider = zaProvider;
    this.appProvider = appProvider;
  }

  public static ServiceGraphFactory create(Provider<AuthState> sessionProvider,
      Provider<LetterRepository> requestProvider, Provider<SyncManager> syncProvider,
      Provider<ContactsCache> dataProvider, Provider<AuthStore> authUtilsProvider,
      Provider<SessionStorage> storeProvider, Provider<AuthManager> settingsProvider,
      Provider<PushTokenUtils> routerProvider, Provider<CountyDatabase> modelProvider,
      Provider<ApiClient> repositoryProvider, Provider<SNChatServiceProvider> chatProvider,
      Provider<Updater> analyticsProvider, Provider<Preferences> cacheProvider,
      Provider<LogUtils> apiProvider, Provider<ScannerUtils> scannerProvider,
      Provider<ScreenshotManager> uiProvider, Provider<OBUtils> pricingProvider,
      Provider<MediaManager> mediaProvider, Provider<LoanAppsRepository> adProvider,
      Provider<KManager> bridgeProvider, Provider<AssignmentProvider> listProvider,
      Provider<FormRequestRepository> ocProvider, Provider<LinkRepository> transactionProvider,
      Provider<ResponseCache> viewProvider, Provider<ChannelSummaryCache> cbProvider,
      Provider<ChatDao> zaProvider, Provider<GlobalApplication> appProvider) {
    return new ServiceGraphFactory(sessionProvider, requestProvider, syncProvider, dataProvider, authUtilsProvider, storeProvider, settingsProvider, routerProvider, modelProvider, repositoryProvider, chatProvider, analyticsProvider, cacheProvider, apiProvider, scannerProvider, uiProvider, pricingProvider, mediaProvider, adProvider, bridgeProvider, listProvider, ocProvider, transactionProvider, viewProvider, cbProvider, zaProvider, appProvider);
  }

  /**
   * Only session, repository and chat arrive as plain objects. The other 24 parameters are typed
   * dagger.Lazy, so this method receives them in that form rather than as plain instances.
   */
  public static ServiceGraph newInstance(AuthState session,
      dagger.Lazy<LetterRepository> request, dagger.Lazy<SyncManager> sync,
      dagger.Lazy<ContactsCache> data, dagger.Lazy<AuthStore> authUtils,
      dagger.Lazy<SessionStorage> store, dagger.Lazy<AuthManager> settings,
      dagger.Lazy<PushTokenUtils> router, dagger.Lazy<CountyDatabase> model,
      ApiClient repository, SNChatServiceProvider chat,
      dagger.Lazy<Updater> analytics, dagger.Lazy<Preferences> cache,
      dagger.Lazy<LogUtils> api, dagger.Lazy<ScannerUtils> scanner,
      dagger.Lazy<ScreenshotManager> ui, dagger.Lazy<OBUtils> pricing,
      dagger.Lazy<MediaManager> media, dagger.Lazy<LoanAppsRepository> ad,
      dagger.Lazy<KManager> bridge, dagger.Lazy<AssignmentProvider> list,
      dagger.Lazy<FormRequestRepository> oc, dagger.Lazy<LinkRepository> transaction,
      dagger.Lazy<ResponseCache> view, dagger.Lazy<ChannelSummaryCache> cb,
      dagger.Lazy<ChatDao> za, dagger.Lazy<GlobalApplication> app) {
    return new ServiceGraph(session, request, sync, data, authUtils, store, settings, router, model, repository, chat, analytics, cache, api, scanner, ui, pricing, media, ad, bridge, list, oc, transaction, view, cb, za, app);
  }

  @Override
  public ServiceGraph get() {
    // get() is called directly only on sessionProvider, repositoryProvider and chatProvider. The
    // other 24 providers go through DoubleCheck.lazy to produce the dagger.Lazy arguments. Moving a dependency
    // from one group to the other also changes its parameter type in newInstance and in the
    // ServiceGraph constructor. Arguments are evaluated left to right, so sessionProvider.get()
    // runs first, and if it throws, nothing later is touched.
    return newInstance(sessionProvider.get(), DoubleCheck.lazy(requestProvider), DoubleCheck.lazy(syncProvider), DoubleCheck.lazy(dataProvider), DoubleCheck.lazy(authUtilsProvider), DoubleCheck.lazy(storeProvider), DoubleCheck.lazy(settingsProvider), DoubleCheck.lazy(routerProvider), DoubleCheck.lazy(modelProvider), repositoryProvider.get(), chatProvider.get(), DoubleCheck.lazy(analyticsProvider), DoubleCheck.lazy(cacheProvider), DoubleCheck.lazy(apiProvider), DoubleCheck.lazy(scannerProvider), DoubleCheck.lazy(uiProvider), DoubleCheck.lazy(pricingProvider), DoubleCheck.lazy(mediaProvider), DoubleCheck.lazy(adProvider), DoubleCheck.lazy(bridgeProvider), DoubleCheck.lazy(listProvider), DoubleCheck.lazy(ocProvider), DoubleCheck.lazy(transactionProvider), DoubleCheck.lazy(viewProvider), DoubleCheck.lazy(cbProvider), DoubleCheck.lazy(zaProvider), DoubleCheck.lazy(appProvider));
  }
}
