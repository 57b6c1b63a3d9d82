/*
 * Hosts a web view for borrower tasks. When the network is up, onCreate attaches
 * BorrowerTaskWebView to the layout's container; otherwise it finishes. It also styles the bars
 * light, and each time the web view reports it is no longer in progress, it calls
 * window.navigateTo in the page with the route extra. Back presses from the toolbar or the system
 * go to the page's window.navigateBack while online and fall back to default handling offline.
 * openUrl opens links in a custom tab, using the support check created in onCreate and adding an
 * auth header for one host when logged in.
 */
package com.ralmetia.borrowerTasks.controllers

import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import android.view.WindowInsetsController
import android.widget.FrameLayout
import androidx.core.content.ContextCompat
import app.base2.BaseActivity
import app.core.SessionStorage
import app.di.AppComponent
import app.util.openCustomTab
import com.ralmetia.GlobalApplication
import com.ralmetia.borrowerTasks.views.BorrowerTaskWebView
import com.ralmetia.loans.client.AppResources.R
import ids.ViewIds
import io.reactivex.Single
import javax.inject.Inject

class BorrowerTaskActivity : BaseActivity() {

    @Inject lateinit var sessionStorage: SessionStorage
    @Inject lateinit var app: GlobalApplication
    /**
     * Created in onCreate; openUrl subscribes to it, so calling openUrl before onCreate throws.
     */
    private lateinit var customTabService: Single<Boolean>
    lateinit var borrowerTaskWebView: BorrowerTaskWebView

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        overridePendingTransition(R.anim.fadein, R.anim.fadeout)
        setContentView(R.layout.borrower_task_web_activity)
        borrowerTaskWebView = BorrowerTaskWebView(this)
        createNavigator()
            .setBackClickListener {
                // Offline, toolbar back goes through onBackPressed, which then uses the default
                // handling.
                if (app.isNetworkAvailable()) {
                    navigateBack()
                } else {
                    onBackPressed()
                }
            }
            .apply()

        // API 30 and up set light status icons through insetsController. API 26 to 29 use system
        // UI flags and also whiten the navigation bar, which the first branch leaves alone.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            window.statusBarColor = ContextCompat.getColor(this, R.color.sn_color_white)
            window.insetsController?.setSystemBarsAppearance(
                WindowInsetsController.APPEARANCE_LIGHT_STATUS_BARS,
                WindowInsetsController.APPEARANCE_LIGHT_STATUS_BARS,
            )
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            window.statusBarColor = ContextCompat.getColor(this, R.color.sn_color_white)
            window.navigationBarColor = ContextCompat.getColor(this, R.color.sn_color_white)
            window.decorView.systemUiVisibility =
                View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR or View.SYSTEM_UI_FLAG_LIGHT_NAVIGATION_BAR
        }

        if (app.isNetworkAvailable()) {
            borrowerTaskWebView.setActivity(this)
            // A view can have only one parent, and addView would throw otherwise, so the old
            // parent is emptied first.
            if (borrowerTaskWebView.parent != null) {
                (borrowerTaskWebView.parent as ViewGroup).removeAllViews()
            }
            findViewById<FrameLayout>(ViewIds.webViewContainer).addView(borrowerTaskWebView)
        } else {
            // finish() does not end onCreate, so the custom-tab check and observer below are still
            // set up.
            finish()
        }

        customTabService = observeCustomTabSupport()

        // The route is inserted into the script unchanged, so it must already be a valid
        // JavaScript expression. A missing extra gives window.navigateTo() with no argument.
        var jsonString = intent.getStringExtra("route") ?: ""
        // Fires on each emission of false, so the route is sent again after every load that
        // completes, not just the first.
        borrowerTaskWebView.getInProgress().observe(this) {
            if (it.not()) {
                borrowerTaskWebView.loadUrl("javascript: window.navigateTo(${jsonString})")
            }
        }
    }

    override fun onBackPressed() {
        if (app.isNetworkAvailable()) {
            navigateBack()
        } else {
            super.onBackPressed()
        }
    }

    private fun navigateBack() {
        borrowerTaskWebView.loadUrl("javascript: window.navigateBack()")
    }


    fun openUrl(urlString: String) {
        val uri = Uri.parse(urlString)
        val headers: Bundle?
        if (sessionStorage.isLoggedIn() && uri?.host?.equals(
                "lender.example",
                true
            ) == true
        ) {
            headers = Bundle()
            headers.putString("Authentication", "Token token=" + sessionStorage.getString("token"))
        } else {
            headers = null
        }

        // The subscription is registered with the base activity. On success, the support flag goes
        // to openCustomTab; errors are only printed.
        addDisposable(
            customTabService.subscribe(
                {
                    openCustomTab(
                        this,
                        urlString,
                        headers,
                        it
                    )
                },
                { obj: Throwable -> obj.printStackTrace() })
        )
    }

    override fun inject(appComponent: AppComponent) {
        appComponent.inject(this)
    }
}
