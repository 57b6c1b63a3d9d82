/*
 * Checks the navigation chrome for two account types. It checks which bottom-bar tabs show and
 * what each opens, and which side-menu rows show and where they lead. For the borrower it also
 * checks that the chat unread dot follows the channel summary cache. The session flags given to
 * signIn decide which tabs and rows appear. tabs and sideMenu turn the live views into
 * label-to-screen maps so each test compares whole maps. opened reads the next activity
 * Robolectric recorded, so every click is followed by exactly one read after the queue has been
 * cleared.
 */
package com.ralmetia.core.views

import android.app.Activity
import android.content.Intent
import android.view.View
import android.view.ViewGroup
import android.widget.ListView
import android.widget.TextView
import app.chat.model.Channel
import app.chat.model.ChannelSummary
import app.core.SessionStorage
import com.ralmetia.activityFeed.controllers.ActivityFeedActivity
import com.ralmetia.borrower.dashboard.controllers.BorrowerDashboardActivity
import com.ralmetia.core.data.DocRefreshFlag
import com.ralmetia.loans.client.R
import org.junit.Assert.assertEquals
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import prefs.Preferences
import start.AppBackend

@RunWith(RobolectricTestRunner::class)
class AppChromeJobTest {

    @get:Rule
    val backend = AppBackend()

    private val app = RuntimeEnvironment.getApplication()
    /**
     * Every tab id the bottom bar may hold; tabs() keeps only the visible ones, so a tab hidden
     * for an account simply drops out of the map.
     */
    private val tabIds = listOf(R.id.activityFeedBtnTab, R.id.infoBtnTab, R.id.docPortalBtnTab, R.id.scanBtnTab, R.id.myloanBtnTab,
        R.id.homeBtnTab, R.id.chatBtnTab, R.id.contactsBtnTab, R.id.contactsBtnTabSecond, R.id.loansBtnTab, R.id.rssBtnTab)

    /**
     * The caller's pairs come first and the timestamp last; mapOf keeps the last value for a
     * duplicate key, so the current time always wins.
     */
    private fun signIn(vararg session: Pair<String, String>) = SessionStorage(app).saveSession(mapOf(*session,
        "session_last_updated" to System.currentTimeMillis().toString()))

    private fun opened(): String {
        val next: Intent = shadowOf(app).nextStartedActivity
        // An explicit intent is named by its short class name, e.g. a component ending in
        // .HomeActivity gives HomeActivity; an intent without a component, such as the Support
        // chooser, is named by its action.
        return next.component?.className?.substringAfterLast('.') ?: next.action!!
    }

    /**
     * Depth-first search that returns the first view of the given type, the starting view
     * included; tabs and menu rows use it to reach their label.
     */
    private fun <T : View> find(view: View, type: Class<T>): T? = when {
        type.isInstance(view) -> type.cast(view)
        view is ViewGroup -> (0 until view.childCount).firstNotNullOfOrNull { find(view.getChildAt(it), type) }
        else -> null
    }

    /** Each tab the bottom bar shows, by its label, and the screen a tap on it opens. */
    private fun tabs(screen: Activity): Map<String, String> {
        // Drops activities started while the screen was set up, so each opened() call pairs with
        // the click just made.
        shadowOf(app).clearNextStartedActivities()
        // associate keeps the last entry if two visible tabs carry the same label.
        return tabIds.map { screen.findViewById<View>(it) }.filter { it.visibility == View.VISIBLE }
            .associate { tab -> find(tab, TextView::class.java)!!.text.toString() to tab.performClick().let { opened() } }
    }

    /** Each item the side menu shows and the screen it opens. */
    private fun sideMenu(screen: Activity): Map<String, String> {
        val list = screen.findViewById<ListView>(R.id.navList)
        // The menu adapter is set asynchronously, and reading its count before then would fail.
        backend.waitFor { list.adapter != null }
        // Opening the menu may start nothing relevant, and anything it does start is discarded by
        // the clear that follows.
        screen.findViewById<View>(R.id.sideMenuButton).performClick()
        shadowOf(app).clearNextStartedActivities()
        return (0 until list.adapter.count).associate { i ->
            val row = list.adapter.getView(i, null, list)
            find(row, TextView::class.java)!!.text.toString() to list.performItemClick(row, i, 0).let { opened() }
        }
    }

