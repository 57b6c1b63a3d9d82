/*
 * Hosts the calculator web view that the application object keeps, moving that single view into
 * this activity's container on create and taking it out on destroy. Back presses walk the web
 * view's history first. The view's live data drives the loading and progress widgets. The current
 * profile is fetched once in onCreate for event tracking, and again on each resume to build the
 * side menu. openUrl, openPdf, applyNavigationType, showBackButton and setLoading, with
 * setActivity(this), let page logic change the toolbar, the drawer and navigation. openUrl needs
 * onCreate to have set customTabService first.
 */
package com.ralmetia.calc.controllers

import android.content.Intent
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import androidx.drawerlayout.widget.DrawerLayout
import app.base2.BaseActivity
import app.contact.ProfileRepository
import app.contacts3.Profile
import app.core.EnvironmentManager
import app.core.SessionStorage
import databinding.CalculatorWebBinding
import app.di.AppComponent
import app.util.applyColorScheme
import app.util.configureSideMenu
import app.util.openCustomTab
import app.util.postDelayed2
import app.util.setGone
import app.util.setVisible
import util.showBackNavigationWithAction
import com.ralmetia.GlobalApplication
import com.ralmetia.calc.views.CalculatorWebView
import com.ralmetia.loans.client.AppResources.R
import com.ralmetia.pdf.PdfViewerActivity
import io.reactivex.Single
import prefs.Preferences
import javax.inject.Inject

class CalculatorWebActivity : BaseActivity() {
    @Inject
    lateinit var sessionStorage: SessionStorage
    @Inject
    lateinit var profileProvider: ProfileRepository
    @Inject
    lateinit var environmentManager: EnvironmentManager
    @Inject
    lateinit var prefs: Preferences
    @Inject
    lateinit var app: GlobalApplication

    private lateinit var binding: CalculatorWebBinding
    private lateinit var profile: Profile
    private var loadProfileOnResume = true

    private lateinit var customTabService: Single<Boolean>

    override fun inject(appComponent: AppComponent) {
        appComponent.inject(this)
    }

    override fun onBackPressed() {
        handleBack()
    }

    private fun handleBack() {
        // Leaves the activity only when the web view has no history left, so in-page routes are
        // unwound one by one first.
        if (app.calcWebView.canGoBack()) {
            app.calcWebView.goBack()
        } else {
            super.onBackPressed()
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        overridePendingTransition(R.anim.fadein, R.anim.fadeout)
        binding = CalculatorWebBinding.inflate(layoutInflater)
        setContentView(binding.root)

        val calculatorWebView = app.calcWebView
        calculatorWebView.setActivity(this)
        // The shared view may still sit in an earlier activity's container, and addView throws for
        // a child that already has a parent, so the old parent is emptied first.
        if (calculatorWebView.parent != null) {
            (calculatorWebView.parent as ViewGroup).removeAllViews()
        }
        binding.webViewContainer.addView(calculatorWebView)
        setLoading(false)
        // The Single is stored once and subscribed again on each openUrl; calling openUrl before
        // this line would hit an uninitialized lateinit.
        customTabService = observeCustomTabSupport()

        binding.toolbar.titleText.text = getString(R.string.loan_calculators)
        setGone(binding.toolbar.actionButton)

        app.calcWebView.inProgress.observe(this, ::updateLoadingVisibility)
        app.calcWebView.loadProgress.observe(this, ::updateProgress)
        binding.toolbar.chartButton.setOnClickListener(::onChartButtonClick)

        // View.setOnScrollChangeListener needs API 23; below that, pull-to-refresh stays off
        // because scroll position cannot be tracked.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            app.calcWebView.setOnScrollChangeListener(::onScrollChanged)
        } else {
            binding.swipeContainer.isEnabled = false
        }
        binding.swipeContainer.apply {
            applyColorScheme(this)
            setOnRefreshListener(::refreshPage)
        }

        // This first load only feeds trackCalculatorOpened; failures are printed and otherwise
        // ignored.
        addDisposable(
                profileProvider.loadCurrentProfile(false).subscribe(::onProfileReceived, Throwable::printStackTrace))
    }

    override fun onDestroy() {
        val calculatorWebView = app.calcWebView
        // Clears the back-reference so the view, which outlives this activity, no longer points at
        // a destroyed instance.
        calculatorWebView.setActivity(null)
        binding.webViewContainer.removeView(calculatorWebView)
        super.onDestroy()
    }

    override fun onResume() {
        super.onResume()
        binding.bottomNav.root.refresh(R.id.homeBtn, R.id.homeBtnTxt)
        if (loadProfileOnResume) {
            loadProfile()
        } else {
            showBackNavigationWithAction(::onNavBackClick)
        }
        postDelayed2 { app.calcWebView.onResumed() }
    }

