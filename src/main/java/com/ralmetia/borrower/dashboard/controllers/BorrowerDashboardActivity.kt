/*
 * Hosts the borrower dashboard: it inflates the layout, styles the system bars, sets up the side
 * menu from the stored profile, and routes screens through a navigation host whose destination
 * label switches the toolbar between a back button and the menu with its badge. Intent extras
 * steer the first screen. `open_disclosure` is kept, `borrower_context` backs the context
 * fallback, and `show_context_changed` and `folder_guid` are removed once acted on, so a
 * `recreate` reusing this intent does not repeat them. Fragments, cards and the item handler call
 * back through the public members. Every item tap ends in `DashboardItemHandler.handleItem`, and
 * `exitDialogCode` decides whether back asks first.
 */
package com.ralmetia.borrower.dashboard.controllers

import android.app.Activity
import android.content.Intent
import android.os.Build
import android.os.Bundle
import android.view.Menu
import android.view.View
import android.view.WindowInsetsController
import android.widget.PopupMenu
import androidx.activity.viewModels
import androidx.core.content.ContextCompat
import androidx.core.os.bundleOf
import androidx.lifecycle.lifecycleScope
import androidx.navigation.NavController
import androidx.navigation.Navigation
import app.base2.BaseActivity
import borrower.BorrowerContext
import com.ralmetia.GlobalApplication
import com.ralmetia.loans.client.activities.EmbeddedLoanAppActivity
import com.ralmetia.loans.client.res.R
import app.contacts3.ContactId
import app.contacts3.ContactType
import app.contacts3.Profile
import app.mapper2.BorrowerDashboardViewModel
import app.mapper2.DashboardItemHandler
import databinding.BorrowerDashboardBinding
import app.di.AppComponent
import app.loan.dialogs.DocUploadExitDialog
import app.loan.dialogs.NewLoanAppDialog
import app.toast.ToolbarBuilder
import io.reactivex.disposables.Disposable
import dashboard.BorrowerDashboardItem
import javax.inject.Inject
import kotlinx.coroutines.launch
import kotlinx.coroutines.rx2.awaitSingleOrNull
import app.loan.ActionOption
import app.loan.Assignment
import app.loan.LoanId
import app.loan.LoanType
import app.documents.LoanAppConfig
import app.core.UserPermissions
import prefs.Preferences
import app.contact.ProfileRepository
import app.ui.SnackbarHelper
import app.util.dpToPixels
import app.util.setBottomNavColors
import app.util.setPaddingEnd
import app.util.setPaddingStart
import app.util.setPaddingTop
import app.util.setVisible
import app.util.showError

class BorrowerDashboardActivity : BaseActivity() {

    /**
     * The injected fields are filled by `inject()` and are lateinit, so reading them before
     * injection throws.
     */
    @Inject
    lateinit var app: GlobalApplication
    @Inject
    lateinit var prefs: Preferences
    @Inject
    lateinit var permissions: UserPermissions
    @Inject
    lateinit var borrowerDashboardItemClickUtils: DashboardItemHandler
    @Inject
    lateinit var myLoanActivityResolver: LoanAppConfig
    @Inject
    lateinit var profileProvider: ProfileRepository

    /**
     * Scoped to this activity through `viewModels()`, so fragments that share the activity's store
     * get the same instance.
     */
    val viewModel: BorrowerDashboardViewModel by viewModels()
    private lateinit var binding: BorrowerDashboardBinding
    lateinit var navController: NavController
    /**
     * Read only by `showPopupMenu` to choose between starting `EmbeddedLoanAppActivity` with
     * `for_multi_loan_app` and showing `NewLoanAppDialog`.
     */
    var multiLoanEnabled = false
        private set

    /**
     * The unsent-draft count. Above zero, back shows `DocUploadExitDialog` with it; `selectTab`
     * resets it to 0.
     */
    var exitDialogCode = 0

    /**
     * Mirrors the view model's LiveData. While null, `currentContext` falls back to the `LoanId`
     * in the intent.
     */
    var borrowerContext: BorrowerContext? = null

    var folderGuid: String? = null

