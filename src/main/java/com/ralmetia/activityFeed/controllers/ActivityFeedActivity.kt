/*
 * Hosts the activity-feed navigation graph and wires its toolbar, profile button and progress
 * overlay to an ActivityFeedViewModel, whose LiveData drive the toolbar title, the menu visibility
 * and the overflow visibility. Fragments call its public methods (swiped, doAction, undoMutate,
 * setSwipeContainer), which log events, run view-model work in coroutines on the IO dispatcher
 * under one Job, then toggle the overlay and show an undo snackbar on the main thread. The nav
 * controller's current destination decides which list a swipe or "mark resolved" acts on. Intents
 * broadcast locally under "sn_activity_feed" are held back and replayed through handleResults on
 * the next onResume. onCreate must run first because binding and navController are set there, and
 * onDestroy cancels the Job and unregisters the receiver.
 */
package com.ralmetia.activityFeed.controllers

import activityfeed2.ActionUtils
import activityfeed.ActivityFeedViewModel
import android.app.Activity
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.os.Bundle
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuItem
import android.view.View
import androidx.activity.viewModels
import androidx.core.content.res.ResourcesCompat
import androidx.core.os.bundleOf
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import androidx.navigation.NavController
import androidx.navigation.NavDestination
import androidx.navigation.findNavController
import androidx.navigation.fragment.NavHostFragment
import app.util.setupWithNavController
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import app.core.AuthManager
import app.core.UserPermissions
import app.base2.BaseActivity
import com.google.android.material.snackbar.Snackbar
import com.ralmetia.contacts.controllers.ProfileActivity
import com.ralmetia.core.data.BooleanPref
import com.ralmetia.core.data.IntPref
import com.ralmetia.loans.client.s__45252.R
import app.contacts3.ContactLink
import app.contacts3.Profile
import app.databinding.ActivityFeedBinding
import app.di.AppComponent
import app.util.setGone as hide
import app.util.setBottomNavColors as highlightNavButton
import app.util.configureSideMenu as setupNavBar
import app.util.setVisible as show
import models.ActionType
import models.ActivityFeedItem
import models.AggregatedLoanTask
import models.AggregatedTaskGroup
import models.LoanTaskInfo
import models.TaskAction
import graphql.ActivityFeedQuery
import io.reactivex.android.schedulers.AndroidSchedulers
import javax.inject.Inject
import javax.inject.Provider
import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import kotlinx.coroutines.rx2.await
import app.loan.ActionOption
import app.loan.Assignment
import app.loan.LoanId
import app.loan.LoanType
import prefs.Preferences
import app.contact.ProfileRepository
import app.ui.SnackbarHelper
import app.documents.PicassoUtils
import app.documents.Updater
import wootric.WootricUtils

/**
 * The activity is its own CoroutineScope, so every bare launch here runs on Dispatchers.IO under
 * job, and nested launch(Dispatchers.Main) calls are how UI work gets back to the main thread.
 */
class ActivityFeedActivity : BaseActivity(), CoroutineScope {

    /**
     * Provider rather than a direct instance: swipeRefresh calls get() on each refresh.
     */
    @Inject
    lateinit var updater: Provider<Updater>
    @Inject
    lateinit var sessionUtils: Provider<AuthManager>
    @Inject
    lateinit var profileProvider: ProfileRepository
    private lateinit var binding: ActivityFeedBinding
    val vm: ActivityFeedViewModel by viewModels()
    @Inject
    lateinit var picassoUtils: PicassoUtils
    /**
     * Set only in onProfileLoaded, so onProfileButtonClicked and the SHARE_APP branch of doAction
     * throw UninitializedPropertyAccessException if they run before loProfileData first emits.
     */
    lateinit var profile: Profile
    lateinit var navController: NavController
    @Inject
    lateinit var actionUtils: ActionUtils
    @Inject
    lateinit var prefs: Preferences
    /**
     * Stays false until the coroutine started in onStart completes, and openLinkFromFeed passes
     * whatever value is current at that moment.
     */
    private var customTabSupported: Boolean = false
    /**
     * Written by localBroadcastReceiver and consumed, then cleared, in onResume.
     */
    private var pendingIntent: Intent? = null
    /**
     * At most one undo snackbar is kept, so a new one or a change of screen can dismiss the old
     * one.
     */
    private var undoSnackbar: Snackbar? = null
    @Inject
    lateinit var wootricUtils: WootricUtils
    /**
     * Set in onResume when the activity is opened straight onto the task page, so that back then
     * finishes the activity instead of popping to the feed.
     */
    private var finishOnTaskPage: Boolean = false
    /**
     * Cancelled in onDestroy, which cancels every coroutine launched through this scope.
     */
    private val job: Job = Job()
    override val coroutineContext: CoroutineContext
        get() = job + Dispatchers.IO

