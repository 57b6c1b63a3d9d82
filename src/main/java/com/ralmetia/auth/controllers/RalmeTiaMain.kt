/*
 * Shows an animated splash screen, decides where the user goes next, and starts that screen once
 * the splash has finished. onCreate starts the animation, runs injection in the background and
 * then calls startMainFlowAfterSetup. That step imports a shared PDF or reads DocData, then calls
 * observeAuthState. Signed-in users go through startPasscode or startMainFlow, which loads
 * profile, settings and chat data before choosing the next intent. Signed-out users get login
 * buttons built from each OfficerSession that authAttemptSubject emits. Every destination except
 * shortcuts, doc sending, privacy links and the expired-session restart is pushed into
 * intentSubject, and finishSplash starts it, so no screen opens before the splash ends.
 */
package com.ralmetia.auth.controllers

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.view.View
import android.view.WindowManager
import android.view.animation.AlphaAnimation
import android.view.animation.Animation
import android.view.animation.DecelerateInterpolator
import android.widget.Button
import android.widget.Toast
import androidx.activity.viewModels
import anim.SplashShapeAnimation
import account.OfficerSelection
import account.OfficerSession
import app.base2.BaseActivity
import repository.BorrowerContextRepository
import app.chat.ChannelSummaryCache
import com.apollographql.apollo.api.Input
import com.apollographql.apollo.coroutines.await
import com.ralmetia.GlobalApplication
import com.ralmetia.auth.utils.AuthUtils
import com.ralmetia.auth.views.ThemedSplashView
import com.ralmetia.calc.controllers.CalculatorWebActivity
import com.ralmetia.chat.controllers.ChatActivity
import com.ralmetia.chat.controllers.ChatActivityStandalone
import com.ralmetia.chat.utils.SNChatServiceProvider
import com.ralmetia.core.data.PrefKey
import com.ralmetia.loans.client.activities.LoanListActivity
import com.ralmetia.loans.client.activities.NewMyLoanActivity
import com.ralmetia.loans.client.app.R
import com.ralmetia.scanner.controllers.DocSendActivity
import com.ralmetia.scanner.controllers.ScannerMain
import com.ralmetia.scanner.utils.ScannerUtils
import app.contacts3.Profile
import app.core.AuthManager
import app.core.DynamicLinkResolver
import app.core.EnvironmentManager
import session.SessionChangeHandler
import app.core.SessionStorage
import databinding.SimpleNexusMainBinding
import app.di.AppComponent
import dialogs.ProgressDialog2
import app.loan.docs.DocData
import app.toast.LoanSettingsRepository
import app.documents.BackgroundRunner
import app.documents.CService
import helpers.DrawableUtils
import app.documents.PicassoUtils
import io.reactivex.Completable
import io.reactivex.CompletableSource
import io.reactivex.disposables.Disposable
import io.reactivex.subjects.ReplaySubject
import io.reactivex.subjects.Subject
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.rx2.rxCompletable
import dialogs.LoadingDialog
import app.loans.LoanAppsRepository
import borrower.BorrowerContext
import app.logging.Logger
import app.mapper.toBorrowerContext
import app.contact.ProfileRepository
import messages2.NotificationChannels
import prefs.Preferences
import app.network.ApiClient
import splash.MainViewModel
import stats.StatsUploader
import unnamed.LoanContextQuery
import app.util.logCrashlytics
import app.util.setVisible
import app.util.showShortToastText
import java.util.ArrayList
import java.util.concurrent.TimeUnit
import javax.inject.Inject

class RalmeTiaMain : BaseActivity() {

    /**
     * A document handed to this activity, either imported from an ACTION_SEND stream or read from
     * extras or saved state; when non-null it sends the user to DocSendActivity and is passed on
     * to the passcode screen.
     */
    private var docData: DocData? = null

    @Inject
    lateinit var envCache: EnvironmentManager

    @Inject
    lateinit var picassoUtils: PicassoUtils

    @Inject
    lateinit var profileProvider: ProfileRepository

    @Inject
    lateinit var prefs: Preferences

    @Inject
    lateinit var scannerUtils: ScannerUtils

    @Inject
    lateinit var loanAppsRepository: LoanAppsRepository

