/*
 * Runs the My Loans screen. It shows one loan details fragment in a single container and, when
 * callers ask, swaps in further detail fragments on the back stack. onCreate reads the launch
 * extras, loads the current profile into the side drawer, and wires the toolbar, a local broadcast
 * receiver and a back-stack listener before it places the first fragment. The toolbar's back and
 * menu buttons are recomputed on every back-stack change and on resume, and the options popup
 * depends on the user's permissions. A new intent recreates the activity with a flag that clears
 * the back stack, and a "sn_doc_sent" broadcast is stored until handlePendingIntent consumes it.
 */
package com.ralmetia.loans.client.activities

import app.documents.NewLoanActionDispatcher
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.os.Bundle
import android.view.Menu
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageButton
import android.widget.PopupMenu
import android.widget.TextView
import androidx.activity.viewModels
import androidx.appcompat.widget.Toolbar
import androidx.fragment.app.FragmentManager
import androidx.lifecycle.lifecycleScope
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import app.base2.BaseActivity
import com.ralmetia.GlobalApplication
import com.ralmetia.core.data.PrefKey
import com.ralmetia.core.views.SNDrawerLayout
import com.ralmetia.loans.client.res.R
import app.di.AppComponent
import app.loan.dialogs.LoanContactsSheet
import app.loan.dialogs.NewLoanAppDialog
import app.quavivo.DocUploadFragment
import app.quavivo.NewLoanDetailsFragment
import io.reactivex.disposables.Disposable
import javax.inject.Inject
import kotlinx.coroutines.launch
import kotlinx.coroutines.rx2.awaitSingleOrNull
import app.ui.SnackbarHelper
import app.loan.ActionOption
import app.loan.Assignment
import app.loan.Document
import app.loan.LoanId
import app.loan.LoanType
import app.loan.DocFolder as LoanViewItem
import app.loan.DocFolder.LoanActionDetail
import prefs.Preferences
import app.contacts3.ContactId
import app.contacts3.ContactType
import app.contacts3.Profile
import app.contact.ProfileRepository
import app.core.SessionStorage
import app.core.UserPermissions
import util.displayTextView
import app.util.setBottomNavColors
import app.util.showError
import util.toDisplayString
import viewmodels.MyLoansViewModel
import views.ViewIds

/**
 * Several methods reach the shown fragment through supportFragmentManager.fragments.last() cast to
 * NewLoanDetailsFragment, so they rely on that fragment being the last one attached; last() throws
 * on an empty list and the cast throws for any other type.
 */
class NewMyLoanActivity : BaseActivity() {

    // region Injected properties
    @Inject
    lateinit var prefs: Preferences
    /**
     * Chooses the toolbar branch, the popup menu items, and where appUserGuid comes from.
     */
    @Inject
    lateinit var permissions: UserPermissions

    @Inject
    lateinit var sessionStorage: SessionStorage

    /**
     * Receives every LoanActionDetail passed to setNewLoanDetail, including disclosure assignments
     * built in onActivityResult.
     */
    @Inject
    lateinit var clickUtils: NewLoanActionDispatcher
    @Inject
    lateinit var app: GlobalApplication

    @Inject
    lateinit var profileProvider: ProfileRepository
    // endregion

    // region Instance Properties
    val viewModel: MyLoansViewModel by viewModels()
    /**
     * Assigned in onCreate before showInitialFragment runs; reading it earlier throws
     * UninitializedPropertyAccessException. A partner user launched without the "AppUserGuid"
     * extra gets an empty string.
     */
    private lateinit var appUserGuid: String
    /**
     * A null value from the "loanGuid" extra is passed as is to the first fragment; the milestone
     * sheet uses "" instead.
     */
    private var loanGuid: String? = null
    /**
     * Set by localBroadcastReceiver and cleared only in handlePendingIntent once the shown
     * fragment has a non-blank selected guid, so a broadcast that arrives while nothing is
     * selected waits for a later call.
     */
    private var pendingIntent: Intent? = null
    /**
     * Follows the emptiness of the latest list from viewModel.loans(); it stays false until the
     * first emission, so the New loan app item opens the dialog until then.
     */
    private var noLoans = false
    // endregion

    // region Lifecycle Methods
    override fun inject(appComponent: AppComponent) {
        appComponent.inject(this)
    }

