/*
 * Shows the document list for one loan inside a pull-to-refresh container. The loan id, the
 * refresh flag and the current-user flag come from intent extras and go into a QuaviVoFragment. A
 * pull on the SwipeRefreshLayout asks LoanDetailViewModel to reload the loan. The view model's
 * loading LiveData then turns the spinner on and off.
 */
package com.ralmetia.loans.client.activities

import android.os.Bundle
import androidx.activity.viewModels
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import app.base2.BaseActivity
import com.ralmetia.loans.client.res.R
import app.di.AppComponent
import app.quavivo.QuaviVoFragment
import app.loan.LoanDetailViewModel
import app.loan.LoanId
import ui.ViewIds
import app.util.applyColorScheme

class QuaviVoActivity : BaseActivity() {

  // set to current user by default
  private val isForCurrentUser: Boolean
    get() = intent?.getBooleanExtra("FOR_CURRENT_USER_PARAM", true) ?: true

  private val viewModel: LoanDetailViewModel by viewModels()

  override fun inject(appComponent: AppComponent) {
    appComponent.inject(this)
  }

  override fun onBackPressed() {
    super.onBackPressed()
    finish()
  }

  override fun onCreate(savedInstanceState: Bundle?) {
    super.onCreate(savedInstanceState)
    overridePendingTransition(R.anim.fadein, R.anim.fadeout)
    setContentView(R.layout.requested_docs_activity)

    // Servicers viewing their own list get the fixed "your tasks" string. Every other case uses
    // the customisable term looked up through cRes.
    val title = if (userPermissions.isServicer() && isForCurrentUser) {
      getString(R.string.loan_bottom_sheet_your_tasks)
    } else {
      cRes.getCustomString("requested_docs_term")
    }

    createNavigator()
      .setBackFinishes()
      .setTitle(title)
      .apply()

    val loanId = intent.getParcelableExtra<LoanId>("abstract_loan_id")
    // When this extra is absent, the fragment is created without forcing a reload.
    val forceLoanReload = intent.getBooleanExtra("force_loan_reload", false)
    val docList = QuaviVoFragment.newInstance(
      loanId,
      isForCurrentUser,
      forceReload = forceLoanReload
    )

    supportFragmentManager.beginTransaction()
      .add(R.id.doc_list_fragment_container, docList)
      .commit()

    applyColorScheme(findViewById(ViewIds.swipeContainer))

    findViewById<SwipeRefreshLayout>(ViewIds.swipeContainer)
      .setOnRefreshListener { onRefreshRequested() }
    // Each loading value is passed to updateRefreshing, so the spinner is shown only while loading
    // is true.
    viewModel.loading.observe(this) { updateRefreshing(it) }
  }

  private fun onRefreshRequested() {
    // forceRefresh = true makes the pull reload the loan details rather than rely on what is
    // already loaded.
    viewModel.loadLoanDetails(forceRefresh = true)
  }

  fun updateRefreshing(refreshing: Boolean?) {
    // A null LiveData value is treated as not refreshing, which hides the spinner.
    findViewById<SwipeRefreshLayout>(ViewIds.swipeContainer).isRefreshing = refreshing ?: false
  }

}