    @Inject
    lateinit var sessionUtils: AuthManager

    @Inject
    lateinit var passcodeUtils: AuthUtils

    @Inject
    lateinit var sessionChangeHandler: SessionChangeHandler

    @Inject
    lateinit var pushChannelUtils: NotificationChannels

    @Inject
    lateinit var statsUploader: StatsUploader

    @Inject
    lateinit var appShortcuts: CService

    @Inject
    lateinit var dynamicLinkResolver: DynamicLinkResolver

    @Inject
    lateinit var snServiceProvider: ApiClient

    @Inject
    lateinit var snChatServiceProvider: SNChatServiceProvider

    @Inject
    lateinit var app: GlobalApplication

    @Inject
    lateinit var featureUtils: LoanSettingsRepository

    @Inject
    lateinit var channelSummaryCache: ChannelSummaryCache

    @Inject
    lateinit var sessionStorage: SessionStorage

    @Inject
    lateinit var borrowerContextRepository: BorrowerContextRepository

    private var shortcut: String? = null
    var loadingDialog: LoadingDialog? = null
        private set
    /**
     * Holds the current authAttemptSubject subscription so that startAuthFlow and a redirect can
     * dispose it, leaving at most one auth listener active.
     */
    var authDisposable: Disposable? = null
        private set
    private lateinit var binding: SimpleNexusMainBinding

    private var loanContextMissing: Boolean = false

    /**
     * Request codes that onActivityResult compares against: the passcode result decides between
     * startMainFlow and showing the passcode again, and the doc-send result finishes this
     * activity.
     */
    private val requestPasscode = 1

    private val requestDocSend = 2

    /**
     * A ReplaySubject replays, so an intent emitted before finishSplash subscribes (a load quicker
     * than the splash) is started when the splash ends.
     */
    var intentSubject: Subject<Intent> = ReplaySubject.create()
        private set

    /**
     * Length in milliseconds of the shape scale animations and every fade-in; the splash ends 200
     * ms after it, at 1700 ms.
     */
    private val animDuration = 1500L

    override fun inject(appComponent: AppComponent) {
        appComponent.inject(this)
    }

    private val authViewModel: MainViewModel by viewModels()

    /**
     * Maps the APP_SHORTCUT extra read in startMainFlow to the activity it opens; built lazily on
     * first use.
     */
    val classMapping: Map<String, Class<*>> by lazy {
        mapOf(
            "SHORTCUT_CALC" to CalculatorWebActivity::class.java,
            "SHORTCUT_SCANNER" to ScannerMain::class.java,
            "SHORTCUT_LO_LOANS" to LoanListActivity::class.java,
            "SHORTCUT_BORROWER_MY_LOAN" to NewMyLoanActivity::class.java
        )
    }

    /**
     * rxCompletable is cold, so this block runs only when buildLoadCompletable's merge subscribes
     * to it, not when the field is created. It completes at once unless the user has the
     * loan_context feature.
     */
    private val loansAndLoanAppsCompletable = rxCompletable {
        if (!userPermissions.hasFeature("loan_context")) {
            return@rxCompletable
        }

        // Replaces the injected repository with one created from app, then waits for the first
        // context its flow emits.
        borrowerContextRepository = BorrowerContextRepository.create(app)
        val borrowerContext = borrowerContextRepository.contextFlow().first()

        val officerProfileId = Input.optional(userPermissions.currentUser().guid())
        // Exactly one id follows the context type: a LOAN context fills loanProfileId and leaves
        // loanAppId absent, a LOAN_APP context does the reverse, and any other type sends only the
        // officer id.
        val loanProfileId = if (borrowerContext.type() == BorrowerContext.BorrowerContextType.LOAN) {
            Input.optional(borrowerContext.contextId())
        }
        else Input.absent()
        val loanAppId = if (borrowerContext.type() == BorrowerContext.BorrowerContextType.LOAN_APP) {
            Input.optional(borrowerContext.contextId())
        }
        else Input.absent()

        val query = LoanContextQuery(officerProfileId, loanProfileId, loanAppId)

        val response = snServiceProvider.apolloClient.query(query).await()
        // The converted result may be null; applyLoanContext then records the context as missing
        // instead of saving it.
        val loanSummary = response.toBorrowerContext()

        applyLoanContext(loanSummary)
    }

