/*
 * Builds the milestone screen in onCreate. Every load, the first one or a pull, then goes through
 * loadLoan, which turns the swipe spinner on and hands the loaded loan to the adapter. The spinner
 * stops on success, on error or on completion.
 */
package com.ralmetia.loans.client.activities

import android.os.Bundle
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import app.base2.BaseActivity
import app.di.AppComponent
import app.documents.LetterRepository
import app.loan.LoanId
import app.loans.list.MilestoneAdapter
import app.network.ApiClient
import app.util.applyColorScheme
import com.ralmetia.loans.client.res.R
import javax.inject.Inject

/**
 * The milestones of one loan (the "abstract_loan_id" extra), done and to come, as the loan's
 * progress; pulling down loads the loan again from the network.
 */
class LoanProgressActivity : BaseActivity() {

    /**
     * Only its loadLoan is used here, with a refresh flag that tells it whether the load came from
     * a pull.
     */
    @Inject
    lateinit var loanUtils: LetterRepository

    @Inject
    lateinit var apiClient: ApiClient

    /**
     * One adapter for the screen's whole life; each loan loaded later is handed to it through
     * setLoan.
     */
    private val adapter = MilestoneAdapter()

    override fun inject(appComponent: AppComponent) {
        appComponent.inject(this)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        overridePendingTransition(R.anim.fadein, R.anim.fadeout)
        setContentView(R.layout.loan_progress_activity)
        createNavigator().setTitleRes(R.string.loan_details_progress).setBackFinishes().apply()

        findViewById<RecyclerView>(R.id.milestone_list).apply {
            layoutManager = LinearLayoutManager(this@LoanProgressActivity)
            adapter = this@LoanProgressActivity.adapter
        }
        findViewById<SwipeRefreshLayout>(R.id.swipe_container).apply {
            applyColorScheme(this)
            setOnRefreshListener { loadLoan(refresh = true) }
        }
        // The first load passes refresh = false; only the pull listener passes true.
        loadLoan(refresh = false)
    }

    private fun loadLoan(refresh: Boolean) {
        val swipe = findViewById<SwipeRefreshLayout>(R.id.swipe_container)
        // The spinner is switched on here so the first load shows it too, not only a pull.
        swipe.isRefreshing = true
        // The third callback also stops the spinner when the stream ends with no loan, so it does
        // not stay on.
        addDisposable(
            loanUtils.loadLoan(intent.getParcelableExtra<LoanId>("abstract_loan_id"), refresh)
                .subscribe(
                    { loan ->
                        swipe.isRefreshing = false
                        adapter.setLoan(loan)
                    },
                    { e ->
                        swipe.isRefreshing = false
                        onError(e)
                    },
                    { swipe.isRefreshing = false })
        )
    }
}