    @Test
    fun theBorrowersTabsAndSideMenuOpenTheirScreensAndTheChatDotFollowsUnreadChannels() {
        signIn("token" to "tok-bella", "guid" to "u-bella", "account_type" to "app_user", "chatEnabled" to "true",
            "user_has_scanner" to "true", "user_has_calculator" to "true", "user_has_education" to "true", "borrower_dashboard" to "true")
        backend.answers["/app_api/v1/profile.json"] = """{"guid":"s-lars","first_name":"Lars","last_name":"Olsen"}"""
        val dashboard = Robolectric.buildActivity(BorrowerDashboardActivity::class.java).setup().get()

        // Only five of the eleven ids are visible for this borrower session; the others are absent
        // from the expected map.
        assertEquals(mapOf("Info" to "HomeActivity", "Scan" to "ScannerMain", "My loan" to "BorrowerDashboardActivity",
            "Calculators" to "CalculatorWebActivity", "Chat" to "ChatActivity"), tabs(dashboard))
        assertEquals(mapOf("Notifications" to "MessagesActivity", "Scanner" to "ScannerMain", "Learn" to "EducationActivity",
            "Support" to Intent.ACTION_CHOOSER, "Settings" to "AppSettingsActivity"), sideMenu(dashboard))

        val dot = dashboard.findViewById<View>(R.id.unread_dot)
        // The cache is read from the bottom nav view found anywhere in the window.
        val chats = find(dashboard.window.decorView, SNBottomNav::class.java)!!.channelSummaryCache
        backend.waitFor { chats.isLoaded } // the inline chat's first channel fetch, which replaces the list
        // Channel 11 with an unread count of 2 should turn the dot on; channel 12 is given no
        // unread count.
        chats.upsertSummary(ChannelSummary(Channel(11, "ch1", "Ann Lee", unreadCount = 2)))
        chats.upsertSummary(ChannelSummary(Channel(12, "ch2", "Carl Diaz")))
        backend.waitFor { dot.visibility == View.VISIBLE }
        // Upserting id 11 again with zero unread is expected to replace its summary, leaving no
        // unread channel, so the dot goes away.
        chats.upsertSummary(ChannelSummary(Channel(11, "ch1", "Ann Lee", unreadCount = 0)))
        backend.waitFor { dot.visibility == View.GONE }
    }

    @Test
    fun theLoanOfficersTabsAndSideMenuOpenTheirScreens() {
        signIn("token" to "tok-lars", "guid" to "u-lars", "account_type" to "servicer", "hasActivityFeed" to "true",
            "chatEnabled" to "true", "user_has_loans" to "true", "user_has_contacts" to "true", "user_has_calculator" to "true")
        // This preference is set so the officer's side menu also carries the Developer Tools and
        // both SNUI demo rows expected below.
        Preferences(app).putBoolean(DocRefreshFlag.DEV_TOOLS_ENABLED, true)
        backend.answers["/app_api/v1/profile.json"] = """{"guid":"s-lars","first_name":"Lars","last_name":"Olsen"}"""
        val feed = Robolectric.buildActivity(ActivityFeedActivity::class.java).setup().get()
        assertEquals(mapOf("Feed" to "ActivityFeedActivity", "Calculators" to "CalculatorWebActivity",
            "Contacts" to "TabbedContactsActivity", "Loans" to "LoanListActivity"), tabs(feed))
        assertEquals(mapOf("Loan Tasks" to "ActivityFeedActivity", "Notifications" to "MessagesActivity",
            "Support" to Intent.ACTION_CHOOSER, "Settings" to "AppSettingsActivity", "Developer Tools" to "DevToolsActivity",
            "SNUI Demo (Compose)" to "SNUIComposeDemoActivity", "SNUI Demo" to "SNUIDemoActivity"), sideMenu(feed))
    }
}