    /**
     * Uses sessionUtils.checkLoggedIn(false) to choose between the signed-in and signed-out
     * routes.
     */
    private fun observeAuthState() {
        addDisposable(
            sessionUtils.checkLoggedIn(false).subscribe(
                { res ->
                    if (res)
                        routeAuthenticated()
                    else
                        routeUnauthenticated()
                },
                { e ->
                    loadingDialog?.hide()
                    e.printStackTrace()
                    logUtils.logException(e)

                    if (sessionUtils.isLoggedIn())
                        routeAuthenticated()
                    else
                        routeUnauthenticated()
                }
            )
        )
    }

    /**
     * Starts a user-data fetch and logs an "App Opened" event each time userData emits, keyed by
     * the current user's guid.
     */
    private fun observeProfileForAnalytics(profile: Profile) {
        authViewModel.fetchUserData(false)

        authViewModel.userData().observe(this) { userData ->
            logUtils.identify(userData)

            // Each role-specific guid field holds the current user's guid only when that role
            // check passes; otherwise it is an empty string. A servicer, for example, sends its
            // guid in servicer_profile_guid and empty partner and app-user fields.
            val v = mapOf(
                "company_id" to profile.companyId,
                "company_name" to profile.companyName,
                "servicer_profile_guid" to if (userPermissions.isServicer()) userPermissions.currentUser().guid() else "",
                "partner_guid" to if (userPermissions.isPartner()) userPermissions.currentUser().guid() else "",
                "app_user_guid" to if (userPermissions.isAppUser()) userPermissions.currentUser().guid() else ""
            )

            logUtils.trackUserEvent("App Opened", userPermissions.currentUser().guid(), v)
        }
    }

    /**
     * Ends the splash. It is called immediately when SKIP_SPLASH_ANIM is set, otherwise 200 ms
     * after the shape animations.
     */
    private fun finishSplash() {
        loadingDialog?.hide()

        // The progress spinner is shown only while the login buttons are still hidden, so it does
        // not cover a login screen that is already visible.
        if (binding.loginButtons.visibility != View.VISIBLE)
            binding.progress.visibility = View.VISIBLE

        // Subscribing to the ReplaySubject starts every intent emitted before this point and every
        // one emitted afterwards.
        addDisposable(
            intentSubject
                .subscribe { intent -> startActivity(intent) }
        )
    }

    /**
     * Entered from routeAuthenticated or after a successful passcode result. Doc sending takes
     * priority over shortcuts, and either one skips the data load entirely.
     */
    private fun startMainFlow() {
        logUtils.logLifecycleEvent("app_opened")

        logUtils.logEvent("ONBOARD_app_opened")

        if (userPermissions.hasFeature("sn_watermark_enabled"))
            binding.watermark.visibility = View.VISIBLE

        logCrashlytics(prefs.userIdentifier())

        // Check if we're sending a document
        if (docData != null && (
                userPermissions.hasFeature("user_has_scanner") ||
                        userPermissions.hasScannerAccess())
        )
        {
            val docSendIntent = Intent(this, DocSendActivity::class.java)
            docData?.writeToIntent(docSendIntent)
            docSendIntent.putExtra(DocSendActivity.EXTERNAL_PDF_KEY, true)
            startActivityForResult(docSendIntent, requestDocSend)
            return
        }

        // The shortcut name is logged as an event and its extras array is passed on unchanged to
        // the mapped activity.
        val launchShortcut = intent.getStringExtra("APP_SHORTCUT")
        shortcut = launchShortcut

        // If this activity was opened with a shortcut, don't do anything else
        if (launchShortcut != null)
        {
            val shortcutExtras = intent.getStringArrayExtra("APP_SHORTCUT_EXTRAS")
            logUtils.logEvent(launchShortcut)
            val shortcutIntent = Intent(this, classMapping[launchShortcut])
                .putExtra("APP_SHORTCUT_EXTRAS", shortcutExtras)
            startActivity(shortcutIntent)
            return
        }

        // Starting with an already-completed item means the list is never empty.
        val completablesToRun: MutableList<Completable> = mutableListOf<Completable>(Completable.complete())

        // The profile counts as expired when its last update is more than 12 hours old. For
        // example, an update at 08:00 is expired at 20:01, because the stored time is less than
        // now minus 12 h.
        val cacheTime = System.currentTimeMillis() - TimeUnit.HOURS.toMillis(12)
        val expired = prefs.getLong(PrefKey.LAST_PROFILE_UPDATE) < cacheTime

        val loadProfileAndContact = profileProvider.loadCurrentProfile(expired)
            .flatMapCompletable { profile ->
                loadProfileThenChannels(profile)
            }

        completablesToRun.add(loadProfileAndContact)

        if (userPermissions.isAppUser()) {
            completablesToRun.add(loanAppsRepository.refresh())
        }

        completablesToRun.add(featureUtils.fetchFeatureSettings())

        if (userPermissions.isServicer()) {
            completablesToRun.add(featureUtils.fetchPricing())
        }

        loadingDialog?.show()

        // mergeDelayError runs the first group at the same time and reports an error only after
        // all of them finish. defer builds the chat and loan-context group only once the first
        // group has finished.
        addDisposable(Completable.mergeDelayError(completablesToRun)
            .andThen(
                Completable.defer {

                    buildLoadCompletable()
                }
            )
            .subscribe(
                {
                    onLoadComplete()
                },
                { e ->
                    onLoadFailed(e)
                }
            )
        )
    }

