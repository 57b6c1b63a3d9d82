/*
 * Builds and holds the app's object graph. Each property initializer registers one provider in a
 * Bindings table, in declaration order, and the init block then adds aliases and the caches made
 * by the model factory. Providers refer to one another through Provider objects or of() lookups,
 * so a service's dependencies are resolved only when a first get() reaches them. The Builder
 * collects the modules and wraps this handler in a proxy. invoke routes inject calls to
 * Bindings.injectMembers, which fills fields from the same table.
 */
package di

import android.app.Application
import android.content.Context
import app.analytics.LogUtils
import app.cache.InMemoryLoanCache
import app.cache.SharingContentCache
import app.contact.ProfileRepository
import app.contacts2.ProfileCache
import app.core.AuthUtilsFactory
import app.core.AuthManager
import app.core.AuthStateFactory
import app.core.AuthStoreFactory
import app.core.DynamicLinkResolver
import app.core.EnvironmentManager
import app.core.SettingsRepositoryFactory
import app.core.UserPermissionsFactory
import app.core.EnvironmentManagerFactory
import app.core.DynamicLinkResolverFactory
import app.core.SessionStorage
import app.core.AuthManagerFactory
import app.core.SettingsRepository
import app.core.SessionStorageFactory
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
import java.lang.reflect.InvocationHandler
import java.lang.reflect.Method
import java.lang.reflect.Proxy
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
 * build() hands out the AppComponent as a proxy over this object, so every inject overload the
 * interface declares (an overload added there needs nothing here) fills the target's @Inject
 * fields (its own and its superclasses'), including Provider<T> and dagger.Lazy<T> fields, from the
 * bindings (di.Bindings); a service with no factory is made from its constructor there and then
 * kept like the others.
 */
class DaggerAppComponent private constructor(
    applicationProvider: ApplicationProvider,
    private val repositoryModule: RepositoryModule,
    private val analyticsModule: AnalyticsModule,
    private val modelFactory: ModelFactory,
    private val networkModule: NetworkModule
) : InvocationHandler {

    /**
     * Declared before every binding. Initializers run top to bottom and each one calls bind, which
     * would hit a null table if this field came later.
     */
    private val bindings = Bindings()

    /**
     * A plain provider, not single, so each get() asks the application provider again. Application
     * and Context are aliased to it in init.
     */
    private val application: Provider<GlobalApplication> =
        bind(GlobalApplication::class.java, Provider { applicationProvider.provideApplication() })

    private val preferences = bind(Preferences::class.java, single { Preferences(application.get()) })
    /**
     * The factory receives the application provider rather than the application itself.
     */
    private val sessionStorage = bind(SessionStorage::class.java, single(SessionStorageFactory.create(application)))
    private val userPermissions = bind(UserPermissions::class.java, single(UserPermissionsFactory.create(sessionStorage)))

    private val progressInterceptor = bind(ProgressInterceptor::class.java, single { ProgressInterceptor() })
    /**
     * The client takes the bound ProgressInterceptor instance, so whoever injects
     * ProgressInterceptor gets the one attached to this client. The SnInterceptor is built here
     * and has no binding of its own.
     */
    private val okHttpClient = bind(OkHttpClient::class.java, single {
        networkModule.provideOkHttpClient(SnInterceptor(sessionStorage), progressInterceptor.get())
    })

    /**
     * The ApiClient is made together with its EnvironmentManager, whose constructor points the
     * client at the saved environment, so no request goes out before that.
     */
    private val apiClientWithEnvironment = single {
        val client = ApiClientFactory.newApiClient(okHttpClient.get())
        client to EnvironmentManagerFactory.newInstance(application.get(), preferences.get(), client)
    }
    /**
     * These are plain providers over the pair. The pair's single already keeps one client and one
     * manager, so asking for either builds both, along with the OkHttpClient.
     */
    private val apiClient = bind(ApiClient::class.java, Provider { apiClientWithEnvironment.get().first })
    private val environmentManager =
        bind(EnvironmentManager::class.java, Provider { apiClientWithEnvironment.get().second })

    private val firebaseAnalytics = bind(FirebaseAnalytics::class.java, single {
        analyticsModule.provideFirebaseAnalytics(application.get())
    })
    /**
     * StatsDB has no binding in this class. instance() makes it from its constructor the first
     * time LogUtils is built, or throws IllegalStateException if StatsDB is an interface or
     * abstract class.
     */
    private val logUtils: Provider<LogUtils> = bind(LogUtils::class.java, single {
        LogUtils(
            application.get(), firebaseAnalytics.get(), sessionStorage.get(), userPermissions.get(),
            preferences.get(), instance(app.analytics.StatsDB::class.java), environmentManager.get()
        )
    })
    private val customResources = bind(CustomResources::class.java, single(ClientFactory.create(application, apiClient)))
    /**
     * ProfileCache is not bound here. of() delays the lookup to the first get(), where Bindings
     * makes the instance from its constructor and keeps it.
     */
    private val profileCache: Provider<ProfileCache> = of(ProfileCache::class.java)
    private val authState = bind(AuthState::class.java, single(AuthStateFactory.getInstance()))
    private val authManager = bind(AuthManager::class.java, single(AuthManagerFactory.create(
        application, logUtils, sessionStorage, preferences, authState, apiClient, profileCache
    )))
    private val dynamicLinkResolver = bind(DynamicLinkResolver::class.java, single(DynamicLinkResolverFactory.create(
        logUtils, sessionStorage, userPermissions, preferences, apiClient, application
    )))
    private val settingsRepository = bind(SettingsRepository::class.java, single(SettingsRepositoryFactory.create(application, apiClient)))
    private val authStore = bind(AuthStore::class.java, single(AuthStoreFactory.create(application)))
    private val authUtils = bind(AuthUtils::class.java, single(AuthUtilsFactory.create(application, authStore, sessionStorage, logUtils)))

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
    /**
     * DataCache and ScannerUtils come through of(). Neither is bound in this class, so each is
     * made from its constructor at its first get().
     */
    private val assignmentProvider = bind(AssignmentProvider::class.java, single(AssignmentProviderFactory.create(
        application, apiClient, of(cache.DataCache::class.java), of(com.ralmetia.scanner.utils.ScannerUtils::class.java)
    )))
    /**
     * This of(LoanRepository) and the one below resolve to the same kept instance, since Bindings
     * stores the first one it makes.
     */
    private val letterRepository = bind(LetterRepository::class.java, single(LetterRepositoryFactory.create(
        application, customResources, apiClient, of(app.loans.LoanRepository::class.java), logUtils, userPermissions
    )))
    private val loanRequestUtils = bind(LoanRequestUtils::class.java, single(LoanRequestUtilsFactory.create(
        apiClient, of(app.loans.LoanRepository::class.java), of(app.forms.FormRequestRepository::class.java),
        of(requests.RequestManager::class.java), userPermissions
    )))
    /**
     * The Updater depends on most other services. The of() arguments are resolved only when the
     * factory or the Updater first calls get() on them.
     */
    private val updater = bind(Updater::class.java, single(UpdaterFactory.create(
        profileRepository, userPermissions, logUtils, letterRepository, of(app.loans.LoanAppsRepository::class.java),
        countyDatabase, of(app.contact.LinkRepository::class.java), of(documents.DocRecommendationProvider::class.java), customResources,
        of(messages2.MessageSync::class.java), assignmentProvider, of(app.toast.LoanSettingsRepository::class.java),
        preferences
    )))

    /**
     * Runs after all the property initializers above, so application and authState are already set
     * when these lambdas use them.
     */
    init {
        bind(Application::class.java, Provider<Application> { application.get() })
        bind(Context::class.java, Provider<Context> { application.get() })
        // This compiles only because AuthState is a SessionChanges. Both types then share the one
        // AuthState instance.
        bind(SessionChanges::class.java, Provider<SessionChanges> { authState.get() })
        // Not wrapped in single, so every lookup of BorrowerContextRepository calls create again.
        bind(BorrowerContextRepository::class.java, Provider { BorrowerContextRepository.create(application.get()) })
        // Each cache is made once by the model factory, on first use.
        bind(ConfigCache::class.java, single { modelFactory.createConfigModel() })
        bind(SessionCache::class.java, single { modelFactory.createSessionModel() })
        bind(UserCache::class.java, single { modelFactory.createUserModel() })
        bind(InMemoryLoanCache::class.java, single { modelFactory.createLoanModel() })
        bind(SharingContentCache::class.java, single { modelFactory.createContactModel() })
        // Chat part: the chat cache and the inbox store.
        bind(app.loans.data.ChatDao::class.java, single { app.chat.ChatDatabase.dao(application.get()) })
        // The database is opened on the first request for the DAO, and only its DAO is bound.
        bind(database.MessagesDao::class.java, single { database.MessagesDatabase.open(application.get()).messagesDao })
        // Loans part: the loan-form cache at its default size.
        bind(app.cache.InMemoryFormCache::class.java, single { app.cache.InMemoryFormCache() })
    }

    /**
     * Only builder() creates one. Each build() makes a separate component with its own bindings,
     * so services are not shared between two builds.
     */
    class Builder internal constructor() {
        private var applicationProvider: ApplicationProvider? = null
        private var repositoryModule: RepositoryModule? = null
        private var analyticsModule: AnalyticsModule? = null
        private var modelFactory: ModelFactory? = null
        private var networkModule: NetworkModule? = null

        /**
         * Each setter returns the builder for chaining, and a second call replaces the earlier
         * value.
         */
        fun applicationProvider(provider: ApplicationProvider) = apply { applicationProvider = provider }
        fun repositoryModule(module: RepositoryModule) = apply { repositoryModule = module }
        fun analyticsModule(module: AnalyticsModule) = apply { analyticsModule = module }
        fun modelFactory(factory: ModelFactory) = apply { modelFactory = factory }
        fun networkModule(module: NetworkModule) = apply { networkModule = module }

        /** The application provider is required; a module not given is made with its no-argument constructor. */
        fun build(): AppComponent = Proxy.newProxyInstance(
            AppComponent::class.java.classLoader,
            arrayOf(AppComponent::class.java),
            DaggerAppComponent(
                checkNotNull(applicationProvider) { "ApplicationProvider must be set" },
                repositoryModule ?: RepositoryModule(),
                analyticsModule ?: AnalyticsModule(),
                modelFactory ?: ModelFactory(),
                networkModule ?: NetworkModule()
            )
        ) as AppComponent
    }

    companion object {
        /**
         * Lets Java callers write DaggerAppComponent.builder() without the Companion qualifier.
         */
        @JvmStatic
        fun builder(): Builder = Builder()
    }

    // ----- bindings -----

    private fun <T> bind(type: Class<T>, provider: Provider<T>): Provider<T> = bindings.bind(type, provider)

    /**
     * Wraps an existing provider, such as a factory's, so it is called once and its result kept.
     */
    private fun <T : Any> single(provider: Provider<T>): Provider<T> = Bindings.single(provider)

    private fun <T : Any> single(create: () -> T): Provider<T> = Bindings.single(create)

    /**
     * Resolves immediately. It is used here only inside a single lambda, so it runs when that
     * service is first built.
     */
    private fun <T> instance(type: Class<T>): T = bindings.instance(type)

    /**
     * Defers the lookup to get(), so a dependency can be named before its binding exists or before
     * it is needed.
     */
    private fun <T : Any> of(type: Class<T>): Provider<T> = bindings.of(type)

    private fun injectMembers(target: Any) = bindings.injectMembers(target)

    // ----- AppComponent -----

    /** Calls on the AppComponent proxy: inject(target) of every overload, and Object's own methods. */
    override fun invoke(proxy: Any, method: Method, args: Array<out Any?>?): Any? = when {
        // Handles Object's methods on the proxy: equality and hash go by identity, and toString
        // returns a fixed name. args is null for no-argument methods, hence the safe call.
        method.declaringClass == Any::class.java -> when (method.name) {
            "equals" -> proxy === args?.get(0)
            "hashCode" -> System.identityHashCode(proxy)
            else -> "DaggerAppComponent"
        }
        // Matches any method named inject with one argument, whatever its parameter type, and
        // returns null as a void method expects. Any other AppComponent method throws
        // UnsupportedOperationException.
        method.name == "inject" && args?.size == 1 -> {
            // A null target throws IllegalStateException to the caller. A field that cannot be
            // resolved does not throw, because injectMembers logs it and moves on.
            injectMembers(checkNotNull(args[0]) { "inject(null)" })
            null
        }
        else -> throw UnsupportedOperationException("AppComponent.$method")
    }

}
