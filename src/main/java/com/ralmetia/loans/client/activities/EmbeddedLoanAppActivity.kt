/*
 * Hosts a loan application web form in a WebView and connects it to native behaviour. onCreate
 * picks one of two layouts from a feature flag, checks sign-in, sets up the WebView and its
 * clients, then fetches a URL from the repository and passes it to loadLoanAppUrl, which adds
 * callback query parameters and an auth header. The page signals exit and submission by navigating
 * to custom-scheme URLs that the WebViewClient intercepts. Submission syncs the loan app, then
 * starts LoanAppConfig's activity class with a layout chosen by loan phase. Loading and progress
 * flow through StatusViewModel LiveData into whichever layout is active, and page guids feed
 * guidLiveData, whose observer refreshes the borrower context through a GraphQL query.
 */
package com.ralmetia.loans.client.activities

import unnamed.LoanContextQuery as BorrowerContextQuery
import android.annotation.SuppressLint
import android.annotation.TargetApi
import android.app.Activity
import android.content.Intent
import android.graphics.Bitmap
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.WindowInsetsController
import android.webkit.CookieManager
import android.webkit.JavascriptInterface
import android.webkit.WebChromeClient
import android.webkit.WebResourceRequest
import android.webkit.WebView
import android.webkit.WebViewClient
import android.widget.Toast
import androidx.activity.viewModels
import androidx.core.content.ContextCompat
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.lifecycleScope
import app.base2.ActivityCallbacks
import app.base2.BaseActivity
import repository.BorrowerContextRepository
import app.toast.JsLogBridge
import com.apollographql.apollo.api.toInput
import com.apollographql.apollo.coroutines.await
import com.ralmetia.core.data.DocRefreshFlag
import com.ralmetia.loans.client.resources.R
import databinding.LoanAppBinding
import databinding.LoanAppBindingV2
import app.di.AppComponent
import app.loan.dialogs.ExitConfirmDialog
import io.reactivex.Single
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.rxkotlin.Maybes
import javax.inject.Inject
import kotlinx.coroutines.launch
import livedata.mutableLiveData
import app.loan.LoanApp
import app.loan.LoanId
import app.loan.StatusViewModel
import app.mapper.toBorrowerContext
import app.documents.LoanAppConfig
import app.network.ApiClient
import okhttp3.HttpUrl.Companion.toHttpUrlOrNull
import prefs.Preferences
import app.loans.LoanAppsRepository
import app.core.SessionStorage
import app.util.getSignInRequiredMessage
import app.util.isSignedIn
import app.util.openCustomTab
import app.util.lazy as lazyUnsynchronized
import app.util.setInvisible
import app.util.setVisible
import app.util.showNotConnectedDialog
import app.util.updateValue

/**
 * Encapsulates the interactions between Loan App Web View and native code.
 * The post submission screen is decided based on loan phase.
 */
class EmbeddedLoanAppActivity : BaseActivity(), ActivityCallbacks {

    /**
     * Supplies the loan app fetch, the servicer profile URL and the sync used on submit.
     */
    @Inject
    lateinit var loanAppsRepo: LoanAppsRepository

    /**
     * Only its activityClass is read here, as the target of the post-submission screen.
     */
    @Inject
    lateinit var myLoanActivityResolver: LoanAppConfig

    /**
     * Source of the token for the Authorization header and of the current user id in
     * multi-loan-app mode.
     */
    @Inject
    lateinit var sessionStorage: SessionStorage

    @Inject
    lateinit var prefs: Preferences

    /**
     * Only its apolloClient is used, for the borrower context query.
     */
    @Inject
    lateinit var snServiceProvider: ApiClient

