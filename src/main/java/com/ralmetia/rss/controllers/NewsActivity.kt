/*
 * Fetches the news feed from ApiClient's snService on the io scheduler and shows it on the main
 * thread through the shared RssItemAdapter. Each load, at start and on every pull, turns the
 * spinner on and ends in showItems, which turns it off and sets the empty text. Failures also
 * reach onError. Opening the screen logs LEARN_news.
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
import app.di.AppComponent
import app.network.ApiClient
import app.util.applyColorScheme
import com.ralmetia.loans.client.res.R
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import rss.RssItem
import javax.inject.Inject

/**
 * The lender's news feed: the items of the news RSS feed, newest as the feed orders them. A tap
 * opens the item's page; pulling down loads the feed again.
 */
class NewsActivity : BaseActivity() {

    @Inject
    lateinit var snServiceProvider: ApiClient

    /**
     * Created with the activity; its rows call openItem.
     */
    private val adapter = RssItemAdapter(::openItem)

    override fun inject(appComponent: AppComponent) {
        appComponent.inject(this)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.rss_list_activity)
        createNavigator().setTitleRes(R.string.news_title).setBackFinishes().apply()
        findViewById<RecyclerView>(R.id.rss_list).apply {
            layoutManager = LinearLayoutManager(this@NewsActivity)
            adapter = this@NewsActivity.adapter
        }
        findViewById<SwipeRefreshLayout>(R.id.rss_swipe_container).apply {
            applyColorScheme(this)
            setOnRefreshListener { loadFeed() }
        }
        loadFeed()
        logUtils.logEvent("LEARN_news")
    }

    private fun loadFeed() {
        findViewById<SwipeRefreshLayout>(R.id.rss_swipe_container).isRefreshing = true
        // Every pull adds another subscription, and an earlier load still running is not ended
        // here, so whichever load finishes last sets the rows.
        addDisposable(snServiceProvider.snService.getNewsFeed()
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({ feed -> showItems(feed.items) }, { e -> showItems(emptyList()); onError(e) }, { showItems(emptyList()) }))
    }

    /**
     * An error or a completion callback passes an empty list, which clears the rows and shows the
     * empty text.
     */
    private fun showItems(items: List<RssItem>) {
        findViewById<SwipeRefreshLayout>(R.id.rss_swipe_container).isRefreshing = false
        adapter.setItems(items)
        findViewById<TextView>(R.id.rss_empty).visibility = if (items.isEmpty()) View.VISIBLE else View.GONE
    }

    private fun openItem(item: RssItem) {
        // A blank link does nothing.
        if (item.link.isNotBlank()) startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(item.link)))
    }
}
