/*
 * Builds and runs the app's side-menu drawer: once `setUpSideMenu` is called with the host
 * activity and user profile, it fills a permission-filtered list of `NavItem`s, shows them through
 * `NavAdapter`, and wires taps to `goTo`, which starts the target activity. Three lifecycle-bound
 * observers keep the drawer live. Borrower-context emissions redraw the context section and
 * refetch message metadata. The in-app feedback report shows or hides the feedback link. Message
 * metadata pushes the unread count into the notifications row and the shared badge. The
 * `inAppFeedbackShown` flag is shared state that decides whether the unread count or the "new"
 * label owns that badge.
 */
package com.ralmetia.core.views

import android.annotation.SuppressLint
import android.app.Activity
import android.content.ActivityNotFoundException
import android.content.Context
import android.content.Intent
import android.graphics.Paint
import android.net.Uri
import android.os.Build
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.BaseAdapter
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ListView
import android.widget.TextView
import android.widget.Toast
import androidx.appcompat.app.AppCompatActivity
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.drawerlayout.widget.DrawerLayout
import androidx.lifecycle.asLiveData
import app.device.RecordMeta
import app.base2.BaseActivity
import borrower.BorrowerContext
import com.ralmetia.loans.client.R as SegmentR
import com.ralmetia.GlobalApplication
import com.ralmetia.activityFeed.controllers.ActivityFeedActivity
import com.ralmetia.auth.controllers.AppSettingsActivity
import com.ralmetia.auth.controllers.BorrowerContextPickerActivity
import com.ralmetia.auth.controllers.DevToolsActivity
import com.ralmetia.auth.controllers.RalmeTiaMain
import com.ralmetia.core.data.DocRefreshFlag
import com.ralmetia.core.data.PrefKey
import com.ralmetia.inAppFeedback.activities.InAppFeedbackWebViewActivity
import com.ralmetia.learn.controllers.EducationActivity
import com.ralmetia.loans.client.AppResources.R
import com.ralmetia.loans.client.activities.EmbeddedLoanAppActivity
import com.ralmetia.messages.controllers.MessagesActivity
import com.ralmetia.scanner.controllers.ScannerMain
import com.ralmetia.snui.demo.SNUIComposeDemoActivity
import com.ralmetia.snui.demo.SNUIDemoActivity
import app.contact.ContactsTabProvider
import app.contact.ProfileRepository
import app.contacts3.Profile
import app.core.SessionStorage
import app.core.UserPermissions
import databinding.NavItemBinding
import app.loan.dialogs.NewLoanAppDialog
import app.documents.ColorUtils
import app.documents.LoanAppConfig
import app.documents.PicassoUtils
import app.util.setGone
import app.util.setVisible
import app.analytics.LogUtils
import messages2.MessageSync
import prefs.Preferences
import repository.BorrowerContextRepository
import app.di2.CustomResources
import wootric.WootricUtils
import app.voie.viewmodel.ReportViewModel
import java.util.ArrayList
import javax.inject.Inject

/**
 * Open drawer subclass; both constructors inject the lateinit dependencies, so no member that uses
 * them may run before construction finishes.
 */
open class SNDrawerLayout : DrawerLayout {

    @Inject
    lateinit var prefs: Preferences

    @Inject
    lateinit var sessionStorage: SessionStorage

    @Inject
    lateinit var permissions: UserPermissions

    @Inject
    lateinit var application: GlobalApplication

    @Inject
    lateinit var myLoanActivityResolver: LoanAppConfig

    @Inject
    lateinit var contactsActivityResolver: ContactsTabProvider

    @Inject
    lateinit var customResources: CustomResources

    @Inject
    lateinit var logUtils: LogUtils

    @Inject
    lateinit var messageUtils: MessageSync

    @Inject
    lateinit var wootricUtils: WootricUtils

    @Inject
    lateinit var profileProvider: ProfileRepository

    @Inject
    lateinit var picassoUtils: PicassoUtils

    @Inject
    lateinit var inAppFeedbackUtils: ReportViewModel

    @Inject
    lateinit var borrowerContextRepository: BorrowerContextRepository

