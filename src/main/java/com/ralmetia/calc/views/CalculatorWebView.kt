package com.ralmetia.calc.views

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Bitmap
import android.webkit.JavascriptInterface
import android.webkit.WebChromeClient
import android.webkit.WebView
import android.webkit.WebViewClient
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import app.core.EnvironmentManager
import app.core.SessionStorage
import com.ralmetia.GlobalApplication
import com.ralmetia.calc.controllers.CalculatorWebActivity
import javax.inject.Inject

/**
 * The app-wide web view of the loan calculators of the lending portal. The application keeps it
 * and CalculatorWebActivity adopts it; it reports page loading and progress, and gives the page a
 * bridge (window.Calculators) to open links and PDFs, switch the toolbar's navigation type and
 * show the loading state.
 */
@SuppressLint("SetJavaScriptEnabled", "ViewConstructor")
class CalculatorWebView(context: Context) : WebView(context) {

    @Inject
    lateinit var sessionStorage: SessionStorage

    @Inject
    lateinit var environmentManager: EnvironmentManager

    private var activity: CalculatorWebActivity? = null

    private val _inProgress = MutableLiveData(true)
    private val _loadProgress = MutableLiveData(0)

    /** True while a page is loading. */
    val inProgress: LiveData<Boolean> get() = _inProgress

    /** Load progress of the current page, 0 to 100. */
    val loadProgress: LiveData<Int> get() = _loadProgress

    init {
        GlobalApplication.component.inject(this)
        settings.javaScriptEnabled = true
        settings.domStorageEnabled = true
        addJavascriptInterface(Bridge(), "Calculators")
        webViewClient = object : WebViewClient() {
            override fun onPageStarted(view: WebView, url: String, favicon: Bitmap?) {
                _inProgress.value = true
            }

            override fun onPageFinished(view: WebView, url: String) {
                _inProgress.value = false
            }
        }
        webChromeClient = object : WebChromeClient() {
            override fun onProgressChanged(view: WebView, newProgress: Int) {
                _loadProgress.value = newProgress
            }
        }
        loadPage(environmentManager.getEnvUrl().trimEnd('/') + CALCULATORS_PATH)
    }

    /** The screen that shows the view now, or null once it is gone. */
    fun setActivity(activity: CalculatorWebActivity?) {
        this.activity = activity
    }

    /** Loads the URL with the session token. */
    fun loadPage(url: String) {
        val headers = sessionStorage.getString("token")?.let { mapOf("Authorization" to "Token token=$it") } ?: emptyMap()
        loadUrl(url, headers)
    }

    /** On return to the screen, a view whose first load never started loads the calculators again. */
    fun onResumed() {
        if (url == null) loadPage(environmentManager.getEnvUrl().trimEnd('/') + CALCULATORS_PATH)
    }

    private inner class Bridge {
        @JavascriptInterface
        fun openUrl(url: String) {
            post { activity?.openUrl(url) }
        }

        @JavascriptInterface
        fun openPdf(url: String) {
            post { activity?.openPdf(url) }
        }

        @JavascriptInterface
        fun setNavigationType(navType: String) {
            post { activity?.applyNavigationType(navType) }
        }

        @JavascriptInterface
        fun setLoading(loading: Boolean) {
            post { activity?.setLoading(loading) }
        }
    }

    companion object {
        const val CALCULATORS_PATH = "/calculators/mobile"
    }
}