    /**
     * An empty string means no disclosure is waiting to open.
     */
    var openDisclosure = ""

    var contextChangedMessage = ""

    /**
     * Back and side menu are mutually exclusive, and the badge follows the menu: `true` gives back
     * VISIBLE, menu GONE, badge GONE.
     */
    private fun updateToolbar(isBackVisible: Boolean) {
        binding.toolbar.goBackButton.visibility = if (isBackVisible) View.VISIBLE else View.GONE
        binding.toolbar.menuButtonLayout.sideMenuButton.visibility =
            if (!isBackVisible) View.VISIBLE else View.GONE
        binding.toolbar.menuButtonLayout.notificationCountBadge.visibility =
            if (isBackVisible) View.GONE else View.VISIBLE
    }

    override fun inject(appComponent: AppComponent) {
        appComponent.inject(this)
    }

    /**
     * Hands the disposable to the base class's `bindViewModelDisposable`.
     */
    fun bindDisposable(disposable: Disposable) =
        super.bindViewModelDisposable(disposable)

    fun handleDashboardItem(item: BorrowerDashboardItem) {
        borrowerDashboardItemClickUtils.handleItem(this, item)
    }

    fun showErrorDialog(throwable: Throwable) = showError(this, logUtils, throwable)

    /**
     * Only RESULT_OK is handled. When both extras are present, the assignment's options are
     * narrowed to the chosen one. `startDisclosureAssignment` is then dispatched even when the
     * assignment extra is missing, carrying null.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)

        if (resultCode == Activity.RESULT_OK) {
            val assignment = data?.getParcelableExtra("assignment") as Assignment?
            val actionOption = data?.getParcelableExtra("actionOption") as ActionOption?

            if (actionOption != null && assignment != null) {
                assignment.actionOptions = listOf(actionOption)
            }

            handleDashboardItem(
                BorrowerDashboardItem.AssignmentAction(
                    action = "startDisclosureAssignment",
                    assignment = assignment
                )
            )
        }
    }

    /**
     * Built fresh from the `borrower_context` extra on each call. A `LoanId` of type LOAN maps to
     * LOAN and any other type to LOAN_APP; without the extra the result is null.
     */
    fun extractBorrowerContext(): BorrowerContext? {
        val loanId = intent?.extras?.get("borrower_context") as LoanId?
        var borrowerContext: BorrowerContext? = null

        if (loanId != null) {
            val id = loanId.id
            val type = if (loanId.type == LoanType.LOAN)
                BorrowerContext.BorrowerContextType.LOAN
            else
                BorrowerContext.BorrowerContextType.LOAN_APP

            borrowerContext = BorrowerContext.builder().id(id).type(type).build()
        }
        return borrowerContext
    }

    /**
     * Spacers are left untouched. Other rows get 3dp elevation, medium-large start and end
     * padding, and small top padding; bottom padding is unchanged.
     */
    fun View.applyItemSpacing(item: BorrowerDashboardItem) {
        if (item is BorrowerDashboardItem.SpacerItem) return

        elevation = 3f.dpToPixels(resources)

        val smallSpacing = resources.getDimension(R.dimen.element_spacing_small).toInt()
        val largeSpacing = resources.getDimension(R.dimen.element_spacing_medium_large).toInt()

        setPaddingStart(largeSpacing)
        setPaddingEnd(largeSpacing)
        setPaddingTop(smallSpacing)
    }

