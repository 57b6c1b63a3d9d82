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
import app.loans.data.LoanDao;
import app.logging.LogUtils;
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

import ig.a_2;

import messages2.PushTokenUtils;

/**
 * Builds a ServiceGraph from 27 providers, and each get() builds a new graph. Most field names do
 * not match their types: apiProvider holds LogUtils, adProvider the LoanAppsRepository,
 * repositoryProvider the ApiClient and settingsProvider the AuthManager. Match by type, not by
 * name, when editing.
 */
public final class ServiceGraphFactory implements a_2<ServiceGraph> {
  private final a_2<AuthState> sessionProvider;

  private final a_2<LetterRepository> requestProvider;

  private final a_2<SyncManager> syncProvider;

  private final a_2<ContactsCache> dataProvider;

  private final a_2<AuthStore> authUtilsProvider;

  private final a_2<SessionStorage> storeProvider;

  private final a_2<AuthManager> settingsProvider;

  private final a_2<PushTokenUtils> routerProvider;

  private final a_2<CountyDatabase> modelProvider;

  private final a_2<ApiClient> repositoryProvider;

  private final a_2<SNChatServiceProvider> chatProvider;

  private final a_2<Updater> analyticsProvider;

  private final a_2<Preferences> cacheProvider;

  private final a_2<LogUtils> apiProvider;

  private final a_2<ScannerUtils> scannerProvider;

  private final a_2<ScreenshotManager> uiProvider;

  private final a_2<OBUtils> pricingProvider;

  private final a_2<MediaManager> mediaProvider;

  private final a_2<LoanAppsRepository> adProvider;

  private final a_2<KManager> bridgeProvider;

  private final a_2<AssignmentProvider> listProvider;

  private final a_2<FormRequestRepository> ocProvider;

  private final a_2<LinkRepository> transactionProvider;

  private final a_2<ResponseCache> viewProvider;

  private final a_2<ChannelSummaryCache> cbProvider;

  private final a_2<LoanDao> zaProvider;

  private final a_2<GlobalApplication> appProvider;

