/*
 * Home screen that shows the signed-in user's profile, a loan-application button and quick links,
 * and reloads them on pull-to-refresh and on each resume. Loading takes one of two routes: with
 * the loan_context flag the view model loads button data and reports whether the borrower context
 * is valid; otherwise, or once it is valid, checkUpdateAndLoad runs the Updater and then loads the
 * profile. applyProfile redraws the screen from a profile. The initialLoad and showSharePopup
 * fields come from the launching intent and are cleared once used. The swipe spinner is switched
 * on when a load starts and off by the success and early-exit paths.
 */
package com.ralmetia.contacts.controllers

import android.app.Activity
import android.app.AlertDialog
import android.content.DialogInterface
import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.widget.Toast
import androidx.activity.viewModels
import androidx.drawerlayout.widget.DrawerLayout
import com.google.android.material.snackbar.Snackbar
import com.ralmetia.auth.controllers.BorrowerContextPickerActivity
import com.ralmetia.core.data.DocRefreshFlag
import com.ralmetia.loans.client.activities.EmbeddedLoanAppActivity
import com.ralmetia.loans.client.common.R
import com.ralmetia.share.controllers.UnifiedShareFlowActivity
import app.base2.BaseActivity
import borrower.BorrowerContext
import borrower.BorrowerContext.BorrowerContextType
import databinding.ActivityHomeBinding
import app.di.AppComponent
import app.contact.DashboardView
import app.contact.LinkRepository
import app.contact.ProfileRepository
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import javax.inject.Inject
import javax.inject.Provider
import app.loan.LoanId
import app.loan.LoanType
import app.contacts3.ContactLink
import app.contacts3.ContactResult
import app.contacts3.UserInfo as LoanAppButton
import app.contacts3.Profile
import prefs.Preferences
import app.di2.CustomResources
import app.documents.LoanAppConfig
import app.documents.PicassoUtils
import app.documents.ResponseCache
import app.documents.ScreenshotManager
import helpers.ShortcutUtils
import app.documents.Updater
import app.core.AuthManager
import app.share.ContactPickerLauncher
import app.ui.SnackbarHelper
import app.util.SwipeRefreshStyler
import app.util.configureSideMenu
import app.util.getSignInRequiredMessage
import app.util.hasSessionToken
import app.util.setGone as hide
import util.isProfileFlagSet
import app.util.isSignedIn
import app.util.setupComplianceFooter
import app.util.setBottomNavColors
import app.util.setVisible as show
import app.contacts.HomeViewModel
import wootric.WootricUtils

class HomeActivity : BaseActivity() {

    @Inject
    lateinit var sessionUtils: Provider<AuthManager>

    @Inject
    lateinit var updater: Provider<Updater>

    @Inject
    lateinit var profileProvider: ProfileRepository

    @Inject
    lateinit var shortcutUtils: ShortcutUtils

    @Inject
    lateinit var homeUtils: DashboardView

    @Inject
    lateinit var picassoUtils: PicassoUtils

    @Inject
    lateinit var customResources: CustomResources

    @Inject
    lateinit var wootricUtils: WootricUtils

    @Inject
    lateinit var prefs: Preferences

    @Inject
    lateinit var myLoanActivityResolver: LoanAppConfig

    @Inject
    lateinit var screenshotManager: ScreenshotManager

    @Inject
    lateinit var responseCache: ResponseCache

    @Inject
    lateinit var linkUtils: LinkRepository

    /**
     * Read from the "initialLoad" extra; while true, applyProfile may update shortcuts. Only a
     * successful shortcut update clears it, so after an error the update is tried again on the
     * next applyProfile.
     */
    private var initialLoad = false
    /**
     * True only when the APP_SHORTCUT_EXTRAS array contains APP_SHORTCUT_SHARE_POPUP.
     */
    private var showSharePopup = false

    private val viewModel: HomeViewModel by viewModels()

    private lateinit var binding: ActivityHomeBinding

    override fun inject(appComponent: AppComponent) {
        appComponent.inject(this)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        binding = ActivityHomeBinding.inflate(LayoutInflater.from(this))
        setContentView(binding.root)

        createNavigator().apply()

        initialLoad = intent.getBooleanExtra("initialLoad", false)
        // A missing extras array gives null, and the elvis turns that into false.
        showSharePopup = intent.getStringArrayExtra("APP_SHORTCUT_EXTRAS")
            ?.contains("APP_SHORTCUT_SHARE_POPUP")
            ?: false

        binding.swipeRefresh.apply {
            SwipeRefreshStyler.applyColorScheme(this)
            // A pull gesture goes through refreshData, which checks sign-in before loading
            // anything.
            setOnRefreshListener { refreshData() }
        }

        setBottomNavColors(this, R.id.infoBtn, R.id.infoBtnTxt)

        wootricUtils.setup(this)

        // Each emitted button redraws the loan-app button, or hides it when its title is blank.
        viewModel.buttonData.observe(this) { button ->
            bindLoanAppButton(button)
        }
        // true continues into checkUpdateAndLoad; false stops the spinner and shows a blocking
        // dialog.
        viewModel.validBorrowerContext.observe(this) { hasLoanContext ->
            onContextValidated(this, hasLoanContext)
        }

        // This profile load exists only to send the "Info Screen Opened" analytics event; its
        // errors are swallowed.
        addDisposable(
            profileProvider.loadCurrentProfile(false)
                .subscribe({ trackInfoScreenOpened(it) }, { ignoreError(it) })
        )
    }

