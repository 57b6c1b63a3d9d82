/*
 * Shows the credit reports for one loan, whose id comes from the launching intent, in a list that
 * loads when the screen opens and on swipe-to-refresh. onCreate reads the loan id and the order
 * flag, then wires the navigator, adapter, row taps and refresh layout before starting the first
 * fetch. loadCreditReports fetches off the main thread and passes results to showReports and
 * failures to showError, and both of them stop the refresh spinner. A viewable row opens in
 * PdfViewerActivity only when a passcode exists, and ordering from the adapter or the popup menu
 * opens CreditOrderActivity with the same loan id.
 */
package com.ralmetia.credit.controllers

import aa.ViewIds
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.Menu
import android.view.View
import android.view.WindowManager
import android.widget.ListView
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.widget.PopupMenu
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.ralmetia.auth.utils.AuthUtils
import com.ralmetia.loans.client.AppResources.R
import com.ralmetia.pdf.PdfViewerActivity
import com.ralmetia.credit.views.CreditReportsAdapter
import credit.CreditReport
import app.credit.CreditOrderManager
import app.loan.LoanId
import app.documents.LetterRepository
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import app.base2.BaseActivity
import prefs.Preferences
import app.util.applyColorScheme
import app.util.isSignedIn
import app.util.setBottomNavColors
import app.util.showLongToastText
import app.util.showShortToastText
import app.di.AppComponent
import javax.inject.Inject

class CreditReportsActivity : BaseActivity() {

    @Inject
    lateinit var tracker: Preferences
    @Inject
    lateinit var creditUtils: CreditOrderManager
    @Inject
    lateinit var letterRepository: LetterRepository
    @Inject
    lateinit var passcodeUtils: AuthUtils

    /**
     * Set from the intent in onCreate; loadCreditReports and orderNew read it, so they must not
     * run before it is assigned.
     */
    lateinit var loanID: LoanId
    /**
     * Created in onCreate and filled by showReports; the row click listener reads rows back from
     * it by position.
     */
    lateinit var adapter: CreditReportsAdapter

    override fun inject(appComponent: AppComponent) {
        appComponent.inject(this)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        overridePendingTransition(R.anim.fadein, R.anim.fadeout)

        setContentView(R.layout.credit_reports_details)
        // Marks the window secure, so the listed credit reports are kept out of screenshots and
        // non-secure displays.
        window.addFlags(WindowManager.LayoutParams.FLAG_SECURE)

        // Highlights the bottom-nav tab that matches the user's role, the loans tab for a loan
        // officer and otherwise the own-loan tab.
        if (userPermissions.isLoanOfficer()) {
            setBottomNavColors(this, R.id.loansBtn, R.id.loansBtnTxt)
        } else {
            setBottomNavColors(this, R.id.myLoanBtn, R.id.myLoanBtnTxt)
        }

        // Defaults to false, so a caller that omits the extra gets no options button and an
        // adapter built without ordering.
        val allowOrder = intent.getBooleanExtra("ALLOW_ORDER", false)
        // Without a parcelable loan id onCreate returns here, so no navigator, list wiring or
        // fetch is set up.
        this.loanID = intent.getParcelableExtra("abstract_loan_id") ?: return
        // The navigator receives a null listener when ordering is not allowed.
        val optionsClickListener = if (allowOrder) {
            View.OnClickListener { view -> showPopupMenu(view) }
        } else {
            null
        }

        createNavigator()
            .setTitleRes(R.string.credit_label)
            .setOptionsClickListener(optionsClickListener)
            .apply()

        val inflater = LayoutInflater.from(this)
        adapter = CreditReportsAdapter(inflater, allowOrder)
        adapter.setOnOrderNewListener { orderNew() }

        val listView = findViewById<ListView>(ViewIds.creditReportsList)
        listView.adapter = adapter

        listView.setOnItemClickListener { _, view, position, _ ->
            val rowData = adapter.getItem(position)
            // Null or non-viewable rows ignore the tap; the tapped row is marked activated before
            // the viewer opens.
            if (rowData != null && rowData.isViewable()) {
                view.isActivated = true
                viewReport(rowData)
            }
        }

        val refreshLayout = findViewById<SwipeRefreshLayout>(ViewIds.creditReportsRefresh)
        applyColorScheme(refreshLayout)
        refreshLayout.setOnRefreshListener { loadCreditReports() }

        loadCreditReports()
        logUtils.logEvent("LOAN_view_credit_reports")
    }

