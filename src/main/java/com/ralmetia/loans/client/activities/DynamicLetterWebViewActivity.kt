/*
 * Displays a WebView held by GlobalApplication inside this activity and navigates it to the
 * "route" extra. Because one view instance outlives each activity, onCreate detaches it from any
 * earlier parent before adding it here. onDestroy unhooks it only when it still sits in this
 * container or has no parent. When online, back presses and the toolbar back button ask the page
 * to go back through JavaScript. Pull-to-refresh reloads the current url and is allowed only while
 * the page is scrolled to the top.
 */
package com.ralmetia.loans.client.activities

import android.os.Build
import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import android.view.ViewParent
import android.view.WindowInsetsController
import android.widget.FrameLayout
import androidx.core.content.ContextCompat
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import app.base2.BaseActivity
import com.ralmetia.GlobalApplication
import com.ralmetia.loans.client.res.R
import app.di.AppComponent
import javax.inject.Inject
import app.core.SessionStorage
import app.util.applyColorScheme

class DynamicLetterWebViewActivity : BaseActivity() {

    override fun inject(appComponent: AppComponent) {
        appComponent.inject(this)
    }

    @Inject
    lateinit var sessionStorage: SessionStorage

    @Inject
    lateinit var app: GlobalApplication
    /**
     * Offline, this falls back to normal back handling instead of the JavaScript call.
     */
    override fun onBackPressed() {
        when {
            (app.isNetworkAvailable()) -> navigateBackInWebView()
            else -> super.onBackPressed()
        }
    }

    private fun navigateBackInWebView() {
        app.dynamicLetterWebView.loadUrl("javascript: window.navigateBack()")
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        overridePendingTransition(R.anim.fadein, R.anim.fadeout)
        setContentView(R.layout.dynamic_letter_web_activity)

        createNavigator()
            .setTitleRes(R.string.loan_dynamic_letter_dashboard_title)
            .setBackClickListener { app.dynamicLetterWebView.loadUrl("javascript: window.navigateBack()") }
            .apply()


        // From API 30 the insets controller asks for dark status-bar icons on the white bar. From
        // API 26 up to 29 the navigation bar is also painted white, with the older flags. Below
        // API 26 the bars are left alone.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            window.statusBarColor = ContextCompat.getColor(this, R.color.sn_color_white)
            window.insetsController?.setSystemBarsAppearance(
                WindowInsetsController.APPEARANCE_LIGHT_STATUS_BARS,
                WindowInsetsController.APPEARANCE_LIGHT_STATUS_BARS
            )
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            window.statusBarColor = ContextCompat.getColor(this, R.color.sn_color_white)
            window.navigationBarColor = ContextCompat.getColor(this, R.color.sn_color_white)
            window.decorView.systemUiVisibility = View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR or View.SYSTEM_UI_FLAG_LIGHT_NAVIGATION_BAR
        }

        if (app.isNetworkAvailable()) {
            val webView = app.dynamicLetterWebView
            webView.setActivity(this)

            // removeAllViews empties the whole previous parent, not just the WebView.
            if (webView.parent != null) {
                val parent : ViewParent = webView.parent
                (parent as ViewGroup).removeAllViews()
            }
            val webContainer = findViewById<FrameLayout>(R.id.web_container)
            webContainer.addView(webView)
        } else {
            // finish() does not return from onCreate, so the navigation and listener setup below
            // still run in this call.
            finish()
        }
        val route = intent.getStringExtra("route") ?: ""
        app.dynamicLetterWebView.navigateTo(route)
        // View scroll listeners need API 23. Below that, refresh is disabled for good, because
        // nothing turns it back on.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            app.dynamicLetterWebView.setOnScrollChangeListener { v, scrollX, scrollY, oldScrollX, oldScrollY ->
                onWebViewScrolled(this, v, scrollX, scrollY, oldScrollX, oldScrollY)
            }
        } else {
            findViewById<SwipeRefreshLayout>(R.id.dl_webview_swipe_refresh_container).setEnabled(false)
        }
        findViewById<SwipeRefreshLayout>(R.id.dl_webview_swipe_refresh_container).let { refresher ->
            applyColorScheme(refresher)
            refresher.setOnRefreshListener {
                reloadWebView(this)
            }
        }
    }

    override fun onDestroy() {
        val webView = app.dynamicLetterWebView
        val webContainer = findViewById<FrameLayout>(R.id.web_container)
        // If another activity's container already holds the shared view, it is left untouched so
        // that activity keeps its link and scroll listener.
        if (webView.parent === webContainer || webView.parent == null) {
            webContainer.removeView(webView)
            webView.setActivity(null)
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                webView.setOnScrollChangeListener(null)
            }
        }
        super.onDestroy()
    }

    private fun onWebViewScrolled(
        activity: DynamicLetterWebViewActivity,
        v: View?,
        scrollX: Int,
        scrollY: Int,
        oldScrollX: Int,
        oldScrollY: Int,
    ) {
        // make refresher disabled if scrollY of paren is non 0
        activity.findViewById<SwipeRefreshLayout>(R.id.dl_webview_swipe_refresh_container).apply {
            // For example, scrollY 120 disables pull-to-refresh, and scrolling back to 0 enables
            // it again.
            isEnabled = scrollY == 0
        }
    }

    private fun reloadWebView(activity: DynamicLetterWebViewActivity) {
        val webView = activity.app.dynamicLetterWebView
        // Does nothing when no url has loaded yet; otherwise it navigates again to the current
        // url.
        webView.url?.let { url ->
            webView.navigateTo(url)
        }
    }

}