    private fun refreshData() {
        // When signed out, a toast is shown and the spinner is stopped, because no load will run
        // to stop it later.
        if (!isSignedIn()) {
            Toast.makeText(this@HomeActivity, getSignInRequiredMessage(), Toast.LENGTH_SHORT).show()
            binding.swipeRefresh.isRefreshing = false
            return
        }
        binding.swipeRefresh.isRefreshing = true

        // With the loan context flag, the refresh goes through the view model; without it, the
        // update and profile reload run directly.
        if (userPermissions.isLoggedIn() && userPermissions.hasFlag(LOAN_CONTEXT)) {
            viewModel.loadLoanAppButtonData()
        } else {
            checkUpdateAndLoad()
        }
    }

    override fun onResume() {
        super.onResume()
        // The spinner is turned on at every resume; the onComplete callback below or applyProfile
        // turns it off.
        binding.swipeRefresh.isRefreshing = true

        if (userPermissions.isLoggedIn() && userPermissions.hasFlag(LOAN_CONTEXT)) {
            // Each change of borrower context reloads the button data for that context.
            viewModel.loanAppContext.observe(this) { ctx ->
                onLoanContextChanged(ctx)
            }
        }

        // Reloads the profile each time the screen comes back to the foreground; applyProfile
        // redraws the whole screen from it.
        profileProvider.loadCurrentProfile(false)
            .subscribe(
                { applyProfile(it) },
                { onError(it) },
                { binding.swipeRefresh.isRefreshing = false }
            )
            .also { addDisposable(it) }
    }

    override fun onStart() {
        super.onStart()
        // The side menu is rebound to the drawer on every start.
        homeUtils.bindSideMenu(binding.drawerLayout)
    }

    private fun onLoanContextChanged(ctx: BorrowerContext?) {
        // A null context is ignored, so the button keeps its current data.
        if (ctx == null) return

        // Example: a LOAN context with id "a1" loads with loanGuid = "a1", and a LOAN_APP context
        // loads with loanAppGuid = "a1". Any other type loads with no id.
        when (ctx.type) {
            BorrowerContextType.LOAN -> viewModel.loadLoanAppButtonData(loanGuid = ctx.id)
            BorrowerContextType.LOAN_APP -> viewModel.loadLoanAppButtonData(loanAppGuid = ctx.id)
            else -> viewModel.loadLoanAppButtonData()
        }
    }

    private fun openContextPicker(di: DialogInterface, which: Int) {
        startActivity(Intent(this, BorrowerContextPickerActivity::class.java))
    }

    private fun bindLoanAppButton(button: LoanAppButton) {
        // A title that is empty or only spaces, such as "  ", hides the whole container.
        if (!button.title.isBlank()) {
            binding.loanAppButtonContainer.show()
            val drawable = resources
                .getDrawable(R.drawable.sn_icon_chevron_right, null)
                .mutate()
            drawable.setTint(Color.WHITE)
            binding.loanAppButton.setCompoundDrawablesWithIntrinsicBounds(null, null, drawable, null)
            binding.loanAppButtonTitle.text = button.title
            binding.loanAppButton.text = button.subtitle
            // The listener captures this button value; each rebind replaces it with the newest
            // data.
            binding.loanAppButton.setOnClickListener {
                onLoanAppButtonClicked(button)
            }
        } else {
            binding.loanAppButtonContainer.hide()
        }
    }

    private fun onLoanAppButtonClicked(button: LoanAppButton) {
        // Every branch opens the my-loan screen first. A multi-loan button then opens the embedded
        // app with for_multi_loan_app. A non-blank loanId is wrapped as a LOAN_APP LoanId under
        // abstract_loan_id. Otherwise only the my-loan screen opens.
        if (button.isMultiLoan) {
            openMyLoanActivity()

            val intent = Intent(this, EmbeddedLoanAppActivity::class.java)
            intent.putExtra("for_multi_loan_app", true)
            startActivity(intent)
        } else if (!button.loanId.isBlank()) {
            openMyLoanActivity()

            val intent = Intent(this, EmbeddedLoanAppActivity::class.java)
            intent.putExtra(
                "abstract_loan_id",
                LoanId(
                    LoanType.LOAN_APP,
                    button.loanId
                )
            )
            startActivity(intent)
        } else {
            openMyLoanActivity()
        }
    }

