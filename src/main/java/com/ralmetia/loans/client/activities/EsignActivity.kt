/*
 * Loads an e-signature page in a WebView and finishes with RESULT_OK once the page redirects to a
 * callback url, which is first sent to the server. onCreate finishes with a toast when the
 * "esign_url" extra is missing or blank. On a fresh start it loads the url; on recreation it only
 * reconfigures the WebView and lets onRestoreInstanceState restore it. EsignWebViewClient
 * intercepts each navigation and dismisses the shared loadingDialog when a page finishes or fails.
 */
package com.ralmetia.loans.client.activities

import android.annotation.SuppressLint
import android.annotation.TargetApi
import android.app.Activity
import android.os.Build
import android.os.Bundle
import android.view.View
import android.webkit.CookieManager
import android.webkit.WebResourceError
import android.webkit.WebResourceRequest
import android.webkit.WebView
import android.webkit.WebViewClient
import android.widget.Toast
import app.base2.BaseActivity
import com.ralmetia.loans.client.res.R
import app.documents.BackgroundRunner
import app.di.AppComponent
import dialogs.ProgressDialog2
import javax.inject.Inject
import app.network.ApiClient
import app.core.SessionStorage
import app.util.isAppHostUrl
import app.util.showLongToastText

class EsignActivity : BaseActivity() {

    override fun inject(appComponent: AppComponent) {
        appComponent.inject(this)
    }

    companion object
    @Inject
    lateinit var snServiceProvider: ApiClient
    @Inject
    lateinit var sessionStorage: SessionStorage
    /**
     * Shared by loadEsignUrl, the client callbacks and onDestroy. A callback redirect replaces it,
     * so only the latest dialog is dismissed later.
     */
    var loadingDialog: ProgressDialog2? = null

    @SuppressLint("SetJavaScriptEnabled")
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.esign_activity)

        // A missing or blank "title" extra falls back to the default e-sign title.
        val esignTitle = intent?.getStringExtra("title").orEmpty().let {
            if (it.isBlank()) getString(R.string.esign_title) else it
        }
        createNavigator().setTitle(esignTitle).setBackFinishes().apply()
        val esignUrl = intent.getStringExtra("esign_url")
        when {
            esignUrl.isNullOrBlank() -> {
                val errorMessage = getString(R.string.problem_opening_esign_link)
                showLongToastText(errorMessage)
                finish()
            }

            // Only a fresh start loads the url; a recreated activity gets its page back through
            // restoreState.
            savedInstanceState == null -> loadEsignUrl(esignUrl)
            else -> {
                setUpWebView()
            }
        }
    }

    private fun loadEsignUrl(esignUrl: String) {
        loadingDialog = ProgressDialog2.showWithMessage(this, R.string.disclosures_loading_esign)

        setUpWebView()


        // A null callback means the removal result is not awaited; flush then writes the cookie
        // store to disk.
        CookieManager.getInstance().removeAllCookies(null)
        CookieManager.getInstance().flush()

        findViewById<WebView>(R.id.esignWebview).clearCache(true)
        findViewById<WebView>(R.id.esignWebview).clearHistory()

        val headers = mutableMapOf<String, String>()


        // only attach authentication token to requests that go to the app's own servers
        if (esignUrl.isAppHostUrl()) {
            // The token is read from the "token" key and sent as "Token token=<value>".
            val authToken = sessionStorage.getString("token")
            headers["Authorization"] = "Token token=$authToken"
        }

        findViewById<WebView>(R.id.esignWebview).loadUrl(esignUrl, headers)
    }

    @SuppressLint("SetJavaScriptEnabled")
    private fun setUpWebView() {
        findViewById<WebView>(R.id.esignWebview).visibility = View.VISIBLE

        findViewById<WebView>(R.id.esignWebview).settings.apply {
            setGeolocationEnabled(true)
            javaScriptCanOpenWindowsAutomatically = true
            javaScriptEnabled = true
            allowContentAccess = true
            domStorageEnabled = true
            builtInZoomControls = true
            loadWithOverviewMode = true
            useWideViewPort = true
        }


        // The client is set on both the fresh and the restored path, so callback redirects are
        // caught after recreation as well.
        findViewById<WebView>(R.id.esignWebview).webViewClient = EsignWebViewClient()
    }

    override fun onRestoreInstanceState(inState: Bundle) {
        super.onRestoreInstanceState(inState)
        // This runs after onCreate, so setUpWebView has already configured the view being
        // restored.
        findViewById<WebView>(R.id.esignWebview).restoreState(inState)
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        findViewById<WebView>(R.id.esignWebview).saveState(outState)
    }

    inner class EsignWebViewClient : WebViewClient() {

        /**
         * Returning true stops the WebView from loading the url itself. After destruction every
         * url is swallowed. For example, a url containing "webhooks/finish" shows a dialog, sends
         * the url to esignCallback off the main thread, and finishes the activity on success.
         */
        private fun handleRedirect(url: String): Boolean {
            if (isDestroyed) return true
            val callBackHanded = when {
                url.contains("esign_callback") || url.contains("webhooks/finish") -> {
                    loadingDialog = ProgressDialog2.showDefault(this@EsignActivity)
                    addDisposable(
                        BackgroundRunner.runAsync {
                            snServiceProvider.snService.esignCallback(url).execute().body()
                        }.subscribe({ finishWithResult() }, {
                            ProgressDialog2.dismissSafely(loadingDialog)
                            showLongToastText(getString(R.string.oh_no, it.message.orEmpty()))
                        })
                    )
                    true
                }

                else -> false
            }

            return callBackHanded
        }

        /**
         * On API 24 and later this request-based overload is called; the url-string overload below
         * serves older versions. Both go through handleRedirect.
         */
        @TargetApi(Build.VERSION_CODES.N)
        override fun shouldOverrideUrlLoading(view: WebView, request: WebResourceRequest): Boolean {
            val url = request.url.toString()
            return handleRedirect(url)
        }

        @Suppress("OverridingDeprecatedMember")
        override fun shouldOverrideUrlLoading(view: WebView, url: String): Boolean {
            return handleRedirect(url)
        }

        private fun finishWithResult() {
            setResult(Activity.RESULT_OK)
            finish()
        }

        /**
         * Fires for every finished page, so the dialog closes after the first page load, including
         * intermediate redirects.
         */
        override fun onPageFinished(view: WebView, url: String) {
            ProgressDialog2.dismissSafely(loadingDialog)
        }

        @Suppress("OverridingDeprecatedMember")
        override fun onReceivedError(view: WebView, errorCode: Int, description: String, failingUrl: String) {
            ProgressDialog2.dismissSafely(loadingDialog)
            Toast.makeText(this@EsignActivity, getString(R.string.oh_no, description), Toast.LENGTH_SHORT).show()
        }

        @TargetApi(Build.VERSION_CODES.N)
        override fun onReceivedError(view: WebView, request: WebResourceRequest, error: WebResourceError) {
            ProgressDialog2.dismissSafely(loadingDialog)
            Toast.makeText(this@EsignActivity, getString(R.string.oh_no, error.description), Toast.LENGTH_SHORT)
                .show()
        }
    }

    override fun onDestroy() {
        // A dialog that is still showing is dismissed before the activity is torn down.
        if (loadingDialog?.isShowing == true) {
            loadingDialog?.dismiss()
        }
        super.onDestroy()
    }
}
