/*
 * Opens the education menu and checks its two feed screens. The backend is given a profile naming
 * the officer and an RSS answer for a blog path built from this installation's device id. The news
 * row lists the lender's feed titles. The articles row lists the blog with its HTML summary shown
 * as plain text, and tapping an item starts a view intent for its link. A blog request answered
 * with status 500 must leave the list's empty text visible.
 */
package com.ralmetia.rss.controllers

import android.content.Intent
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.core.SessionStorage
import com.ralmetia.learn.controllers.EducationActivity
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
class ArticlesAndNewsJobTest {

    @get:Rule
    val backend = AppBackend()

    /**
     * Reads the title of each bound row in order.
     */
    private fun titles(list: RecyclerView) =
        (0 until list.childCount).map { list.getChildAt(it).findViewById<TextView>(R.id.rss_item_title).text.toString() }

    @Test
    fun feedsOfTheEducationMenuAreListedAndAnItemOpens() {
        val app = RuntimeEnvironment.getApplication()
        SessionStorage(app).saveSession(mapOf("token" to "tok-bella", "guid" to "u-bella",
            "account_type" to "app_user", "session_last_updated" to System.currentTimeMillis().toString()))
        // The profile's guid is what the blog request sends as servicer_guid.
        backend.answers["/app_api/v1/profile.json"] = """{"guid":"s-lars","contact_type":"servicer","first_name":"Lars",
            "last_name":"Olsen","company_name":"Acme Lending","nmls":"12345"}"""
        // The blog path embeds the device id from Preferences, so the answer key is built the same
        // way the app builds its request.
        val blog = "/blog/rss/${Preferences(app).deviceId}.xml"
        // The first item's description is HTML inside CDATA; the second item has no description.
        backend.answers[blog] = """<rss version="2.0"><channel><title>Lars Olsen's blog</title>
            <item><title>Five steps to your first home</title><link>http://localhost:3000/blog/first-home</link>
              <description><![CDATA[<p>From <b>pre-approval</b> to closing.</p>]]></description></item>
            <item><title>Fixed or adjustable?</title><link>http://localhost:3000/blog/fixed-or-adjustable</link></item>
            </channel></rss>"""
        val education = Robolectric.buildActivity(EducationActivity::class.java).setup().get()
        val menu = education.findViewById<ViewGroup>(R.id.educationButtonList)

        // news: the lender's feed (seed)
        menu.getChildAt(1).performClick()
        val news = Robolectric.buildActivity(NewsActivity::class.java, shadowOf(education).nextStartedActivity).setup().get()
        val newsList = news.findViewById<RecyclerView>(R.id.rss_list)
        backend.waitFor { newsList.childCount == 2 }
        assertEquals(listOf("Rates hold steady this week", "Springfield home prices in February"), titles(newsList))

        // articles: the loan officer's blog, asked for with this installation and the officer's guid
        menu.getChildAt(0).performClick()
        val articles = Robolectric.buildActivity(ArticlesActivity::class.java, shadowOf(education).nextStartedActivity).setup().get()
        val list = articles.findViewById<RecyclerView>(R.id.rss_list)
        backend.waitFor { list.childCount == 2 }
        // The summary shows the description's text with its tags removed.
        assertEquals("From pre-approval to closing.", list.getChildAt(0).findViewById<TextView>(R.id.rss_item_summary).text.toString())
        // The query carries an empty code and the profile's guid.
        assertEquals("code=&servicer_guid=s-lars", backend.sent(blog).single().query)
        // Tapping the second row starts an ACTION_VIEW intent for its link.
        list.getChildAt(1).performClick()
        val opened = shadowOf(articles).nextStartedActivity
        assertEquals(Intent.ACTION_VIEW, opened.action)
        assertEquals("http://localhost:3000/blog/fixed-or-adjustable", opened.dataString)

        // a feed that fails to load shows the empty list's text
        backend.stub.codes[blog] = 500
        val failed = Robolectric.buildActivity(ArticlesActivity::class.java, Intent(app, ArticlesActivity::class.java)).setup().get()
        backend.waitFor { failed.findViewById<View>(R.id.rss_empty).visibility == View.VISIBLE }
    }
}