    /**
     * Holds the guid from the latest started page's query; observed in onCreate to refresh
     * borrower context, and read as a fallback guid after submission.
     */
    private val guidLiveData: MutableLiveData<String> = mutableLiveData()
    /**
     * Assigned in onCreate before any URL loads; handleOAuthUrl subscribes to it.
     */
    private lateinit var customTabService: Single<Boolean>
    /**
     * Only one of binding and bindingV2 is initialised, chosen by borrowerV2Enabled; reading the
     * other throws UninitializedPropertyAccessException.
     */
    private lateinit var binding: LoanAppBinding
    private lateinit var bindingV2: LoanAppBindingV2
    /**
     * Taken from whichever binding was inflated, and assigned only after the sign-in check passes.
     */
    private lateinit var webView: WebView
    /**
     * Read once in onCreate from the borrower_1003_v2_enabled flag; it decides the layout, back
     * handling and which progress views update.
     */
    private var borrowerV2Enabled = false

    /**
     * Sent as the LAYOUT_TYPE extra to the post-submission screen; only BEGIN and FINISH are sent
     * here.
     */
    enum class LayoutType {
        BEGIN, FINISH, UNDEFINED
    }

    /**
     * Exposed to page JavaScript under the name webkit, and only when isLoanAppDetails is false.
     */
    inner class JsBridge : JsLogBridge() {

        @JavascriptInterface
        fun postProgressPercentage(message: String) {
            runSafely {
                if (!borrowerV2Enabled) {
                    // message must parse as a whole number, since toInt throws
                    // NumberFormatException for text such as 42.5. In the V2 layout the value is
                    // ignored.
                    binding.toolbar.formProgress.progress = message.toInt()
                }
            }
        }
    }

    companion object;

    /**
     * Any completion, whether completed is true or false, ends the activity with RESULT_OK.
     */
    override fun onFlowComplete(completed: Boolean) {
        setResult(Activity.RESULT_OK)
        finish()
    }

    override fun inject(appComponent: AppComponent) {
        appComponent.inject(this)
    }

    /**
     * Null when the launching intent has no abstract_loan_id extra; it is passed as is to the
     * repository calls.
     */
    private val loanAppId: LoanId? by lazyUnsynchronized {
        intent.getParcelableExtra<LoanId>("abstract_loan_id")
    }

    private val viewModel: StatusViewModel by viewModels()

    /**
     * The IS_LOAN_APP_DETAILS extra wins; without it, the viewLoanAppDetails permission gives the
     * default. True means the details view: a title is shown, there is no JS bridge and the page
     * keeps its own toolbar.
     */
    private val isLoanAppDetails: Boolean by lazy {
        intent.getBooleanExtra("IS_LOAN_APP_DETAILS", userPermissions.viewLoanAppDetails())
    }

    /**
     * A null or unparsable URL loads nothing and shows no error.
     */
    private fun loadLoanAppUrl(url: String?) {
        if (!isLoanAppDetails) {
            // The bridge is added before loadUrl so the first page can already call it.
            webView.addJavascriptInterface(JsBridge(), "webkit")
        }
        // These headers go only with this loadUrl request; later navigations inside the page do
        // not carry them.
        val headers = mapOf("Authorization" to "Token token=${sessionStorage.getString("token")}")
        url?.toHttpUrlOrNull()?.let {
            // Encoded parameters are appended to any existing query, so a URL ending in ?guid=a
            // becomes ?guid=a&exitUrl=…&submitUrl=…, with hideToolbar=true added after them in the
            // editing flow.
            val builder = it.newBuilder()
                .addEncodedQueryParameter("exitUrl", "mortgageapp://loan_app_exit")
                .addEncodedQueryParameter("submitUrl", "mortgageapp://loan_app_submit")
            if (!isLoanAppDetails) {
                builder.addEncodedQueryParameter("hideToolbar", "true")
            }
            webView.loadUrl(builder.build().toString(), headers)
        }
    }

    /**
     * Reached when the page navigates to the submit callback URL.
     */
    private fun submitLoanApp() {
        viewModel.showLoading()
        // The zip emits only when both the loan app fetch and the status update succeed. The
        // status Completable is turned into a Maybe of Unit so it can join the zip. If getLoanApp
        // completes empty, neither callback runs.
        addDisposable(
            Maybes.zip(
                loanAppsRepo.getLoanApp(loanAppId, true),
                loanAppsRepo.syncLoanApp(loanAppId).toSingleDefault(Unit).toMaybe()
            ) { loanApp, _ -> loanApp }.subscribe(
                { onLoanAppSubmitted(it) },
                { onLoanAppSubmitError(it) }
            )
        )
    }

