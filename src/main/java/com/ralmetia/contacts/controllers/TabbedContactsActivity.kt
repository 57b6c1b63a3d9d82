/*
 * Shows a contacts screen with one pager tab per contact source, where the sources depend on the
 * user's permissions and the CRM sync status. onCreate builds the toolbar, inflates the layout and
 * hosts a CrmSyncController fragment, whose callback runs initUi. initUi fills contactSources, and
 * the pager adapter, the tab styling and the count titles all use positions in that list. The
 * search box sends debounced text to the view model and shows or hides the clear icon. Selecting a
 * tab restyles the tabs and records an analytics event, loading and caching the company profile
 * the first time.
 */
package com.ralmetia.contacts.controllers

import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.EditText
import android.widget.FrameLayout
import android.widget.ImageButton
import android.widget.TextView
import androidx.activity.viewModels
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import androidx.core.content.res.ResourcesCompat
import androidx.viewpager.widget.ViewPager
import com.google.android.material.tabs.TabLayout
import com.jakewharton.rxbinding3.widget.textChanges
import app.contacts.ContactsViewModel
import app.contacts.PeoplePagerAdapter as ContactsPagerAdapter
import com.ralmetia.contacts.models.CompanyType
import app.contacts3.Profile
import app.contacts3.CrmSyncState as SyncStatus
import com.ralmetia.core.views.SNBottomNav
import com.ralmetia.core.views.SNProgressBar
import com.ralmetia.loans.client.app.R
import com.ralmetia.share.controllers.UnifiedShareFlowActivity
import crm.CrmSyncController
import app.di.AppComponent
import io.reactivex.android.schedulers.AndroidSchedulers
import java.util.concurrent.TimeUnit
import javax.inject.Inject
import app.network.ApiClient
import app.contact.ProfileRepository
import app.share.ContactsSource
import app.share.ContactsSource.APP_USERS
import app.share.ContactsSource.CLIENTS
import app.share.ContactsSource.EXTERNAL
import app.share.ContactsSource.HERMES
import app.share.ContactsSource.PARTNERS
import app.share.ContactsSource.PROSPECTS
import app.share.ContactsSource.SERVICERS
import app.documents.ColorUtils
import app.ui.SnackbarHelper
import app.util.configureSideMenu
import app.util.setBottomNavColors
import app.util.setGone
import app.util.setInvisible
import app.util.setVisible
import app.util.setupKeyboardDismiss

class TabbedContactsActivity : ContactPickerActivity() {

    /**
     * Ordered sources: the index of each entry is its pager page and tab position. The list stays
     * empty until initUi runs, so a count update before then finds no match and writes to position
     * 0.
     */
    private var contactSources: List<ContactsSource> = emptyList()

    @Inject
    lateinit var viewModelFactory: ApiClient
    /**
     * Created through the viewModels() delegate; bindSearch sends every settled search string to
     * it.
     */
    val viewModel: ContactsViewModel by viewModels()

    private lateinit var crmSyncController: CrmSyncController

    /**
     * Company used in analytics parameters; it stays null until trackContactsOpened first loads
     * it, and later tab selections reuse it without another load.
     */
    private var company: Profile? = null

    @Inject
    lateinit var profileProvider: ProfileRepository

    override fun inject(appComponent: AppComponent) {
        appComponent.inject(this)
    }

