/*
 * Hosts a FeedbackWebView that loads a route passed in the intent, with back, forward and close
 * controls. onCreate reads the "route" and "title" extras, builds the web view with the toolbar
 * and title, and adds it to the container only when the network is available, otherwise calling
 * finish. navigateBack and navigateForward step through the view's history, and when no title was
 * given they write the view's URL into the URL label after each step. The hardware back key steps
 * back while online and otherwise leaves the screen.
 */
package com.ralmetia.inAppFeedback.activities

import android.os.Build
import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import android.view.WindowInsetsController
import android.widget.FrameLayout
import android.widget.TextView
import androidx.appcompat.widget.Toolbar
import androidx.core.content.ContextCompat
import app.base2.BaseActivity
import app.core.SessionStorage
import app.di.AppComponent
import app.ids.ViewIds
import strings.StringUtils
import feedback.FeedbackWebView
import com.ralmetia.GlobalApplication
import com.ralmetia.loans.client.AppResources.R
import javax.inject.Inject

class InAppFeedbackWebViewActivity : BaseActivity() {

    @Inject
    lateinit var sessionStorage: SessionStorage

    @Inject
    lateinit var app: GlobalApplication

    /**
     * Created in onCreate; null before that, hence the null checks in the navigation helpers.
     */
    private var webView: FeedbackWebView? = null
    /**
     * Left empty when the intent has no "title" extra, which makes the navigation helpers show the
     * URL in the label.
     */
    private var title: String = ""

    private fun navigateBack() {
        if (webView != null && webView!!.canGoBack()) {
            webView!!.goBack()
            if (StringUtils.isEmpty(title)) {
                val url = findViewById<TextView>(ViewIds.in_app_feedback_url)
                url.text = webView!!.url
            }
        }
    }

    private fun navigateForward() {
        if (webView != null && webView!!.canGoForward()) {
            webView!!.goForward()
            if (StringUtils.isEmpty(title)) {
                val url = findViewById<TextView>(ViewIds.in_app_feedback_url)
                url.text = webView!!.url
            }
        }
    }

    override fun inject(appComponent: AppComponent) {
        appComponent.inject(this)
    }

    override fun onBackPressed() {
        // While online, a back press only steps web history; with no history to go back to,
        // nothing happens and the screen stays open.
        if (app.isNetworkAvailable()) {
            navigateBack()
        } else {
            super.onBackPressed()
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        overridePendingTransition(R.anim.fadein, R.anim.fadeout)
        setContentView(R.layout.in_app_feedback_web_activity)

        // white system bars with dark icons
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            // On API 30 and up only the status bar is coloured; the navigation bar is left as it
            // is.
            window.statusBarColor = ContextCompat.getColor(this, R.color.sn_color_white)
            window.insetsController?.setSystemBarsAppearance(
                WindowInsetsController.APPEARANCE_LIGHT_STATUS_BARS,
                WindowInsetsController.APPEARANCE_LIGHT_STATUS_BARS
            )
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            window.statusBarColor =
                ContextCompat.getColor(this, R.color.sn_color_white) // set status background white
            window.navigationBarColor =
                ContextCompat.getColor(this, R.color.sn_color_white) // set navigation background white
            window.decorView.systemUiVisibility =
                View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR or View.SYSTEM_UI_FLAG_LIGHT_NAVIGATION_BAR
        }
        // Missing extras fall back to empty strings.
        val route = intent.getStringExtra("route") ?: ""
        title = intent.getStringExtra("title") ?: ""
        val toolbar = findViewById<Toolbar>(ViewIds.toolbar_widget)
        webView = FeedbackWebView(this, toolbar, title)
        // finish() in the else branch does not return, so loadRoute and the click listeners below
        // still run on a view that was never added.
        if (app.isNetworkAvailable()) {
            webView?.activity = this
            // Removes whatever the web view's current parent holds so the view can be added to the
            // container.
            if (webView?.parent != null) {
                (webView?.parent as ViewGroup).removeAllViews()
            }
            findViewById<FrameLayout>(ViewIds.in_app_feedback_web_container).addView(webView)
        } else {
            finish()
        }
        webView?.loadRoute(route)
        // Unlike onBackPressed, this button calls navigateBack without checking the network.
        findViewById<FrameLayout>(ViewIds.in_app_feedback_back).setOnClickListener {
            navigateBack()
        }
        findViewById<FrameLayout>(ViewIds.in_app_feedback_forward).setOnClickListener {
            navigateForward()
        }
        findViewById<FrameLayout>(ViewIds.in_app_feedback_close).setOnClickListener {
            finish()
        }
    }
}