    /**
     * Does nothing unless the user can manage anonymous loans and the loan_context feature is on.
     * The query runs in lifecycleScope, so it is cancelled when the activity is destroyed.
     */
    fun updateBorrowerContext(guid: String) {
        if (userPermissions.canManageAnonymousLoans() && userPermissions.isFeatureEnabled("loan_context")) {
            val repository = BorrowerContextRepository.create(application)
            lifecycleScope.launch {
                val apolloClient = snServiceProvider.apolloClient
                val query = BorrowerContextQuery(
                    officerProfileId = userPermissions.assignedAccountInfo().getAccountId().toInput(),
                    loanAppId = guid.toInput()
                )
                // Any failure is printed and ends the coroutine, so nothing is saved.
                val response = try {
                    apolloClient
                        .query(query)
                        .await()
                } catch (e: Exception) {
                    e.printStackTrace()
                    return@launch
                }
                // When the response cannot be mapped, toBorrowerContext yields null and nothing is
                // saved.
                val loanContextCopy = response.toBorrowerContext()
                loanContextCopy?.let { repository.save(it) }
            }
        }
    }

    /**
     * Waits for customTabService to emit whether custom tabs are supported and passes that flag to
     * openCustomTab; errors are only printed.
     */
    fun handleOAuthUrl(urlString: String) {
        addDisposable(customTabService
            .subscribe(
                { openCustomTab(this, urlString, null, it) },
                Throwable::printStackTrace
            )
        )
    }

    /**
     * Order matters: in-page history is used up first, so the exit dialog or default back only
     * happens on the form's first page. Confirming the dialog asks the page to save through
     * window.customForm.saveFormDef; this method does not finish the activity itself.
     */
    override fun onBackPressed() {
        when {
            webView.canGoBack() -> webView.goBack()
            borrowerV2Enabled -> ExitConfirmDialog.createDialog(this) {
                webView.loadUrl("javascript: window.customForm.saveFormDef()")
            }.show()
            else -> super.onBackPressed()
        }
    }