    /**
     * Starts analytics for the profile, then preloads its images. Image errors are printed and
     * swallowed so they cannot fail the whole load.
     */
    private fun loadProfileThenChannels(profile: Profile): Completable {
        observeProfileForAnalytics(profile)
        return picassoUtils.preloadImages(profile).onErrorComplete { e ->
            e.printStackTrace()
            true
        }
    }

    /**
     * Chat connection and the channel fetch are added only with chatEnabled, and the loan-context
     * query only for app users. With neither, it returns an already-completed Completable.
     */
    private fun buildLoadCompletable(): CompletableSource {
        val completableList = ArrayList<Completable>()

        if (userPermissions.hasFeature("chatEnabled")) {
            completableList.add(snChatServiceProvider.connect())
            completableList.add(channelSummaryCache.fetchChannels())
        }

        if (userPermissions.isAppUser())
        {
            completableList.add(loansAndLoanAppsCompletable)
        }

        return if (completableList.isEmpty()) {
            Completable.complete()
        }
        else {
            Completable.mergeDelayError(completableList)
        }
    }

    private fun onLoadComplete() {
        loadingDialog?.hide()
        showChatOrPasscode()
    }

    /**
     * Logs the error and then goes on exactly as onLoadComplete does.
     */
    private fun onLoadFailed(e: Throwable) {
        loadingDialog?.hide()
        e.printStackTrace()
        logUtils.logException(e)

        showChatOrPasscode()
    }

    /**
     * A non-PDF file or any unexpected error shows a toast and finishes the activity. A
     * SecurityException for a locked document shows a toast but keeps the activity open.
     */
    private fun showFileError(e: Throwable) {
        when (e) {
            is ScannerUtils.NotAPdfException -> {
                showShortToastText(this, getString(R.string.file_must_be_pdf))
                finish()
            }
            is SecurityException -> {
                showShortToastText(
                    this,
                    getString(R.string.cant_send_locked_doc)
                )
            }
            else -> {
                e.printStackTrace()
                logUtils.logException(e)
                showShortToastText(this, getString(R.string.problem_loading_file))
                finish()
            }
        }
    }