    /**
     * The updated flag is ignored; every refresh broadcasts the same filter string.
     */
    override fun refreshContent(updated: Boolean) {
        broadcastFilter("REFRESH_CONTACTS_FRAGMENT")
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        var addContactClickListener: View.OnClickListener? = null
        // When false, builder.apply() is skipped at the end of onCreate and runs only inside the
        // profile subscription, after the share click listener has been attached.
        var toolbarBuilt = true
        val builder = createNavigator().setTitleRes(R.string.contacts)
        // The share button is offered only when the feature flag is on and a session is active.
        if (userPermissions.hasFlag("unified_share_flow_enabled") &&
            userPermissions.isSessionActive()
        ) {
            addDisposable(profileProvider.loadCurrentProfile(false)
                .subscribe({ profile ->
                    val listener = View.OnClickListener {
                        logUtils.trackAction("SHARE_flow_start")
                        val intent = Intent(this, UnifiedShareFlowActivity::class.java)
                        if (userPermissions.isSessionActive() || profile.partner != null) {
                            intent.putExtra("partner", profile.partner)
                        }
                        // onActivityResult checks this request code before showing the
                        // confirmation snackbar.
                        startActivityForResult(intent, REQUEST_CODE_EMAIL_SHARE)
                    }
                    addContactClickListener = listener
                    builder.setFilterClickListener(listener).apply()
                }, logUtils::logError))
            toolbarBuilt = false
        }
        // Selection mode is read from the same extra here, in onResume and in initUi; in this mode
        // the bottom nav is hidden and session users get a shorter source list.
        if (intent.getBooleanExtra("EXTRA_SELECT_CONTACT", false)) {
            setContentViewWithToolbar(R.layout.activity_tabbed_contacts, true)
            findViewById<SNBottomNav>(R.id.bottom_nav).visibility = View.GONE
        } else {
            setContentView(R.layout.activity_tabbed_contacts)
            // Both flags are required before the filter button opens the share flow or the partner
            // flow.
            if (userPermissions.hasFlag("user_has_cobrand") &&
                userPermissions.hasFlag("allowCreatePartner")
            ) {
                builder.setFilterClickListener {
                    if (userPermissions.hasFlag("unified_share_flow_enabled")) {
                        startActivity(Intent(this, UnifiedShareFlowActivity::class.java))
                    } else {
                        openPartnerFlow()
                    }
                }
            }
            // Session users highlight the second button and text pair, the others the primary
            // pair; initUi follows the same split.
            if (userPermissions.isSessionActive()) {
                setBottomNavColors(this, R.id.contactsBtnSecond, R.id.contactsTxtSecond)
            } else {
                setBottomNavColors(this, R.id.contactsBtn, R.id.contactsTxt)
            }
            logUtils.trackAction("CONTACT_list_view")
        }
        if (toolbarBuilt) {
            builder.apply()
        }
        // The tabs are built only when the controller calls back with a sync status, so until then
        // the progress bar stays in its laid-out state.
        crmSyncController = CrmSyncController.create { this.initUi(it) }
        supportFragmentManager.beginTransaction()
            .replace(R.id.crm_sync_container, crmSyncController)
            .commit()
    }

    override fun onResume() {
        super.onResume()
        // Outside selection mode the primary contacts button is highlighted again on every resume,
        // and the profile is reloaded each time to configure the side menu.
        if (!intent.getBooleanExtra("EXTRA_SELECT_CONTACT", false)) {
            setBottomNavColors(this, R.id.contactsBtn, R.id.contactsTxt)
        }
        addDisposable(profileProvider.loadCurrentProfile(false)
            .subscribe({ configureSideMenu(it) }, { logUtils.logError(it) })
        )
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Only a RESULT_OK from the email share request is handled; all other results are ignored.
        if (requestCode == REQUEST_CODE_EMAIL_SHARE && resultCode == RESULT_OK) {
            val v = findViewById<ConstraintLayout>(R.id.page_layout)
            if (v != null) {
                val msg = getString(R.string.email_share_snackbar_text)
                val snackbar = SnackbarHelper.showSnackbar(v, msg)
                if (snackbar != null) {
                    // The action dismisses the snackbar, and the duration is set to 5000 ms before
                    // it is shown.
                    snackbar.setAction(getString(R.string.snackbar_hide)) { snackbar.dismiss() }
                        ?.setDuration(5000)
                        ?.show()
                }
            }
        }
    }

