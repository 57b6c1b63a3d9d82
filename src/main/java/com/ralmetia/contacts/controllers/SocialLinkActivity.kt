/*
 * Shows the URL from the "link" extra in a WebView with JavaScript, DOM storage and geolocation
 * turned on. onCreate creates a progress dialog and sets RESULT_OK before configureWebView does
 * all the setup. onPageFinished dismisses that dialog if it is showing. The link passes through
 * NexusStrings.ensureHttps and is loaded with the headers from Browser.EXTRA_HEADERS when a
 * non-empty bundle is supplied. Non-network URLs are handed to other apps through ACTION_VIEW
 * instead of loading in the view.
 */
package com.ralmetia.contacts.controllers

import android.annotation.SuppressLint
import android.app.Dialog
import android.content.ActivityNotFoundException
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.provider.Browser
import android.webkit.URLUtil
import android.webkit.WebChromeClient
import android.webkit.WebView
import android.webkit.WebViewClient
import android.widget.Toast
import app.base2.BaseActivity
import com.ralmetia.loans.client.app.R
import app.di.AppComponent
import dialogs.ProgressDialog2
import java.util.HashMap
import ui.ViewIds
import app.util.NexusStrings
import app.util.setBottomNavColors

class SocialLinkActivity : BaseActivity() {
    var dialog: Dialog? = null
        private set
    override fun inject(appComponent: AppComponent) {
        appComponent.inject(this)
    }

    @SuppressLint("SetJavaScriptEnabled")
    private fun configureWebView() {
        // Without extras, no settings or clients are applied and nothing is loaded, so the view
        // stays blank.
        if (intent.extras == null) return

        val settings = findViewById<WebView>(ViewIds.webView).settings
        settings.setGeolocationEnabled(true)
        settings.javaScriptCanOpenWindowsAutomatically = true
        settings.setJavaScriptEnabled(true)
        settings.allowContentAccess = true
        settings.setDomStorageEnabled(true)
        settings.builtInZoomControls = false

        // This local function is captured by the WebViewClient below, so load errors appear as a
        // short toast that includes the error description.
        fun displayError(error: String) {
            Toast.makeText(this@SocialLinkActivity, getString(R.string.oh_no, error), Toast.LENGTH_SHORT).show()
        }

        findViewById<WebView>(ViewIds.webView).webViewClient = object : WebViewClient() {
            override fun onPageFinished(webView: WebView, url: String) {
                webView.let {
                    val dialog = dialog
                    if (dialog != null && dialog.isShowing) {
                        try {
                            dialog.dismiss()
                        } catch (e: Exception) {

                        }
                    }
                }
            }

            override fun onReceivedError(view: WebView, errorCode: Int, description: String, failingUrl: String) {
                displayError(description)
            }

            // Returning false lets the WebView load http and https itself. Anything else, such as
            // a mailto: link, goes to an ACTION_VIEW intent. The method then returns true so the
            // WebView does not try to load it, even when no app handles the intent.
            override fun shouldOverrideUrlLoading(view: WebView, url: String): Boolean {
                if (URLUtil.isNetworkUrl(url)) {
                    return false
                }
                try {
                    startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(url)))
                } catch (e: ActivityNotFoundException) {
                }
                return true
            }
        }
        findViewById<WebView>(ViewIds.webView).webChromeClient = object : WebChromeClient() {
            override fun onProgressChanged(view: WebView, progress: Int) {
                val activity = this@SocialLinkActivity
                // The WebView reports progress from 0 to 100, while Activity.setProgress uses a 0
                // to 10000 scale. For example, 42 becomes 4200.
                activity.setProgress(progress * 100)
            }
        }

        findViewById<WebView>(ViewIds.webView).settings.apply {
            // The page is laid out at its own viewport width and then zoomed out to fit the
            // screen.
            loadWithOverviewMode = true
            useWideViewPort = true
        }

        val overrideHeaders = if(intent.hasExtra(Browser.EXTRA_HEADERS)) intent.getBundleExtra(Browser.EXTRA_HEADERS) else null
        // An empty header bundle is treated like a missing one, so loadUrl runs without headers.
        // Otherwise each key is copied into a map sized to the bundle, and each value is read as a
        // String.
        val headers = overrideHeaders?.takeIf { !it.isEmpty }?.let { bundle ->
            HashMap<String, String>(bundle.size()).apply {
                for (key in bundle.keySet()) {
                    put(key, bundle.getString(key)!!)
                }
            }
        }

        // If the link extra is missing, both steps are skipped and no page is loaded.
        intent.extras?.getString("link")?.let {NexusStrings.ensureHttps(it)}?.let {
            headers?.let { it1 -> findViewById<WebView>(ViewIds.webView).loadUrl(it, it1) } ?: findViewById<WebView>(ViewIds.webView).loadUrl(it)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        overridePendingTransition(R.anim.fadein, R.anim.fadeout)
        setContentView(R.layout.links_view)
        setBottomNavColors(this, R.id.infoBtn, R.id.infoBtnTxt)

        // The dialog has to exist before configureWebView installs the client that dismisses it.
        dialog = ProgressDialog2.create(this)
        // RESULT_OK is set up front, so the caller receives OK however this screen is left.
        setResult(RESULT_OK)

        configureWebView()
    }

    override fun onResume() {
        super.onResume()
        overridePendingTransition(R.anim.fadein, R.anim.fadeout)
    }
}
