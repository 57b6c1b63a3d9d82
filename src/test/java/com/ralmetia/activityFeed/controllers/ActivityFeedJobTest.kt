/*
 * Drives ActivityFeedActivity for a servicer session against the AppBackend rule, through four
 * jobs. The home feed shows the pending task count and its quick actions. The task page resolves a
 * swiped task, undoes it and opens a task group. The task settings list the task kinds and save a
 * change. Each card action opens its screen or sheet with the card's loan. Answers set in
 * backend.answers replace the seeded ones before the screen asks for them, and backend.sent
 * records each request so the tests can check its body. Helpers build LoanTask JSON and find views
 * by their visible text.
 */
package com.ralmetia.activityFeed.controllers

import android.content.Intent
import android.view.MotionEvent
import android.view.View
import androidx.appcompat.widget.Toolbar
import android.view.ViewGroup
import android.widget.RadioButton
import androidx.recyclerview.widget.RecyclerView
import app.core.SessionStorage
import app.loan.LoanId
import app.loan.LoanType
import app.loan.dialogs.LoanBottomSheet
import app.contacts.ContactBottomSheet
import app.contacts3.ContactId
import app.contacts3.ContactType
import com.ralmetia.activityFeed.views.BasicActivityCard
import com.ralmetia.loans.client.R
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast
import start.AppBackend
import start.texts
import start.find
import start.idle

@RunWith(RobolectricTestRunner::class)
class ActivityFeedJobTest {

    @get:Rule
    val backend = AppBackend()

    private val app get() = RuntimeEnvironment.getApplication()

    /**
     * Collects radio buttons depth-first in layout order, so first {} returns the one that appears
     * first on screen.
     */
    private fun radios(v: View): List<RadioButton> = when (v) {
        is RadioButton -> listOf(v)
        is ViewGroup -> (0 until v.childCount).flatMap { radios(v.getChildAt(it)) }
        else -> emptyList()
    }

    /** Lets the app run for a while, the clock moving (animations, snackbars, delayed posts). */
    private fun signInAsLars() = SessionStorage(app).saveSession(mapOf("token" to "tok-lars", "guid" to "u-lars",
        "account_type" to "servicer", "contact_id" to "201", "contact_guid" to "c-lars", "servicer_guid" to "s-lars",
        "hasActivityFeed" to "true", "session_last_updated" to System.currentTimeMillis().toString()))

    /** The feed's task page, as the side menu's "Loan tasks" opens it. */
    private fun openTaskPage(): ActivityFeedActivity = Robolectric.buildActivity(ActivityFeedActivity::class.java,
        Intent(app, ActivityFeedActivity::class.java).putExtra("fragmentNumber", 1)).setup().get()

    /**
     * Climbs from the view showing the title up to its enclosing BasicActivityCard; if the title
     * is not found, the error lists every visible text.
     */
    private fun card(root: View, title: String): View {
        var v: View = find(root, title) ?: error("no card '$title' in ${texts(root)}")
        while (v !is BasicActivityCard) v = v.parent as View
        return v
    }