  /**
   * The constructor, create, newInstance and get() all list the same 27 dependencies in the same
   * order. Adding, removing or reordering one means changing all four lists together.
   */
  public ServiceGraphFactory(a_2<AuthState> sessionProvider,
      a_2<LetterRepository> requestProvider, a_2<SyncManager> syncProvider,
      a_2<ContactsCache> dataProvider, a_2<AuthStore> authUtilsProvider,
      a_2<SessionStorage> storeProvider, a_2<AuthManager> settingsProvider,
      a_2<PushTokenUtils> routerProvider, a_2<CountyDatabase> modelProvider,
      a_2<ApiClient> repositoryProvider, a_2<SNChatServiceProvider> chatProvider,
      a_2<Updater> analyticsProvider, a_2<Preferences> cacheProvider,
      a_2<LogUtils> apiProvider, a_2<ScannerUtils> scannerProvider,
      a_2<ScreenshotManager> uiProvider, a_2<OBUtils> pricingProvider,
      a_2<MediaManager> mediaProvider, a_2<LoanAppsRepository> adProvider,
      a_2<KManager> bridgeProvider, a_2<AssignmentProvider> listProvider,
      a_2<FormRequestRepository> ocProvider, a_2<LinkRepository> transactionProvider,
      a_2<ResponseCache> viewProvider, a_2<ChannelSummaryCache> cbProvider,
      a_2<LoanDao> zaProvider, a_2<GlobalApplication> appProvider) {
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

  public static ServiceGraphFactory create(a_2<AuthState> sessionProvider,
      a_2<LetterRepository> requestProvider, a_2<SyncManager> syncProvider,
      a_2<ContactsCache> dataProvider, a_2<AuthStore> authUtilsProvider,
      a_2<SessionStorage> storeProvider, a_2<AuthManager> settingsProvider,
      a_2<PushTokenUtils> routerProvider, a_2<CountyDatabase> modelProvider,
      a_2<ApiClient> repositoryProvider, a_2<SNChatServiceProvider> chatProvider,
      a_2<Updater> analyticsProvider, a_2<Preferences> cacheProvider,
      a_2<LogUtils> apiProvider, a_2<ScannerUtils> scannerProvider,
      a_2<ScreenshotManager> uiProvider, a_2<OBUtils> pricingProvider,
      a_2<MediaManager> mediaProvider, a_2<LoanAppsRepository> adProvider,
      a_2<KManager> bridgeProvider, a_2<AssignmentProvider> listProvider,
      a_2<FormRequestRepository> ocProvider, a_2<LinkRepository> transactionProvider,
      a_2<ResponseCache> viewProvider, a_2<ChannelSummaryCache> cbProvider,
      a_2<LoanDao> zaProvider, a_2<GlobalApplication> appProvider) {
    return new ServiceGraphFactory(sessionProvider, requestProvider, syncProvider, dataProvider, authUtilsProvider, storeProvider, settingsProvider, routerProvider, modelProvider, repositoryProvider, chatProvider, analyticsProvider, cacheProvider, apiProvider, scannerProvider, uiProvider, pricingProvider, mediaProvider, adProvider, bridgeProvider, listProvider, ocProvider, transactionProvider, viewProvider, cbProvider, zaProvider, appProvider);
  }

  /**
   * Only session, repository and chat arrive as plain objects. The other 24 parameters are typed
   * cg.a_2, so this method receives them in that form rather than as plain instances.
   */
  public static ServiceGraph newInstance(AuthState session,
      cg.a_2<LetterRepository> request, cg.a_2<SyncManager> sync,
      cg.a_2<ContactsCache> data, cg.a_2<AuthStore> authUtils,
      cg.a_2<SessionStorage> store, cg.a_2<AuthManager> settings,
      cg.a_2<PushTokenUtils> router, cg.a_2<CountyDatabase> model,
      ApiClient repository, SNChatServiceProvider chat,
      cg.a_2<Updater> analytics, cg.a_2<Preferences> cache,
      cg.a_2<LogUtils> api, cg.a_2<ScannerUtils> scanner,
      cg.a_2<ScreenshotManager> ui, cg.a_2<OBUtils> pricing,
      cg.a_2<MediaManager> media, cg.a_2<LoanAppsRepository> ad,
      cg.a_2<KManager> bridge, cg.a_2<AssignmentProvider> list,
      cg.a_2<FormRequestRepository> oc, cg.a_2<LinkRepository> transaction,
      cg.a_2<ResponseCache> view, cg.a_2<ChannelSummaryCache> cb,
      cg.a_2<LoanDao> za, cg.a_2<GlobalApplication> app) {
    return new ServiceGraph(session, request, sync, data, authUtils, store, settings, router, model, repository, chat, analytics, cache, api, scanner, ui, pricing, media, ad, bridge, list, oc, transaction, view, cb, za, app);
  }

  @Override
  public ServiceGraph get() {
    // get() is called directly only on sessionProvider, repositoryProvider and chatProvider. The
    // other 24 providers go through dg.a_2.a to produce the cg.a_2 arguments. Moving a dependency
    // from one group to the other also changes its parameter type in newInstance and in the
    // ServiceGraph constructor. Arguments are evaluated left to right, so sessionProvider.get()
    // runs first, and if it throws, nothing later is touched.
    return newInstance(sessionProvider.get(), dg.a_2.a(requestProvider), dg.a_2.a(syncProvider), dg.a_2.a(dataProvider), dg.a_2.a(authUtilsProvider), dg.a_2.a(storeProvider), dg.a_2.a(settingsProvider), dg.a_2.a(routerProvider), dg.a_2.a(modelProvider), repositoryProvider.get(), chatProvider.get(), dg.a_2.a(analyticsProvider), dg.a_2.a(cacheProvider), dg.a_2.a(apiProvider), dg.a_2.a(scannerProvider), dg.a_2.a(uiProvider), dg.a_2.a(pricingProvider), dg.a_2.a(mediaProvider), dg.a_2.a(adProvider), dg.a_2.a(bridgeProvider), dg.a_2.a(listProvider), dg.a_2.a(ocProvider), dg.a_2.a(transactionProvider), dg.a_2.a(viewProvider), dg.a_2.a(cbProvider), dg.a_2.a(zaProvider), dg.a_2.a(appProvider));
  }
}