    /**
     * The order matters: appUserGuid and loanGuid must be assigned before showInitialFragment at
     * the end reads them.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        
        overridePendingTransition(R.anim.fadein, R.anim.fadeout)
        setContentView(R.layout.new_my_loan_activity)

        // Show context changed message if present
        intent.getStringExtra("show_context_changed")
            ?.takeIf { it.isNotBlank() }
            ?.let {
                val container = findViewById<FrameLayout>(ViewIds.snackbarContainer)
                // The snackbar lasts five seconds unless its X action dismisses it. Removing the
                // extra afterwards means later reads of this same intent no longer find the
                // message.
                val snackBar = SnackbarHelper.make(container, intent.getStringExtra("show_context_changed") ?: "")
                snackBar.setAction("X") { snackBar.dismiss() }
                    .setDuration(5000)
                    .show()
                intent.removeExtra("show_context_changed")
            }

        // Observe loan list changes
        viewModel.loans().observe(this) { loanList -> setNoLoans(loanList.isEmpty()) }

        // App user guid comes from the intent for partner users, otherwise from the session
        appUserGuid = if (permissions.isPartnerUser()) {
            intent?.getStringExtra("AppUserGuid") ?: ""
        } else {
            sessionStorage.currentUser().guid()
        }

        // Load user profile and update navigation drawer
        lifecycleScope.launch {

            // When the load completes without a value, a default Profile with a SERVICER ContactId
            // is used so the drawer is still set up.
            val profile = profileProvider.loadCurrentProfile(false).awaitSingleOrNull() ?: Profile(ContactId(ContactType.SERVICER))
            // findViewById returns null when the layout has no drawer, and then the drawer setup
            // is skipped.
            val navigationDrawerLayout = findViewById<SNDrawerLayout>(ViewIds.drawerLayout)
            navigationDrawerLayout?.let { drawer ->
                drawer.setUpSideMenu(this@NewMyLoanActivity, profile)

                findViewById<TextView>(ViewIds.drawerTextView)?.let { displayTextView(it) }
            }
        }

        // Extract loan guid from intent
        loanGuid = intent.getStringExtra("loanGuid")

        app.createBorrowerTaskWebView()

        // Setup navigation and UI
        setBottomNavColors(this, R.id.myLoanBtn, R.id.myLoanBtnTxt)
        // The empty title makes setupToolbar fall back to the MY_LOAN_SCREEN_TITLE preference, and
        // both flags are false, so the menu and milestone branches that need them cannot match
        // here.
        setupToolbar("", false, false)

        // Register for doc sent broadcast
        LocalBroadcastManager.getInstance(this)
            .registerReceiver(localBroadcastReceiver, IntentFilter("sn_doc_sent"))

        // Register for back stack changes to update the toolbar buttons
        supportFragmentManager.addOnBackStackChangedListener {
            // Each push or pop made by the showLoanDetails methods changes backStackEntryCount,
            // which decides whether the back button shows.
            updateToolbarButtons()
        }

        // Restored fragments are kept unless the screen is rebuilt for a new intent.
        val rebuiltForNewIntent = intent.getBooleanExtra("rebuild_for_new_intent", false)
        if (rebuiltForNewIntent) {
            intent.removeExtra("rebuild_for_new_intent")
            // A null name with POP_BACK_STACK_INCLUSIVE pops every entry, leaving only the base
            // fragment, which showInitialFragment then replaces.
            supportFragmentManager.popBackStack(null, FragmentManager.POP_BACK_STACK_INCLUSIVE)
        }
        // After a plain restore, the FragmentManager brings back the previous fragments and they
        // are kept; a fresh start or a new intent gets a newly built first fragment.
        if (savedInstanceState == null || rebuiltForNewIntent) {
            showInitialFragment()
        }
    }

    override fun onStart() {
        super.onStart()

        // Tell the view model whether a new loan app can be started
        viewModel.setCanCreateLoanApp(permissions.canCreateLoanApp())
    }


    override fun onResume() {
        // The back-stack listener fires only on changes, so this call sets the buttons for the
        // initial and restored state.
        updateToolbarButtons()
        super.onResume()
    }

    override fun onDestroy() {
        super.onDestroy()

        // Unregister broadcast receiver
        LocalBroadcastManager.getInstance(this)
            .unregisterReceiver(localBroadcastReceiver)
    }

    override fun onNewIntent(intent: Intent) {
        super.onNewIntent(intent)
        // setIntent must come before recreate() so the new instance reads this intent, and with it
        // the flag that makes onCreate clear the back stack.
        intent.putExtra("rebuild_for_new_intent", true)
        setIntent(intent)
        recreate()
    }
    // endregion

    /**
     * Sets up the toolbar with the given title, or the configured screen title when it is empty
     */
    fun setupToolbar(title: String, showMenuButton: Boolean = false, showAddButton: Boolean = false) {
        // The bottom navigation is attached again on every call.
        bottomNavigation().attach(findViewById(R.id.bottom_bar_include))

        // Set the title
        val actualTitle = title.takeIf { it.isNotEmpty() }
            ?: prefs.value(PrefKey.MY_LOAN_SCREEN_TITLE).toDisplayString(this)

        // Set the click listener for the menu button
        with(actualTitle) {
            // Inside with(actualTitle), `this` is the title string, so each setTitle(this) below
            // receives the resolved title.
            fun onMenuClick(v: View) {
                showPopupMenu(v)
            }

            when {
                // Branches are tried in order and only the first match is applied. This one needs
                // loan-app creation rights, a go-back button that is not visible, and the
                // "user_has_1003" permission. During onCreate that visibility is still the
                // layout's initial state, because updateToolbarButtons first runs in onResume.
                permissions.canCreateLoanApp() &&
                        findViewById<View>(ViewIds.toolbar)
                            .findViewById<ImageButton>(ViewIds.goBackButton).visibility != View.VISIBLE &&
                        permissions.hasPermission("user_has_1003") -> {
                    createNavigator().setTitle(this)
                        .setBackClickListener { onBackPressed() }
                        .setOptionsClickListener { onMenuClick(it) }
                        .apply()

                    val addButton = findViewById<Toolbar>(ViewIds.appToolbar)
                        .findViewById<ImageButton>(ViewIds.toolbarAddButton)
                    // Only this branch sets the plus-circle icon on the add button.
                    addButton.setImageDrawable(
                        resources.getDrawable(R.drawable.sn_icon_plus_circle, null)
                    )
                }

                // Reached only when a caller passes showMenuButton = true; the call in onCreate
                // passes false.
                permissions.canEditLoans() && showMenuButton -> {
                    createNavigator().setTitle(this)
                        .setBackClickListener { onBackPressed() }
                        .setOptionsClickListener { onMenuClick(it) }
                        .apply()
                }

                // A partner user with showAddButton gets the milestone listener but no options
                // listener, unless an earlier branch matched first.
                permissions.isPartnerUser() && showAddButton -> {
                    val builder = createNavigator()
                    builder.setTitle(this)
                    builder.setMilestoneClickListener(createMilestoneClickListener())
                    builder.setBackClickListener { onBackPressed() }
                    builder.apply()
                }

                else -> {
                    // Fallback with title and back handling only, so the options button opens
                    // nothing.
                    val builder = createNavigator()
                    builder.setTitle(this)
                    builder.setBackClickListener { onBackPressed() }
                    builder.apply()
                }
            }
        }
    }

