package di

import android.app.Application
import android.content.Context
import app.analytics.LogUtils
import app.cache.InMemoryLoanCache
import app.cache.SharingContentCache
import app.contact.ProfileRepository
import app.contacts2.ProfileCache
import app.core.AuthHelperFactory
import app.core.AuthManager
import app.core.AuthStateFactory
import app.core.AuthUtilsFactory
import app.core.DynamicLinkResolver
import app.core.EnvironmentManager
import app.core.ManagerFactory
import app.core.PresenterFactory
import app.core.RepositoryFactory
import app.core.SessionFactory
import app.core.SessionStorage
import app.core.SettingsFactory
import app.core.SettingsRepository
import app.core.StoreFactory
import app.core.UserPermissions
import app.di.AnalyticsModule
import app.di.AppComponent
import app.di.ApplicationProvider
import app.di.ModelFactory
import app.di.NetworkModule
import app.di.RepositoryModule
import app.di2.ClientFactory
import app.di2.CustomResources
import app.documents.AssignmentProvider
import app.documents.CountyDatabase
import app.documents.LetterRepository
import app.documents.LoanRequestUtils
import app.documents.PicassoUtils
import app.documents.ResponseCache
import app.documents.ScreenshotManager
import app.documents.Updater
import app.network.ApiClient
import app.network.ApiClientFactory
import caches.ConfigCache
import caches.SessionCache
import caches.UserCache
import com.google.firebase.analytics.FirebaseAnalytics
import com.ralmetia.GlobalApplication
import com.ralmetia.auth.utils.AuthState
import com.ralmetia.auth.utils.AuthStore
import com.ralmetia.auth.utils.AuthUtils
import com.ralmetia.auth.utils.SessionChanges
import documents.AssignmentProviderFactory
import documents.CountyDatabaseFactory
import documents.LetterRepositoryFactory
import documents.LoanRequestUtilsFactory
import documents.PicassoUtilsFactory
import documents.ResponseCacheFactory
import documents.ScreenshotManagerFactory
import documents.UpdaterFactory
import interceptor.SnInterceptor
import javax.inject.Provider
import okhttp3.OkHttpClient
import prefs.Preferences
import progress.ProgressInterceptor
import repository.BorrowerContextRepository

/**
 * The app's component, written by hand in the shape Dagger would generate: one instance of each
 * shared service, built on first use from the factories in app.core, app.di2, app.network and
 * documents and from the modules given to the builder. build() creates providers only; nothing
 * touches a Context until a service is first asked for.
 *
 * Each inject overload fills the target's @Inject fields (its own and its superclasses'),
 * including Provider<T> and dagger.Lazy<T> fields, from the bindings (di.Bindings); a service with
 * no factory is made from its constructor there and then kept like the others.
 */
