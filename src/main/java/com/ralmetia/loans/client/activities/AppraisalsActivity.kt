/*
 * Shows a loan's appraisals in an expandable list and opens a chosen appraisal in the PDF viewer.
 * onCreate reads the loan id from the intent before calling initViews, because initViews starts
 * loadAppraisals at once and that load passes the id to LetterRepository.loadLoan. Each loaded
 * Loan is pushed into the list adapter. Every outcome of the subscription (value, error or
 * completion) turns off the swipe-refresh spinner. Pull-to-refresh repeats the same load with
 * refresh set to true.
 */
package com.ralmetia.loans.client.activities

import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.ExpandableListView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import app.base2.BaseActivity
import com.ralmetia.loans.client.listadapters.AppraisalLineItemAdapter
import com.ralmetia.loans.client.res.R
import com.ralmetia.pdf.PdfViewerActivity
import app.documents.LetterRepository
import app.di.AppComponent
import javax.inject.Inject
import app.loan.Loan
import app.loan.LoanId
import prefs.Preferences
import app.util.SwipeRefreshStyler
import app.util.setBottomNavColors

class AppraisalsActivity : BaseActivity() {

    @Inject
    lateinit var loanUtils: LetterRepository
    override fun inject(appComponent: AppComponent) {
        appComponent.inject(this)
    }

    /**
     * Stays null until onCreate reads the "abstract_loan_id" extra, so it must be set before
     * initViews triggers the first load.
     */
    private var loanId: LoanId? = null

    @Inject
    lateinit var appraisalDependency: Preferences

    private fun initViews() {
        findViewById<ExpandableListView>(R.id.appraisals_list).apply {
            // The adapter gets the same repository the loads use; onAppraisalsLoaded and
            // openAppraisalDocument later cast the list's adapter back to this type.
            setAdapter(AppraisalLineItemAdapter(this@AppraisalsActivity, loanUtils))
            setGroupIndicator(null) //removes expand buttons form list
            setOnChildClickListener { parent, v, groupPosition, childPosition, id ->
                openAppraisalDocument(this@AppraisalsActivity, parent, v, groupPosition, childPosition, id)
            }
        }

        findViewById<SwipeRefreshLayout>(R.id.swipe_container).apply {
            // Setup refresh listener which triggers new data loading
            SwipeRefreshStyler.applyColorScheme(this)
            setOnRefreshListener { refreshAppraisals(this@AppraisalsActivity) }
        }
        // The first load asks for refresh = false; only pull-to-refresh passes true.
        loadAppraisals(refresh = false)
    }

    /**
     * Marks the tapped child as selected before checking anything, so selection changes even when
     * no document opens. Returns true only when the viewer was started, and false otherwise, which
     * leaves the click unhandled.
     */
    private fun openAppraisalDocument(
        activity: AppraisalsActivity,
        parent: ExpandableListView,
        v: View?,
        groupPosition: Int,
        childPosition: Int,
        id: Long,
    ): Boolean {
        val adapter = (parent.expandableListAdapter as AppraisalLineItemAdapter)
        adapter.selectChild(groupPosition, childPosition)
        val appraisal = adapter.getChild(groupPosition, childPosition) ?: return false
        // An empty url or the literal text "null" in any letter case counts as missing; for
        // example "NULL" gives false and starts nothing.
        return appraisal
            .url?.takeIf { it.isNotEmpty() && !it.equals("null", ignoreCase = true) }
            ?.let {
                val intent = Intent(activity, PdfViewerActivity::class.java)
                // The viewer is given a path built from the appraisal id, not the url itself; the
                // url only decides whether to open it.
                intent.putExtra("URL_EXTRA", "/app_api/v1/view_doc/appraisal/${appraisal.id}")
                activity.startActivity(intent)
                true
            } == true
    }

    private fun refreshAppraisals(activity: AppraisalsActivity) {
        activity.loadAppraisals(refresh = true)
    }


    private fun loadAppraisals(refresh: Boolean) {
        // The same callbacks serve the first load and every refresh.
        addDisposable(
            loanUtils.loadLoan(loanId, refresh)
                .subscribe(
                    { loan -> onAppraisalsLoaded(this, loan) },
                    { e -> onLoadError(this, e) },
                    { onLoadComplete(this) }
                )
        )
    }

    private fun onAppraisalsLoaded(activity: AppraisalsActivity, loan: Loan) {
        val adapter =
            (activity.findViewById<ExpandableListView>(R.id.appraisals_list).expandableListAdapter as AppraisalLineItemAdapter)
        adapter.updateLoan(loan)
        (activity.findViewById<SwipeRefreshLayout>(R.id.swipe_container))?.isRefreshing = false
    }

    private fun onLoadError(activity: AppraisalsActivity, e: Throwable) {
        (activity.findViewById<SwipeRefreshLayout>(R.id.swipe_container))?.isRefreshing = false
        // The spinner is stopped first, then the error goes to the base activity's onError.
        activity.onError(e)
    }

    private fun onLoadComplete(activity: AppraisalsActivity) {
        (activity.findViewById<SwipeRefreshLayout>(R.id.swipe_container))?.isRefreshing = false
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The same fade transition is applied again in onResume.
        overridePendingTransition(R.anim.fadein, R.anim.fadeout)
        setContentView(R.layout.appraisal_details)

        loanId = intent.getParcelableExtra("abstract_loan_id")
        // userPermissions comes from BaseActivity: loan officers get the loans tab highlighted,
        // everyone else gets the my-loan tab.
        if (userPermissions.isLoanOfficer()) {
            setBottomNavColors(this, R.id.loansBtn, R.id.loansBtnTxt)
        } else {
            setBottomNavColors(this, R.id.myLoanBtn, R.id.myLoanBtnTxt)
        }

        initViews()
    }

    override fun onResume() {
        super.onResume()

        overridePendingTransition(R.anim.fadein, R.anim.fadeout)
    }
}
