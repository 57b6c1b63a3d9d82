/*
 * Sets up process-wide services at launch and holds shared objects that other code reaches through
 * the application instance. The init block builds the dependency graph into the companion's
 * component during construction, before onCreate, so code that injects through
 * GlobalApplication.component can do so once the application exists. onCreate then configures web
 * view debugging, image loading, crash reporting, analytics, startup work, Rx error tagging and
 * the UI kit, in that order. The calculator web view, the letter web view and the main-thread
 * handler are each built on first read and reused after that, while the init methods build fresh
 * instances up front.
 */
package com.ralmetia

import android.app.Application
import android.content.Context
import android.net.ConnectivityManager
import android.os.Handler
import android.os.Looper
import android.webkit.WebView
import app.appinfo.AndroidAppInfo
import app.appinfo.AppInfo
import com.google.firebase.crashlytics.FirebaseCrashlytics
import com.segment.analytics.Analytics
import com.ralmetia.borrowerTasks.views.BorrowerTaskWebView
import com.ralmetia.calc.views.CalculatorWebView
import com.ralmetia.loans.client.views.DynamicLetterWebView
import com.ralmetia.snui.util.SNUIIconFont
import com.uber.rxdogtag.RxDogTag
import app.di.AnalyticsModule
import app.di.AppComponent
import app.di.ApplicationProvider
import di.DaggerAppComponent
import app.di.ModelFactory
import app.di.NetworkModule
import app.di.RepositoryModule
import imagepreview.ActivityFeedImagePreviewDialog
import snui.SNUI
import app.startup.AppStartup

class GlobalApplication : Application() {
    private val lazyAppInfo: AppInfo by lazy {
        AndroidAppInfo(this)
    }

    private var _globalHandler: Handler? = null
    private var _calcWebView: CalculatorWebView? = null
    private var _dynamicLetterWebView: DynamicLetterWebView? = null

    /**
     * Assigned only inside onCreate's try block, so reading segmentAnalytics before onCreate, or
     * after the analytics builder threw, raises UninitializedPropertyAccessException.
     */
    private lateinit var _segmentAnalytics: Analytics

    /**
     * Returns the cached view, or builds and stores one when neither an earlier read nor
     * initCalcWebView has set it.
     */
    val calcWebView: CalculatorWebView
        get() = _calcWebView
            ?: CalculatorWebView(this).also {
                _calcWebView = it
            }

    val appInfo: AppInfo
        get() = lazyAppInfo

    val dynamicLetterWebView: DynamicLetterWebView
        get() = _dynamicLetterWebView
            ?: DynamicLetterWebView(this).also {
                _dynamicLetterWebView = it
            }

    /**
     * Bound to the main looper, so work posted here runs on the UI thread whichever thread posts
     * it.
     */
    val globalHandler: Handler
        get() = _globalHandler
            ?: Handler(Looper.getMainLooper()).also {
                _globalHandler = it
            }

    val segmentAnalytics: Analytics
        get() = _segmentAnalytics

    fun createBorrowerTaskWebView() {
        BorrowerTaskWebView(this)
    }

    /**
     * Replaces any view held before, so callers that already read calcWebView keep the old
     * instance while later reads get this one.
     */
    fun initCalcWebView() {
        _calcWebView = CalculatorWebView(this)
    }

    /**
     * Creates the dynamic letter web view ahead of its first use.
     */
    fun initDynamicLetterWebView() {
        _dynamicLetterWebView = DynamicLetterWebView(this)
    }

    /**
     * Called once the launcher screen has set up the session: creates the calculator and letter
     * web views ahead of their first use.
     */
    fun initializeServices() {
        initCalcWebView()
        initDynamicLetterWebView()
    }

    fun isNetworkAvailable(): Boolean {
        val connectivityManager = this.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
        val activeNetwork = connectivityManager.activeNetworkInfo
        // Gives true only when there is an active network that reports both available and
        // connected; no active network (null) gives false.
        return activeNetwork != null && activeNetwork.isAvailable && activeNetwork.isConnected
    }

    override fun onCreate() {
        super.onCreate()

        // Applies to every WebView in the process, turning off remote inspection of their
        // contents.
        WebView.setWebContentsDebuggingEnabled(false)

        ActivityFeedImagePreviewDialog.initPicasso(this)

        // A failure in crash reporting or analytics setup is printed and swallowed so that startup
        // continues; _segmentAnalytics then stays unset.
        try {
            val instance: FirebaseCrashlytics = FirebaseCrashlytics.getInstance()
            instance.setCrashlyticsCollectionEnabled(true)
            _segmentAnalytics = Analytics.Builder(this, "YOUR_SEGMENT_WRITE_KEY").build()
            Analytics.setSingletonInstance(_segmentAnalytics)
        } catch (e: Exception) {
            e.printStackTrace()
        }

        AppStartup.initialize(this)

        // Makes uncaught RxJava errors report where the failing subscription was made.
        RxDogTag.install()

        SNUI.initialize(this)
        SNUI.setIconFont(SNUIIconFont)
    }

    companion object {
        /**
         * Set by the init block, so it is only readable once a GlobalApplication has been
         * constructed.
         */
        lateinit var component: AppComponent
    }

    init {
        component = DaggerAppComponent.builder()
            .applicationProvider(ApplicationProvider(this))
            .repositoryModule(RepositoryModule())
            .analyticsModule(AnalyticsModule())
            .modelFactory(ModelFactory())
            .networkModule(NetworkModule())
            .build()
    }
}