    @SuppressLint("SetJavaScriptEnabled")
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Must be read before inflation, since it picks the binding and every later branch tests
        // it.
        borrowerV2Enabled = userPermissions.isFeatureEnabled("borrower_1003_v2_enabled")
        overridePendingTransition(R.anim.fadein, R.anim.fadeout)
        if (borrowerV2Enabled) {
            bindingV2 = LoanAppBindingV2.inflate(LayoutInflater.from(this)).also { setContentView(it.root) }
            // API 30 and up uses the insets controller for dark status bar icons on white. API 26
            // to 29 uses the older flags and also whitens the navigation bar. Older versions keep
            // the theme colours.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                window.statusBarColor = ContextCompat.getColor(this, R.color.sn_color_white)
                window.insetsController?.setSystemBarsAppearance(
                    WindowInsetsController.APPEARANCE_LIGHT_STATUS_BARS,
                    WindowInsetsController.APPEARANCE_LIGHT_STATUS_BARS
                )
            } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                window.statusBarColor = ContextCompat.getColor(this, R.color.sn_color_white)
                window.navigationBarColor = ContextCompat.getColor(this, R.color.sn_color_white)
                window.decorView.systemUiVisibility =
                    View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR or View.SYSTEM_UI_FLAG_LIGHT_NAVIGATION_BAR
            }
        } else {
            binding = LoanAppBinding.inflate(LayoutInflater.from(this)).also { setContentView(it.root) }
        }
        // Written before the sign-in check, so it is set even when the activity then finishes.
        prefs.putBoolean(DocRefreshFlag.FORCE_DOCUMENT_REFRESH, true)
        customTabService = observeCustomTabSupport()
        val title = if (isLoanAppDetails) getString(R.string.loan_app_details_title) else ""
        val navigator = createNavigator()
        navigator
            .setTitle(title)
            .apply()
        // The exit button appears only in the editing flow. In the V2 layout, tapping it shows the
        // same save confirmation as back.
        if (!isLoanAppDetails) {
            if (borrowerV2Enabled) {
                bindingV2.header.exitButton.apply {
                    setImageDrawable(ContextCompat.getDrawable(this@EmbeddedLoanAppActivity, R.drawable.sn_icon_exit)?.mutate())
                    setVisible()
                    setOnClickListener {
                        ExitConfirmDialog.createDialog(this@EmbeddedLoanAppActivity) {
                            webView.loadUrl("javascript: window.customForm.saveFormDef()")
                        }.show()
                    }
                }
                bindingV2.header.exitButton.apply {
                    setVisible()
                    setImageDrawable(ContextCompat.getDrawable(this@EmbeddedLoanAppActivity, R.drawable.sn_icon_exit)?.mutate())
                }
            } else {
                binding.toolbar.exitButton.apply {
                    // mutate gives this view its own drawable state, so the white tint does not
                    // change other uses of the icon.
                    setImageDrawable(ContextCompat.getDrawable(this@EmbeddedLoanAppActivity, R.drawable.sn_icon_exit)?.mutate()?.also { icon ->
                        icon.setTint(ContextCompat.getColor(this@EmbeddedLoanAppActivity, R.color.sn_color_white))
                    })
                    setVisible()
                }
            }
        }
        // The check comes after layout setup but before the WebView is assigned, so a signed-out
        // user gets a toast and no page loads.
        if (!isSignedIn(this)) {
            Toast.makeText(this, getSignInRequiredMessage(), Toast.LENGTH_SHORT).show()
            finish()
            return
        }
        // Each value posted from onPageStarted triggers a borrower context query while the
        // activity is at least started.
        guidLiveData.observe(this) { formGuid ->
            updateBorrowerContext(formGuid)
        }
        webView = if (borrowerV2Enabled) bindingV2.webView else binding.webView
        webView.apply {
            settings.apply {
                // The web form needs JavaScript, DOM storage and automatic window opening. Wide
                // viewport with overview mode fits the page to the screen width.
                javaScriptEnabled = true
                setGeolocationEnabled(true)
                javaScriptCanOpenWindowsAutomatically = true
                allowContentAccess = true
                domStorageEnabled = true
                displayZoomControls = false
                loadWithOverviewMode = true
                useWideViewPort = true
            }
            webViewClient = object : WebViewClient() {
                /** returns true if url was handled and false otherwise  */
                private fun handleUrl(url: String): Boolean {
                    when {
                        // Exit finishes without a result, and submit goes through submitLoanApp.
                        // An OAuth path on the listed provider host opens in a custom tab instead
                        // of the WebView. Returning true keeps the WebView from loading any of
                        // these.
                        url == "mortgageapp://loan_app_exit" -> finish()
                        url == "mortgageapp://loan_app_submit" -> submitLoanApp()
                        url.contains("https://connect.finicity.com") && url.contains("/oauth/") -> handleOAuthUrl(url)
                        else -> return false
                    }
                    return true
                }

                // API 24 and up calls this overload and older versions call the String one below,
                // so both route to handleUrl.
                @TargetApi(Build.VERSION_CODES.N)
                override fun shouldOverrideUrlLoading(view: WebView, request: WebResourceRequest): Boolean {
                    val url = request.url.toString()
                    return handleUrl(url)
                }

                override fun shouldOverrideUrlLoading(view: WebView, url: String): Boolean {
                    return handleUrl(url)
                }

                // Only timeout, connect and host lookup errors are handled: the WebView is hidden,
                // and dismissing the offline dialog runs onBackPressed, which may go back in
                // history rather than leave.
                override fun onReceivedError(view: WebView?, errorCode: Int, description: String?, failingUrl: String?) {
                    when(errorCode) {
                        ERROR_TIMEOUT, ERROR_CONNECT, ERROR_HOST_LOOKUP -> {
                            showNotConnectedDialog(this@EmbeddedLoanAppActivity).setOnDismissListener { onBackPressed() }
                            view?.setInvisible()
                        }
                    }
                }

                override fun onPageStarted(view: WebView?, url: String?, favicon: Bitmap?) {
                    if (userPermissions.canManageAnonymousLoans() && userPermissions.isFeatureEnabled("loan_context")) {
                        // The guid is read from the WebView's current URL, not from the url
                        // argument.
                        val uri = Uri.parse(view?.url)
                        val formGuid = "${uri.getQueryParameter("guid")}"
                        guidLiveData.updateValue(formGuid)
                    }
                    // Each page start shows loading and onPageFinished hides it, so redirects
                    // toggle the indicator.
                    viewModel.showLoading()
                }

                override fun onPageFinished(view: WebView?, url: String?) {
                    viewModel.hideLoading()
                }
            }
            webChromeClient = object : WebChromeClient() {
                // Progress runs from 0 to 100 and is drawn only in the non-V2 layout.
                override fun onProgressChanged(view: WebView, newProgress: Int) {
                    viewModel.setProgress(newProgress)
                }
            }
        }
        // Third-party cookies are enabled for this WebView instance only.
        CookieManager.getInstance().setAcceptThirdPartyCookies(webView, true)
        // In the V2 layout the header is made visible on any loading change. In the classic
        // editing flow, form progress shows only while not loading, so it swaps places with the
        // spinner.
        viewModel.loading.observe(this) { isLoading ->
            if (borrowerV2Enabled) {
                bindingV2.loadingIndicator.setVisibility(if (isLoading == true) View.VISIBLE else View.GONE)
                bindingV2.header.container.setVisibility(View.VISIBLE)
            } else {
                binding.loadingIndicator.setVisibility(if (isLoading == true) View.VISIBLE else View.GONE)
            }
            if (!isLoanAppDetails && !borrowerV2Enabled) {
                binding.toolbar.formProgress.setVisibility(if (isLoading != true) View.VISIBLE else View.GONE)
            }
        }
        viewModel.progress.observe(this) { progress ->
            if (!borrowerV2Enabled) {
                // A null progress is drawn as 0.
                binding.pageProgress.setProgress(progress ?: 0)
            }
        }
        // There are two URL sources: multi-loan mode asks for the current user's servicer profile
        // URL, otherwise the loan app's embeddedUrl is used. The third callback, onErrorDefault,
        // runs when the source completes without a value, such as getLoanApp finding no loan app.
        if (intent.getBooleanExtra("for_multi_loan_app", false)) {
            addDisposable(loanAppsRepo
                .getServicerProfileUrl(sessionStorage.currentUser().id())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(this::loadLoanAppUrl, this::onError, this::onErrorDefault))
        } else {
            addDisposable(loanAppsRepo
                .getLoanApp(loanAppId, false)
                .map { loanApp -> loanApp.embeddedUrl }
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(this::loadLoanAppUrl, this::onError, this::onErrorDefault))
        }
    }

    private fun onLoanAppSubmitted(loanApp: LoanApp) {
        // when loan app is submitted (regardless of whether we get url for next screen)
        // we switch loading indicator off
        viewModel.hideLoading()
        // The guid comes from the submitted loan id first, then from the last started page.
        val formGuid = loanApp.loanId?.guid ?: guidLiveData.value ?: ""
        updateBorrowerContext(formGuid)
        // the next screen is chosen from the loan phases
        if (loanApp.phaseNumber() < loanApp.phaseCount) {
            val finishIntent = Intent(this, myLoanActivityResolver.activityClass).apply {
                putExtra("LAYOUT_TYPE", LayoutType.BEGIN)
                putExtra("abstract_loan_id", loanApp.loanId)
                putExtra("phase_number", loanApp.phaseNumber())
            }
            startActivity(finishIntent)
        } else {
            val finishIntent = Intent(this, myLoanActivityResolver.activityClass).apply {
                putExtra("LAYOUT_TYPE", LayoutType.FINISH)
                putExtra("show_feedback_banner", true)
            }
            startActivity(finishIntent)
        }
        // The form activity finishes in both cases, so going back from the next screen does not
        // return to it.
        finish()
    }

    /**
     * On any failure the loading state is cleared and the activity closes with no result set and
     * no message.
     */
    private fun onLoanAppSubmitError(e: Throwable?) {
        viewModel.hideLoading()
        finish()
    }
}