    /**
     * Hides the progress bar, binds search, then picks the sources. For example, a partner whose
     * sync type is SUREFIRE_REST gets PARTNERS, APP_USERS and EXTERNAL (three tabs), and a session
     * user in selection mode gets CLIENTS and SERVICERS.
     */
    private fun initUi(syncStatus: SyncStatus) {
        findViewById<SNProgressBar>(R.id.progress_bar).setInvisible()
        bindSearch()
        contactSources = if (userPermissions.isSessionActive()) {
            if (intent.getBooleanExtra("EXTRA_SELECT_CONTACT", false)) {
                listOf(CLIENTS, SERVICERS)
            } else {
                listOf(PROSPECTS, CLIENTS, SERVICERS)
            }
        } else if (userPermissions.isPartner()) {
            when (syncStatus.type()) {
                CompanyType.SUREFIRE_REST -> listOf(
                    PARTNERS,
                    APP_USERS,
                    EXTERNAL
                )
                CompanyType.TOTAL_EXPERT, CompanyType.SUREFIRE -> listOf(
                    PARTNERS,
                    APP_USERS,
                    HERMES
                )
                else -> listOf(
                    PARTNERS,
                    APP_USERS
                )
            }
        } else {
            listOf(PARTNERS, SERVICERS)
        }
        // Every source list built above has at most three entries, so a limit of 10 keeps all
        // pages alive instead of letting the pager destroy pages that are off screen.
        findViewById<ViewPager>(R.id.viewPager).offscreenPageLimit = 10
        findViewById<ViewPager>(R.id.viewPager).adapter =
            ContactsPagerAdapter(this, contactSources)
        findViewById<TabLayout>(R.id.tabs).setupWithViewPager(findViewById(R.id.viewPager))
        // With a single source the tab strip is hidden, and no custom tab views or listeners are
        // installed.
        if (contactSources.size == 1) {
            findViewById<TabLayout>(R.id.tabs).setGone()
        } else {
            findViewById<TabLayout>(R.id.tabs).setVisible()
            addTabListeners()
        }
        if (userPermissions.isSessionActive()) {
            findViewById<SNBottomNav>(R.id.bottom_nav).refresh(
                R.id.contactsBtnSecond,
                R.id.contactsTxtSecond
            )
        } else {
            findViewById<SNBottomNav>(R.id.bottom_nav).refresh(R.id.contactsBtn, R.id.contactsTxt)
        }
        findViewById<ConstraintLayout>(R.id.page_layout).setupKeyboardDismiss()
        // The go_to_go_server view appears only for users without an active session whose company
        // has a sync type other than NOT_CONFIGURED.
        if ((syncStatus.type() != CompanyType.NOT_CONFIGURED) && !userPermissions.isSessionActive()) {
            findViewById<FrameLayout>(R.id.go_to_go_server).setVisible()
        } else {
            findViewById<FrameLayout>(R.id.go_to_go_server).setGone()
        }
    }

    private fun addTabListeners() {
        // Unselect and select both restyle, so one tab switch runs updateTabStyles twice; only
        // selection is tracked.
        findViewById<TabLayout>(R.id.tabs).addOnTabSelectedListener(object :
            TabLayout.OnTabSelectedListener {
            override fun onTabReselected(tab: TabLayout.Tab?) {}

            override fun onTabUnselected(tab: TabLayout.Tab?) {
                updateTabStyles()
            }

            override fun onTabSelected(tab: TabLayout.Tab?) {
                updateTabStyles()
                trackContactsOpened(tab?.text.toString())
            }
        })

        // Each tab gets a custom view from the adapter, marked selected when its index matches the
        // current tab position.
        for (i in 0..contactSources.size) {
            val isSelected = findViewById<TabLayout>(R.id.tabs).selectedTabPosition == i
            val tab = findViewById<TabLayout>(R.id.tabs).getTabAt(i)
            tab?.customView = (findViewById<ViewPager>(R.id.viewPager).adapter as ContactsPagerAdapter).createTabView(i, isSelected)
        }
    }

    /**
     * Sends a "Contacts Opened" event with the company id, the company name and the tab title. If
     * the company is not cached yet, it is loaded first and the event is sent from the
     * subscription.
     */
    private fun trackContactsOpened(contactType: String) {
        company?.let {
            val params = mapOf(
                "company_id" to it.companyId,
                "company_name" to company!!.companyName,
                "screen_opened" to contactType
            )
            logUtils.trackEvent(
                "Contacts Opened",
                userPermissions.current().id(),
                params
            )
        } ?: run {
            // Load the company once, then track with its details
            addDisposable(profileProvider.loadCurrentProfile(true)
                .subscribe({ loadedCompany ->
                    company = loadedCompany
                    val params = mapOf(
                        "company_id" to loadedCompany.companyId,
                        "company_name" to loadedCompany.companyName,
                        "screen_opened" to contactType
                    )
                    logUtils.trackEvent(
                        "Contacts Opened",
                        userPermissions.current().id(),
                        params
                    )
                }, { logUtils.logError(it) }))
        }
    }

