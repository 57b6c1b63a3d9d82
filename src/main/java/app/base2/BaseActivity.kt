/*
 * Base for the app's screens: it injects dependencies, sends unauthenticated users to
 * RalmeTiaMain, wires the toolbar on each plain setContentView, and holds screen-scoped Rx
 * subscriptions and a Custom Tabs service connection. In the default onCreate, window setup
 * injects first and then runs the login check, so the lateinit fields are set before anything
 * reads them. Subclasses that use onCreateBase with doRedirect false must inject on their own.
 * Subscriptions given to addDisposable live until onDestroy, while those given to
 * bindViewModelDisposable go to the SNBaseViewModel. On each resume the inline chat is refreshed
 * before handlePendingIntent runs.
 */
package app.base2

import android.annotation.SuppressLint
import android.app.Activity
import android.content.ActivityNotFoundException
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.view.WindowManager
import android.view.inputmethod.InputMethodManager
import android.widget.ImageButton
import androidx.activity.viewModels
import androidx.appcompat.app.AppCompatActivity
import app.chat.wiring.InlineChatController
import app.contacts3.ContactLink
import app.core.UserPermissions
import app.di.AppComponent
import app.di2.CustomResources
import app.form.FormFragment
import app.analytics.LogUtils
import app.toast.ToolbarBuilder
import app.util.checkChromeAvailability
import app.util.finishOnClick
import app.util.lastChildFragment
import app.util.openLink
import app.util.showBackNavigation
import app.util.showError
import app.util.showShortToastText
import com.ralmetia.GlobalApplication
import com.ralmetia.auth.controllers.AuthenticationMainActivity
import com.ralmetia.auth.controllers.DynamicLinkActivity
import com.ralmetia.auth.controllers.ExpertChooserActivity
import com.ralmetia.auth.controllers.SSOActivity
import com.ralmetia.auth.controllers.RalmeTiaMain
import com.ralmetia.core.controllers.SNBaseViewModel
import io.reactivex.Single
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.disposables.Disposable
import javax.inject.Inject
import androidx.browser.customtabs.CustomTabsServiceConnection
import androidx.localbroadcastmanager.content.LocalBroadcastManager

abstract class BaseActivity : AppCompatActivity() {

    companion object {
        /**
         * Matched by exact class, so subclasses of these are still redirected. RalmeTiaMain is
         * the redirect target, so it must stay listed or it would redirect to itself.
         */
        private val noRedirectActivities = setOf<Class<*>>(
                RalmeTiaMain::class.java,
                DynamicLinkActivity::class.java,
                SSOActivity::class.java,
                ExpertChooserActivity::class.java,
                AuthenticationMainActivity::class.java
        )
    }

    @Inject
    lateinit var logUtils: LogUtils
    @Inject
    lateinit var userPermissions: UserPermissions
    @Inject
    lateinit var cRes: CustomResources
    private var disposables: CompositeDisposable? = null
    private var customTabSupport: Single<Pair<Boolean, CustomTabsServiceConnection?>>? = null
    private var serviceConnection: CustomTabsServiceConnection? = null
    private val viewModel by viewModels<SNBaseViewModel>()
    /**
     * Lazy, so the controller is built on first use, such as the first onResume or back press, and
     * isSessionActive() is read only once, at that moment.
     */
    private val inlineChatLazy = lazy { InlineChatController(this, isSessionActive()) }
    protected val inlineChat by inlineChatLazy
    private var firstLaunch = true
    protected abstract fun inject(appComponent: AppComponent)

    @Synchronized
    protected open fun addDisposable(disposable: Disposable?) {
        // A null disposable is ignored. The composite is created on the first add, so a screen
        // that never subscribes allocates none.
        disposable ?: return
        if (disposables == null) disposables = CompositeDisposable()
        disposables?.add(disposable)
    }

    /**
     * Unlike addDisposable, this hands the disposable to the SNBaseViewModel, whose scope outlasts
     * this activity instance across configuration changes. Null input returns null and registers
     * nothing.
     */
    @Synchronized
    protected fun bindViewModelDisposable(disposable: Disposable?): Unit? =
        disposable?.let { viewModel.addDisposable(it) }

    /**
     * Returns true when the screen may stay, because its exact class is listed or the user is
     * authenticated. Otherwise it starts RalmeTiaMain in a fresh task, finishes this activity and
     * returns false. For example, an unauthenticated user who opens any unlisted screen lands on
     * RalmeTiaMain with an empty back stack.
     */
    private fun redirectToLoginIfNeeded(context: Activity): Boolean {
        val result = when {
            noRedirectActivities.contains(context.javaClass) -> true
            userPermissions.isAuthenticated() -> true
            else -> {
                val intent = Intent(context, RalmeTiaMain::class.java).apply {
                    addFlags(
                            Intent.FLAG_ACTIVITY_CLEAR_TOP or Intent.FLAG_ACTIVITY_CLEAR_TASK or
                                    Intent.FLAG_ACTIVITY_NEW_TASK
                    )
                }
                context.startActivity(intent)
                context.finish()
                false
            }
        }
        return result
    }

