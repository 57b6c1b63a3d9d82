/*
 * Loads the blog feed through ApiClient only after the current profile loads, so the request can
 * carry the profile's contact guid along with the device id and borrower code from Preferences.
 * Every load, at start and on each pull, shows the spinner first and ends in showItems. showItems
 * hides the spinner and fills the shared RssItemAdapter; a failure also goes to onError. Opening
 * the screen logs the event LEARN_articles.
 */
package com.ralmetia.rss.controllers

import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import app.base2.BaseActivity
import app.contact.ProfileRepository
import app.di.AppComponent
import app.network.ApiClient
import app.util.applyColorScheme
import com.ralmetia.loans.client.res.R
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import prefs.Preferences
import rss.RssItem
import javax.inject.Inject

/**
 * The loan officer's blog articles: the blog RSS feed of the user's servicer, asked for with this
 * installation's device id and activation code. A tap opens the article; pulling down reloads.
 */
class ArticlesActivity : BaseActivity() {

    @Inject
    lateinit var snServiceProvider: ApiClient

    @Inject
    lateinit var profileProvider: ProfileRepository

    @Inject
    lateinit var prefs: Preferences

    /**
     * Built with the activity, before onCreate; its rows call openItem.
     */
    private val adapter = RssItemAdapter(::openItem)

    override fun inject(appComponent: AppComponent) {
        appComponent.inject(this)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.rss_list_activity)
        createNavigator().setTitleRes(R.string.articles_title).setBackFinishes().apply()
        findViewById<RecyclerView>(R.id.rss_list).apply {
            layoutManager = LinearLayoutManager(this@ArticlesActivity)
            adapter = this@ArticlesActivity.adapter
        }
        findViewById<SwipeRefreshLayout>(R.id.rss_swipe_container).apply {
            applyColorScheme(this)
            setOnRefreshListener { loadArticles() }
        }
        loadArticles()
        logUtils.logEvent("LEARN_articles")
    }

    private fun loadArticles() {
        findViewById<SwipeRefreshLayout>(R.id.rss_swipe_container).isRefreshing = true
        // The profile and the feed are fetched on the io scheduler and delivered on the main
        // thread, where the views change. Each load adds a new subscription; an earlier one still
        // running is not ended here.
        addDisposable(profileProvider.loadCurrentProfile(false)
            .flatMap { profile ->
                snServiceProvider.snService.getBlogRss(prefs.deviceId, prefs.currentBorrowerCode(), profile.contactId.guid)
            }
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({ blog -> showItems(blog.items) }, { e -> showItems(emptyList()); onError(e) }, { showItems(emptyList()) }))
    }

    /**
     * Used for every outcome: an error or a completion callback passes an empty list, which shows
     * the empty text.
     */
    private fun showItems(items: List<RssItem>) {
        findViewById<SwipeRefreshLayout>(R.id.rss_swipe_container).isRefreshing = false
        adapter.setItems(items)
        findViewById<TextView>(R.id.rss_empty).visibility = if (items.isEmpty()) View.VISIBLE else View.GONE
    }

    private fun openItem(item: RssItem) {
        // Blank links are ignored; other links go to whatever app handles ACTION_VIEW.
        if (item.link.isNotBlank()) startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(item.link)))
    }
}