    /**
     * Sets the shape's colour, orientation and alpha, then scales it from startScale to endScale
     * over animDuration. Any exception is printed and swallowed so one bad shape does not stop the
     * splash.
     */
    private fun animateShape(
        shape: ThemedSplashView,
        orientation: Int,
        color: Int,
        endScale: Float = 1.0f,
        startScale: Float,
        alpha: Float = 1.0f
    ) {
        try {
            shape.setShapeColor(color, this)
            shape.orientation = orientation
            shape.alpha = alpha
            val scale: Animation = SplashShapeAnimation(shape, endScale, startScale)
            scale.duration = animDuration
            shape.startAnimation(scale)
        }
        catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Refreshes app shortcuts, then emits the next screen into intentSubject; finishSplash starts
     * it.
     */
    private fun showChatOrPasscode() {
        appShortcuts.updateShortcuts()

        // Check for Dynamic Link
        val nextIntent = if (intent.hasExtra("init")) {
            // Show chat
            val chatIntent =
                Intent(
                    this,
                    if (intent.hasExtra("channel_guid")) {
                        ChatActivityStandalone::class.java
                    } else {
                        ChatActivity::class.java
                    }
                ).apply {
                    replaceExtras(intent)
                }
            chatIntent
        } else {
            // Otherwise the dynamic link resolver builds the destination. It receives
            // loanContextMissing, which applyLoanContext may have set during the load.
            dynamicLinkResolver.createIntent(this, loanContextMissing)
        }

        intentSubject.onNext(nextIntent)
    }

    /**
     * Builds the passcode screen intent, carrying the DocData, a docDataIncluded flag and any
     * channel_guid. The intent is emitted into intentSubject rather than started directly.
     */
    private fun startPasscode() {
        val intent = Intent(this, PasscodeActivity::class.java)
        docData?.writeToIntent(intent)
        if (docData != null) {
            intent.putExtra("docDataIncluded", true)
        }

        // Pass along the initial passcode state
        if (passcodeUtils.hasPasscode()) {
            intent.putExtra("initialAuthenticationState",
                PasscodeActivity.AuthenticationState.AUTHENTICATION_REQUIRED.name)
        }
        else {
            intent.putExtra("initialAuthenticationState",
                PasscodeActivity.AuthenticationState.PASSCODE_RESET.name)
        }
        // Pass along channel guid if it was included
        if (this.intent.hasExtra("channel_guid")) {
            intent.putExtra("channel_guid", this.intent.getStringExtra("channel_guid"))
        }
        intentSubject.onNext(intent)
    }

    /**
     * Resets the auth attempt count and disposes any live previous subscription, so repeat calls
     * never process each attempt twice.
     */
    private fun startAuthFlow() {
        sessionUtils.resetAuthAttempts()

        authDisposable.takeIf {
            it != null && !(it.isDisposed)
        }?.dispose()

        val disposable = sessionUtils
            .authAttemptSubject
            .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
            .subscribe(
                {
                    this.processAuthState(it)
                },
                { error -> onError(error)}
            )
        authDisposable = disposable
        addDisposable(disposable)
    }

    /**
     * Handles three cases in order: an expired status, a redirect URL, or else showing the login
     * buttons the attempt describes.
     */
    private fun processAuthState(
        authAttempt: OfficerSession
    ) {
        Logger.debug("Processing auth on thread ${Thread.currentThread().name}")

        // On expiry the session and tokens are cleared, and a fresh copy of this activity starts
        // before this one finishes, so routing runs again from a clean state.
        if (authAttempt.status() == "expired") {
            // Delete whatever session access is there
            sessionUtils.clearSession()
            sessionUtils.clearTokens()
            startActivity(Intent(this, RalmeTiaMain::class.java))
            finish()
        }
        else if (authAttempt.redirectUrl() != null) {
            // A redirect stops listening to further attempts before moving to the authentication
            // screen.
            authDisposable?.let {
                if (!it.isDisposed) {
                    it.dispose()
                }
            }

            val authIntent = Intent(this, AuthenticationMainActivity::class.java)

            intentSubject.onNext(authIntent)
        }
        else {
            // Show login button(s)
            binding.progress.visibility = View.INVISIBLE

            binding.loginButtons.animation = createFadeIn()
            binding.loginButtons.visibility = View.VISIBLE

            // The privacy policy link is shown and clickable only when the URL is not blank;
            // otherwise it is removed from the layout.
            if (!authAttempt.privacyPolicyUrl().isBlank()) {
                binding.privacyPolicy.visibility = View.VISIBLE
                binding.privacyPolicy.animation = createFadeIn()

                binding.privacyPolicy.setOnClickListener {
                    openPrivacyPolicy(authAttempt)
                }
            }
            else
                binding.privacyPolicy.visibility = View.GONE

            if (authAttempt.showWatermark())
                binding.watermark.visibility = View.VISIBLE

            // Each button is bound to its matching action and hidden when that action or the
            // actions object is null.
            bindAuthButton(binding.primaryBtn, authAttempt, authAttempt.actions()?.primary())
            bindAuthButton(binding.secondaryBtn, authAttempt, authAttempt.actions()?.secondary())
        }
    }

    private fun openPrivacyPolicy(authAttempt: OfficerSession) {
        logUtils.logEventWithProperties("privacy_policy", mapOf("link" to authAttempt.privacyPolicyUrl()))

        logUtils.logEvent("ONBOARD_privacy_policy_viewed")
        val link = Uri.parse(authAttempt.privacyPolicyUrl())
        val privacyPolicyIntent = Intent(Intent.ACTION_VIEW, link)
        startActivity(privacyPolicyIntent)
    }

    /**
     * A non-null choice makes the button visible, enabled and titled by choice.title(), with a
     * click handler. A null choice hides it with GONE, so it takes no layout space.
     */
    private fun bindAuthButton(
        button: Button,
        authAttempt: OfficerSession,
        choice: OfficerSelection?
    ) {
        if (choice != null) {
            // This button is needed
            button.visibility = View.VISIBLE
            button.isEnabled = true
            button.text = choice.title()

            button.setOnClickListener {
                onAuthButtonClick(button, authAttempt, choice)
            }
        }
        else {
            button.visibility = View.GONE
        }
    }

    /**
     * Disabling the button blocks repeat taps while the request is in flight. The chosen key and
     * value are written into the attempt's parameters, and the attempt is published. Any attempt
     * that authAttemptSubject emits after that goes back through processAuthState.
     */
    private fun onAuthButtonClick(
        button: Button,
        authAttempt: OfficerSession,
        choice: OfficerSelection
    ) {
        // Show busy indicator
        button.isEnabled = false
        binding.progress.visibility = View.VISIBLE

        authAttempt.parameters().put(choice.key(), choice.value())
        sessionUtils.publishParams(authAttempt)
    }

    private fun createFadeIn(): Animation {
        val fadeIn = AlphaAnimation(0.0f, 1.0f)
        fadeIn.interpolator = DecelerateInterpolator()
        fadeIn.duration = animDuration
        return fadeIn
    }

    /**
     * onCreateBase takes the place of super.onCreate here, which is why the missing-super lint
     * check is suppressed.
     */
    @SuppressLint("MissingSuperCall")
    override fun onCreate(savedInstanceState: Bundle?) {
        onCreateBase(savedInstanceState, false)
        binding = SimpleNexusMainBinding.inflate(layoutInflater)
        val view = binding.root
        setContentView(view)
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS)

        binding.loginButtons.visibility = View.INVISIBLE
        binding.splashLogo.setImageDrawable(DrawableUtils.themedDrawable(this, R.drawable.splash_img))
        // Set the version number and listeners for showing it
        binding.versionText.text = "22.1.0"
        // Tapping the logo reveals the version text.
        binding.splashLogo.setOnClickListener {
            setVisible(binding.versionText)
        }
        loadingDialog?.show()

        // Skip the splash animation when requested
        if (intent.getBooleanExtra("SKIP_SPLASH_ANIM", false)) {
            finishSplash()
        } else {
            // First shape
            animateShape(binding.shape1, 2, R.color.splash_shape1,
                startScale = 0.045f)

            // Second shape
            animateShape(binding.shape2, 2, R.color.splash_shape2,
                startScale = 0.06f, alpha = 0.5f)

            // Third shape
            animateShape(binding.shape3, 4, R.color.splash_shape3,
                startScale = 0.02f, alpha = 0.5f)

            // Fourth shape
            animateShape(binding.shape4, 4, R.color.splash_shape4,
                startScale = 0.005f)

            binding.splashLogo.animation = createFadeIn()

            // finishSplash runs 1700 ms after creation (1500 + 200), just after the animations
            // end.
            binding.shape4.postDelayed({ finishSplash() }, animDuration + 200)
        }

        // Injection runs through BackgroundRunner. Errors are logged and swallowed, so
        // startMainFlowAfterSetup runs whether or not injection worked.
        addDisposable(
            BackgroundRunner.runAsync {
                 // inject myself
                inject(GlobalApplication.component)
            }
            .onErrorComplete { e ->
                e.printStackTrace()
                logUtils.logException(e)
                // Proceed anyway, who knows what state we're in
                true
            }
            .subscribe {
                startMainFlowAfterSetup(savedInstanceState)
            }
        )
    }

