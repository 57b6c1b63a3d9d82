/*
 * Shows one loan application: it reads the loan id from the intent, embeds the review fragment,
 * and loads the loan app and its form from the repository each time the screen resumes. The loan
 * app goes into ReviewViewModel and the form into FormViewModel. An observer on ReviewViewModel
 * then fills the header and rebuilds the overflow menu. If the loan needs a passcode, the user has
 * one and has not yet passed it, the load launches PasscodeActivity instead. On a successful
 * result the loan reloads, and on any other result the screen finishes. The auth flags and the id
 * are saved so they survive recreation.
 */
package com.ralmetia.loans.client.activities

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.view.WindowManager
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.activity.viewModels
import androidx.appcompat.widget.PopupMenu
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import app.base2.ActivityCallbacks
import app.base2.BaseActivity
import com.ralmetia.auth.controllers.PasscodeActivity
import com.ralmetia.auth.utils.AuthUtils
import com.ralmetia.loans.client.resources.R
import app.contacts.ContactBottomSheet
import app.di.AppComponent
import app.loan.dialogs.RejectLoanAppDialog
import app.forms.FormViewModel
import javax.inject.Inject
import app.loan.LoanApp
import app.loan.LoanId
import app.loan.ReviewViewModel
import prefs.Preferences
import app.loans.LoanAppsRepository
import app.quavivo.LoanAppListener
import app.quavivo.LoanAppReviewFragment
import app.util.NexusStrings
import app.util.applyColorScheme
import app.util.setBottomNavColors
import app.util.setGone
import app.util.setVisible
import app.util.showShortToastText
import views.ViewIds

