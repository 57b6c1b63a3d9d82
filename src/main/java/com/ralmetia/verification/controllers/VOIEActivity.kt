/*
 * Turns a loan or loan-app id into borrower tabs. The id goes to VoieViewModel once, each
 * borrowers emission rebuilds the tabs, and choosing a tab swaps a VoieHostFragment into the
 * container for that borrower's slot. The tab's tag carries the slot position, not the tab's
 * index.
 */
package com.ralmetia.verification.controllers

import android.os.Bundle
import androidx.activity.viewModels
import androidx.core.os.bundleOf
import androidx.fragment.app.commit
import app.base2.BaseActivity
import app.di.AppComponent
import app.loan.LoanId
import com.google.android.material.tabs.TabLayout
import com.ralmetia.loans.client.AppResources.R
import com.ralmetia.verification.models.VOIEBorrower
import voie.VoieHostFragment
import voie.VoieViewModel

/**
 * Shows the VOIE pages of a loan ("VOIE_LOAN_ID") or a loan app ("VOIE_LOAN_APP_ID"), one tab per
 * borrower present: the borrower first, then the co-borrower.
 */
class VOIEActivity : BaseActivity() {

    private val viewModel: VoieViewModel by viewModels()

    override fun inject(appComponent: AppComponent) {
        appComponent.inject(this)
    }

    /** Both slots, null where a slot has no borrower; empty until the borrowers have loaded. */
    fun getBorrowers(): List<VOIEBorrower?> = viewModel.borrowers.value ?: listOf()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentViewWithToolbar(R.layout.voie_activity, true)

        // A loan id wins when both extras are present. With neither, the screen closes.
        val ownerId = intent.getParcelableExtra<LoanId>("VOIE_LOAN_ID")
            ?: intent.getParcelableExtra<LoanId>("VOIE_LOAN_APP_ID")
        if (ownerId == null) {
            finish()
            return
        }

        val tabs = findViewById<TabLayout>(R.id.voie_borrower_tabs)
        viewModel.borrowers.observe(this) { borrowers ->
            tabs.removeAllTabs()
            // Empty slots get no tab, so the tag keeps the list index: a list of [null,
            // co-borrower] gives one tab tagged 1.
            borrowers.forEachIndexed { position, borrower ->
                if (borrower != null) tabs.addTab(tabs.newTab().setText(borrower.fullName).setTag(position), false)
            }
            // A single borrower needs no tabs.
            tabs.visibility = if (tabs.tabCount > 1) android.view.View.VISIBLE else android.view.View.GONE
            // Tabs are added unselected, so the first one is selected here and its slot shown.
            // With no borrowers, nothing is shown.
            tabs.getTabAt(0)?.let {
                it.select()
                showBorrower(it.tag as Int)
            }
        }
        tabs.addOnTabSelectedListener(object : TabLayout.OnTabSelectedListener {
            override fun onTabSelected(tab: TabLayout.Tab) = showBorrower(tab.tag as Int)
            override fun onTabUnselected(tab: TabLayout.Tab) {}
            override fun onTabReselected(tab: TabLayout.Tab) {}
        })

        // The view model outlives recreation, so the owner is set only on a fresh start.
        if (savedInstanceState == null) viewModel.setOwner(ownerId)
    }

    private fun showBorrower(position: Int) {
        val page = VoieHostFragment().apply { arguments = bundleOf("VOIE_BORROWER_POSITION" to position) }
        // replace leaves only one borrower page in the container at a time.
        supportFragmentManager.commit {
            replace(R.id.voie_activity_container, page)
        }
    }
}
