package com.ralmetia.borrowerTasks.views

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Bitmap
import android.webkit.JavascriptInterface
import android.webkit.WebView
import android.webkit.WebViewClient
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import app.core.EnvironmentManager
import app.core.SessionStorage
import com.ralmetia.GlobalApplication
import com.ralmetia.borrowerTasks.controllers.BorrowerTaskActivity
import javax.inject.Inject

/**
 * Web view of the borrower task pages of the lending portal. It loads the task app with the
 * user's token, reports while a page is loading, and gives the page a bridge
 * (window.BorrowerTasks) to open links outside the app and to close the task screen.
 */
@SuppressLint("SetJavaScriptEnabled", "ViewConstructor")
class BorrowerTaskWebView(context: Context) : WebView(context) {

    @Inject
    lateinit var sessionStorage: SessionStorage

    @Inject
    lateinit var environmentManager: EnvironmentManager

    private val inProgress = MutableLiveData(true)
    private var activity: BorrowerTaskActivity? = null

    init {
        GlobalApplication.component.inject(this)
        settings.javaScriptEnabled = true
        settings.domStorageEnabled = true
        addJavascriptInterface(Bridge(), "BorrowerTasks")
        webViewClient = object : WebViewClient() {
            override fun onPageStarted(view: WebView, url: String, favicon: Bitmap?) {
                inProgress.value = true
            }

            override fun onPageFinished(view: WebView, url: String) {
                inProgress.value = false
            }
        }
        val headers = sessionStorage.getString("token")?.let { mapOf("Authorization" to "Token token=$it") } ?: emptyMap()
        loadUrl(environmentManager.getEnvUrl().trimEnd('/') + TASKS_PATH, headers)
    }

    fun setActivity(activity: BorrowerTaskActivity) {
        this.activity = activity
    }

    /** True while a page is loading; the task route can be sent once it turns false. */
    fun getInProgress(): LiveData<Boolean> = inProgress

    private inner class Bridge {
        @JavascriptInterface
        fun openUrl(url: String) {
            post { activity?.openUrl(url) }
        }

        @JavascriptInterface
        fun close() {
            post { activity?.finish() }
        }
    }

    companion object {
        const val TASKS_PATH = "/borrower_tasks/mobile"
    }
}