    companion object {
        /**
         * Request code matched in onActivityResult; only a RESULT_OK reply with this code shows
         * the email-share snackbar.
         */
        const val FEED_EMAILED_RESULT = 123
    }

    override fun inject(appComponent: AppComponent) {
        appComponent.inject(this)
    }

    /**
     * Only stores the intent; if several broadcasts arrive before the next onResume, only the last
     * one is handled.
     */
    private val localBroadcastReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
            pendingIntent = intent
        }
    }

    /**
     * The View parameter goes unused; it exists so the function reference fits the snackbar's
     * click-listener signature.
     */
    private fun onUndoClicked(view: View) {
        undoMutate()
    }

    /**
     * True only while the onboarding card has not been dismissed and the home screen view count is
     * below 10, e.g. count 9 gives true and count 10 gives false. swiped uses it because the card
     * takes the first row of the main list.
     */
    private val canShowOnboarding: Boolean
        get() {
            var show = false
            if (!prefs.getBoolean(BooleanPref.DISMISSED_ONBOARDING_CARD)) {
                if (prefs.getInt(IntPref.HOME_SCREEN_VIEW_COUNT) < 10 && !prefs.getBoolean(BooleanPref.DISMISSED_ONBOARDING_CARD)) {
                    show = true
                } else {
                    prefs.getInt(IntPref.HOME_SCREEN_VIEW_COUNT)
                }
            }
            return show
        }

    private fun onProfileButtonClicked(view: View) {
        logUtils.logEvent("HOME_profile")
        val intent = Intent(this, ProfileActivity::class.java)
        intent.putExtra("CONTACT_ID", profile.contactId)
        intent.putExtra("SHOW_LICENSES", profile.showLicenses)
        intent.putExtra("from_activity_feed", true)
        startActivity(intent)
    }

    private fun onNavIconClicked(view: View) {
        onBackPressed()
    }

    /**
     * The undo snackbar is dismissed because its undo applies to the list just left. Entering the
     * task page reloads its loan tasks each time.
     */
    private fun onDestinationChanged(controller: NavController, destination: NavDestination, bundle: Bundle?) {
        undoSnackbar?.dismiss()
        // Every destination except the home screen gets the back arrow as navigation icon.
        if (destination.id != R.id.fragmentActivityFeedMain) {
            binding.toolbar.toolbarWidget.navigationIcon = getDrawable(R.drawable.ic_keyboard_backspace_white_24dp)
        }
        if (destination.id == R.id.fragmentActivityFeedTaskPage) {
            vm.loadLoanTasks()
        }
    }

    /**
     * The same contact guid goes into both servicerId and guid, and refreshSelection later reads
     * guid to reload the home data.
     */
    private fun onProfileLoaded(profile: Profile) {
        this.profile = profile
        vm.servicerId = profile.contactId.guid
        vm.guid = profile.contactId.guid
        vm.loadLoanTaskSettings()
        binding.toolbar.profileImageButton.setBgColor(R.color.sn_color_white)
        binding.toolbar.profileImageButton.setTextColor(R.color.sn_color_accent)
        binding.toolbar.profileImageButton.loadImage(profile.photoUrl, profile.firstName to profile.lastName)
    }

    private fun onTitleLoaded(title: String) {
        binding.toolbar.title.text = title
        // Padding is zeroed on every title change, so any padding set elsewhere on the title does
        // not survive a new title.
        binding.toolbar.title.setPadding(0, 0, 0, 0)
    }

    /**
     * One flag shows or hides the menu buttons and the profile image together.
     */
    private fun onMenuVisibilityChanged(menu: Boolean) {
        binding.toolbar.menuButtons.visibility = if (menu) View.VISIBLE else View.GONE
        binding.toolbar.profileImageButton.visibility = if (menu) View.VISIBLE else View.GONE
    }

    /**
     * invalidateOptionsMenu makes onCreateOptionsMenu run again, so it rebuilds the menu from the
     * new overflowVisible value.
     */
    private fun onOverflowChanged(menu: Boolean) {
        binding.toolbar.toolbarWidget.overflowIcon?.setVisible(menu, true)
        invalidateOptionsMenu()
    }

    private fun onProfileOpened(profile: Profile) {
        setupNavBar(this, profile)
    }

    /**
     * Two steps run in sequence: the updater refresh, observed on the main thread, and then, only
     * after it succeeds, a profile reload. The spinner stops on success or on a failure of either
     * step, and each failure goes to onError. Both subscriptions are registered with
     * addDisposable.
     */
    fun swipeRefresh(swipeContainer: SwipeRefreshLayout) {
        addDisposable(updater.get()
                .refresh(sessionUtils.get())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({
                    addDisposable(profileProvider.loadProfile("", false)
                            .subscribe({ swipeContainer.isRefreshing = false }, {
                                swipeContainer.isRefreshing = false
                                onError(it)
                            }))
                }, {
                    swipeContainer.isRefreshing = false
                    onError(it)
                }))
    }

    /** Pull-to-refresh of a feed screen's list refreshes the feed. */
    fun setSwipeContainer(swipeContainer: SwipeRefreshLayout) {
        // Each refresh gesture starts a new swipeRefresh for the same container.
        swipeContainer.setOnRefreshListener { swipeRefresh(swipeContainer) }
    }

    /** Sets the toolbar for the screen shown now (as on a change of screen). */
    fun updateToolbar() {
        // Replays the destination-change handling with a null bundle; nothing happens while there
        // is no current destination.
        navController.currentDestination?.let { onDestinationChanged(navController, it, null) }
    }

    /**
     * Shows the overlay, then on IO awaits the view model's undo, telling it whether the
     * aggregated list is on screen, and then reloads the home data if the main feed is shown.
     * invokeOnCompletion hides the overlay whether the coroutine succeeded, failed or was
     * cancelled.
     */
    fun undoMutate() {
        loading(true)
        launch {
            vm.undoMutateLoanTask(false, navController.currentDestination?.id == R.id.fragmentActivityFeedAggregatedTaskList).await()
            refreshSelection()
        }.invokeOnCompletion { loading(false) }
    }

    fun showUndoSnackbar() {
        val navHost = supportFragmentManager.findFragmentById(R.id.af_nav_host_fragment) as? NavHostFragment
        val rootView = navHost?.view
        // Plural text chosen by the number of resolved guids, e.g. 3 guids gives the plural form
        // with 3 filled in.
        val snackbarMessage = resources.getQuantityString(R.plurals.af_tasks_resolved, vm.resolvedGuids.size, vm.resolvedGuids.size)
        // Without a nav host view there is nowhere to anchor the snackbar, so nothing is shown.
        if (rootView != null) {
            undoSnackbar?.dismiss()
            undoSnackbar = SnackbarHelper.make(rootView, snackbarMessage,
                    ResourcesCompat.getDrawable(resources, R.drawable.sn_icon_check_circle, null))
            // The snackbar stays 5000 ms, and its undo action routes to undoMutate.
            undoSnackbar?.setAction(getString(R.string.undo), ::onUndoClicked)?.setDuration(5000)
                    ?.show()
        }
    }

    /**
     * A pro-tip swipe only records that it was seen and drops the top card, with no overlay and no
     * snackbar. Any other swipe is logged, clears the resolved guids and moves the task on IO
     * according to the current screen.
     */
    fun swiped(position: Int, item: ActivityFeedItem?) {
        if (item?.type == "proTip") {
            prefs.putBoolean(BooleanPref.HAS_SEEN_AF_PRO_TIP, true)
            vm.dismissTopTask()
            return
        }
        logSwipe(item)
        loading(true)
        // Removing the list from itself empties it
        vm.resolvedGuids.removeAll(vm.resolvedGuids)
        launch {
            when (navController.currentDestination?.id) {
                R.id.fragmentActivityFeedMain -> {
                    // The onboarding card shifts rows by one, e.g. a swipe at position 3 with the
                    // card shown becomes task index 2. A guid is passed only when the item is a
                    // LoanTaskInfo.
                    val taskIndex = if (canShowOnboarding) position - 1 else position
                    vm.moveLoanTasksToComplete(position = taskIndex, taskGuid = (item as? LoanTaskInfo)?.guid)
                    refreshFeedAfterSwipe()
                }
                // Task-page positions are always shifted down by one, e.g. position 4 becomes
                // index 3.
                R.id.fragmentActivityFeedTaskPage -> vm.moveLoanTasksToComplete(position - 1)
                // The aggregated list passes the second part of currentEvent with the raw
                // position. On any other screen nothing is moved, but the overlay and snackbar
                // still run.
                R.id.fragmentActivityFeedAggregatedTaskList -> vm.moveLoanTasksToComplete(vm.currentEvent.second, position)
            }
        }.invokeOnCompletion {
            loading(false)
            launch(Dispatchers.Main) { showUndoSnackbar() }
        }
    }

    /**
     * Reloads the feed only if the nav host's first child fragment is FragmentActivityFeedMain,
     * using the profile's contact guid or "" when no profile has loaded.
     */
    private fun refreshFeedAfterSwipe() {
        ((supportFragmentManager.findFragmentById(R.id.af_nav_host_fragment) as? NavHostFragment)
                ?.childFragmentManager?.fragments?.get(0) as? FragmentActivityFeedMain)
                ?.loadFeed(vm.loProfileData.value?.contactId?.guid ?: "")
    }

    /**
     * The stored flag makes canShowOnboarding false from now on. The main feed's adapter is
     * cleared only while that screen is shown.
     */
    fun dismissOnboarding() {
        prefs.putBoolean(BooleanPref.DISMISSED_ONBOARDING_CARD, true)
        if (navController.currentDestination?.id == R.id.fragmentActivityFeedMain) {
            val nav = supportFragmentManager.findFragmentById(R.id.af_nav_host_fragment)
            ((nav as? NavHostFragment)?.childFragmentManager?.fragments?.get(0) as? FragmentActivityFeedMain)
                    ?.clearAdapter()
        }
    }

    /**
     * Dispatches on the action type and casts target.data to the type each branch expects. Types
     * without a branch are ignored. The disclosure and VOA branches run inside launch, so they run
     * on IO under job.
     */
    fun doAction(action: TaskAction) {
        when (action.type) {
            ActionType.SHARE_APP -> actionUtils.startShare(profile, this)
            ActionType.PRICING -> actionUtils.openOnboarding(this)
            ActionType.LINK_CLICK -> actionUtils.handleLink(action.target.data as ContactLink, this)
            ActionType.VIEW_DOCUMENT -> actionUtils.openDocument(action, this)
            ActionType.HANDLE_DISCLOSURE_ASSIGNMENT -> {
                val assignment = action.target.data as ActivityFeedQuery.DisclosureAssignment
                val assignmentId = assignment.id
                val loanGuid = assignment.loan?.id ?: ""
                // Unknown or missing loan type names fall back to LoanType.LOAN, and a missing
                // loan gives an empty guid.
                val loanType = when (assignment.loan?.typename) {
                    "Loan" -> LoanType.LOAN
                    "LoanApp" -> LoanType.LOAN_APP
                    "RemoteLoan" -> LoanType.REMOTE_LOAN
                    else -> LoanType.LOAN
                }

                launch { actionUtils.handleDisclosures(assignmentId, LoanId(loanType, loanGuid), this@ActivityFeedActivity) }
            }
            ActionType.ORDER_CREDIT -> actionUtils.openCreditOrder(action, this)
            ActionType.REVIEW_USER_LOAN_APP -> actionUtils.openLoanAppDetails(action, this)
            ActionType.VIEW_LOAN_OPTIONS -> actionUtils.openLoanSheet(action, this)
            ActionType.VIEW_APP_USER -> actionUtils.showContactSheet(action.target.data as ActivityFeedQuery.AppUser, this)
            ActionType.VIEW_APPRAISAL -> actionUtils.openAppraisal(action, this)
            ActionType.VIEW_VOA_REPORT -> launch { actionUtils.viewVoaReport(action.target.data as String, this@ActivityFeedActivity) }
            ActionType.SHOW_MESSAGE -> actionUtils.showToast(action.target.data as String, this)
            else -> Unit
        }
    }

    /**
     * Chooses a branch from the FROM extra. A PDF-viewer result rejects the document named by
     * LOAN_DOC_ID, or "" if that extra is absent. A two-factor result reopens the assignment sheet
     * from extras cast to their types. Other values do nothing. onResume calls this for a stored
     * broadcast.
     */
    fun handleResults(intent: Intent?) {
        when (intent?.getStringExtra("FROM")) {
            "pdfViewer" -> launch {
                actionUtils.rejectDocument(
                        intent?.getStringExtra("LOAN_DOC_ID").orEmpty(),
                        this@ActivityFeedActivity
                )
            }
            "twoFactorAuth" -> launch {
                actionUtils.showAssignmentSheet(
                        intent?.extras?.get("assignment") as Assignment,
                        intent.extras?.get("actionOption") as ActionOption,
                        this@ActivityFeedActivity
                )
            }
        }
    }

    /**
     * Posts to the main thread so IO coroutines can call it; the change is queued, not applied
     * before this returns.
     */
    fun loading(isLoading: Boolean) {
        launch(Dispatchers.Main) {
            if (isLoading) binding.progressOverlay.show()
            else binding.progressOverlay.hide()
        }
    }

    /**
     * The generic tap event is always logged. A type-specific event is added only for items that
     * are not LoanTaskInfo and whose type string matches a branch.
     */
    fun logLoanTask(item: ActivityFeedItem?) {
        logUtils.logEvent("LOAN_TASK_tapped")
        if (item !is LoanTaskInfo) {
            when (item?.type) {
                "voa_report_to_review" -> logUtils.logEvent("LOAN_TASK_tapped_review_voa")
                "credit_report_ready" -> logUtils.logEvent("LOAN_TASK_tapped_credit_report_received")
                "disclosure_assignment_assigned_to_servicer" -> logUtils.logEvent("LOAN_TASK_tapped_sign_disclosure")
                "appraisal_ready" -> logUtils.logEvent("LOAN_TASK_tapped_appraisal_received")
                "credit_authorization_received" -> logUtils.logEvent("LOAN_TASK_tapped_credit_auth_received")
                "loan_app_submitted" -> logUtils.logEvent("LOAN_TASK_tapped_loan_application")
                "doc_uploaded" -> logUtils.logEvent("LOAN_TASK_tapped_document_uploaded")
            }
        }
    }

    /**
     * Like logLoanTask, but an AggregatedTaskGroup also logs its own group event before the
     * type-specific one.
     */
    fun logSwipe(item: ActivityFeedItem?) {
        logUtils.logEvent("LOAN_TASK_SWIPED")
        if (item !is LoanTaskInfo) {
            if (item is AggregatedTaskGroup) {
                logUtils.logEvent("HOME_loantasks_aggregated_group_swiped")
            }
            when (item?.type) {
                "voa_report_to_review" -> logUtils.logEvent("LOAN_TASK_swiped_review_voa")
                "credit_report_ready" -> logUtils.logEvent("LOAN_TASK_swiped_credit_report_received")
                "disclosure_assignment_assigned_to_servicer" -> logUtils.logEvent("LOAN_TASK_swiped_sign_disclosure")
                "appraisal_ready" -> logUtils.logEvent("LOAN_TASK_swiped_appraisal_received")
                "credit_authorization_received" -> logUtils.logEvent("LOAN_TASK_swiped_credit_auth_received")
                "loan_app_submitted" -> logUtils.logEvent("LOAN_TASK_swiped_loan_application")
                "doc_uploaded" -> logUtils.logEvent("LOAN_TASK_swiped_document_uploaded")
            }
        }
    }

    fun handleLinkClick(guid: ArrayList<String>, index: Int, count: Int) {
        vm.mutateLoanTask(guid, index, count)
    }

    fun openLinkFromFeed(link: ContactLink) {
        openLink(link, customTabSupported)
    }

    /**
     * Runs on IO under job, so it is cancelled if the activity is destroyed first.
     */
    fun removeResolved() {
        launch {
            vm.removeResolvedTasks()
        }
    }

    /**
     * Only the main feed reloads its data, using the guid set in onProfileLoaded; the other
     * screens keep their current lists.
     */
    fun refreshSelection() {
        when (navController.currentDestination?.id) {
            R.id.fragmentActivityFeedMain -> vm.loadHomeScreenData(vm.guid)
            R.id.fragmentActivityFeedTaskPage -> Unit
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The binding is inflated before anything else touches binding.
        binding = ActivityFeedBinding.inflate(LayoutInflater.from(this))
        setContentView(binding.root)

        createNavigator().setTitle("")
                .setProfileClickListener(::onProfileButtonClicked).apply()

        // navController must be set before the toolbar setup and the destination listener below
        // use it.
        navController = findNavController(R.id.af_nav_host_fragment)
        binding.toolbar.toolbarWidget.setupWithNavController(navController)
        // Set after setupWithNavController, so this is the navigation click handler that stays;
        // the toolbar arrow therefore goes through onBackPressed and its finishOnTaskPage check.
        binding.toolbar.toolbarWidget.setNavigationOnClickListener(::onNavIconClicked)
        navController.addOnDestinationChangedListener { controller, destination, bundle -> onDestinationChanged(controller, destination, bundle) }
        // The settings icon, tinted white, becomes the overflow icon.
        val icon = ResourcesCompat.getDrawable(resources, R.drawable.sn_icon_settings, null)
        icon?.setTint(ResourcesCompat.getColor(resources, R.color.white, null))
        binding.toolbar.toolbarWidget.overflowIcon = icon
        // The observers are tied to this activity's lifecycle, so LiveData delivers updates only
        // while the activity is active.
        vm.loProfileData.observe(this, ::onProfileLoaded)
        vm.toolbarTitle.observe(this, ::onTitleLoaded)
        vm.menuVisible.observe(this, ::onMenuVisibilityChanged)
        vm.overflowVisible.observe(this, ::onOverflowChanged)

        // Registered here and unregistered in onDestroy, so the receiver lives as long as the
        // activity.
        LocalBroadcastManager.getInstance(this).registerReceiver(localBroadcastReceiver, IntentFilter("sn_activity_feed"))
        wootricUtils.start(this)
    }

    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        // The menu is inflated only while overflowVisible is true, and the settings item is
        // visible only on the task page. Returning true still displays an empty menu.
        if (vm.overflowVisible.value == true) {
            menuInflater.inflate(R.menu.af_menu, menu)
            menu.findItem(R.id.af_settings)?.isVisible = navController.currentDestination?.id == R.id.fragmentActivityFeedTaskPage
        }
        return true
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, intent: Intent?) {
        super.onActivityResult(requestCode, resultCode, intent)
        if (requestCode == FEED_EMAILED_RESULT && resultCode == Activity.RESULT_OK) {
            (supportFragmentManager.findFragmentById(R.id.af_nav_host_fragment) as? NavHostFragment)?.view
                    ?.let {
                        val text = getString(R.string.email_share_snackbar_text)
                        val snackbar = SnackbarHelper.make(it, text)
                        snackbar.setAction(getString(R.string.snackbar_hide)) { snackbar.dismiss() }
                                .setDuration(5000)
                                .show()
                    }
        }
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        when (item.itemId) {
            R.id.af_settings -> {
                logUtils.logEvent("LOAN_TASKS_settings")
                // Tells the settings screen whether it was opened from the aggregated list.
                navController.navigate(R.id.activityFeedSettingsFragment, bundleOf("FROM_AGGREGATE_PAGE" to (navController.currentDestination?.id == R.id.fragmentActivityFeedAggregatedTaskList)))
            }

            // Clears the resolved guids, then marks tasks resolved on IO according to the current
            // screen, collecting the returned ids for the undo snackbar. On any other screen the
            // snackbar shows with the count of zero left by the clearing.
            R.id.af_mark_resolved -> {
                vm.resolvedGuids.removeAll(vm.resolvedGuids)
                loading(true)
                launch {
                    try {
                        when (navController.currentDestination?.id) {
                            R.id.fragmentActivityFeedTaskPage -> {
                                logUtils.logEvent("LOAN_TASKS_mark_all_resolved")
                                // Awaits the ids marked complete on the server, then reloads the
                                // task page.
                                val ids = vm.markAllTasksComplete().await()
                                vm.resolvedGuids.addAll(ids)
                                vm.loadLoanTasks()
                                loading(false)
                                launch(Dispatchers.Main) { showUndoSnackbar() }
                            }
                            R.id.fragmentActivityFeedAggregatedTaskList -> {
                                logUtils.logEvent("LOAN_TASKS_mark_all_resolved_aggregate")
                                // Tasks are first moved locally using currentEvent.second, then
                                // marked on the server using currentEvent.first.
                                vm.moveAllToComplete(vm.currentEvent.second)
                                val ids = vm.markAggregatedTasksComplete(vm.currentEvent.first).await()
                                vm.resolvedGuids.addAll(ids)
                                loading(false)
                                launch(Dispatchers.Main) { showUndoSnackbar() }
                            }
                            else -> {
                                loading(false)
                                launch(Dispatchers.Main) { showUndoSnackbar() }
                            }
                        }
                    } catch (e: Exception) {
                        loading(false)
                        launch(Dispatchers.Main) { onError(e) }
                    }
                }
            }

            else -> return false
        }
        return true
    }

    override fun onBackPressed() {
        // Opened straight onto the task page, the activity finishes on back instead of popping to
        // the feed.
        if (navController.currentDestination?.id == R.id.fragmentActivityFeedTaskPage &&
            finishOnTaskPage) {
            finish()
        } else {
            super.onBackPressed()
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // Cancelling job stops every coroutine still running in this scope, including those
        // awaiting view-model calls.
        job.cancel()
        LocalBroadcastManager.getInstance(this).unregisterReceiver(localBroadcastReceiver)
    }

    override fun onNewIntent(intent: Intent) {
        super.onNewIntent(intent)
        // Replaces the stored intent, so onResume reads the new intent's fragmentNumber extra.
        setIntent(intent)
    }

    override fun onStart() {
        super.onStart()
        // The support check is awaited on IO, and the result is written to customTabSupported when
        // it arrives.
        launch {
            customTabSupported = observeCustomTabSupport().await()
        }
    }

    override fun onResume() {
        super.onResume()
        highlightNavButton(this, R.id.activityFeedBtn, R.id.activityFeedBtnTxt)
        vm.loProfileData.observe(this, ::onProfileOpened)
        // With fragmentNumber 1 the activity opens the task page, hides the bottom navigation and
        // sets back to finish. The extra is removed so the next resume does not navigate again.
        if (intent.getIntExtra("fragmentNumber", 0) == 1) {
            navController.navigate(R.id.fragmentActivityFeedTaskPage)
            intent.removeExtra("fragmentNumber")
            binding.bottomNavigation.hide()
            finishOnTaskPage = true
        }

        // Broadcasts received while paused are handled here, and the stored one is cleared so it
        // runs only once.
        pendingIntent?.let {
            handleResults(it)
            pendingIntent = null
        }
    }
}
