package com.ralmetia.loans.client.views

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Context
import android.webkit.JavascriptInterface
import android.webkit.WebView
import android.webkit.WebViewClient
import app.core.SessionStorage
import com.ralmetia.GlobalApplication
import javax.inject.Inject

/**
 * The app-wide web view of the dynamic letters pages of the lending portal. It is kept by the
 * application and moved between screens; [navigateTo] loads a letters URL with the user's token,
 * and the page may close the hosting screen through its bridge (window.DynamicLetters.close()).
 */
@SuppressLint("SetJavaScriptEnabled", "ViewConstructor")
class DynamicLetterWebView(context: Context) : WebView(context) {

    @Inject
    lateinit var sessionStorage: SessionStorage

    private var activity: Activity? = null

    init {
        GlobalApplication.component.inject(this)
        settings.javaScriptEnabled = true
        settings.domStorageEnabled = true
        webViewClient = WebViewClient()
        addJavascriptInterface(Bridge(), "DynamicLetters")
    }

    /** The screen that shows the view now, or null once it is gone. */
    fun setActivity(activity: Activity?) {
        this.activity = activity
    }

    /** Loads the given letters URL, sending the session token with the request. */
    fun navigateTo(route: String) {
        val headers = sessionStorage.getString("token")?.let { mapOf("Authorization" to "Token token=$it") } ?: emptyMap()
        loadUrl(route, headers)
    }

    private inner class Bridge {
        @JavascriptInterface
        fun close() {
            post { activity?.finish() }
        }
    }
}