    /** A finger swipes the card [title] to the left. */
    private fun swipeLeft(root: View, title: String) {
        // The card's direct parent must be the RecyclerView, because the events are sent to the
        // list and not to the card.
        val row = card(root, title)
        val list = row.parent as RecyclerView
        // The swipe runs at the row's vertical middle and starts at 80% of the list's width.
        val y = row.top + row.height / 2f
        val x = list.width * 0.8f
        val t = android.os.SystemClock.uptimeMillis()
        list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0))
        // Ten moves 10 ms apart each shift 8% of the width left, so the last move reaches x = 0.
        for (i in 1..10) list.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 10, MotionEvent.ACTION_MOVE, x - i * list.width * 0.08f, y, 0))
        // The finger lifts at x = 0, 110 ms after going down.
        list.dispatchTouchEvent(MotionEvent.obtain(t, t + 110, MotionEvent.ACTION_UP, x - list.width * 0.8f, y, 0))
    }

    /**
     * Builds one doc_uploaded LoanTask JSON object whose guid is also its cursor, always on loan 7
     * of type Loan; actions are inserted as raw JSON.
     */
    private fun task(guid: String, event: String, title: String, actions: String = "") = """{"__typename":"LoanTask","guid":"$guid",
        "taskType":"doc_uploaded","eventId":"$event","eventTitle":"Documents uploaded","eventType":"doc_uploaded","title":"$title",
        "subtitle":"Bella Brown","icon":null,"iconColor":null,"createdAt":null,"resolvedAt":null,"loanId":"7","loanType":"Loan",
        "borrowerName":"Bella Brown","cursor":"$guid","actions":[$actions]}"""

    /**
     * pendingTaskCount is always 5, whatever the pending list holds, and groups go into
     * taskGroups.
     */
    private fun tasks(pending: String, groups: String = "") = """{"data":{"servicerProfile":{"__typename":"ServicerProfile",
        "guid":"s-lars","pendingTaskCount":5,"resolvedTaskCount":0,"taskGroups":[$groups],"pendingTasks":[$pending],"resolvedTasks":[]}}}"""

    @Test
    fun homeFeedShowsTheServicersPendingTaskCount() {
        SessionStorage(app).saveSession(mapOf("token" to "t1", "guid" to "s1", "account_type" to "servicer",
            "hasActivityFeed" to "true", "session_last_updated" to System.currentTimeMillis().toString()))
        // Sets one pricing vendor and five pending tasks but an empty task list, so only the count
        // shows.
        backend.answers["/graphql"] = """{"data":{"servicerProfile":{"__typename":"ServicerProfile","guid":"s1",
            "pricingVendors":["Optimal"],"pendingTaskCount":5,"pendingTasks":[]}}}"""
        val activity = Robolectric.buildActivity(ActivityFeedActivity::class.java,
            Intent(app, ActivityFeedActivity::class.java)).setup().get()

        val root = activity.window.decorView
        // the task card comes last, below the quick actions
        val list = root.findViewById<RecyclerView>(R.id.card_list)
        // The task card is the last item and may not be bound, so each poll scrolls to the end
        // before reading texts.
        backend.waitFor { list.scrollToPosition(list.adapter!!.itemCount - 1); root.requestLayout(); "Including tasks from Optimal" in texts(root) }
        // 5 pending tasks and the unseen pro tip
        assertTrue("6 loan tasks" in texts(root))
        assertEquals("Activity feed", title(activity))

        // the quick actions card (the seed: sharing on, Lars's two links): a link opens in the browser
        list.scrollToPosition(0)
        // After scrolling back to the top, the quick actions card is bound again.
        backend.waitFor { root.requestLayout(); "View more" in texts(root) }
        tapText(root, "View more")
        // idle(300) advances the clock so that click handlers and animations finish.
        idle(300)
        // Once expanded, the two links sit between Share the app and View less.
        assertEquals(listOf("Share the app", "Rates today", "Apply online", "View less"),
            texts(root).filter { it in setOf("Share the app", "Rates today", "Apply online", "View less") })
        tapText(root, "Rates today")
        idle(300)
        // The link is started through the application context, so the application's shadow records
        // it.
        assertEquals("https://acme-lending.example/rates", shadowOf(app).nextStartedActivity.dataString)
        // sharing the app opens the share screen
        tapText(root, "Share the app")
        idle(300)
        assertEquals("ShareActivity", shadowOf(app).nextStartedActivity.component!!.className.substringAfterLast('.'))
    }

    /** The screen's title in the toolbar (the destination's label). */
    private fun title(activity: ActivityFeedActivity) = activity.findViewById<Toolbar>(R.id.toolbar_widget).title.toString()

    private fun tapText(root: View, text: String) {
        var v: View = find(root, text) ?: error("no '$text' in ${texts(root)}")
        // Climbs to the nearest ancestor that has a click listener, because the text view itself
        // is often not clickable.
        while (!v.hasOnClickListeners()) v = v.parent as View
        v.performClick()
    }

    @Test
    fun taskPageResolvesASwipedTaskUndoesItAndOpensAGroup() {
        signInAsLars()
        val activity = openTaskPage()
        val root = activity.window.decorView
        // the seed's pending tasks, and its resolved tasks: the first page, then the next one
        backend.waitFor { root.requestLayout(); "Order appraisal" in texts(root) && backend.sent("PagedResolvedTasks").isNotEmpty() }
        idle()
        val list = card(root, "Upload your W-2").parent as RecyclerView
        // Scrolling to the end binds the resolved tasks at the bottom of the list.
        list.scrollToPosition(list.adapter!!.itemCount - 1)
        idle()
        assertEquals(listOf("Sign disclosures", "Review loan application"), texts(root).filter { it == "Sign disclosures" || it == "Review loan application" })
        assertEquals("Loan Tasks", title(activity))
        list.scrollToPosition(0)
        idle()

        swipeLeft(root, "Upload your W-2")
        backend.waitFor { root.requestLayout(); "Undo" in texts(root) }
        assertTrue("1 task resolved" in texts(root))
        // The swipe marks t1 complete in one request and shows an Undo option.
        assertTrue(backend.sent("MarkLoanTaskComplete").single().body.contains(""""taskIds":["t1"],"isTaskCompleted":true"""))
        find(root, "Undo")!!.performClick()
        backend.waitFor { backend.sent("MarkLoanTaskComplete").size == 2 }
        // Undo sends a second request for the same task, with isTaskCompleted set to false.
        assertTrue(backend.sent("MarkLoanTaskComplete")[1].body.contains(""""taskIds":["t1"],"isTaskCompleted":false"""))

        // five tasks of one event: a group card, which opens its tasks
        backend.answers["LoanTasks"] = tasks(listOf("W-2 2025", "Pay stub", "Bank statement", "ID card")
            .mapIndexed { i, title -> task("g$i", "e1", title) }.joinToString(",") + "," + task("t3", "e3", "Order appraisal"),
            """{"__typename":"LoanTaskGroup","eventId":"e1","eventTitle":"Documents uploaded","eventType":"doc_uploaded","count":4}""")
        // The group's own task list is a single page with no next page.
        backend.answers["AggregatedLoanTasks"] = """{"data":{"loanTaskEvent":{"__typename":"LoanTaskEvent","eventId":"e1","tasks":{
            "__typename":"LoanTaskConnection","totalCount":4,"pageInfo":{"__typename":"PageInfo","endCursor":"g3","hasNextPage":false},
            "nodes":[${listOf("W-2 2025", "Pay stub", "Bank statement", "ID card").mapIndexed { i, title -> task("g$i", "e1", title) }.joinToString(",")}]}}}}"""
        // Popping and navigating again reloads the task page, so it asks again and gets the new
        // answers.
        activity.navController.popBackStack()
        activity.navController.navigate(R.id.fragmentActivityFeedTaskPage)
        backend.waitFor { root.requestLayout(); "4 loan tasks" in texts(root) }
        // Tapping the group card opens the group's tasks, which come from AggregatedLoanTasks.
        card(root, "Documents uploaded").performClick()
        backend.waitFor { root.requestLayout(); "Bank statement" in texts(root) }
        assertEquals(listOf("W-2 2025", "Pay stub", "Bank statement", "ID card"), texts(root).filter { it in setOf("W-2 2025", "Pay stub", "Bank statement", "ID card") })
        assertTrue(backend.sent("AggregatedLoanTasks").last().body.contains(""""eventId":"e1""""))
        // a first page is asked for without a cursor, not after an empty one
        val pages = (backend.sent("AggregatedLoanTasks") + backend.sent("PagedResolvedTasks")).map { it.body }
        // The message prints all the request bodies if any of them sent an empty after cursor.
        assertTrue(pages.toString(), pages.none { """"after":""""" in it })
        assertEquals("Task group", title(activity))
    }

    @Test
    fun taskKindSettingsShowTheKindsAndSaveAChange() {
        signInAsLars()
        val activity = openTaskPage()
        val root = activity.window.decorView
        // Waits for the settings request too, so that the settings screen has data to show.
        backend.waitFor { root.requestLayout(); "Order appraisal" in texts(root) && backend.sent("LoanTaskSettings").isNotEmpty() }
        idle()
        shadowOf(activity).clickMenuItem(R.id.af_settings)
        backend.waitFor { root.requestLayout(); "Appraisals ready" in texts(root) }
        // Each group header is followed by its kinds, and each kind by its three options, All,
        // Mine and None.
        assertEquals(listOf("Borrower activity", "Documents uploaded", "All", "Mine", "None", "Loan applications submitted",
            "All", "Mine", "None", "Orders", "Appraisals ready", "All", "Mine", "None"), texts(root).dropWhile { it != "Borrower activity" })
        assertEquals("Task settings", title(activity))

        // "None" for documents uploaded is saved for the loan officer, and the tasks load again
        val loads = backend.sent("LoanTasks").size
        // The first None in layout order belongs to the first kind, documents uploaded.
        radios(root).first { it.text == "None" }.performClick()
        backend.waitFor { backend.sent("LoanTasks").size > loads }
        assertTrue(backend.sent("MutateLoanTaskSettings").single().body.contains(
            """{"setting":"doc_uploaded_visibility","owner_id":"s-lars","owner_type":"SERVICER_PROFILE","value":"None"}"""))
    }

    @Test
    fun cardActionsOpenTheirScreenOrSheetWithTheCardsLoan() {
        signInAsLars()
        // Builds one TaskAction; target is raw JSON, or the text null when the action has no
        // target object.
        val action = { type: String, title: String, targetType: String, id: String, target: String -> """{"__typename":"TaskAction",
            "actionType":"$type","title":"$title","targetType":"$targetType","targetId":"$id","target":$target}""" }
        // A single task carries seven actions, one of each kind tested below.
        backend.answers["LoanTasks"] = tasks(task("t1", "e1", "Upload your W-2", listOf(
            action("VIEW_DOCUMENT", "View W-2", "LoanDoc", "31", """{"__typename":"LoanDoc","id":"31","guid":"doc-w2","name":"W-2 2025"}"""),
            action("ORDER_CREDIT", "Order credit", "Loan", "7", "null"),
            action("VIEW_VOA_REPORT", "View VOA report", "VoaOrder", "voa-1", "null"),
            action("VIEW_APPRAISAL", "View appraisal", "Appraisal", "A1", """{"__typename":"Appraisal","guid":"A1","events":{"__typename":
                "AppraisalEventConnection","pageInfo":{"__typename":"PageInfo","endCursor":"E1","hasNextPage":false},"nodes":[{"__typename":
                "AppraisalEvent","id":"E1","title":"Appraisal report","date":"2026-01-14","url":"/doc/E1","hasPdf":true,"read":false}]}}"""),
            action("REVIEW_USER_LOAN_APP", "Review loan app", "UserLoanApp", "LA1", "null"),
            action("VIEW_LOAN_OPTIONS", "View loan", "Loan", "7", "null"),
            action("VIEW_APP_USER", "Contact Bella", "AppUser", "u-bella", """{"__typename":"AppUser","guid":"u-bella","name":"Bella Brown"}""")
        ).joinToString(",")))
        val activity = openTaskPage()
        val root = activity.window.decorView
        backend.waitFor { root.requestLayout(); "Upload your W-2" in texts(root) }
        idle()

        fun tap(label: String): Intent? {
            // When the action label is not showing, tapping the card reveals its actions first.
            if (find(root, label) == null) card(root, "Upload your W-2").performClick()
            idle(300)
            find(root, label)!!.performClick()
            idle(1500)
            // Returns the next activity started through the application, or null if nothing was
            // started.
            return shadowOf(app).nextStartedActivity
        }
        fun extras(intent: Intent?) = intent!!.component!!.className.substringAfterLast('.') to
            intent.extras!!.keySet().filter { !it.startsWith("android") }.associateWith { intent.extras!!.get(it) }

        // The document guid goes into the view URL, and the document id is passed as well.
        assertEquals("PdfViewerActivity" to mapOf("URL_EXTRA" to "/app_api/v1/view_doc/loan_doc/doc-w2", "REJECT_EXTRA" to true,
            "from_activity_feed" to true, "LOAN_DOC_ID" to "31"), extras(tap("View W-2")))
        assertEquals("CreditOrderActivity" to mapOf("abstract_loan_id" to LoanId(LoanType.LOAN, "7")), extras(tap("Order credit")))
        val voa = tap("View VOA report")!!
        assertEquals("VOAViewerActivity" to "voa-1", voa.component!!.className.substringAfterLast('.') to voa.getStringExtra("orderGuid"))
        // A user loan app action carries a LOAN_APP id, unlike the LOAN id used for order credit.
        assertEquals("LoanAppDetailsActivity" to mapOf("abstract_loan_id" to LoanId(LoanType.LOAN_APP, "LA1")), extras(tap("Review loan app")))
        // The appraisal opens inside the feed's navigation graph, not as a new activity.
        tap("View appraisal")
        // loan 1's appraisal (the seed's): its history, whose report opens in the viewer
        assertEquals(R.id.activityFeedAppraisalFragment, activity.navController.currentDestination?.id)
        assertEquals("Appraisal", title(activity))
        root.requestLayout()
        idle(300)
        tapText(root, "Appraisal report")
        // The report's URL is built from the appraisal event id.
        assertEquals("/app_api/v1/view_doc/appraisal/E1", shadowOf(app).nextStartedActivity.getStringExtra("URL_EXTRA"))
        // Going back returns to the task page before the sheets are tested.
        activity.navController.popBackStack()
        idle()

        // the sheets: the loan's, and the borrower's contact
        card(root, "Upload your W-2").performClick()
        idle(300)
        find(root, "View loan")!!.performClick()
        // Pending transactions are run so that the sheet is attached before the fragments are
        // searched.
        activity.supportFragmentManager.executePendingTransactions()
        assertEquals(LoanId(LoanType.LOAN, "7"), activity.supportFragmentManager.fragments.filterIsInstance<LoanBottomSheet>()
            .single().requireArguments().getParcelable<LoanId>("abstract_loan_id"))
        idle()
        // The card's actions may be hidden again after the sheet opened, so the card is tapped
        // again if needed.
        if (find(root, "Contact Bella") == null) card(root, "Upload your W-2").performClick()
        idle(300)
        find(root, "Contact Bella")!!.performClick()
        activity.supportFragmentManager.executePendingTransactions()
        // The contact sheet receives the app user's type, guid and name from the action's target.
        assertEquals(ContactId(ContactType.APP_USER, "u-bella", "Bella Brown"), activity.supportFragmentManager.fragments
            .filterIsInstance<ContactBottomSheet>().single().requireArguments().getParcelable<ContactId>("CONTACT_ID"))

        // a report that is not ready yet only says so
        backend.answers["ViewVoaReport"] = """{"data":{"voaOrder":{"__typename":"VoaOrder","guid":"voa-1","voaType":"voa",
            "reportReady":false,"reportApproved":false,"accountReport":null}}}"""
        // The open sheets are dismissed so the card can be tapped again.
        activity.supportFragmentManager.fragments.filterIsInstance<androidx.fragment.app.DialogFragment>().forEach { it.dismissNow() }
        // No screen is started; only a toast explains that the report is not ready.
        assertEquals(null, tap("View VOA report"))
        assertEquals("The asset report is not ready yet.", ShadowToast.getTextOfLatestToast())
    }
}