    /**
     * Needs the injected fields, so it runs only after injection. It starts app services, session
     * handling, stats upload and notification channels before routing.
     */
    private fun startMainFlowAfterSetup(savedInstanceState: Bundle?) {
        app.initializeServices()
        sessionChangeHandler.start()
        statsUploader.upload()
        pushChannelUtils.registerChannels()
        Logger.debug(envCache.getEnvUrl())

        // A shared file is imported as a PDF while a progress ring is shown. The ring is dismissed
        // on both success and failure, and failures go to showFileError.
        if (intent.action != null && intent.action == Intent.ACTION_SEND) {
            // Get Uri from intent
            val uri = intent.getParcelableExtra<Uri>(Intent.EXTRA_STREAM) ?: return

            val progressRing = ProgressDialog2.showLoading(this)

            val extractPdf = scannerUtils.importPdf(this, uri)
                .subscribe({ importedDoc -> onDocImported(progressRing, importedDoc) }, { e ->
                    if (progressRing.isShowing) {
                        progressRing.dismiss()
                    }
                    showFileError(e)
                })

            addDisposable(extractPdf)
        }
        else {
            // Grab DocInfo from intent
            docData = DocData.fromBundle(intent.extras)

            if (docData == null && savedInstanceState != null) {
                docData = DocData.fromBundle(savedInstanceState)
            }

            observeAuthState()
        }
    }