    /**
     * Any positive draft count turns back into a prompt, and the activity stays open until the
     * dialog acts.
     */
    override fun onBackPressed() {
        if (exitDialogCode > 0) {
            DocUploadExitDialog.create(
                this,
                exitDialogCode
            ).show()
        } else
            super.onBackPressed()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // Replaces the default window animation with a fade for this activity's entry.
        overridePendingTransition(R.anim.fadein, R.anim.fadeout)

        binding = BorrowerDashboardBinding.inflate(layoutInflater)
        setContentView(binding.root)

        openDisclosure = intent.getStringExtra("open_disclosure") ?: ""

        // API 30+ darkens status bar icons through `insetsController` and leaves the navigation
        // bar colour as is. API 26–29 also whites the navigation bar and uses the older flags.
        // Below 26 nothing changes.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            window.statusBarColor = ContextCompat.getColor(this, R.color.sn_color_white)
            window.insetsController?.setSystemBarsAppearance(
                WindowInsetsController.APPEARANCE_LIGHT_STATUS_BARS,
                WindowInsetsController.APPEARANCE_LIGHT_STATUS_BARS
            )
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            window.statusBarColor = ContextCompat.getColor(this, R.color.sn_color_white)
            window.navigationBarColor = ContextCompat.getColor(this, R.color.sn_color_white)
            (
                View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR or
                    View.SYSTEM_UI_FLAG_LIGHT_NAVIGATION_BAR
                ).also {
                window.decorView.systemUiVisibility = it
            }
        }

        viewModel.borrowerContext.observe(this) {
            borrowerContext = it
        }

        setBottomNavColors(this, R.id.myLoanBtn, R.id.myLoanBtnTxt)

        // Runs in `lifecycleScope`, so it is cancelled if the activity is destroyed before the
        // profile loads. The profile button appears only after the side menu is set up.
        lifecycleScope.launch {
            // Without a stored profile the side menu is set up for a servicer
            val profile = profileProvider.loadCurrentProfile(false).awaitSingleOrNull()
                ?: Profile(ContactId(ContactType.SERVICER))
            binding.sideMenu.setUpSideMenu(this@BorrowerDashboardActivity, profile)
            binding.toolbar.menuButtonLayout.profileButton.setVisible()
        }

        app.createBorrowerTaskWebView()

        // Shows the message for 5000 ms with an X action that dismisses it.
        if (!intent.getStringExtra("show_context_changed").isNullOrBlank()) {
            val snackbar = SnackbarHelper.make(
                binding.bottomBarInclude,
                intent.getStringExtra("show_context_changed") ?: ""
            )
            snackbar.setAction("X") {
                snackbar.dismiss()
            }.setDuration(5000)
                .show()

            intent.removeExtra("show_context_changed")
        }

        // Needs the host fragment from `setContentView`, so it must stay after the layout is set.
        navController = Navigation.findNavController(this, R.id.borrower_dashboard_host_fragment)
        // Matches the destination label as a string. Only `BorrowerDashboardMainFragment` shows
        // the menu; any other label, or a null one, shows back.
        navController.addOnDestinationChangedListener { _, destination, _ ->
            destination.apply {
                when (label) {
                    "BorrowerDashboardMainFragment" -> updateToolbar(false)
                    else -> updateToolbar(true)
                }
            }
        }