    override fun onResume() {
        super.onResume()
        overridePendingTransition(R.anim.fadein, R.anim.fadeout)
    }

    private fun loadCreditReports() {
        // Runs on every load, including swipe refreshes, and returns with a toast before the
        // spinner is set or any fetch starts.
        if (!isSignedIn(this)) {
            showShortToastText(this, getString(R.string.not_connected))
            return
        }
        findViewById<SwipeRefreshLayout>(ViewIds.creditReportsRefresh).isRefreshing = true
        // subscribeOn places the fetch on the io scheduler and observeOn delivers the results on
        // the main thread, so showReports and showError can update views.
        val subscription = creditUtils
            .fetchCreditReports(loanID)
            .observeOn(AndroidSchedulers.mainThread())
            .subscribeOn(Schedulers.io())
            .subscribe(
                { items -> showReports(items) },
                { error -> showError(error) }
            )
        addDisposable(subscription)
    }

    private fun showError(error: Throwable) {
        error.printStackTrace()
        logUtils.logException(error)
        findViewById<SwipeRefreshLayout>(ViewIds.creditReportsRefresh).isRefreshing = false
        showLongToastText(getString(R.string.an_error_occurred))
    }

    private fun showReports(items: List<CreditReport>) {
        adapter.setItems(items)
        findViewById<SwipeRefreshLayout>(ViewIds.creditReportsRefresh).isRefreshing = false
    }

    /**
     * Only the report id goes into the viewer's relative path, e.g. id 42 gives
     * /app_api/v1/view_doc/credit_report/42; without a passcode a dialog asks the user to create
     * one and nothing opens.
     */
    private fun viewReport(report: CreditReport) {
        if (passcodeUtils.hasPasscode()) {
            logUtils.logEvent("CREDIT_report_view_pdf")
            val pdfActivityIntent: Intent = Intent(this, PdfViewerActivity::class.java)
            pdfActivityIntent.putExtra(
                "URL_EXTRA",
                "/app_api/v1/view_doc/credit_report/" + report.id
            )
            startActivity(pdfActivityIntent)
        } else {
            val builder = AlertDialog.Builder(this)
            builder.setTitle(getString(R.string.sorry))
            builder.setMessage(getString(R.string.create_passcode_first))
            builder.setPositiveButton(R.string.basic_ok) { dialog, which -> dialog.dismiss() }
            builder.create()
            builder.show()
        }
    }

    /**
     * Reached from the adapter's order-new callback and from the popup menu; it passes the same
     * loan id to the order screen.
     */
    private fun orderNew() {
        logUtils.logEvent("CREDIT_order_from_reports")
        val intent = Intent(this, CreditOrderActivity::class.java).apply {
            putExtra("abstract_loan_id", loanID)
        }
        startActivity(intent)
    }

    /**
     * Built anew on each tap of the options button; the listener returns true for every item, so
     * each click counts as handled.
     */
    private fun showPopupMenu(anchor: View) {
        val popup = PopupMenu(this, anchor)
        popup.menu.add(Menu.NONE, MenuItems.ORDER_CREDIT, Menu.NONE, getString(R.string.order_credit))
        popup.setOnMenuItemClickListener { item ->
            when (item.itemId) {
                MenuItems.ORDER_CREDIT -> orderNew()
            }
            true
        }
        popup.show()
    }

    companion object {
        private object MenuItems {
            /**
             * Item id of the popup's single entry, matched only in showPopupMenu.
             */
            const val ORDER_CREDIT: Int = 11
        }
    }
}
