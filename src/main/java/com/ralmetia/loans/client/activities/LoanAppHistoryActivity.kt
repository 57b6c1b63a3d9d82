/*
 * Lists the history entries of one loan application in a vertical RecyclerView. The activity loads
 * the LoanApp for the intent's loan id through the repository when created and again on
 * pull-to-refresh. On success, loan.history replaces the adapter's whole list. Every outcome
 * (success, error or completion) stops the refresh spinner.
 */
package com.ralmetia.loans.client.activities

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import app.base2.BaseActivity
import com.ralmetia.loans.client.resources.R
import app.di.AppComponent
import javax.inject.Inject
import app.loan.LoanApp
import app.loan.LoanId
import app.loans.LoanAppsRepository
import app.util.NexusStrings
import app.util.applyColorScheme
import views.ViewIds

class LoanAppHistoryActivity : BaseActivity() {
    @Inject lateinit var repo: LoanAppsRepository

    /**
     * Shows the entry's title and its createdAt date formatted through NexusStrings.formatDateIso.
     */
    internal class LoanAppViewHolder(mainView: View) : RecyclerView.ViewHolder(mainView) {
        private val mainItemView = mainView

        fun bindItem(item: LoanApp) {
            mainItemView.findViewById<TextView>(ViewIds.text_loan_item_title).text = item.title
            mainItemView.findViewById<TextView>(ViewIds.date_view).text = NexusStrings.formatDateIso(item.createdAt)
        }
    }

    /**
     * Starts with an empty list. setItems swaps in the new list and redraws everything, with no
     * diffing.
     */
    internal class LoanAppAdapter(private val inf: LayoutInflater)
        : RecyclerView.Adapter<LoanAppViewHolder>() {

        private var items: List<LoanApp> = emptyList()

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): LoanAppViewHolder {
            val mainItemView = inf.inflate(R.layout.loan_app_history_item, parent, false)
            return LoanAppViewHolder(mainItemView)
        }

        override fun onBindViewHolder(holder: LoanAppViewHolder, position: Int) {
            holder.bindItem(items[position])
        }

        override fun getItemCount(): Int {
            return items.size
        }

        fun setItems(newItems: List<LoanApp>) {
            this.items = newItems
            notifyDataSetChanged()
        }
    }

    override fun inject(injector: AppComponent) = injector.inject(this)

    override fun onCreate(savedState: Bundle?) {
        super.onCreate(savedState)
        setContentView(R.layout.loan_app_history)
        createNavigator().setBackFinishes().apply()

        val recyclerView = findViewById<RecyclerView>(ViewIds.loanAppListRecycler)
        val inflater = LayoutInflater.from(this)
        recyclerView.adapter = LoanAppAdapter(inflater)
        val layoutManager = LinearLayoutManager(this)
        layoutManager.orientation = RecyclerView.VERTICAL
        recyclerView.layoutManager = layoutManager
        val swipeRefresh = findViewById<SwipeRefreshLayout>(ViewIds.swipe_container)
        applyColorScheme(swipeRefresh)
        findViewById<SwipeRefreshLayout>(ViewIds.swipe_container)
                .setOnRefreshListener { loadHistory(reload = true) }

        loadHistory(reload = false)
    }

    private fun loadHistory(reload: Boolean) {
        // The id is read from the intent on each call. Refresh passes reload=true and the first
        // load passes false.
        addDisposable(repo.getLoanApp(intent.getParcelableExtra<LoanId>("abstract_loan_id"),
                reload)
                .subscribe({ showHistory(it) },
                        { findViewById<SwipeRefreshLayout>(ViewIds.swipe_container).setRefreshing(false); onError(it) },
                        { findViewById<SwipeRefreshLayout>(ViewIds.swipe_container).setRefreshing(false); onErrorDefault() }))
    }

    private fun showHistory(loan: LoanApp) {
        findViewById<SwipeRefreshLayout>(ViewIds.swipe_container).setRefreshing(false)
        // The safe cast means nothing is shown if the recycler holds any other adapter.
        val adapter = findViewById<RecyclerView>(ViewIds.loanAppListRecycler)
                .adapter as? LoanAppAdapter
        adapter?.setItems(loan.history)
    }
}