    private fun checkUpdateAndLoad() {
        // Reapplies the current loan context, if any, so the button data is reloaded along with
        // the refresh.
        onLoanContextChanged(viewModel.loanAppContext.value)

        // The profile is fetched only after the Updater refresh succeeds; a failed refresh goes to
        // onError and skips the fetch.
        addDisposable(
            updater.get().refresh(sessionUtils.get())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({ fetchProfile() }, { onUpdateError(this, it) })
        )
    }

    private fun fetchProfile() {
        addDisposable(
                profileProvider.loadCurrentProfile(false)
                        .subscribe({ onProfileLoaded(this, it) }, { onFetchError(this, it) })
        )
    }

    private fun onProfileLoaded(activity: HomeActivity, profile: Profile) {
        activity.applyProfile(profile)
        // Stops the spinner started by refreshData.
        binding.swipeRefresh.isRefreshing = false
    }

    private fun onFetchError(activity: HomeActivity, error: Throwable) = activity.onError(error)

    private fun onUpdateError(activity: HomeActivity, error: Throwable) = activity.onError(error)

    private fun applyProfile(profile: Profile) {
        binding.homeMainLayout.show()

        // Example: initialLoad true, a non-primary profile, no profile flag and no session token
        // updates the shortcuts. The same case with a session token does not.
        if (initialLoad && (
                profile.isPrimary ||
                    !isProfileFlagSet() && !hasSessionToken()
                )
        ) {
            // Success clears initialLoad. An error is logged. Completing with no value changes
            // nothing, so initialLoad stays true.
            shortcutUtils.updateShortcuts(profile, true)
                    .subscribe(
                            { shortcutDone(this, it) },
                            { shortcutError(this, it) },
                            { noOp() }
                    )
                    .also { addDisposable(it) }
        }

        // showSharePopup is cleared before the share flow is launched, so it launches only once.
        if (showSharePopup) {
            showSharePopup = false
            this.shareProfile(profile)
        }

        binding.swipeRefresh.isRefreshing = false

        setupComplianceFooter(this, profile, picassoUtils, logUtils)

        // The dashboard items are cleared and clicks are unblocked before repopulating, so
        // repeated applyProfile calls do not stack duplicate entries.
        homeUtils.items.removeAll { true }
        homeUtils.clickBlocked = false
        bindProfileHeader(profile)
        configureToolbar(profile)
        homeUtils.populateItems(profile, this)
        observeQuickLinks()

        // The loan-context tip shows only after arriving from the context picker, with the flag
        // set, and only until the preference records it as seen.
        if (intent.getBooleanExtra(FROM_CONTEXT_PICKER, false) &&
            !prefs.getBoolean(DocRefreshFlag.HAS_SEEN_LOAN_CONTEXT_TIP) &&
            userPermissions.hasFlag(LOAN_CONTEXT)
        ) {
            val snackBar = SnackbarHelper.make(binding.drawerLayout, getString(R.string.borrower_context_change_snackbar))
            // The "X" action closes the snackbar before its 5000 ms timeout.
            snackBar.setAction("X") {
                    snackBar.dismiss()
                }
                .setDuration(5000)
                .show()
            // Writing the preference right after showing the tip stops it from appearing again.
            prefs.putBoolean(DocRefreshFlag.HAS_SEEN_LOAN_CONTEXT_TIP, true)
        }

        // Both events are logged on every profile application, including refreshes.
        logUtils.logEvent("info_displayed")
        logUtils.logEvent("LO_info_view")
    }

    private fun observeQuickLinks() {
        // Quick-link errors are ignored, so a failed load leaves the container as it was.
        linkUtils.getLinksResponse(false)
                .subscribe({ renderQuickLinks(this, it) }, { ignoreError(it) })
                .also { addDisposable(it) }
    }

    private fun renderQuickLinks(activity: HomeActivity, contacts: ContactResult) {
        homeUtils.renderLinks(contacts, binding.quickLinksContainer, this)
    }