        // Opens the folder screen with the guid under the key `guid` on top of the start
        // destination.
        if (intent.getStringExtra("folder_guid") != null) {
            navController.navigate(
                R.id.BorrowerDashboardFolderFragment,
                bundleOf(
                    "guid" to
                        intent.getStringExtra("folder_guid")
                )
            )
            intent.removeExtra("folder_guid")
        }
    }

    /**
     * The options menu and plus icon are added only when the title equals `my_loan_title` and the
     * user holds `user_has_1003`. Every other case sets just the title and back. Each `toolbar`
     * read calls `createNavigator()`, so each apply block keeps one builder across its setters and
     * the final `apply()`.
     */
    fun setToolbarTitle(title: String) {
        inlineChat.animateVisibility(binding.bottomBarInclude)

        if (title == getString(R.string.my_loan_title)) {
            when (permissions.hasPermission("user_has_1003")) {
                true -> {
                    toolbar.apply {
                        setTitle(title)
                        setBackClickListener { onBackPressed() }
                        setOptionsClickListener { view -> showPopupMenu(view) }
                        apply()
                    }

                    binding.toolbar.addButton.setImageDrawable(resources.getDrawable(R.drawable.sn_icon_plus_circle, null))
                }
                else -> {
                    toolbar.apply {
                        setTitle(title)
                        setBackClickListener { onBackPressed() }
                        apply()
                    }
                }
            }
        } else {
            toolbar.apply {
                setTitle(title)
                setBackClickListener { onBackPressed() }
                apply()
            }
        }
    }

    /**
     * Replaces the stored intent before recreating, so `onCreate` runs again and reads the new
     * extras.
     */
    override fun onNewIntent(intent: Intent) {
        super.onNewIntent(intent)
        setIntent(intent)
        recreate()
    }

    /**
     * One item (id 12) is added and the listener ignores which item was tapped. Returning `true`
     * marks the click as handled.
     */
    fun showPopupMenu(view: View) {
        val popup = PopupMenu(this, view)
        popup.menu.add(Menu.NONE, 12, Menu.NONE, cRes.text("new_loan_app_menu_text"))
        popup.setOnMenuItemClickListener { _ ->
            logUtils.logEvent("LOAN_DETAILS_nav_button_new_loan_app")
            if (multiLoanEnabled) {
                startActivity(
                    Intent(this, EmbeddedLoanAppActivity::class.java)
                        .putExtra("for_multi_loan_app", true)
                )
            } else {
                NewLoanAppDialog.create(this, myLoanActivityResolver).show()
            }
            true
        }
        popup.show()
    }

    // Members the dashboard's fragments, cards and item handler call

    /** The loan or loan app the dashboard shows: the validated one, else the one the intent names. */
    val currentContext: BorrowerContext? get() = borrowerContext ?: extractBorrowerContext()

    /** The title of the folder screen's header, once a folder is shown. */
    var folderTitle: String? = null

    /**
     * The same controller as `navController` and `navController()`; all three need `onCreate` to
     * have run.
     */
    val navigator: NavController get() = navController

    /**
     * A new `createNavigator()` call on each access.
     */
    val toolbar: ToolbarBuilder get() = createNavigator()

    fun navController(): NavController = navController

    fun borrowerContext(): BorrowerContext? = currentContext

    /**
     * Falls back to an empty string when there is no context.
     */
    fun loanGuid(): String = currentContext?.id ?: ""

    /**
     * Falls back to an empty string when there is no context or it has no borrower guid.
     */
    fun borrowerGuid(): String = currentContext?.borrowerGuid ?: ""

    /** Unsent drafts make back ask first (DocUploadExitDialog with their count). */
    fun setDraftCount(count: Int) {
        // Zero clears the prompt, and negative counts also let back close normally.
        exitDialogCode = count
    }

    /**
     * Stores the title first, then styles the toolbar. A folder titled like `my_loan_title` would
     * get that screen's options menu.
     */
    fun setFolderHeader(title: String) {
        folderTitle = title
        setToolbarTitle(title)
    }

    /** Wires the item's row (the last of [views]): spacing, and a tap handled by the item handler. */
    fun bindItem(views: List<View>, item: BorrowerDashboardItem) {
        // An empty list leaves nothing wired.
        val view = views.lastOrNull() ?: return
        view.applyItemSpacing(item)
        // Spacers get spacing skipped and no tap handler, so tapping them does nothing.
        if (item !is BorrowerDashboardItem.SpacerItem) {
            view.setOnClickListener { handleDashboardItem(item) }
        }
    }

    /** The disclosure assignment to open once the lists show it (intent extra open_disclosure). */
    fun getSelectedAssignmentId(): String = openDisclosure

    /**
     * Overwrites the pending disclosure; an empty string clears it.
     */
    fun setSelectedAssignmentId(id: String) {
        openDisclosure = id
    }

    fun showDisclosureItem(item: BorrowerDashboardItem.DisclosureItem) = handleDashboardItem(item)

    fun openDocument(document: BorrowerDashboardItem.DocumentItem) = handleDashboardItem(document)

    /** Tab 0 is the dashboard's main list: back to it, without the unsent-drafts prompt. */
    fun selectTab(index: Int) {
        // Any index drops the drafts prompt, but only index 0 navigates. `popBackStack(...,
        // false)` keeps the main fragment and removes everything above it.
        exitDialogCode = 0
        if (index == 0) {
            navController.popBackStack(R.id.BorrowerDashboardMainFragment, false)
        }
    }

    companion object
}