    /**
     * Set by `setUpSideMenu`. While it is null, `updateNotificationCount` returns at once and the
     * context section's click handlers start nothing.
     */
    private var activity: AppCompatActivity? = null
    /**
     * Rebuilt on each `setUpSideMenu` call, and the order of `addNavItem` calls is the row order.
     * `NavAdapter` holds this same list, so badge changes written here show after
     * `notifyDataSetChanged`.
     */
    private val navItems: MutableList<NavItem> = ArrayList()
    private var navAdapter: NavAdapter? = null
    /**
     * True while the in-app feedback notification occupies the shared badge;
     * `updateNotificationCount` then leaves that badge alone.
     */
    private var inAppFeedbackShown = false

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        // Layout previews have no application component, so injection is skipped there and the
        // lateinit fields stay unset.
        if (!isInEditMode) GlobalApplication.component.inject(this)
    }

    constructor(context: Context, attrs: AttributeSet?, defStyle: Int) : super(
        context,
        attrs,
        defStyle
    ) {
        if (!isInEditMode) GlobalApplication.component.inject(this)
    }

    /**
     * Must run after the drawer's children are inflated and while the activity's layout holds
     * `sideMenuButton`, because both are looked up here. Each call clears the items but registers
     * new observers on the activity.
     */
    @SuppressLint("SetTextI18n")
    fun setUpSideMenu(activity: AppCompatActivity, user: Profile) {
        this.activity = activity
        // Without the clear, a repeated call would list every entry twice.
        navItems.clear()

        if (permissions.isAuthenticated && permissions.has("loan_context")) {
            // Replaces the injected repository with one built from the application before its flow
            // is observed.
            borrowerContextRepository = BorrowerContextRepository.create(application)
            findViewById<ConstraintLayout>(R.id.borrower_context_section).visibility = View.VISIBLE
            // Every emitted context redraws the section and triggers a new message-metadata fetch
            // in `setUpBorrowerContext`.
            borrowerContextRepository.contextFlow().asLiveData().observe(activity) { context ->
                setUpBorrowerContext(context)
            }
        } else {
            findViewById<ConstraintLayout>(R.id.borrower_context_section).visibility = View.GONE
        }

        // For example, with `chatEnabled` granted and the user authenticated but `hasChat()`
        // false, `isChatEnabled` is true while `hasChat` is false. Scanner is hidden, yet Learn
        // can still appear if `user_has_education` is granted.
        val isChatEnabled = permissions.has("chatEnabled") && permissions.isAuthenticated
        val hasChat = permissions.has("chatEnabled") && permissions.hasChat()
        val hasActivityFeed = permissions.has("hasActivityFeed") && permissions.hasActivityFeedAccess

        addNavItem(hasActivityFeed, context.getString(R.string.loan_tasks_title), R.drawable.sn_icon_person_check) {
            logUtils.logEvent("HOME_loantasks_sidemenu")
            // Passes 1 as the `fragmentNumber` extra, unlike the other entries, which use the
            // default 0.
            openActivityFeed(1)
        }

        // `messagesItem` finds this row by its title string, so the unread-count badge depends on
        // this title staying unique in the list.
        addNavItem(true, context.getString(R.string.notifications_title), R.drawable.sn_icon_bell) {
            openMessages()
        }

        addNavItem(permissions.has("user_has_scanner") && hasChat, context.getString(R.string.scanner_title), R.drawable.sn_icon_printer) {
            openScanner()
        }

        addNavItem(
            permissions.has("user_has_education") && (permissions.hasChat() || isChatEnabled),
            context.getString(R.string.learn_title),
            R.drawable.sn_icon_book
        ) {
            openEducation()
        }

        addNavItem(true, context.getString(R.string.support_title), R.drawable.sn_icon_question_mark) {
            try {
                sendSupportEmail(user.email.orEmpty())
            } catch (ex: ActivityNotFoundException) {
                Toast.makeText(context, context.getString(R.string.no_email_clients), Toast.LENGTH_SHORT).show()
            }
        }

        // The Settings and Log-in conditions are exact opposites, so exactly one of the two rows
        // is added.
        addNavItem(
            permissions.isSignedIn,
            context.getString(R.string.settings_title),
            R.drawable.sn_icon_settings
        ) {
            openAppSettings()
        }

        addNavItem(
            !permissions.isSignedIn,
            context.getString(R.string.log_in_title),
            R.drawable.sn_icon_settings
        ) {
            openRalmeTiaMain()
        }

        // All three developer rows hang on the same preference flag and appear or disappear
        // together.
        addNavItem(
            prefs.isFlagSet(DocRefreshFlag.DEV_TOOLS_ENABLED),
            context.getString(R.string.dev_tools),
            R.drawable.sn_icon_settings
        ) {
            openDevTools()
        }

        addNavItem(
            prefs.isFlagSet(DocRefreshFlag.DEV_TOOLS_ENABLED),
            context.getString(R.string.compose_snui_demo),
            R.drawable.sn_icon_settings
        ) {
            openComposeDemo()
        }

        addNavItem(
            prefs.isFlagSet(DocRefreshFlag.DEV_TOOLS_ENABLED),
            context.getString(R.string.old_snui_demo),
            R.drawable.sn_icon_settings
        ) {
            openOldDemo()
        }

        navAdapter = NavAdapter(context, navItems)
        val navList = findViewById<ListView>(R.id.navList)
        navList.adapter = navAdapter
        navList.divider = null
        // The adapter has one row per list entry, so `position` indexes `navItems` directly.
        navList.setOnItemClickListener { parent, view, position, id ->
            navItems[position].listener.onClick(view)
        }

        val drawerPane = findViewById<LinearLayout>(R.id.drawerPane)

        // Hidden by default. Only an enabled report makes it visible again.
        drawerPane.findViewById<View>(R.id.in_app_feedback_container).setGone()
        if (permissions.has("allow_in_app_feedback_links")) {
            inAppFeedbackUtils.loadReport()
            inAppFeedbackUtils.result.observe(activity) { report ->
                if (report.isEnabled) {
                    val layout =
                        drawerPane.findViewById<LinearLayout>(R.id.in_app_feedback_container)
                    layout.setVisible()
                    layout.setOnClickListener { view: View ->
                        prefs.putString(PrefKey.SEEN_IN_APP_FEEDBACK_LINK, report.route)
                        updateNotificationBadge()
                        val intent = Intent(layout.context, InAppFeedbackWebViewActivity::class.java)
                        intent.putExtra("route", report.route)
                        intent.putExtra("title", report.titleExtra)
                        layout.context.startActivity(intent)
                    }

                    val reportTitle = drawerPane.findViewById<TextView>(R.id.in_app_feedback)
                    reportTitle.text = report.text
                    reportTitle.paintFlags = reportTitle.paintFlags or Paint.UNDERLINE_TEXT_FLAG
                    // Seen route: `updateNotificationBadge` clears the dot and restores the unread
                    // count. Unseen route that should notify: show the dot plus the "new" label.
                    // Otherwise: show only the dot.
                    if (prefs.getString(PrefKey.SEEN_IN_APP_FEEDBACK_LINK) == report.route) {
                        updateNotificationBadge()
                    } else if (report.shouldNotify()) {
                        showInAppFeedbackNotification()
                    } else {
                        drawerPane.findViewById<View>(R.id.in_app_feedback_notification_container).setVisible()
                    }
                } else {
                    drawerPane.findViewById<View>(R.id.in_app_feedback_notification_container).setGone()
                }
            }
        }

        // The toggle button lives in the activity's layout rather than the drawer, so it is looked
        // up on the activity.
        val openSideMenuButton = activity.findViewById<ImageView>(R.id.sideMenuButton)
        openSideMenuButton.setOnClickListener {
            openDrawer(drawerPane)
        }

        val companyBanner = findViewById<ImageView>(R.id.company_banner)
        picassoUtils.load(user.logoUrl).into(companyBanner)

        setDrawerListener(SideMenuToggle(activity, this))

        // Each metadata update carries the unread count that drives both the notifications row
        // badge and the shared toolbar badge.
        messageUtils.messages.observe(activity) { badgeCount: RecordMeta ->
            updateNotificationCount(
                badgeCount.unreadCount
            )
        }
    }

    private fun setUpBorrowerContext(borrowerContext: BorrowerContext) {
        // At most one of the two ids is set. A LOAN context with id 42 calls `fetchMetaData(42,
        // null)`, and a USER context calls `fetchMetaData(null, null)`.
        val loanId =
            if (borrowerContext.type == BorrowerContext.BorrowerContextType.LOAN) borrowerContext.id else null
        val loanAppId =
            if (borrowerContext.type == BorrowerContext.BorrowerContextType.LOAN_APP) borrowerContext.id else null
        messageUtils.fetchMetaData(loanId, loanAppId)

        val section = findViewById<ConstraintLayout>(R.id.borrower_context_section)
        val title = section.findViewById<TextView>(R.id.borrower_context_title)
        val subtitle = section.findViewById<TextView>(R.id.borrower_context_subtitle)
        val icon = section.findViewById<ImageView>(SegmentR.id.icon)
        val label = section.findViewById<TextView>(SegmentR.id.title)

        // A USER context has no title or subtitle. The section is shown only to start a new loan
        // application, and only when the context is unlocked and `user_has_1003` is granted.
        if (borrowerContext.type == BorrowerContext.BorrowerContextType.USER) {
            title.setGone()
            subtitle.setGone()
            if (!borrowerContext.isLocked && permissions.has("user_has_1003")) {
                section.setVisible()
                icon.setImageDrawable(ColorUtils.getDrawable(section.context, R.drawable.sn_icon_plus_circle))
                label.text = customResources.getString("new_loan_app_menu_text")
                section.setOnClickListener {
                    closeDrawers()
                    logUtils.logEvent("CONTEXT_PICKER_new_loan_app_from_menu")
                    if (title.visibility == View.VISIBLE) {
                        NewLoanAppDialog.create(
                            activity as BaseActivity,
                            myLoanActivityResolver
                        ).show()
                    } else {
                        // Two activities are started back to back; the embedded loan app, started
                        // second, ends up above the resolver's activity.
                        activity?.startActivity(
                            Intent(activity, myLoanActivityResolver.activityClass)
                        )
                        activity?.startActivity(
                            Intent(
                                activity,
                                EmbeddedLoanAppActivity::class.java
                            ).putExtra("for_multi_loan_app", true)
                        )
                    }
                }
            } else {
                section.setGone()
            }
        } else {
            // Loan-type contexts always show the section. Title and subtitle each appear only when
            // non-empty.
            section.setVisible()
            if (borrowerContext.title.isNotEmpty()) {
                title.text = borrowerContext.title
                title.setVisible()
            } else {
                title.setGone()
            }
            if (borrowerContext.subtitle.isNotEmpty()) {
                subtitle.text = borrowerContext.subtitle
                subtitle.setVisible()
            } else {
                subtitle.setGone()
            }
            // When unlocked and permitted, a tap opens the new-loan-app dialog. Otherwise the row
            // becomes "switch loan" and opens the context picker with a back arrow.
            if (!borrowerContext.isLocked && permissions.has("user_has_1003")) {
                icon.setImageDrawable(ColorUtils.getDrawable(section.context, R.drawable.sn_icon_plus_circle))
                label.text = section.context.getString(R.string.side_nav_new_loan_app)
                section.setOnClickListener {
                    closeDrawers()
                    logUtils.logEvent("CONTEXT_PICKER_new_loan_app_from_menu")
                    NewLoanAppDialog.create(
                        activity as BaseActivity,
                        myLoanActivityResolver
                    ).show()
                }
            } else {
                icon.setImageDrawable(ColorUtils.getDrawable(section.context, R.drawable.sn_icon_arrow_left_circle))
                label.text = section.context.getString(R.string.side_nav_switch_loan)
                section.setOnClickListener {
                    closeDrawers()
                    logUtils.logEvent("CONTEXT_PICKER_from_menu")
                    activity?.startActivity(
                        Intent(
                            section.context,
                            BorrowerContextPickerActivity::class.java
                        )
                            .putExtra("show_back_arrow", true)
                    )
                }
            }
        }
    }

    /**
     * A false `show` drops the entry entirely, so hidden items take no position in the list. The
     * lambda is wrapped in a `View.OnClickListener` for the adapter's click dispatch.
     */
    private fun addNavItem(show: Boolean, title: String, iconRes: Int, onClick: () -> Unit) {
        if (show) {
            navItems.add(
                NavItem(
                    title = title,
                    iconRes = iconRes,
                    listener = View.OnClickListener { onClick() }
                )
            )
        }
    }

    /**
     * Takes over the shared badge: sets `inAppFeedbackShown`, and with
     * `display_new_notification_in_app_feedback_links` replaces the count text with the "new"
     * string.
     */
    private fun showInAppFeedbackNotification() {
        findViewById<View>(R.id.in_app_feedback_notification_container).setVisible()
        inAppFeedbackShown = true
        if (permissions.has("display_new_notification_in_app_feedback_links")) {
            findViewById<View>(R.id.notification_count_badge).setVisible()
            val count = findViewById<TextView>(R.id.notification_count)
            count.text = context.getString(R.string.notification_new)
        }
    }

    /**
     * Releases the badge back to the unread count. With a stored count of 3 it shows "3"; with 0,
     * or no notifications row, it hides the badge. Without the permission only the dot and flag
     * are reset.
     */
    private fun updateNotificationBadge() {
        findViewById<View>(R.id.in_app_feedback_notification_container).setGone()
        inAppFeedbackShown = false
        if (permissions.has("display_new_notification_in_app_feedback_links")) {
            val messages = messagesItem
            if ((messages?.badgeCount ?: 0) > 0) {
                findViewById<View>(R.id.notification_count_badge).setVisible()
                val count = findViewById<TextView>(R.id.notification_count)
                count.setVisible()
                count.text = messagesItem?.badgeCount.toString()
            } else {
                findViewById<View>(R.id.notification_count_badge).setGone()
            }
        }
    }

    /**
     * Stores `count` on the notifications row, refreshes the list, and, unless the feedback
     * notification owns the badge, updates the toolbar badge only while `sideMenuButton` is
     * visible. Count 5 shows "5"; count 0 hides the badge.
     */
    private fun updateNotificationCount(count: Int) {
        val activity = activity
        if (activity == null) return
        try {
            // LiveData may still deliver after teardown, so a destroyed activity is skipped.
            if (activity.isDestroyed) return
            messagesItem?.badgeCount = count
            navAdapter?.notifyDataSetChanged()
            if (inAppFeedbackShown) {
                return
            } else if (
                count > 0 && activity.findViewById<View?>(R.id.notification_count) != null &&
                activity.findViewById<View>(R.id.sideMenuButton).visibility == VISIBLE
            ) {
                (activity.findViewById<View>(R.id.notification_count) as TextView).text =
                    count.toString()
                activity.findViewById<View>(R.id.notification_count_badge).visibility = VISIBLE
            } else if (activity.findViewById<View>(R.id.sideMenuButton).visibility == VISIBLE) {
                activity.findViewById<View>(R.id.notification_count_badge).visibility = GONE
            }
        } catch (ex: NullPointerException) {
            logUtils.logException(ex)
        }
    }

    /**
     * Compares each item against the current localized title; yields null when the notifications
     * row is absent.
     */
    private val messagesItem: NavItem?
        get() = navItems.find { it.title == context.getString(R.string.notifications_title) }

    /**
     * The `email` argument fills the "Loan Officer Email" line. The signed-in line is added only
     * when `isSignedIn` is true, e.g. "Logged in as: A B (c@d)\n" built from the three session
     * strings.
     */
    private fun sendSupportEmail(email: String) {
        val supportEmail = customResources.getString("support_email")
        val userIdentification = if (permissions.isSignedIn) String.format(
            "Logged in as: %s %s (%s)\n",
            sessionStorage.getString("first_name"),
            sessionStorage.getString("last_name"),
            sessionStorage.getString("user_email")
        ) else ""

        // `ACTION_SENDTO` with a bare `mailto:` URI limits handlers to email apps; the recipient
        // comes from `EXTRA_EMAIL`.
        val intent = Intent(Intent.ACTION_SENDTO, Uri.parse("mailto:"))
        intent.putExtra(Intent.EXTRA_EMAIL, arrayOf(supportEmail))
        intent.putExtra(Intent.EXTRA_SUBJECT, "Support Request")
        intent.putExtra(
            Intent.EXTRA_TEXT,
            "Description of issue:\n\n\n\n" + userIdentification +
                "Phone Type: " + Build.MANUFACTURER + " " + Build.MODEL +
                "\nPhone OS: Android" + Build.VERSION.RELEASE +
                "\nDevice Type: " + Build.PRODUCT +
                "\nApp Version: " + application.appInfo.versionName +
                "\n\nActivation Code: " + prefs.getString(PrefKey.ACTIVATION_CODE) +
                "\n\nLoan Officer Email: " + email +
                "\n\nDevice ID: " + prefs.deviceId +
                "\n\nApp ID: " + application.appInfo.appId + "\n\n\n"
        )

        context.startActivity(
            Intent.createChooser(
                intent,
                context.getString(R.string.send_mail)
            )
        )
    }

    /**
     * Drawers close before the null check, so a null class still closes the menu.
     * `overridePendingTransition` applies the fade only when the view's context is an `Activity`.
     */
    private fun goTo(activityClass: Class<out Any>?, fragmentNumber: Int = 0) {
        closeDrawers()
        if (activityClass == null) return
        val c = context
        val intent = Intent(context, activityClass)
        intent.putExtra("fragmentNumber", fragmentNumber)
        c.startActivity(intent)
        if (c is Activity) c.overridePendingTransition(R.anim.fadein, R.anim.fadeout)
    }

    private fun openScanner() {
        goTo(ScannerMain::class.java)
    }

    private fun openActivityFeed(fragmentNumber: Int) {
        goTo(ActivityFeedActivity::class.java, fragmentNumber)
    }

    private fun openMessages() {
        goTo(MessagesActivity::class.java)
    }

    private fun openRalmeTiaMain() {
        goTo(RalmeTiaMain::class.java)
    }

    private fun openEducation() {
        goTo(EducationActivity::class.java)
    }

    private fun openAppSettings() {
        goTo(AppSettingsActivity::class.java)
    }

    private fun openDevTools() {
        goTo(DevToolsActivity::class.java)
    }

    private fun openOldDemo() {
        goTo(SNUIDemoActivity::class.java)
    }

    private fun openComposeDemo() {
        goTo(SNUIComposeDemoActivity::class.java)
    }

    /**
     * `badgeCount` is mutable so `updateNotificationCount` can change the notifications row in
     * place. Other rows keep 0, and `NavAdapter` hides the badge for 0.
     */
    private inner class NavItem(
        val title: String,
        val iconRes: Int,
        val listener: View.OnClickListener,
        var badgeCount: Int = 0
    )

    /**
     * Every row reports id 0, and `getView` inflates a fresh binding on each call rather than
     * reusing `convertView`. The badge is shown only for counts above zero.
     */
    private inner class NavAdapter(
        private val context: Context,
        private val items: List<NavItem>
    ) : BaseAdapter() {

        override fun getItem(position: Int): NavItem = items[position]

        override fun getItemId(position: Int): Long = 0

        override fun getCount(): Int = items.size

        override fun getView(position: Int, convertView: View?, parent: ViewGroup): View {
            val binding = NavItemBinding.inflate(LayoutInflater.from(context), parent, false)

            val item = items[position]
            binding.title.text = item.title
            binding.icon.setImageDrawable(ColorUtils.getDrawable(context, item.iconRes))
            if (item.badgeCount > 0) {
                binding.badge.apply {
                    text = item.badgeCount.toString()
                    visibility = VISIBLE
                }
            } else {
                binding.badge.visibility = GONE
            }

            return binding.root
        }
    }
}