class LoanAppDetailsActivity : BaseActivity(),
        LoanAppListener,
        RejectLoanAppDialog.RejectListener,
        ActivityCallbacks {
    /**
     * Comes from the "abstract_loan_id" intent extra. After recreation it is replaced by the saved
     * copy only when the intent's id is not valid.
     */
    private lateinit var loanAppID: LoanId
    @Inject lateinit var navigator: Preferences
    @Inject lateinit var repo: LoanAppsRepository
    @Inject lateinit var authUtils: AuthUtils
    private val loanViewModel by viewModels<FormViewModel>()
    private val reviewViewModel by viewModels<ReviewViewModel>()
    /**
     * Set to true after PasscodeActivity returns RESULT_OK, so later loads skip the passcode
     * prompt.
     */
    private var authResult = false
    /**
     * True while a PasscodeActivity launched here is pending. Because onResume triggers a load
     * every time, this flag stops a second prompt from being stacked.
     */
    private var requestingAuth = false

    override fun inject(injector: AppComponent) = injector.inject(this)

    public override fun onCreate(savedState: Bundle?) {
        super.onCreate(savedState)
        overridePendingTransition(R.anim.fadein, R.anim.fadeout)
        setContentView(R.layout.loan_app_details)

        // prevent screenshots
        window.addFlags(WindowManager.LayoutParams.FLAG_SECURE)

        // argument checks
        loanAppID = intent.getParcelableExtra<LoanId>("abstract_loan_id") ?: return
        createNavigator().setBackFinishes().setTitleRes(R.string.loan_app_details_title).apply()

        // setup footer
        if (userPermissions.isLoanOfficer()) {
            setBottomNavColors(this, R.id.loansBtn, R.id.loansBtnTxt)
        } else {
            setBottomNavColors(this, R.id.myLoanBtn, R.id.myLoanBtnTxt)
        }

        // defaults
        findViewById<LinearLayout>(ViewIds.details_header).setGone()

        // restore
        savedState?.let {
            if (!loanAppID.isValid()) {
                loanAppID = it.getParcelable("abstract_loan_id") ?: loanAppID
            }

            authResult = it.getBoolean("auth_result", false)
            requestingAuth = it.getBoolean("requesting_auth", false)
        }

        // pull to refresh
        val swipeRefresh = findViewById<SwipeRefreshLayout>(ViewIds.swipe_container)
        applyColorScheme(swipeRefresh)
        findViewById<SwipeRefreshLayout>(ViewIds.swipe_container)
                .setOnRefreshListener { loadLoanApp(reload = true) }

        // embed review fragment
        if (supportFragmentManager.findFragmentByTag("LoanAppReviewFragment") == null) {
            val reviewFragment = LoanAppReviewFragment.newInstance(loanAppID)
            supportFragmentManager.beginTransaction()
                    .add(R.id.loan_app_details, reviewFragment, "LoanAppReviewFragment")
                    .commit()
        }

        // observe display values
        reviewViewModel.observeLoanApp(this) { it?.let { bindLoanApp(it) } }
    }

    public override fun onResume() {
        super.onResume()
        // The spinner is turned off only when the data is displayed or when onError runs, so it
        // stays on while the passcode screen is up.
        findViewById<SwipeRefreshLayout>(ViewIds.swipe_container)?.setRefreshing(true)
        loadLoanApp(reload = false)
    }

    /**
     * The header hidden in onCreate appears with the first bound loan app. The options listener is
     * replaced on each bind so that the menu reflects the latest loan flags.
     */
    private fun bindLoanApp(loanApp: LoanApp) {
        findViewById<LinearLayout>(ViewIds.details_header).setVisible()
        setOptionsClickListener { showOverflowMenu(it, loanApp) }
        /* Name and subtitle */
        val name = NexusStrings.resolveResourceString(loanApp.displayName, this)
        if (name.isNotEmpty()) {
            findViewById<TextView>(ViewIds.name).text = name
            findViewById<TextView>(ViewIds.name).setVisible()
        } else {
            findViewById<TextView>(ViewIds.name).setGone()
        }
        val subtitle = loanApp.subtitle
        if (subtitle.isNotEmpty()) {
            findViewById<TextView>(ViewIds.subtitle).text = subtitle
            findViewById<TextView>(ViewIds.subtitle).setVisible()
        } else {
            findViewById<TextView>(ViewIds.subtitle).setGone()
        }
        // Only show phone button if we have a contact
        if (loanApp.contact == null) {
            findViewById<ImageView>(ViewIds.phone_button).setGone()
            findViewById<LinearLayout>(ViewIds.details_header).setOnClickListener(null)
        } else {
            findViewById<ImageView>(ViewIds.phone_button).setVisible()
            findViewById<LinearLayout>(ViewIds.details_header).setOnClickListener {
                val bottomSheet = ContactBottomSheet
                        .newInstance(loanApp.contact.info)
                bottomSheet.show(supportFragmentManager, "ContactBottomSheet")
            }
        }
    }

    private fun loadLoanApp(reload: Boolean) {
        // The passcode gate needs all three conditions. For example, requiresPasscode true with
        // hasPasscode false shows the data without a prompt.
        addDisposable(repo.getLoanAppWithForm(loanAppID, reload)
                .subscribe({ loanAppForm ->
                    if (!authResult &&
                            loanAppForm.loanApp.requiresPasscode &&
                            authUtils.hasPasscode()
                    ) {
                        requestPasscode()
                    } else {
                        findViewById<SwipeRefreshLayout>(ViewIds.swipe_container)?.setRefreshing(false)
                        // Push to viewModels
                        reviewViewModel.setLoanApp(loanAppForm.loanApp)
                        loanViewModel.postForm(loanAppForm.form)
                    }
                }, ::onError))
    }

    private fun requestPasscode() {
        if (!requestingAuth) {
            requestingAuth = true
            val i = Intent(this, PasscodeActivity::class.java)
            // Request code 33 is matched in onActivityResult to handle this prompt's result.
            i.putExtra("initialAuthenticationState",
                    PasscodeActivity.AuthenticationState.AUTHENTICATION_REQUIRED.name)
            i.putExtra("authenticationResolve", 2)
            startActivityForResult(i, 33)
        }
    }

    override fun onError(error: Throwable?) {
        // Stops the refresh spinner, then leaves the rest of the error handling to BaseActivity.
        findViewById<SwipeRefreshLayout>(ViewIds.swipe_container)?.setRefreshing(false)
        super.onError(error)
    }

    /**
     * Items are added only for flags that are true, so a loan app with none of them set gives an
     * empty popup. The listener returns true for every item, consuming the click.
     */
    private fun showOverflowMenu(view: View, loanApp: LoanApp) {
        val popupMenu = PopupMenu(this, view)
        if (loanApp.isEditable) {
            popupMenu.menu.add(0, EDIT_LOAN_APP, 0, getString(R.string.edit_loan_application))
        }
        if (loanApp.canReturn()) {
            popupMenu.menu.add(0, REJECT_LOAN_APP, 0, getString(R.string.request_borrower_revision))
        }
        if (loanApp.canOrderCredit) {
            popupMenu.menu.add(0, ORDER_CREDIT_REPORTS, 0, getString(R.string.order_credit_report))
        }
        if (loanApp.canViewCreditReports) {
            popupMenu.menu.add(0, VIEW_CREDIT_REPORTS, 0, getString(R.string.view_credit_reports))
        }
        popupMenu.setOnMenuItemClickListener {
            when (it.itemId) {
                // Passes 0 as the phase, so the edit screen always receives phase_number 0 from
                // this menu.
                EDIT_LOAN_APP -> onEditRequested(0, 0)
                REJECT_LOAN_APP -> RejectLoanAppDialog.Factory
                        .newInstance(loanAppID)
                        .show(supportFragmentManager, "ReturnLoanAppDialog")
                ORDER_CREDIT_REPORTS -> {
                    val i = Intent(this, com.ralmetia.credit.controllers.CreditOrderActivity::class.java)
                    i.putExtra("abstract_loan_id", loanApp.loanId)
                    startActivity(i)
                }
                VIEW_CREDIT_REPORTS -> {
                    val i = Intent(this, com.ralmetia.credit.controllers.CreditReportsActivity::class.java)
                    i.putExtra("ALLOW_ORDER", loanApp.canOrderCredit)
                    i.putExtra("abstract_loan_id", loanApp.loanId)
                    startActivity(i)
                }
            }
            true
        }
        popupMenu.show()
    }

    /**
     * A null submittedPhase leaves out the phase extra. Editing is allowed only when
     * ReviewViewModel.canEdit() is true; otherwise the user gets a short toast.
     */
    override fun onEditRequested(submittedPhase: Int?, status: Int) {
        if (reviewViewModel.canEdit()) {
            val editModeIntent = Intent(this, EmbeddedLoanAppActivity::class.java)
            submittedPhase?.let { editModeIntent.putExtra("phase_number", it) }
            editModeIntent.putExtra("abstract_loan_id", loanAppID)
            startActivity(editModeIntent)
        } else {
            val msg = getString(R.string.cannot_make_changes)
            showShortToastText(this, msg)
        }
    }

    override fun reloadLoanApp(reload: Boolean) {
        loadLoanApp(reload)
    }

    /**
     * Pushing the returned loan app into ReviewViewModel rebinds the header and menu without a
     * repository reload.
     */
    override fun onRejected(loanApp: LoanApp) {
        reviewViewModel.setLoanApp(loanApp)
    }

    /**
     * Only request 33 is handled here. It clears the pending flag, and any result other than
     * RESULT_OK, including a cancel, closes the screen.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        if (requestCode == 33) {
            requestingAuth = false
            when (resultCode) {
                Activity.RESULT_OK -> {
                    // reload if authenticated
                    authResult = true
                    loadLoanApp(false)
                }
                else -> {
                    // close if auth failure
                    authResult = false
                    finish()
                }
            }
        } else super.onActivityResult(requestCode, resultCode, data)
    }

    override fun onSaveInstanceState(outState: Bundle) {
        outState.putBoolean("auth_result", authResult)
        outState.putBoolean("requesting_auth", requestingAuth)
        // Saving the id lets onCreate recover it when the intent's id is not valid.
        outState.putParcelable("abstract_loan_id", loanAppID)
        super.onSaveInstanceState(outState)
    }

    companion object {
        /**
         * Item ids that the popup listener uses to tell which menu item was chosen.
         */
        private const val EDIT_LOAN_APP = 11
        private const val REJECT_LOAN_APP = 12
        private const val ORDER_CREDIT_REPORTS = 14
        private const val VIEW_CREDIT_REPORTS = 15
    }
}
