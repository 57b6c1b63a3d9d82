/*
 * Shows a searchable, pull-to-refresh glossary list. The current filter text is the shared state:
 * the toolbar search listener updates it through setFilter, onSaveInstanceState stores it and
 * onCreate restores it. loadGlossary passes the filter to the adapter with each loaded glossary,
 * so a typed or restored filter survives a reload. Loads go through glossaryUtils with a refresh
 * flag, and stopProgress ends both the progress dialog and the swipe spinner whether the load
 * succeeds or fails.
 */
package com.ralmetia.learn.controllers

import adapters.GlossaryAdapter
import android.app.AlertDialog
import android.os.Bundle
import android.view.View
import android.view.WindowManager
import android.widget.ListView
import android.widget.Toast
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import app.base2.BaseActivity
import com.ralmetia.loans.client.app.R
import app.databinding.GlossaryBinding
import app.di.AppComponent
import dialogs.ProgressDialog2
import glossary.GlossaryUtils
import javax.inject.Inject
import app.util.applyColorScheme
import app.util.isSignedIn
import app.util.setBottomNavColors
import app.util.setGone
import app.util.setVisible

class GlossaryActivity : BaseActivity() {

    private lateinit var adapter: GlossaryAdapter
    private lateinit var list: ListView
    private lateinit var progress: ProgressDialog2
    private lateinit var swipeContainer: SwipeRefreshLayout
    /**
     * Starts empty and is replaced only by setFilter or by the saved state.
     */
    private var filter: CharSequence = ""

    @Inject
    lateinit var glossaryUtils: GlossaryUtils
    private lateinit var binding: GlossaryBinding

    override fun inject(appComponent: AppComponent) {
        appComponent.inject(this)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        overridePendingTransition(R.anim.fadein, R.anim.fadeout)
        binding = GlossaryBinding.inflate(layoutInflater)
        setContentView(binding.root)
        // Restored before the first loadGlossary call below, so the initial data is already
        // filtered with it.
        if (savedInstanceState != null) {
            filter = savedInstanceState.getString(FILTER_KEY, "")
        }
        createNavigator().setBackFinishes().setSearchListener({ text: String -> setFilter(text) }, true).setTitleRes(R.string.glossary).apply()
        progress = ProgressDialog2.create(this)
        // Same rule as the education screen: the bottom nav stays only when permitted and chat is
        // off, otherwise it is hidden.
        if (userPermissions.hasBottomNav() &&
            !userPermissions.isFeatureEnabled("chatEnabled")) {
            setBottomNavColors(this, R.id.rssBtn, R.id.rssBtnTxt)
        } else {
            setGone(binding.bottomNav.root)
        }
        list = binding.glossary
        setVisible(binding.toolbar.backBtn)
        swipeContainer = binding.swipeContainer
        swipeContainer.let {
            applyColorScheme(it)
            it.setOnRefreshListener {
                // A refresh is requested only for signed-in users. Otherwise the spinner is
                // stopped at once, since no load will end it, and a short toast is shown.
                if (isSignedIn(this)) {
                    loadGlossary(true)
                } else {
                    swipeContainer.isRefreshing = false
                    Toast.makeText(this, getString(R.string.no_internet_connection), Toast.LENGTH_SHORT).show()
                }
            }
        }
        adapter = GlossaryAdapter(this)
        list.adapter = adapter
        list.visibility = View.VISIBLE
        // Keeps the soft keyboard hidden when the screen opens.
        window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN)
        // The first load passes false, while swipe refresh passes true.
        loadGlossary(false)
        logUtils.logEvent("LEARN_glossary")
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        outState.putString(FILTER_KEY, filter.toString())
    }

    companion object {
        private const val FILTER_KEY = "filter_key"
    }

    /**
     * A null from the search listener becomes empty text. The adapter filter runs on the new value
     * at once, and later loads reuse the stored value.
     */
    private fun setFilter(newText: String?) {
        filter = newText ?: ""
        adapter.filter.filter(filter)
    }

    /**
     * Success and error both end with stopProgress, so the swipe spinner is always cleared. Only
     * on success are the data set with the current filter, the rows redrawn through
     * invalidateViews and the search made visible.
     */
    private fun loadGlossary(isRefresh: Boolean) {
        val disposable = glossaryUtils.getGlossary(isRefresh).subscribe({ glossary ->
            adapter.setData(glossary, filter)
            list.invalidateViews()
            setSearchVisible(true)
            stopProgress()
        }, { error ->
            onError(error)
            stopProgress()
        })
        addDisposable(disposable)
    }

    /**
     * Checks isShowing first so it works whether or not the dialog was shown, and always clears
     * the refresh spinner.
     */
    private fun stopProgress() {
        if (progress.isShowing) {
            progress.dismiss()
        }
        swipeContainer.isRefreshing = false
    }

    override fun onDestroy() {
        super.onDestroy()
        // Dismisses a dialog that is still showing when the activity is destroyed, so it does not
        // outlive the activity's window.
        if (progress.isShowing) {
            progress.dismiss()
        }
    }
}