    /**
     * Gives the selected tab the selected drawable and the theme colour for its title, and gives
     * every other tab the pill drawable and the primary colour.
     */
    fun updateTabStyles() {
        val selectedPosition = findViewById<TabLayout>(R.id.tabs).selectedTabPosition

        for (i in 0..findViewById<TabLayout>(R.id.tabs).tabCount) {
            val tab = findViewById<TabLayout>(R.id.tabs).getTabAt(i)
            val tabView = tab?.customView

            if (i == selectedPosition) {
                tabView?.background = ContextCompat.getDrawable(applicationContext, R.drawable.sn_people_tab_selected)
            } else {
                tabView?.background = ContextCompat.getDrawable(applicationContext, R.drawable.sn_people_tab_pill)
            }

            val tabTitle = tabView?.findViewById<TextView>(R.id.tabTitle)
            if (i == selectedPosition) {
                tabTitle?.setTextColor(ColorUtils.getColor(this, R.color.theme_color))
            } else {
                tabTitle?.setTextColor(ResourcesCompat.getColor(resources, R.color.sn_color_primary, null))
            }
        }
    }

    private fun bindSearch() {
        findViewById<EditText>(R.id.sn_search_text_view).setOnFocusChangeListener { view, hasFocus ->
            (view as EditText).isCursorVisible = hasFocus
        }

        findViewById<ImageButton>(R.id.sn_clear_icon).setOnClickListener {
            findViewById<EditText>(R.id.sn_search_text_view).setText("")
        }

        // debounce runs on the computation scheduler by default, so observeOn is needed before
        // touching views. Mapping to a blank flag and using distinctUntilChanged means typing "a"
        // and then "ab" changes the clear icon's visibility only once.
        addDisposable(findViewById<TextView>(R.id.sn_search_text_view).textChanges()
            .debounce(100, TimeUnit.MILLISECONDS)
            .map { it.isBlank() }
            .distinctUntilChanged()
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe {
                findViewById<ImageButton>(R.id.sn_clear_icon).visibility = if (!it) View.VISIBLE else View.GONE
            })

        // No blank filter is applied, so clearing the box sends an empty string to search after
        // 250 ms.
        addDisposable(findViewById<TextView>(R.id.sn_search_text_view).textChanges()
            .debounce(250, TimeUnit.MILLISECONDS)
            .map { it.toString() }
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(viewModel::search))
    }

    /**
     * Finds the source's position by scanning contactSources; a later match overwrites an earlier
     * one, and a source that is not in the list falls back to position 0.
     */
    fun updateTabTitleWithCount(source: ContactsSource, count: Int) {
        var position = 0

        contactSources.forEachIndexed { index, contactSource ->
            if (contactSource == source) { position = index }
        }
        (findViewById<ViewPager>(R.id.viewPager).adapter as? ContactsPagerAdapter)?.let {
            // A single contact gets the singular title
            val pageTitle = if (count == 1 && it.getPageTitle(position)?.endsWith('s', true) == true) {
                // Matching of 's' ignores case; "Clients" with count 1 becomes "Client (1)", while
                // count 3 stays "Clients (3)".
                it.getPageTitle(position)?.dropLast(1)
            } else {
                it.getPageTitle(position)
            }
            findViewById<TabLayout>(R.id.tabs).getTabAt(position)?.customView?.findViewById<TextView>(R.id.tabTitle)?.text = "${pageTitle} (${count})"
        }
    }

    companion object {
        /**
         * Request code used only between the share button's startActivityForResult and
         * onActivityResult.
         */
        private const val REQUEST_CODE_EMAIL_SHARE = 123
    }
}