    private fun configureToolbar(profile: Profile) {
        setBottomNavColors(this, R.id.infoBtn, R.id.infoBtnTxt)

        val toolbar = createNavigator()

        // Do not allow side navigation while in activity feed
        val openingFromActivityFeed = intent.getBooleanExtra(FROM_ACTIVITY_FEED, false)
        // From the activity feed, back finishes the screen and the drawer is locked closed;
        // otherwise the side menu is set up from the profile.
        if (openingFromActivityFeed) {
            toolbar.setBackFinishes()
            binding.drawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED)
        } else {
            configureSideMenu(profile)
        }
        // The menu button and the back button are shown as opposites, following the same
        // activity-feed flag.
        binding.toolbar.menuButtonLayout.sideMenuButton.visibility = if (openingFromActivityFeed) View.GONE else View.VISIBLE
        binding.toolbar.goBackButton.visibility = if (openingFromActivityFeed) View.VISIBLE else View.GONE
        toolbar.apply()
    }

    private fun bindProfileHeader(profile: Profile) {
        val info = profile
        picassoUtils.load(info.photoUrl)
                .into(binding.profileImage)

        homeUtils.renderProfile(
            profile = profile,
            viewGroup = binding.profileContainer
        )
    }

    private fun trackInfoScreenOpened(profile: Profile) {
        // The company id and name travel with the event as properties.
        val props = mapOf(
            "company_id" to profile.companyId,
            "company_name" to profile.companyName
        )
        logUtils.trackEvent("Info Screen Opened", userPermissions.user().id(), props)
    }

    private fun shortcutDone(activity: HomeActivity, ok: Boolean) {
        // Clearing the flag stops later profile applications from updating the shortcuts again.
        activity.initialLoad = false
    }

    private fun shortcutError(activity: HomeActivity, error: Throwable) {
        error.printStackTrace()
        activity.logUtils.logError(error)
    }

    private fun onContextValidated(activity: HomeActivity, valid: Boolean) {
        if (valid) {
            activity.checkUpdateAndLoad()
        } else {
            activity.binding.swipeRefresh.isRefreshing = false
            // The dialog cannot be cancelled, and its one button leads to the borrower context
            // picker, so an invalid context cannot simply be dismissed.
            AlertDialog.Builder(activity)
                .setTitle(activity.getString(R.string.context_validation_failed_title))
                .setMessage(activity.getString(R.string.context_validation_failed_subject))
                .setPositiveButton(activity.getString(R.string.context_validation_failed_action)) { di, which ->
                    activity.openContextPicker(di, which)
                }
                .setCancelable(false)
                .show()
        }
    }

    private fun openMyLoanActivity() {
        myLoanActivityResolver.openMyLoan(this)
    }

    private fun noOp() {}

    private fun ignoreError(it: Throwable?) {}

    /**
     * With unified_share_flow_enabled, opens the unified share flow for a result; otherwise opens
     * the contact picker for this profile and its partner. Both routes log SHARE_flow_start.
     */
    fun shareProfile(profile: Profile) {
        logUtils.logEvent("SHARE_via_main_page")

        if (userPermissions.hasFlag("unified_share_flow_enabled")) {
            logUtils.logEvent("SHARE_flow_start")

            val unifiedShareLauncherIntent = Intent(this, UnifiedShareFlowActivity::class.java)

            // The partner extra is added when the user is a partner or the profile has a partner.
            if (userPermissions.isPartner() || profile.partner != null) {
                unifiedShareLauncherIntent.putExtra("partner", profile.partner)
            }
            // The result comes back in onActivityResult under request code 123.
            startActivityForResult(unifiedShareLauncherIntent, REQUEST_CODE_SHARE_BY_EMAIL_STARTED)
        } else {
            val contact = ContactPickerLauncher(
                contactId = profile.id,
                owner = profile.partner
            )
            logUtils.logEvent("SHARE_flow_start")
            contact.launch(this, userPermissions)
        }
    }

    fun openQuickLink(link: ContactLink, open: Boolean) {
        openLink(link, open)
    }

    /**
     * Overrides only to make addDisposable public; the work is done by the base class.
     */
    public override fun addDisposable(d: Disposable?) {
        super.addDisposable(d)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Only a RESULT_OK from the share flow shows the confirmation snackbar; it lasts 5000 ms
        // and has a hide action.
        if (requestCode == REQUEST_CODE_SHARE_BY_EMAIL_STARTED) {
            if (resultCode == Activity.RESULT_OK) {
                val snack = SnackbarHelper.make(
                    view = binding.homeMainLayout,
                    stringResource = getString(R.string.email_share_snackbar_text)
                )
                snack.setAction(
                    getString(R.string.snackbar_hide)
                ) { v -> dismissSnackbar(snack = snack, v) }
                    ?.setDuration(5000)
                    ?.show()

            }
        }
    }

    private fun dismissSnackbar(snack: Snackbar, v: View?) {
        snack.dismiss()
    }

    companion object {
        /**
         * Request code that links the share-flow launch to its result.
         */
        private const val REQUEST_CODE_SHARE_BY_EMAIL_STARTED = 123
        /**
         * The permission flag that selects the borrower-context loading route.
         */
        private const val LOAN_CONTEXT = "loan_context"
        private const val FROM_CONTEXT_PICKER = "FROM_CONTEXT_PICKER"
        private const val FROM_ACTIVITY_FEED = "from_activity_feed"
    }
}