class DaggerAppComponent private constructor(
    applicationProvider: ApplicationProvider,
    private val repositoryModule: RepositoryModule,
    private val analyticsModule: AnalyticsModule,
    private val modelFactory: ModelFactory,
    private val networkModule: NetworkModule
) : AppComponent {

    private val bindings = Bindings()

    private val application: Provider<GlobalApplication> =
        bind(GlobalApplication::class.java, Provider { applicationProvider.provideApplication() })

    private val preferences = bind(Preferences::class.java, single { Preferences(application.get()) })
    private val sessionStorage = bind(SessionStorage::class.java, single(StoreFactory.create(application)))
    private val userPermissions = bind(UserPermissions::class.java, single(PresenterFactory.create(sessionStorage)))

    private val progressInterceptor = bind(ProgressInterceptor::class.java, single { ProgressInterceptor() })
    private val okHttpClient = bind(OkHttpClient::class.java, single {
        networkModule.provideOkHttpClient(SnInterceptor(sessionStorage), progressInterceptor.get())
    })

    /**
     * The ApiClient is made together with its EnvironmentManager, whose constructor points the
     * client at the saved environment, so no request goes out before that.
     */
    private val apiClientWithEnvironment = single {
        val client = ApiClientFactory.newApiClient(okHttpClient.get())
        client to RepositoryFactory.newInstance(application.get(), preferences.get(), client)
    }
    private val apiClient = bind(ApiClient::class.java, Provider { apiClientWithEnvironment.get().first })
    private val environmentManager =
        bind(EnvironmentManager::class.java, Provider { apiClientWithEnvironment.get().second })

    private val firebaseAnalytics = bind(FirebaseAnalytics::class.java, single {
        analyticsModule.provideFirebaseAnalytics(application.get())
    })
    private val logUtils: Provider<LogUtils> = bind(LogUtils::class.java, single {
        LogUtils(
            application.get(), firebaseAnalytics.get(), sessionStorage.get(), userPermissions.get(),
            preferences.get(), instance(app.analytics.StatsDB::class.java), environmentManager.get()
        )
    })
    private val customResources = bind(CustomResources::class.java, single(ClientFactory.create(application, apiClient)))
    private val profileCache: Provider<ProfileCache> = of(ProfileCache::class.java)
    private val authState = bind(AuthState::class.java, single(AuthStateFactory.getInstance()))
    private val authManager = bind(AuthManager::class.java, single(SettingsFactory.create(
        application, logUtils, sessionStorage, preferences, authState, apiClient, profileCache
    )))
    private val dynamicLinkResolver = bind(DynamicLinkResolver::class.java, single(SessionFactory.create(
        logUtils, sessionStorage, userPermissions, preferences, apiClient, application
    )))
    private val settingsRepository = bind(SettingsRepository::class.java, single(ManagerFactory.create(application, apiClient)))
    private val authStore = bind(AuthStore::class.java, single(AuthUtilsFactory.create(application)))
    private val authUtils = bind(AuthUtils::class.java, single(AuthHelperFactory.create(application, authStore, sessionStorage, logUtils)))

    private val picassoUtils = bind(PicassoUtils::class.java, single(PicassoUtilsFactory.create(application, okHttpClient)))
    private val profileRepository = bind(ProfileRepository::class.java, single {
        repositoryModule.provideRepository(
            application.get(), preferences.get(), sessionStorage.get(), picassoUtils.get(), apiClient.get(), profileCache.get()
        )
    })
    private val responseCache = bind(ResponseCache::class.java, single(ResponseCacheFactory.create()))
    private val screenshotManager = bind(ScreenshotManager::class.java, single(ScreenshotManagerFactory.create(application, preferences)))
    private val countyDatabase = bind(CountyDatabase::class.java, single(CountyDatabaseFactory.create(
        application, preferences, sessionStorage, apiClient
    )))
    private val assignmentProvider = bind(AssignmentProvider::class.java, single(AssignmentProviderFactory.create(
        application, apiClient, of(cache.DataCache::class.java), of(com.ralmetia.scanner.utils.ScannerUtils::class.java)
    )))
    private val letterRepository = bind(LetterRepository::class.java, single(LetterRepositoryFactory.create(
        application, customResources, apiClient, of(app.loans.LoanRepository::class.java), logUtils, userPermissions
    )))
    private val loanRequestUtils = bind(LoanRequestUtils::class.java, single(LoanRequestUtilsFactory.create(
        apiClient, of(app.loans.LoanRepository::class.java), of(forms.FormRequestRepository::class.java),
        of(requests.RequestManager::class.java), userPermissions
    )))
    private val updater = bind(Updater::class.java, single(UpdaterFactory.create(
        profileRepository, userPermissions, logUtils, letterRepository, of(app.loans.LoanAppsRepository::class.java),
        countyDatabase, of(app.contact.LinkRepository::class.java), of(files.FileHelper::class.java), customResources,
        of(messages2.MessageSync::class.java), assignmentProvider, of(app.toast.LoanSettingsRepository::class.java),
        preferences
    )))

    init {
        bind(Application::class.java, Provider<Application> { application.get() })
        bind(Context::class.java, Provider<Context> { application.get() })
        bind(SessionChanges::class.java, Provider<SessionChanges> { authState.get() })
        bind(BorrowerContextRepository::class.java, Provider { BorrowerContextRepository.create(application.get()) })
        bind(ConfigCache::class.java, single { modelFactory.createConfigModel() })
        bind(SessionCache::class.java, single { modelFactory.createSessionModel() })
        bind(UserCache::class.java, single { modelFactory.createUserModel() })
        bind(InMemoryLoanCache::class.java, single { modelFactory.createLoanModel() })
        bind(SharingContentCache::class.java, single { modelFactory.createContactModel() })
    }

    class Builder internal constructor() {
        private var applicationProvider: ApplicationProvider? = null
        private var repositoryModule: RepositoryModule? = null
        private var analyticsModule: AnalyticsModule? = null
        private var modelFactory: ModelFactory? = null
        private var networkModule: NetworkModule? = null

        fun applicationProvider(provider: ApplicationProvider) = apply { applicationProvider = provider }
        fun repositoryModule(module: RepositoryModule) = apply { repositoryModule = module }
        fun analyticsModule(module: AnalyticsModule) = apply { analyticsModule = module }
        fun modelFactory(factory: ModelFactory) = apply { modelFactory = factory }
        fun networkModule(module: NetworkModule) = apply { networkModule = module }

        /** The application provider is required; a module not given is made with its no-argument constructor. */
        fun build(): AppComponent = DaggerAppComponent(
            checkNotNull(applicationProvider) { "ApplicationProvider must be set" },
            repositoryModule ?: RepositoryModule(),
            analyticsModule ?: AnalyticsModule(),
            modelFactory ?: ModelFactory(),
            networkModule ?: NetworkModule()
        )
    }

    companion object {
        @JvmStatic
        fun builder(): Builder = Builder()
    }

    // ----- bindings -----

    private fun <T> bind(type: Class<T>, provider: Provider<T>): Provider<T> = bindings.bind(type, provider)

    private fun <T : Any> single(provider: Provider<T>): Provider<T> = Bindings.single(provider)

    private fun <T : Any> single(create: () -> T): Provider<T> = Bindings.single(create)

    private fun <T> instance(type: Class<T>): T = bindings.instance(type)

    private fun <T : Any> of(type: Class<T>): Provider<T> = bindings.of(type)

    private fun injectMembers(target: Any) = bindings.injectMembers(target)

    // ----- AppComponent -----

    override fun inject(target: com.ralmetia.scanner.controllers.DocListActivity) = injectMembers(target)
    override fun inject(target: com.ralmetia.rss.controllers.ArticlesActivity) = injectMembers(target)
    override fun inject(target: com.ralmetia.loans.client.activities.RelatedContactsOtherPartnerSelectActivity) = injectMembers(target)
    override fun inject(target: com.ralmetia.borrowerTasks.views.BorrowerTaskWebView) = injectMembers(target)
    override fun inject(target: com.ralmetia.creditV2.controllers.CreditErrorFragment) = injectMembers(target)
    override fun inject(target: com.ralmetia.auth.controllers.PasscodeActivity) = injectMembers(target)
    override fun inject(target: com.ralmetia.borrower.dashboard.controllers.BorrowerDashboardCompletedTasksFragment) = injectMembers(target)
    override fun inject(target: com.ralmetia.auth.controllers.ExpertChooserActivity) = injectMembers(target)
    override fun inject(target: com.ralmetia.share.controllers.UnifiedShareFlowCustomLinksFragment) = injectMembers(target)
    override fun inject(target: com.ralmetia.share.controllers.UnifiedShareFlowMainFragment) = injectMembers(target)
    override fun inject(target: dialogs.ConfirmDialog) = injectMembers(target)
    override fun inject(target: com.ralmetia.chat.controllers.InlineChatActivity) = injectMembers(target)
    override fun inject(target: com.ralmetia.auth.controllers.SSOActivity) = injectMembers(target)
    override fun inject(target: com.ralmetia.share.controllers.UnifiedShareFlowActivity) = injectMembers(target)
    override fun inject(target: com.ralmetia.scanner.controllers.CameraActivity) = injectMembers(target)
    override fun inject(target: com.ralmetia.loans.client.activities.VOAAccountDetailsActivity) = injectMembers(target)
    override fun inject(target: com.ralmetia.loans.client.activities.LoanProgressActivity) = injectMembers(target)
    override fun inject(target: com.ralmetia.pricing.controllers.OBActivity) = injectMembers(target)
    override fun inject(target: com.ralmetia.calc.controllers.CalculatorWebActivity) = injectMembers(target)
    override fun inject(target: com.ralmetia.notifications.activities.NotificationControlActivity) = injectMembers(target)
    override fun inject(target: com.ralmetia.credit.controllers.CreditOrderActivity) = injectMembers(target)
    override fun inject(target: com.ralmetia.auth.controllers.BorrowerContextPickerActivity) = injectMembers(target)
    override fun inject(target: com.ralmetia.borrower.valvoRio.controllers.ValvoRioMainFragment) = injectMembers(target)
    override fun inject(target: com.ralmetia.messages.controllers.MessagesActivity) = injectMembers(target)
    override fun inject(target: com.ralmetia.forms.controllers.CustomFormRequestActivity) = injectMembers(target)
    override fun inject(target: com.ralmetia.verification.controllers.VOIEActivity) = injectMembers(target)
    override fun inject(target: com.ralmetia.loans.client.activities.RelatedContactsAgentSelectActivity) = injectMembers(target)
    override fun inject(target: com.ralmetia.creditV2.controllers.CreditAuthBorrowerSelectionFragment) = injectMembers(target)
    override fun inject(target: com.ralmetia.chat.views.MessageEntryView) = injectMembers(target)
    override fun inject(target: com.ralmetia.inAppFeedback.activities.InAppFeedbackWebViewActivity) = injectMembers(target)
    override fun inject(target: com.ralmetia.credit.controllers.CreditReportsActivity) = injectMembers(target)
    override fun inject(target: com.ralmetia.forms.controllers.CustomFormRequestSenderActivity) = injectMembers(target)
    override fun inject(target: com.ralmetia.loans.client.activities.EmbeddedLoanAppActivity) = injectMembers(target)
    override fun inject(target: com.ralmetia.core.views.SNBottomNav) = injectMembers(target)
    override fun inject(target: com.ralmetia.borrowerTasks.controllers.BorrowerTaskActivity) = injectMembers(target)
    override fun inject(target: com.ralmetia.contacts.controllers.PartnerContactFragment) = injectMembers(target)
    override fun inject(target: com.ralmetia.pdf.PdfViewerActivity) = injectMembers(target)
    override fun inject(target: com.ralmetia.loans.client.activities.LoanAppDetailsActivity) = injectMembers(target)
    override fun inject(target: com.ralmetia.chat.controllers.ChatListFragment) = injectMembers(target)
    override fun inject(target: com.ralmetia.loans.client.activities.LetterGenerationMainActivity) = injectMembers(target)
    override fun inject(target: com.ralmetia.core.services.FirebaseMessagingService) = injectMembers(target)
    override fun inject(target: com.ralmetia.loans.client.activities.LoanAppHistoryActivity) = injectMembers(target)
    override fun inject(target: com.ralmetia.chat.controllers.ChatCreationFragment) = injectMembers(target)
    override fun inject(target: com.ralmetia.contacts.controllers.TabbedContactsActivity) = injectMembers(target)
    override fun inject(target: com.ralmetia.activityFeed.controllers.FragmentActivityFeedMain) = injectMembers(target)
    override fun inject(target: com.ralmetia.creditV2.controllers.CreditOrderCreditFragment) = injectMembers(target)
    override fun inject(target: com.ralmetia.creditV2.controllers.CreditMethodOfAuthFragment) = injectMembers(target)
    override fun inject(target: com.ralmetia.loans.client.activities.VOABouncerActivity) = injectMembers(target)
    override fun inject(target: com.ralmetia.loans.client.activities.MyLoanBouncerActivity) = injectMembers(target)
    override fun inject(target: com.ralmetia.twoFactorAuth.controllers.TwoFactorAuthDialog) = injectMembers(target)
    override fun inject(target: com.ralmetia.loans.client.views.DynamicLetterWebView) = injectMembers(target)
    override fun inject(target: com.ralmetia.activityFeed.controllers.FragmentActivityFeedTaskPage) = injectMembers(target)
    override fun inject(target: com.ralmetia.auth.controllers.AppSettingsActivity) = injectMembers(target)
    override fun inject(target: com.ralmetia.auth.controllers.AuthenticationMainActivity) = injectMembers(target)
    override fun inject(target: com.ralmetia.chat.controllers.ChatActivity) = injectMembers(target)
    override fun inject(target: com.ralmetia.loans.client.activities.QuaviVoActivity) = injectMembers(target)
    override fun inject(target: com.ralmetia.contacts.controllers.SocialLinkActivity) = injectMembers(target)
    override fun inject(target: com.ralmetia.borrower.dashboard.controllers.BorrowerDashboardLoanDetailsFragment) = injectMembers(target)
    override fun inject(target: com.ralmetia.core.views.SNDrawerLayout) = injectMembers(target)
    override fun inject(target: com.ralmetia.scanner.controllers.DocRequestActivity) = injectMembers(target)
    override fun inject(target: com.ralmetia.borrower.dashboard.controllers.BorrowerDashboardFolderFragment) = injectMembers(target)
    override fun inject(target: com.ralmetia.pdf.PdfViewerFragmentNew) = injectMembers(target)
    override fun inject(target: com.ralmetia.share.controllers.ChooseContactActivity) = injectMembers(target)
    override fun inject(target: com.ralmetia.chat.controllers.ChatInputFragment) = injectMembers(target)
    override fun inject(target: com.ralmetia.callerid.CallerIDProvider) = injectMembers(target)
    override fun inject(target: com.ralmetia.loans.client.activities.VOARefreshErrorPage) = injectMembers(target)
    override fun inject(target: com.ralmetia.credit.controllers.CreditOrderProgressActivity) = injectMembers(target)
    override fun inject(target: com.ralmetia.scanner.controllers.DocReviewActivity) = injectMembers(target)
    override fun inject(target: com.ralmetia.borrower.dashboard.controllers.BorrowerDashboardMainFragment) = injectMembers(target)
    override fun inject(target: feedback.FeedbackWebView) = injectMembers(target)
    override fun inject(target: com.ralmetia.loans.client.activities.LoanDetailsV2) = injectMembers(target)
    override fun inject(target: com.ralmetia.activityFeed.controllers.ActivityFeedAppraisalFragment) = injectMembers(target)
    override fun inject(target: com.ralmetia.chat.receivers.NotificationClickedReceiver) = injectMembers(target)
    override fun inject(target: com.ralmetia.contacts.views.ProfileView) = injectMembers(target)
    override fun inject(target: com.ralmetia.forms.views.CountyView) = injectMembers(target)
    override fun inject(target: com.ralmetia.contacts.controllers.PartnerFlowActivity) = injectMembers(target)
    override fun inject(target: com.ralmetia.auth.controllers.RalmeTiaMain) = injectMembers(target)
    override fun inject(target: com.ralmetia.scanner.controllers.ScannerTipsActivity) = injectMembers(target)
    override fun inject(target: com.ralmetia.share.controllers.UnifiedShareFlowSettingsFragment) = injectMembers(target)
    override fun inject(target: com.ralmetia.creditV2.controllers.CreditOrderActivityV2) = injectMembers(target)
    override fun inject(target: com.ralmetia.contacts.controllers.HomeActivity) = injectMembers(target)
    override fun inject(target: com.ralmetia.loans.client.activities.LoanListActivity) = injectMembers(target)
    override fun inject(target: com.ralmetia.underwriting.views.AUSActivity) = injectMembers(target)
    override fun inject(target: com.ralmetia.loans.client.activities.AppraisalsActivity) = injectMembers(target)
    override fun inject(target: com.ralmetia.loans.client.activities.EsignActivity) = injectMembers(target)
    override fun inject(target: com.ralmetia.loans.client.activities.VOARequestFormActivity) = injectMembers(target)
    override fun inject(target: com.ralmetia.share.controllers.ShareActivity) = injectMembers(target)
    override fun inject(target: com.ralmetia.contacts.controllers.PartnerFlowFragment) = injectMembers(target)
    override fun inject(target: com.ralmetia.chat.receivers.NotificationQuickReplyReceiver) = injectMembers(target)
    override fun inject(target: com.ralmetia.loans.client.activities.NewMyLoanActivity) = injectMembers(target)
    override fun inject(target: com.ralmetia.share.controllers.UnifiedShareFlowNotificationsFragment) = injectMembers(target)
    override fun inject(target: com.ralmetia.credit.controllers.CreditOrderChickenOut) = injectMembers(target)
    override fun inject(target: com.ralmetia.forms.controllers.RequestSenderFragment) = injectMembers(target)
    override fun inject(target: com.ralmetia.share.controllers.UnifiedShareFlowAgentSelectionFragment) = injectMembers(target)
    override fun inject(target: app.quavivo.LoanAppReviewFragment) = injectMembers(target)
    override fun inject(target: com.ralmetia.loans.client.activities.RelatedContactsMainActivity) = injectMembers(target)
    override fun inject(target: com.ralmetia.scanner.controllers.CropActivity) = injectMembers(target)
    override fun inject(target: com.ralmetia.pdf.PdfViewerFragment) = injectMembers(target)
    override fun inject(target: com.ralmetia.learn.controllers.EducationActivity) = injectMembers(target)
    override fun inject(target: com.ralmetia.calc.views.CalculatorWebView) = injectMembers(target)
    override fun inject(target: com.ralmetia.loans.client.activities.DynamicLetterWebViewActivity) = injectMembers(target)
    override fun inject(target: com.ralmetia.contacts.controllers.ProfileActivity) = injectMembers(target)
    override fun inject(target: com.ralmetia.creditV2.controllers.CreditChooseReportTypeFragment) = injectMembers(target)
    override fun inject(target: com.ralmetia.chat.receivers.NotificationDismissedReceiver) = injectMembers(target)
    override fun inject(target: com.ralmetia.borrower.dashboard.controllers.BorrowerDashboardLoanProgressFragment) = injectMembers(target)
    override fun inject(target: com.ralmetia.loans.client.activities.VOAViewerActivity) = injectMembers(target)
    override fun inject(target: com.ralmetia.borrower.valvoRio.controllers.ValvoRioActivity) = injectMembers(target)
    override fun inject(target: com.ralmetia.chat.controllers.ImageViewerFragment) = injectMembers(target)
    override fun inject(target: com.ralmetia.contacts.controllers.LicenseActivity) = injectMembers(target)
    override fun inject(target: com.ralmetia.loans.client.views.SNFilterDrawer) = injectMembers(target)
    override fun inject(target: com.ralmetia.auth.controllers.DevToolsActivity) = injectMembers(target)
    override fun inject(target: com.ralmetia.share.controllers.UnifiedShareFlowContactInfoSelectFragment) = injectMembers(target)
    override fun inject(target: com.ralmetia.learn.controllers.GlossaryActivity) = injectMembers(target)
    override fun inject(target: com.ralmetia.contacts.controllers.PartnerLinksFragment) = injectMembers(target)
    override fun inject(target: com.ralmetia.creditV2.controllers.CreditRequestAuthFragment) = injectMembers(target)
    override fun inject(target: com.ralmetia.underwriting.views.AUSFindingsActivity) = injectMembers(target)
    override fun inject(target: com.ralmetia.scanner.controllers.ScannerMain) = injectMembers(target)
    override fun inject(target: com.ralmetia.auth.controllers.DynamicLinkActivity) = injectMembers(target)
    override fun inject(target: com.ralmetia.rss.controllers.NewsActivity) = injectMembers(target)
    override fun inject(target: com.ralmetia.borrower.dashboard.controllers.BorrowerDashboardActivity) = injectMembers(target)
    override fun inject(target: com.ralmetia.borrower.valvoRio.controllers.ValvoRioFolderFragment) = injectMembers(target)
    override fun inject(target: com.ralmetia.activityFeed.controllers.ActivityFeedActivity) = injectMembers(target)
    override fun inject(target: com.ralmetia.scanner.controllers.DocSendActivity) = injectMembers(target)
    override fun inject(target: app.loans.RelatedContactsViewModel) = injectMembers(target)
    override fun inject(target: app.loans.wiring.LoanListFragment) = injectMembers(target)
    override fun inject(target: app.loan.LoanDetailViewModel) = injectMembers(target)
    override fun inject(target: app.loan.dialogs.RejectLoanDocDialog) = injectMembers(target)
    override fun inject(target: app.loan.dialogs.DeleteDocumentDialogFragment) = injectMembers(target)
    override fun inject(target: app.loan.dialogs.DisclosureAssignmentBottomSheet) = injectMembers(target)
    override fun inject(target: app.loan.dialogs.UnrelateContactBottomSheet) = injectMembers(target)
    override fun inject(target: app.loan.dialogs.NewLoanAppDialogFragment) = injectMembers(target)
    override fun inject(target: app.loan.dialogs.LoanViewModel) = injectMembers(target)
    override fun inject(target: app.loan.dialogs.LoanBottomSheetViewModel) = injectMembers(target)
    override fun inject(target: app.loan.dialogs.LoanContactsSheet) = injectMembers(target)
    override fun inject(target: app.loan.dialogs.CountyPickerDialog) = injectMembers(target)
    override fun inject(target: app.loan.dialogs.RejectLoanAppDialog) = injectMembers(target)
    override fun inject(target: app.loan.dialogs.BorrowerListBottomSheet) = injectMembers(target)
    override fun inject(target: app.loan.dialogs.LoanDocBottomSheet) = injectMembers(target)
    override fun inject(target: app.loan.dialogs.DeleteLoanAppDialog) = injectMembers(target)
    override fun inject(target: app.loan.dialogs.LoanBottomSheet) = injectMembers(target)
    override fun inject(target: app.loan.dialogs.MessageDialogFragment) = injectMembers(target)
    override fun inject(target: app.loan.dialogs.LoanAppBottomSheet) = injectMembers(target)
    override fun inject(target: app.loan.docs.DocRequestViewModel) = injectMembers(target)
    override fun inject(target: app.loan.docs.DocFolderViewModel) = injectMembers(target)
    override fun inject(target: app.credit2.CreditViewModel) = injectMembers(target)
    override fun inject(target: app.form.PendingRequestBottomSheet) = injectMembers(target)
    override fun inject(target: app.form.FormRequestBottomSheet) = injectMembers(target)
    override fun inject(target: app.form.FormFragment) = injectMembers(target)
    override fun inject(target: app.form.CustomFormFragment) = injectMembers(target)
    override fun inject(target: app.twofactor.TwoFactorAuthViewModel) = injectMembers(target)
    override fun inject(target: app.chat.ChatInputViewModel) = injectMembers(target)
    override fun inject(target: app.chat.ChatActivityViewModel) = injectMembers(target)
    override fun inject(target: app.chat.ChatViewModel) = injectMembers(target)
    override fun inject(target: app.chat.wiring.InlineChatController) = injectMembers(target)
    override fun inject(target: app.notifications.NotificationControlViewModel) = injectMembers(target)
    override fun inject(target: app.events.ShareBottomSheet) = injectMembers(target)
    override fun inject(target: app.contacts.ShareContactsFragment) = injectMembers(target)
    override fun inject(target: app.contacts.ProfileInfoFragment) = injectMembers(target)
    override fun inject(target: app.contacts.ContactsViewModel) = injectMembers(target)
    override fun inject(target: app.contacts.CrmViewModel) = injectMembers(target)
    override fun inject(target: app.contacts.ContactDetailViewModel) = injectMembers(target)
    override fun inject(target: app.contacts.PartnerViewModel) = injectMembers(target)
    override fun inject(target: app.contacts.HomeViewModel) = injectMembers(target)
    override fun inject(target: app.contacts.ProfileLinksFragment) = injectMembers(target)
    override fun inject(target: app.settings.DevToolsViewModel) = injectMembers(target)
    override fun inject(target: app.settings.BorrowerContextPickerViewModel) = injectMembers(target)
    override fun inject(target: app.loans2.LoansViewModel) = injectMembers(target)
    override fun inject(target: app.loans2.PaginatedLoansViewModel) = injectMembers(target)
    override fun inject(target: app.loans2.NewLoanDetailsViewModel) = injectMembers(target)
    override fun inject(target: app.loans2.LoanDetailsV2ViewModel) = injectMembers(target)
    override fun inject(target: app.scan.ui.MultiLoanChooser) = injectMembers(target)
    override fun inject(target: app.scan.ui.DocMessageDialog) = injectMembers(target)
    override fun inject(target: app.scan.ui.ScanModeDialog) = injectMembers(target)
    override fun inject(target: app.scan.ui.DocNameChooserDialog) = injectMembers(target)
    override fun inject(target: app.scan.ui.ScannerBackChoiceDialog) = injectMembers(target)
    override fun inject(target: app.scan.ui.LoanDocFolderChooser) = injectMembers(target)
    override fun inject(target: app.pelvorio.DocumentActionSheet) = injectMembers(target)
    override fun inject(target: app.pelvorio.AddDocumentBottomSheet) = injectMembers(target)
    override fun inject(target: app.quavivo.RelatedContactsFragment) = injectMembers(target)
    override fun inject(target: app.quavivo.VoaAccountDetailsFragment) = injectMembers(target)
    override fun inject(target: app.quavivo.QuaviVoFragment) = injectMembers(target)
    override fun inject(target: app.toast.JsLogBridge) = injectMembers(target)
    override fun inject(target: app.forms.FormViewModel) = injectMembers(target)
    override fun inject(target: underwriting.AUSViewModel) = injectMembers(target)
    override fun inject(target: voie.VoieRefreshReportSheet) = injectMembers(target)
    override fun inject(target: voie.VoieViewOrderSheet) = injectMembers(target)
    override fun inject(target: voie.VoieHostFragment) = injectMembers(target)
    override fun inject(target: voie.VoiePageChildFragment) = injectMembers(target)
    override fun inject(target: voie.VoieViewModel) = injectMembers(target)
    override fun inject(target: valvorio.ValvoRioViewModel) = injectMembers(target)
    override fun inject(target: messages.MessagesViewModel) = injectMembers(target)
    override fun inject(target: activityfeed.ActivityFeedViewModel) = injectMembers(target)
    override fun inject(target: activityfeed.ActivityFeedAdapter2) = injectMembers(target)
    override fun inject(target: com.ralmetia.auth.controllers.AppSettingsViewModel) = injectMembers(target)
    override fun inject(target: com.ralmetia.contacts.controllers.PartnerFlowFragment2) = injectMembers(target)
    override fun inject(target: pricing.PricingViewModel) = injectMembers(target)
    override fun inject(target: documents.dialogs.SendDocumentSheet) = injectMembers(target)
    override fun inject(target: documents.dialogs.DeleteDocumentDialog) = injectMembers(target)
    override fun inject(target: activityfeed.DisclosureAssignmentBottomSheet) = injectMembers(target)
    override fun inject(target: app.mapper2.BorrowerDashboardViewModel) = injectMembers(target)
    override fun inject(target: splash.MainViewModel) = injectMembers(target)
    override fun inject(target: app.quavivo.DocUploadFragment2) = injectMembers(target)
}