    /**
     * Create click listener for milestone button
     */
    private fun createMilestoneClickListener(): View.OnClickListener {
        // loanGuid is read when the button is clicked, not when the listener is created.
        return View.OnClickListener {
            LoanContactsSheet
                .newInstance(LoanId(LoanType.LOAN, loanGuid ?: ""))
                .show(supportFragmentManager, "Loan Milestone Event Bottom Dialog")
        }
    }

    /**
     * Every option comes from the launch intent, with defaults: bottom nav shown, root folder
     * hidden, quaviVo false, folders null. The fragment is not put on the back stack, so it is the
     * base that popBackStack returns to.
     */
    fun showInitialFragment() {
        val fragment = NewLoanDetailsFragment
            .createWithDefaults(
                appUserGuid = appUserGuid,
                loanGuid = loanGuid,
                quaviVo = intent.getBooleanExtra("quaviVo", false),
                folderName = intent.getStringExtra("folder_name"),
                showBottomNav = intent.getBooleanExtra("showBottomNav", true),
                showRootFolder = intent.getBooleanExtra("showFolder", false),
                selectedFolder = intent.getStringExtra("folder_guid")
            )

        supportFragmentManager
            .beginTransaction()
            .replace(R.id.new_loan_details_fragment_container, fragment)
            .commit()
    }

    fun isNoLoans(): Boolean = noLoans

    /**
     * Only the loans observer in onCreate calls this inside this class.
     */
    fun setNoLoans(noLoans: Boolean) {
        this.noLoans = noLoans
    }

    fun refreshLoanDetails(
        id: String,
        list: List<LoanViewItem>
    ) {
        val fragments = supportFragmentManager.fragments
        val fragment = fragments.last() as NewLoanDetailsFragment
        fragment.refreshLoans(id, list)
    }

    fun addDisposable3(disposable: Disposable) {
        super.bindViewModelDisposable(disposable)
    }