    /**
     * Stores the imported document, which may be null, then continues with the usual auth routing.
     */
    private fun onDocImported(progressRing: ProgressDialog2, docData: DocData?) {
        this.docData = docData

        if (progressRing.isShowing) {
            progressRing.dismiss()
        }

        observeAuthState()
    }

    override fun onRestoreInstanceState(savedInstanceState: Bundle) {
        super.onRestoreInstanceState(savedInstanceState)
        docData = DocData.fromBundle(savedInstanceState)
    }

    /**
     * A successful passcode result continues to startMainFlow, and any other result shows the
     * passcode screen again. Finishing after doc sending leaves no splash behind.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        if (requestCode == requestPasscode) {
            if (resultCode == Activity.RESULT_OK)
                startMainFlow()
            else
                startPasscode()
        }
        else if (requestCode == requestDocSend) {
            // Nothing else to do here
            finish()
        }
        super.onActivityResult(requestCode, resultCode, data)
    }

    /**
     * Writing docData here lets a recreated activity read it back in startMainFlowAfterSetup or
     * onRestoreInstanceState.
     */
    override fun onSaveInstanceState(savedInstanceState: Bundle) {
        docData?.writeToBundle(savedInstanceState)
        super.onSaveInstanceState(savedInstanceState)
    }

    /**
     * A required passcode is checked before any data is loaded.
     */
    private fun routeAuthenticated() {
        if (passcodeUtils.isPasscodeRequired())
            startPasscode()
        else
            startMainFlow()
    }

    /**
     * The sign-in toast appears only when a document was shared and the user has the scanner
     * feature. After that, shortcuts are refreshed and the auth flow starts.
     */
    private fun routeUnauthenticated() {
        if (docData != null && userPermissions.hasFeature("user_has_scanner")) {
            Toast.makeText(this, getString(R.string.must_register_or_sign_in), Toast.LENGTH_SHORT).show()
        }
        appShortcuts.updateShortcuts()
        startAuthFlow()
    }

    /** Apply the new loan context.
     * @param[loanContext] Info about the user's current loan context
     */
    suspend fun applyLoanContext(loanContext: BorrowerContext?) {
        // Always creates a new repository before saving. A null context saves nothing and sets
        // loanContextMissing, which showChatOrPasscode later passes to the link resolver.
        borrowerContextRepository = BorrowerContextRepository.create(app)
        if (loanContext != null) {
            borrowerContextRepository.save(loanContext)
        }
        else {
            loanContextMissing = true
        }
    }

    companion object
}