    fun showBackButton() {
        // Keeps the drawer from opening while a back arrow is shown; loadProfile unlocks it again.
        binding.drawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED)
        showBackNavigationWithAction(::onBackButtonClick)
    }

    fun loadProfile() {
        binding.drawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_UNLOCKED)
        addDisposable(profileProvider.loadCurrentProfile(false)
                .subscribe(::onProfileLoaded, ::onProfileError))
    }

    fun openUrl(urlString: String) {
        val url: Uri? = Uri.parse(urlString)
        var headers: Bundle? = null
        // The session token is only sent to the lender's own host
        if (sessionStorage.isLoggedIn() && url?.host?.equals("lender-portal.example", ignoreCase = true) == true) {
            headers = Bundle()
            // The header value is the literal prefix "Token token=" followed by the stored token
            // string.
            headers.putString("Authentication", "Token token=" + sessionStorage.getString("token"))
        }
        // headers stays null when logged out or for any other host, so the tab opens without extra
        // headers.
        addDisposable(customTabService.subscribe({ openUrlInTab(urlString, headers, it) }, Throwable::printStackTrace))
    }

    fun openPdf(pdfURL: String) {
        val pdfIntent = Intent(this, PdfViewerActivity::class.java).apply {
            putExtra("URL_EXTRA", pdfURL)
            putExtra("URL_DIRECT", true)
            putExtra("ALLOW_SHARE", true)
        }
        startActivity(pdfIntent)

    }

    fun setLoading(loading: Boolean) {
        binding.loadingIndicator.visibility = if (loading) View.VISIBLE else View.GONE
        app.calcWebView.visibility = if (loading) View.GONE else View.VISIBLE
    }

    fun applyNavigationType(navType: String) {
        // Both buttons are hidden first so only the matching branch shows any; an unknown navType
        // leaves both hidden and the drawer lock unchanged.
        setGone(binding.toolbar.actionButton)
        setGone(binding.toolbar.chartButton)

        when (navType) {
            "showCancel" -> showBackButton()
            "showBackAndChart" -> {
                showBackButton()
                setGone(binding.toolbar.actionButton)
                setVisible(binding.toolbar.chartButton)
            }
            "showBackToTable" -> showBackButton()
            "showBack" -> showBackButton()
            "showMenu" -> {
                // Skipped until onProfileLoaded has set profile; onProfileLoaded configures the
                // menu itself when it runs.
                if (::profile.isInitialized) {
                    configureSideMenu(this, profile)
                }
            }
        }
    }

    private fun onNavBackClick(v: View) {
        handleBack()
    }

    private fun onChartButtonClick(_v: View?) {
        val webView = app.calcWebView
        // Posting onto the view's queue runs the load on the UI thread after pending view work.
        webView.post { openAmortizationChart(webView) }
    }

    private fun openAmortizationChart(view: CalculatorWebView) {
        // The javascript: scheme runs the script in the loaded page, asking it to push the
        // amortization chart route.
        val js = "javascript:window.pushRoute('CalculatorAmortizationChart')"
        view.loadUrl(js)
    }

    private fun updateLoadingVisibility(loading: Boolean?) {
        binding.loanAppProgressView.visibility = if (loading == true) View.VISIBLE else View.GONE
    }

    private fun updateProgress(progress: Int?) {
        // A null progress value resets the bar to 0.
        binding.progressBar.progress = progress ?: 0
    }

    private fun onScrollChanged(v: View, scrollX: Int, scrollY: Int, oldScrollX: Int, oldScrollY: Int) {
        // Swipe-to-refresh is only armed at the very top, so scrolling up from, say, scrollY 120
        // scrolls the page and does not trigger a reload.
        binding.swipeContainer.isEnabled = scrollY == 0
    }

    private fun refreshPage() {
        // The spinner is stopped at once; reload progress is shown by the web view's own progress
        // bar.
        binding.swipeContainer.isRefreshing = false
        val webView = app.calcWebView
        val url = webView.url
        // With no page loaded yet, the url is null and the refresh does nothing.
        if (url != null) {
            webView.loadPage(url)
        }
    }

    private fun onProfileReceived(profile: Profile) {
        trackCalculatorOpened(profile)
    }


    private fun onBackButtonClick(v: View) {
        handleBack()
    }

    private fun onProfileLoaded(profile: Profile) {
        // Kept so a later "showMenu" navigation type can rebuild the side menu.
        this.profile = profile
        configureSideMenu(this, profile)
    }

    private fun onProfileError(error: Throwable) {
        onError(error)
    }


    private fun openUrlInTab(urlString: String, headers: Bundle?, customTabsSupported: Boolean) {
        openCustomTab(this, urlString, headers, customTabsSupported)
    }

    private fun trackCalculatorOpened(profile: Profile) {
        val props = mapOf(
                "company_id" to profile.companyId,
                "company_name" to profile.companyName)
        // The event carries the profile's company id and name as properties.
        logUtils.trackEvent("Calculator Opened", userPermissions.currentUser().id(), props)
    }

}