    /**
     * Reports an error through the shared error handling
     */
    override fun onError(throwable: Throwable?) {
        // Uses the logUtils provided by BaseActivity.
        showError(this, logUtils, throwable)
    }

    /**
     * Remove the currently displayed loan
     */
    private fun removeCurrentLoan() {
        val fragment = supportFragmentManager.fragments
            .last() as NewLoanDetailsFragment
        fragment.removeLoan()
    }

    /**
     * Rename the currently displayed loan
     */
    private fun renameCurrentLoan() {
        val fragment = supportFragmentManager.fragments
            .last() as NewLoanDetailsFragment
        fragment.renameLoan()
    }

    /**
     * Every loan action detail is routed through clickUtils together with this activity.
     */
    fun setNewLoanDetail(newLoanDetail: LoanViewItem) {
        clickUtils.handleNewLoanDetail(this, newLoanDetail)
    }

    /**
     * Show the loan details fragment for the given loan
     */
    fun showLoanDetailsFragment(
        label:String,
        productGuid: String?,
        infoGuid: String?,
        loanGuid: String?
    ) {
        // The parameters are remapped: infoGuid becomes loanGuid, this method's loanGuid becomes
        // selectedLoanGuid, label becomes selectedFolder and productGuid becomes folderName, shown
        // nested without the bottom nav.
        val fragment = NewLoanDetailsFragment
            .createWithDefaults(
                appUserGuid = appUserGuid,
                loanGuid = infoGuid,
                selectedLoanGuid = loanGuid,
                selectedFolder = label,
                folderName = productGuid,
                isNestedScreen = true,
                showBottomNav = false
            )

        // Putting it on the back stack raises backStackEntryCount, so the listener shows the back
        // button and Back returns to the previous fragment.
        supportFragmentManager
            .beginTransaction()
            .replace(
                R.id.new_loan_details_fragment_container,
                fragment
            )
            .addToBackStack("")  // Add to back stack
            .commit()           // Commit
    }

    /**
     * Select a specific loan in the current fragment
     */
    fun selectLoan(id: String) {
        val fragment = supportFragmentManager.fragments
            .last() as NewLoanDetailsFragment
        fragment.selectLoan(id)
    }

    /**
     * Show loan details for a specific loan guid
     */
    fun showLoanDetailsForGuid(selectedLoanGuid: String?) {
        // Unlike the other builders, this one asks the fragment to fetch a profile through
        // isGetProfile.
        val fragment = NewLoanDetailsFragment
            .createWithDefaults(
                appUserGuid = appUserGuid,
                loanGuid = selectedLoanGuid,
                isGetProfile = true
            )

        supportFragmentManager
            .beginTransaction()
            .replace(
                R.id.new_loan_details_fragment_container,
                fragment
            )
            .addToBackStack("")  // Add to back stack
            .commit()           // Commit
    }

    fun showLoanDetailsWithTitle(pageName: String?, productGuid: String?) {
        // pageName is passed as the loan guid and productGuid as the selected loan guid.
        val fragment = NewLoanDetailsFragment
            .createWithDefaults(
                appUserGuid = appUserGuid,
                loanGuid = pageName,
                selectedLoanGuid = productGuid
            )

        supportFragmentManager
            .beginTransaction()
            .replace(
                R.id.new_loan_details_fragment_container,
                fragment
            )
            .addToBackStack("")  // Add to back stack
            .commit()           // Commit
    }

    /**
     * Goes back once a doc sent broadcast has arrived and the current fragment has a selected guid
     */
    override fun handlePendingIntent() {
        super.handlePendingIntent()

        pendingIntent?.let {
            val fragment = supportFragmentManager.fragments.last() as NewLoanDetailsFragment
            val loanGuid = fragment.selectedLoanGuid()
            // A null or blank selection keeps pendingIntent, so a later call checks again.
            if (!loanGuid.isNullOrBlank()) {

                // It is cleared before going back so that one broadcast causes at most one back
                // step.
                pendingIntent = null
                onBackPressed()
            }
        }
    }

