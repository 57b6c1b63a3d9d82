package com.ralmetia.loans.client.activities

import android.os.Bundle
import android.widget.EditText
import androidx.activity.viewModels
import androidx.core.view.GravityCompat
import androidx.core.widget.doAfterTextChanged
import app.base2.BaseActivity
import app.contact.ProfileRepository
import app.di.AppComponent
import app.documents.LetterRepository
import app.loan.HistorySource
import app.loans.LoanAppsRepository
import app.loans.wiring.LoanListFragment
import app.loans2.LoansViewModel
import app.loans2.PaginatedLoansViewModel
import com.google.android.material.tabs.TabLayout
import com.ralmetia.loans.client.R
import com.ralmetia.loans.client.views.SNFilterDrawer
import prefs.Preferences
import javax.inject.Inject

/**
 * The loan list: one tab per history source the user may see (loans, and loan apps with loan-app
 * access), each a [LoanListFragment]; the search box filters both. Tab titles carry the count each
 * list reports through [updateLoanCount]. The toolbar's filter button opens the filter drawer,
 * which shows the filters and sort order of the tab on show.
 */
class LoanListActivity : BaseActivity() {
    @Inject lateinit var loanAppsRepository: LoanAppsRepository
    @Inject lateinit var letterRepository: LetterRepository
    @Inject lateinit var prefs: Preferences
    @Inject lateinit var profileRepository: ProfileRepository

    private val loansViewModel: LoansViewModel by viewModels()
    private val paginatedLoansViewModel: PaginatedLoansViewModel by viewModels()

    private lateinit var tabs: TabLayout
    private lateinit var filterDrawer: SNFilterDrawer

    override fun inject(appComponent: AppComponent) = appComponent.inject(this)

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentViewWithToolbar(R.layout.loan_list_activity, true)

        supportFragmentManager.addFragmentOnAttachListener { _, fragment ->
            (fragment as? LoanListFragment)?.setErrorListener { onError(it) }
        }

        filterDrawer = findViewById(R.id.loan_filter_drawer)
        createNavigator().setTitleRes(R.string.history_source_loans).setBackFinishes()
            .setFilterClickListener { filterDrawer.openDrawer(GravityCompat.END) }.apply()

        tabs = findViewById(R.id.loan_list_tabs)
        visibleSources().forEach { source ->
            tabs.addTab(tabs.newTab().setText(source.labelResId).setTag(source))
        }
        tabs.addOnTabSelectedListener(object : TabLayout.OnTabSelectedListener {
            override fun onTabSelected(tab: TabLayout.Tab) = showSource(tab.tag as HistorySource)
            override fun onTabUnselected(tab: TabLayout.Tab) = Unit
            override fun onTabReselected(tab: TabLayout.Tab) = Unit
        })

        findViewById<EditText>(R.id.loan_list_search).doAfterTextChanged { text ->
            val search = text?.toString().orEmpty()
            paginatedLoansViewModel.setSearch(search)
            loansViewModel.setQueryString(search)
        }

        if (savedInstanceState == null) {
            showSource(tabs.getTabAt(0)?.tag as HistorySource)
        } else {
            val restored = supportFragmentManager.findFragmentById(R.id.loan_list_container)?.tag
            val tab = (0 until tabs.tabCount).mapNotNull { tabs.getTabAt(it) }
                .firstOrNull { (it.tag as HistorySource).name == restored }
            if (tab != null && !tab.isSelected) {
                tab.select()
            } else {
                showSource(tabs.getTabAt(tabs.selectedTabPosition)?.tag as HistorySource)
            }
        }
    }

    /** Loan apps are listed only for users with loan-app access. */
    private fun visibleSources(): List<HistorySource> =
        HistorySource.values().filter {
            it != HistorySource.LOAN_APPS || userPermissions.hasPermission("user_has_loan_app_access")
        }

    private fun showSource(source: HistorySource) {
        val fragment = supportFragmentManager.findFragmentByTag(source.name) ?: LoanListFragment.create(source)
        supportFragmentManager.beginTransaction()
            .replace(R.id.loan_list_container, fragment, source.name)
            .commit()
        filterDrawer.loadFilters(source)
        // Cached lists are shown at once; they are reloaded only when stale.
        loansViewModel.setSourceActive(source, false)
    }

    /** Shows [count] beside the title of [source]'s tab. */
    fun updateLoanCount(source: HistorySource, count: Int) {
        for (i in 0 until tabs.tabCount) {
            val tab = tabs.getTabAt(i) ?: continue
            if (tab.tag == source) {
                tab.text = getString(R.string.loan_list_tab_count, getString(source.labelResId), count)
            }
        }
    }
}