    private fun setupWindow(doRedirect: Boolean) {
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS)
        if (doRedirect) {
            // Injection must come before the check below, which reads the lateinit userPermissions
            // and would throw if it were still unset.
            inject(GlobalApplication.component)
            redirectToLoginIfNeeded(this)
        }
    }

    open fun isSessionActive() = firstLaunch

    protected fun onErrorDefault() {
        onError(null)
    }

    protected open fun onError(e: Throwable?) {
        showError(this, logUtils, e)
    }

    fun hideKeyboard() {
        val inputMethodManager = getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
        val focusedView = currentFocus ?: return
        inputMethodManager.hideSoftInputFromWindow(focusedView.windowToken, 0)
    }

    /** Whether inject() has filled the fields yet (RalmeTiaMain injects in the background). */
    fun isInjected() = ::userPermissions.isInitialized

    fun isChatEnabled(): Boolean {
        // Both must hold: the user may use chat and the chatEnabled feature is on.
        val result = userPermissions.canUseChat() && userPermissions.isFeatureEnabled("chatEnabled")
        return result
    }

    fun createNavigator(): ToolbarBuilder {
        return ToolbarBuilder(this, userPermissions)
    }

    /**
     * Here super is AppCompatActivity.onCreate, so a subclass that calls this instead of
     * super.onCreate skips this class's onCreate override. With doRedirect false, neither
     * injection nor the login check happens.
     */
    protected fun onCreateBase(savedInstanceState: Bundle?, doRedirect: Boolean) {
        super.onCreate(savedInstanceState)
        setupWindow(doRedirect)
    }

    protected fun openLink(link: ContactLink, generateToken: Boolean) {
        when {
            // The event is logged before the link opens. Social links and all other links get
            // separate event names.
            link.isSocial() -> logUtils.logEvent("LO_social_link")
            else -> logUtils.logEvent("LO_web_link")
        }
        openLink(this, link, generateToken)
    }

    override fun onBackPressed() {
        // An open inline chat consumes the back press first.
        if (inlineChat.hideInlineChat()) return
        val fragment = supportFragmentManager.lastChildFragment() as? FormFragment
        // A FormFragment steps back a page. Default back handling runs when the last child
        // fragment is not a FormFragment, or when goToPreviousPage() yields null.
        fragment?.goToPreviousPage() ?: super.onBackPressed()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setupWindow(true)
    }

    override fun onDestroy() {
        super.onDestroy()
        // Releases the Custom Tabs connection stored by observeCustomTabSupport, then disposes
        // every subscription added through addDisposable.
        serviceConnection?.let { unbindService(it) }
        disposables?.dispose()
        disposables = null
    }

    override fun onResume() {
        super.onResume()
        inlineChat.refresh()
        handlePendingIntent()
    }

    fun addFilter(filter: String, receiver: () -> Unit) {
        viewModel.addBusReceiver(filter, receiver)
    }

    protected fun setSearchVisible(visible: Boolean) {
        // The layout must contain toolbar_search as an ImageButton, or this cast throws. The
        // inline chat is refreshed after the visibility changes.
        val menuItemSearch = findViewById<View>(com.ralmetia.loans.client.R.id.toolbar_search) as ImageButton
        menuItemSearch.visibility = if (visible) View.VISIBLE else View.GONE
        inlineChat.refresh()
    }

    fun broadcastFilter(filter: String) {
        LocalBroadcastManager.getInstance(this).sendBroadcast(Intent(filter))
    }

    fun setContentViewWithToolbar(layoutResID: Int, showBackButton: Boolean) {
        // This calls super directly because this class's setContentView override forwards here, so
        // calling it would recurse without end.
        super.setContentView(layoutResID)

        // With showBackButton, back navigation is shown. Otherwise finishOnClick is wired instead.
        if (showBackButton) showBackNavigation(this)
        else finishOnClick(this)
    }

    override fun setContentView(layoutResID: Int) {
        // Every plain setContentView call gets toolbar wiring without a back button.
        setContentViewWithToolbar(layoutResID, false)
    }

    @SuppressLint("RestrictedApi")
    override fun startActivityForResult(intent: Intent, requestCode: Int, options: Bundle?) {
        // A launch with no matching app shows a short toast and logs the exception instead of
        // propagating it.
        try {
            super.startActivityForResult(intent, requestCode, options)
        } catch (e: ActivityNotFoundException) {
            showShortToastText(this, getString(com.ralmetia.loans.client.R.string.no_app_found))
            timber.log.Timber.e(e)
        }
    }

    protected fun setOptionsClickListener(listener: View.OnClickListener?) {
        val imgBtn = findViewById<View>(com.ralmetia.loans.client.R.id.options_btn)
        // A null listener hides the options button. A non-null one shows the button and attaches
        // the listener.
        if (listener != null) {
            imgBtn.visibility = View.VISIBLE
            imgBtn.setOnClickListener(listener)
        } else {
            imgBtn.visibility = View.GONE
        }
    }

    fun toggleKeyboard() {
        // toggle keyboard
        val imm = getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
        imm.toggleSoftInput(InputMethodManager.SHOW_FORCED, InputMethodManager.HIDE_IMPLICIT_ONLY)
    }

    protected fun observeCustomTabSupport(): Single<Boolean> {
        // This runs on the first call only. It builds the Chrome check once, caches the result and
        // subscribes at once so the check runs and doOnSuccess stores the connection for onDestroy
        // to unbind. Later calls reuse the cached result, so the check runs once per activity.
        if (customTabSupport == null) {
            customTabSupport = checkChromeAvailability(this).doOnSuccess { (_, e) ->
                serviceConnection = e
            }.cache()
            addDisposable(customTabSupport?.subscribe())
        }
        // Each caller gets only the availability flag, the first element of the pair.
        // Single.just(false) covers a missing Single.
        return customTabSupport?.map { m -> m.first } ?: Single.just(false)
    }

    /** The screen's bottom navigation bar, to attach once the layout is set. */
    fun bottomNavigation(): BottomNavigation = BottomNavigation(userPermissions)

    /**
     * Acts on what the screen kept from a broadcast while it was in the background; called on
     * every resume. Screens that keep such work override it.
     */
    protected open fun handlePendingIntent() {
        // A plain screen keeps nothing to act on.
    }
}