    /**
     * Handle activity results
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)

        // Request code 3 is handled only together with result 400; any other result for it is
        // ignored by the early return.
        if (requestCode == REQUEST_CODE_DOC_TYPE) {
            if (resultCode == NEW_DOCUMENT_CODE) {
                val fragment = supportFragmentManager
                    .fragments.last() as NewLoanDetailsFragment
                // This assumes the shown fragment is also a DocUploadFragment; otherwise the cast
                // throws.
                val selectFragment = (fragment as DocUploadFragment)

                // A missing "LOAN_DOC_ID" extra produces a Document whose guid is "".
                val docId = data?.getStringExtra("LOAN_DOC_ID") ?: ""
                selectFragment.onDocRejectClicked(Document(guid = docId))
            }
            return
        }

        // For any other request code with RESULT_OK, a DISCLOSURE_ASSIGNMENT detail is dispatched
        // even when data is null, and then the assignment is null.
        if (resultCode == RESULT_OK) {
            val assignmentResult = data?.getParcelableExtra<Assignment>("assignment")
            val diff = data?.getParcelableExtra<ActionOption>("actionOption")

            // Attach the chosen action option to the assignment
            diff?.let { change ->
                assignmentResult?.actionOptions = listOf(change)

            }

            // Update new loan detail with result
            setNewLoanDetail(
                LoanActionDetail(
                    type = LoanActionDetail.LoanActionType.DISCLOSURE_ASSIGNMENT,
                    assignment = assignmentResult
                )
            )
        }
    }

    // region Popup Menu
    /**
     * Shows the popup menu with add loan / remove / rename options
     */
    private fun showPopupMenu(view: View) {
        val popup = PopupMenu(this, view)

        // New loan application item, or remove / rename items
        when {
            // The first match wins. A user who can both create loan apps and edit loans sees only
            // New loan app, and a user with neither right gets an empty popup.
            permissions.canCreateLoanApp() -> {
                popup.menu.add(0, MenuItems.NEW_LOAN_APP, 0, resources.getString(R.string.new_loan_app))
            }

            permissions.canEditLoans() -> {
                popup.menu.add(Menu.NONE, MenuItems.REMOVE, Menu.NONE, getString(R.string.remove))
                popup.menu.add(Menu.NONE, MenuItems.RENAME, Menu.NONE, getString(R.string.rename))
            }
        }

        // Returning true marks every click as handled, including ids that match no branch.
        popup.setOnMenuItemClickListener { item ->
            when (item.itemId) {
                MenuItems.REMOVE -> removeCurrentLoan()
                MenuItems.RENAME -> renameCurrentLoan()
                MenuItems.NEW_LOAN_APP -> {
                    logUtils.logEvent("LOAN_DETAILS_nav_button_new_loan_app")
                    // With no loans, the embedded loan app activity opens in multi-loan mode;
                    // otherwise the NewLoanAppDialog is shown.
                    if (isNoLoans()) {
                        startActivity(
                            Intent(this, EmbeddedLoanAppActivity::class.java)
                                .putExtra("for_multi_loan_app", true)
                        )
                    } else {
                        NewLoanAppDialog
                            .create(this)
                            .show()
                    }
                }

            }
            true
        }

        popup.show()
    }

    /**
     * These ids only need to differ from each other within this popup.
     */
    private object MenuItems {
        const val NEW_LOAN_APP = 12
        const val REMOVE = 13
        const val RENAME = 14
    }
    // endregion

    // region Broadcast Receiver
    /**
     * Broadcast receiver for doc sent events
     */
    private val localBroadcastReceiver = object : BroadcastReceiver() {
        // Nothing is done here beyond storing the intent; a later broadcast overwrites an earlier
        // one that has not been consumed yet.
        override fun onReceive(context: Context, intent: Intent) {
            pendingIntent = intent
        }
    }
    // endregion

    // region Helper Methods

    /**
     * Update toolbar buttons based on fragment back stack state
     * Shows the back button for partner users, a non-empty back stack or a shown folder, otherwise shows the menu button
     */
    private fun updateToolbarButtons() {
        val backstackCount = supportFragmentManager.backStackEntryCount
        // For example, a non-partner user with backstackCount 0 and no "showFolder" extra gets the
        // menu button; after showLoanDetailsFragment the count is 1 and the back button appears
        // instead.
        val showBackButton = userPermissions.isPartnerUser() || backstackCount > 0
            || intent.getBooleanExtra("showFolder", false)

        // Find the toolbar views
        val toolbar = findViewById<View>(ViewIds.toolbar)

        val backButton = toolbar.findViewById<ImageButton>(ViewIds.goBackButton)
        backButton.visibility = if (showBackButton) View.VISIBLE else View.GONE

        // The menu button layout is shown only while the back button is hidden
        val menuButtonLayout = toolbar.findViewById<View>(ViewIds.menu_button_layout)
        menuButtonLayout.visibility = if (showBackButton) View.GONE else View.VISIBLE
    }

    companion object {
        /**
         * Both values are compared against the request and result codes in onActivityResult.
         */
        private const val REQUEST_CODE_DOC_TYPE = 3
        private const val NEW_DOCUMENT_CODE = 400
    }
    // endregion
}
