/*
 * Runs a loan pricing flow inside one navigation graph. onCreate reads the stored pricing vendor
 * and the loan extras, wires the toolbar to the NavController, and then opens either rate details,
 * a rate-lock product search or a vendor search form. Fragments call the public methods to move
 * between the search, quote, scenario, compliance, request and lock-result screens. They also call
 * them to read LiveData, which comes from OBViewModel or PricingViewModel depending on the vendor.
 * observeJobResult ties each long request to a progress dialog and a one-off status observer,
 * while a second observer, registered once, turns error and confirm statuses into alert dialogs.
 */
package com.ralmetia.pricing.controllers

import android.app.Dialog
import android.os.Bundle
import android.view.LayoutInflater
import android.view.MenuItem
import androidx.activity.viewModels
import androidx.appcompat.app.AlertDialog
import androidx.core.os.bundleOf
import androidx.lifecycle.Observer
import androidx.navigation.NavController
import androidx.navigation.Navigation
import app.util.setupActionBarWithNavController
import app.base2.BaseActivity
import com.ralmetia.core.data.PrefKey
import com.ralmetia.loans.client.app.R
import databinding.ObActivityBinding
import app.di.AppComponent
import dialogs.ProgressDialog2
import app.forms.FormData
import app.form.FormFragment
import io.reactivex.Single
import javax.inject.Inject
import json.fromJsonArray
import kotlinx.coroutines.Job
import app.loan.LoanId
import app.documents.LetterRepository as LoanUtils
import org.json.JSONArray
import prefs.Preferences
import pricing.OBViewModel
import pricing.PendingStatus
import pricing.PricingViewModel
import pricingmodels.OBFeeDetails
import pricingmodels.PricingVendor
import pricing.Quote
import app.util.isSignedIn
import util.isTrue
import app.util.lastChildFragment
import app.util.showNotConnectedDialog

class OBActivity : BaseActivity() {
  @Inject lateinit var prefs: Preferences
  @Inject lateinit var loanUtils: LoanUtils

  private lateinit var binding: ObActivityBinding
  private lateinit var navController: NavController
  /**
   * The reference is replaced on each showProgressDialog call, so cancel and dismiss listeners
   * attach to whichever instance is current when they are set.
   */
  private var progressDialog: ProgressDialog2? = null
  /**
   * Holds only the not-connected dialog from ensureNetworkConnected; the AlertDialog builders
   * below do not store into it.
   */
  private var alertDialog: Dialog? = null
  private lateinit var pricingVendor: PricingVendor
  /**
   * The vendor search paths clear this when the form is not editable. After that, submitForm falls
   * back to searchByVendor and isRateLockAvailable returns false.
   */
  private var loanId: LoanId? = null
  private var rateLockBorrowerName: String? = null
  private var businessChannel: Int? = null
  private val optimalBlueViewModel by viewModels<OBViewModel>()
  private val mortechViewModel by viewModels<PricingViewModel>()
  /**
   * Read by onBackPressed and set from the destination listener, so system back works only on
   * destinations in backEnabledFragmentIds.
   */
  private var backEnabled = true
  /**
   * Starts as an empty Job so that startSearch can cancel it even when no rate-lock search has
   * run.
   */
  private var rateLockJob: Job = Job()

  override fun inject(appComponent: AppComponent) {
    appComponent.inject(this)
  }

  override fun onCreate(savedInstanceState: Bundle?) {
    super.onCreate(savedInstanceState)
    // A missing preference, or a name that valueOf cannot match, makes onCreate throw, so every
    // later isOptimalBlue check can rely on the vendor being set.
    pricingVendor = prefs.getString(PrefKey.PRICING_VENDOR)?.let(PricingVendor::valueOf)
        ?: throw Exception("Error parsing pricing vendor")
    // Shown before the first request starts; later showProgressDialog calls dismiss and replace
    // it.
    progressDialog = ProgressDialog2.show(this)
    loanId = intent.extras?.get("abstract_loan_id") as? LoanId
    rateLockBorrowerName = intent.extras?.getString("RATE_LOCK_BORROWER_NAME")
    // A value of -1, which is also the default when the extra is absent, is stored as null.
    businessChannel = intent.getIntExtra("BUSINESS_CHANNEL", -1)
        .let { if (it != -1) it else null }
    binding = ObActivityBinding.inflate(LayoutInflater.from(this))
    setContentView(binding.root)
    navController = Navigation.findNavController(this, R.id.ob_fragment_container)
    setSupportActionBar(binding.appBar.toolbar)
    setupActionBarWithNavController(navController)
    // The quote destination's label is chosen by vendor at runtime, so the graph must contain
    // OBQuoteFragment, or requireNotNull throws and names the graph in its message.
    val quoteFragment =
        requireNotNull(navController.graph.findNode(R.id.OBQuoteFragment)) {
          "No destination for ${R.id.OBQuoteFragment} was found in ${navController.graph}"
        }
    quoteFragment.label = if (isOptimalBlue()) getString(R.string.ob_pricing_label) else getString(R.string.pricing_mortech_label)
    // On every destination change the menu is rebuilt, the up arrow appears only for
    // homeUpFragmentIds, and back is enabled only for backEnabledFragmentIds.
    navController.addOnDestinationChangedListener { _, destination, _ ->
      invalidateOptionsMenu()
      supportActionBar?.setDisplayHomeAsUpEnabled(homeUpFragmentIds.contains(destination.id))
      setBackEnabled(backEnabledFragmentIds.contains(destination.id))
    }
    // Start choice in order: an already locked loan goes straight to rate details. Otherwise, a
    // loan id with the rate-locking permission on the isOptimalBlue vendor runs a product search.
    // Anything else opens the vendor search form.
    if (intent.extras?.getBoolean("already locked, show lock details").isTrue()) {
      navigateToRateDetails()
    } else if (isOptimalBlue() && loanId != null && userPermissions.isEnabled("rate_locking_enabled")) {
      startRateLock()
    } else {
      searchByVendor()
    }
    // Registered once for the activity's lifetime; the status source it observes is fixed by the
    // vendor read above.
    observeResults()
  }

  private fun startRateLock() {
    // The Job is kept so that startSearch can stop this search before starting a new form request.
    loanId?.let { loanId -> rateLockJob = optimalBlueViewModel.productSearch(loanId.id, businessChannel = businessChannel) }
  }

  private fun navigateToQuote() {
    dismissProgressDialog()
    navController.navigate(R.id.OBQuoteFragment)
  }

  private fun navigateToRequest() {
    navController.navigate(
        R.id.ob_scenario_to_request,
        Bundle(1).apply { putString("RATE_LOCK_BORROWER_NAME", rateLockBorrowerName) },
    )
  }

  private fun navigateToRequestFromCompliance() {
    navController.navigate(
        R.id.ob_compliance_to_request,
        Bundle(1).apply { putString("RATE_LOCK_BORROWER_NAME", rateLockBorrowerName) },
    )
  }

  private fun navigateToCompliance() {
    navController.navigate(R.id.ob_scenario_to_compliance)
  }

  fun navigateToIneligible() {
    navController.navigate(R.id.ob_quote_to_ineligible)
  }

  private fun navigateToRateDetails() {
    // Pops the current destination first so that it is not left beneath rate details on the back
    // stack.
    navController.popBackStack()
    navController.navigate(R.id.OBRateDetailsFragment)
  }

  fun navigateToQuoteFromSearch() {
    navController.navigate(R.id.ob_initial_search_to_quote)
  }

  fun isOptimalBlue() = pricingVendor == PricingVendor.OPTIMAL_BLUE

  /**
   * Passes the current loanId, which may already have been cleared by a vendor search.
   */
  fun observeLoanValidation() = loanUtils.validateLoan(loanId, true)

  fun startPricingFetch() {
    // A Compliance status opens the compliance questions and a Request status skips to the request
    // screen. Any status dismisses the progress dialog, whose dismiss listener from
    // observeJobResult then removes this observer.
    val pricingJob = optimalBlueViewModel.getComplianceQuestions(businessChannel)
    val observer =
        Observer { pendingStatus: PendingStatus ->
          when (pendingStatus) {
            is PendingStatus.Compliance -> navigateToCompliance()
            is PendingStatus.Request -> navigateToRequest()
            else -> {
              // Do nothing
            }
          }
          progressDialog?.dismiss()
        }
    observeJobResult(
        observer, pricingJob, getString(R.string.progress_pricing, pricingVendor.displayName))
  }

  fun navigateToScenario(rate: Int, index: Int) {
    // Stores the chosen rate and index in the vendor's view model before the scenario screen reads
    // them through getScenarioLiveData.
    if (isOptimalBlue()) optimalBlueViewModel.selectLockPeriod(rate, index) else mortechViewModel.updatePrice(rate, index)
    navController.navigate(R.id.ob_quote_to_scenario)
  }

  fun getProductForm() = if (isOptimalBlue()) optimalBlueViewModel.getSearchFormData() else mortechViewModel.form

  fun navigateToExtraInfo(missingDialog: Boolean) {
    showProgressDialog(null)
    val bundle =
        Bundle(2).apply {
          // MISSING_LOS_FIELDS tells the extra-info screen which case opened it, and
          // UPDATE_LOS_FIELDS_ENABLED carries the push-updates permission.
          putBoolean("MISSING_LOS_FIELDS", missingDialog)
          putBoolean(
              "UPDATE_LOS_FIELDS_ENABLED",
              userPermissions.isEnabled("push_updates_to_los_enabled"),
          )
        }
    navController.navigate(R.id.ob_initial_search_to_extra_info, bundle)
  }

  fun navigateToRateLockError(error: PendingStatus.RateLockError) {
    // Error and success share one result destination; RATE_LOCK_SUCCESS selects the mode and the
    // other key carries the detail.
    navController.navigate(
        R.id.OBRateLockResultFragment,
        bundleOf("RATE_LOCK_SUCCESS" to false, "RATE_LOCK_ERROR" to error),
    )
  }

  fun navigateToRateLockPending() {
    // Uses the same action as a confirmed success; RATE_LOCK_PENDING marks a lock that is not yet
    // confirmed.
    navController.navigate(
        R.id.ob_pending_to_success,
        bundleOf("RATE_LOCK_SUCCESS" to true, "RATE_LOCK_PENDING" to true),
    )
  }

  fun navigateToRateLockSuccess(status: PendingStatus.RateLockSuccess) {
    navController.navigate(
        R.id.ob_pending_to_success,
        bundleOf("RATE_LOCK_SUCCESS" to true, "RATE_LOCK_PERIOD" to status.lockPeriod),
    )
  }

  fun validateAndSubmitProducts(form: FormData) {
    if (isOptimalBlue()) {
      observeJobResult(
          Observer { if (it is PendingStatus.Quote) navigateToQuote() },
          optimalBlueViewModel.submitQuoteForm(form),
          getString(R.string.progress_pricing, pricingVendor.displayName),
      )
    } else {
      // For the other vendor, the products field of the form JSON is counted, and a missing or
      // non-array value counts as 0. Example: 12 selected products fails the 1 to 10 check, so the
      // error dialog is shown and no request is sent.
      val products = form.toJson().opt("products") as? JSONArray
      val selectedProductsCount = products?.fromJsonArray()?.size ?: 0
      if (selectedProductsCount == 0 || selectedProductsCount > 10) {
        showErrorMessage("Select 10 or less products only")
      } else {
        observeJobResult(
            Observer { if (it is PendingStatus.Quote) navigateToQuote() },
            mortechViewModel.productSearch(form),
            getString(R.string.progress_pricing, pricingVendor.displayName),
        )
      }
    }
  }

  /**
   * The default comes from the force_new extra. Cancelling rateLockJob first stops a running
   * rate-lock search, so the two requests do not run together. Cancelling the progress dialog
   * cancels this form request.
   */
  fun startSearch(isFormForScenariosOnly: Boolean = intent.getBooleanExtra("force_new", false)) {
    rateLockJob.cancel()
    showProgressDialog(null)
    hideKeyboard()
    val job = optimalBlueViewModel.getSearchForm(isFormForScenariosOnly, loanId)
    progressDialog?.setOnCancelListener { job.cancel() }
  }

  fun searchByVendor(isFormForScenariosOnly: Boolean = false) {
    when (pricingVendor) {
      PricingVendor.OPTIMAL_BLUE -> searchOptimalBlue(isFormForScenariosOnly)
      PricingVendor.MORTECH -> searchMortech(isFormForScenariosOnly)
      else -> {}
    }
  }

  private fun searchOptimalBlue(isFormForScenariosOnly: Boolean) {
    // The form is editable only for a scenarios-only request when the push-updates permission is
    // on. Otherwise, loanId is cleared after navigating, which detaches later submits from the
    // loan.
    val editable = isFormForScenariosOnly && userPermissions.isEnabled("push_updates_to_los_enabled")
    showProgressDialog(null)
    val job = optimalBlueViewModel.getSearchForm(scenariosOnly = true, loanId)
    progressDialog?.setOnCancelListener { job.cancel() }
    navController.navigate(
        R.id.OBSearchFragment,
        Bundle(1).apply { putBoolean("CAN_EDIT_FROM_SEARCH", editable) },
    )
    if (!editable) {
      loanId = null
    }
  }

  private fun searchMortech(isFormForScenariosOnly: Boolean) {
    showProgressDialog(null)
    val job = mortechViewModel.getPricingForm(appGuid = loanId?.id)
    progressDialog?.setOnCancelListener { job.cancel() }
    navController.navigate(
        R.id.OBSearchFragment,
        Bundle(1).apply { putBoolean("CAN_EDIT_FROM_SEARCH", false) },
    )
    // This vendor's search form is never editable, so the loan link is always dropped once the
    // form request has started.
    loanId = null
  }

  fun submitCustomForm(customForm: FormData) {
    // Does nothing without a loan id. The observer opens the request screen only for
    // RequestFromCompliance and dismisses the progress dialog on any status.
    loanId?.id?.let { loanId ->
      val observer =
          Observer { pendingStatus: PendingStatus ->
            if (pendingStatus is PendingStatus.RequestFromCompliance) {
              navigateToRequestFromCompliance()
            }
            progressDialog?.dismiss()
          }

      observeJobResult(
          observer,
          optimalBlueViewModel.submitComplianceQuestions(customForm.generateOutputJSON().toString(), loanId, businessChannel),
          getString(R.string.progress_pricing, pricingVendor.displayName),
      )
    }
  }

  fun requestRateLock() {
    loanId?.let { loan ->
      navController.navigate(R.id.OBPendingFragment, Bundle(1).apply { putBoolean("IS_RATE_LOCK", true) })
      optimalBlueViewModel.requestLock(loan.id)
    }
  }

  fun goBack() = onBackPressed()

  fun getCurrentQuoteFragment() = getCurrentFragment() as? FormFragment

  fun submitForm(form: FormData) {
    // Without a loan, the form is not submitted; the flow restarts at the vendor search instead.
    if (loanId == null) {
      searchByVendor()
    } else {
      // With a loan, the form's output JSON is searched against that loan id, and a Quote status
      // opens the quote screen.
      observeJobResult(
          Observer { if (it is PendingStatus.Quote) navigateToQuote() },
          optimalBlueViewModel.productSearch(loanId!!.id, false, form.generateOutputJSON().toString(), businessChannel),
          getString(R.string.progress_pricing, pricingVendor.displayName),
      )
    }
  }

  /**
   * False once loanId is cleared or the permission is off. A null lock status counts as available;
   * only an isLockEnabled of exactly false blocks it.
   */
  fun isRateLockAvailable() = loanId != null && userPermissions.isEnabled("rate_locking_enabled") && getRateLockStatus()?.isLockEnabled != false

  private fun showRequestError(error: PendingStatus.Error) {
    // Dismisses the progress dialog so it does not cover the alert. The positive button switches
    // to a scenarios-only search, and Retry only closes the alert.
    dismissAllDialogs()
    AlertDialog.Builder(this)
        .setTitle(error.title ?: getString(R.string.err))
        .setMessage(error.message ?: getString(R.string.error_completing_request))
        .setPositiveButton(getString(R.string.ob_view_scenarios_only)) { _, _ ->
          startSearch(true)
          searchByVendor()
        }
        .setNegativeButton(R.string.retry) { dialog, _ -> dialog.dismiss() }
        .create()
        .show()
  }

  private fun showConfirmDialog(title: String, message: String) {
    // Cancel and back-out both finish the activity, so the only way to stay is the scenarios-only
    // search.
    dismissAllDialogs()
    AlertDialog.Builder(this)
        .setTitle(title)
        .setMessage(message)
        .setPositiveButton(getString(R.string.ob_view_scenarios_only)) { _, _ ->
          startSearch(isFormForScenariosOnly = true)
          searchByVendor()
        }
        .setNegativeButton(R.string.basic_cancel) { _, _ -> finish() }
        .setOnCancelListener { finish() }
        .create()
        .show()
  }

  private fun showErrorMessage(errorMessageText: String) {
    // Used both for the ErrorMessage status and for the product count check. OK keeps the current
    // screen and Cancel closes the activity.
    dismissAllDialogs()
    AlertDialog.Builder(this)
        .setTitle(R.string.err)
        .setMessage(errorMessageText)
        .setPositiveButton(getString(R.string.basic_ok)) { dialog, _ -> dialog.dismiss() }
        .setNegativeButton(R.string.basic_cancel) { _, _ -> finish() }
        .create()
        .show()
  }

  fun isPushUpdatesEnabled() = userPermissions.isEnabled("push_updates_to_los_enabled")

  fun showProgressDialog(message: String?) {
    // Dismisses the old dialog before replacing the reference, so this method leaves at most one
    // progress dialog showing. A null or empty message uses the default text.
    ProgressDialog2.dismiss(progressDialog)
    progressDialog =
        if (message.isNullOrEmpty()) ProgressDialog2.show(this) else ProgressDialog2.show(this, message)
  }

  fun dismissProgressDialog() = ProgressDialog2.dismiss(progressDialog)

  fun dismissAllDialogs() {
    ProgressDialog2.dismiss(progressDialog)
    ProgressDialog2.dismiss(alertDialog)
  }

  fun close() = finish()

  fun ensureNetworkConnected(): Boolean {
    // Returns the isSignedIn result. When it is false, any stored not-connected dialog is
    // dismissed before a new one is shown, so they do not stack.
    val isSignedIn = isSignedIn(this)
    if (!isSignedIn) {
      ProgressDialog2.dismiss(alertDialog)
      alertDialog = showNotConnectedDialog(this)
    }
    return isSignedIn
  }

  fun setBackEnabled(enabled: Boolean) {
    backEnabled = enabled
  }

  fun filterProducts(query: CharSequence) = optimalBlueViewModel.updateQuoteProduct(query.toString())

  fun getProgress() = optimalBlueViewModel.getProgressLiveData()

  /**
   * These getters choose the source by vendor on each call: the OBViewModel stream for the
   * isOptimalBlue vendor and the PricingViewModel field otherwise.
   */
  fun getQuoteLiveData() = if (isOptimalBlue()) optimalBlueViewModel.getQuoteLive() else mortechViewModel.products

  fun getScenarioLiveData() = if (isOptimalBlue()) optimalBlueViewModel.getLockLive() else mortechViewModel.price

  fun getStatusLiveData() = if (isOptimalBlue()) optimalBlueViewModel.getEvents() else mortechViewModel.state

  /**
   * This getter and the form, price and progress getters always read OBViewModel, whatever the
   * vendor.
   */
  fun getSavedForm() = optimalBlueViewModel.getComplianceForm()

  fun getRateLockStatus() = if (isOptimalBlue()) optimalBlueViewModel.getLockedRate() else mortechViewModel.priceItem

  fun getFormUpdates() = optimalBlueViewModel.getProductForm()

  fun getPriceUpdates() = optimalBlueViewModel.getQuote()

  /**
   * For the other vendor, fee details are an immediate Single holding an empty list.
   */
  fun getFeeDetails(quote: Quote, productId: String) =
      if (isOptimalBlue()) optimalBlueViewModel.getPriceQuote(quote, productId) else Single.just(OBFeeDetails(listOf()))

  override fun onOptionsItemSelected(item: MenuItem): Boolean {
    // While OBExtraFieldsFragment is on top, this activity handles no menu items, including up.
    if (getCurrentFragment() is OBExtraFieldsFragment) {
      return false
    }

    if (item.itemId == android.R.id.home) {
      // Up goes through onBackPressed, so the backEnabled gate also applies to the toolbar arrow.
      onBackPressed()
      return true
    }

    return super.onOptionsItemSelected(item)
  }

  override fun onBackPressed() {
    // When back is disabled, the press is ignored: nothing is popped and the activity stays open.
    if (backEnabled) {
      super.onBackPressed()
    }
  }

  private fun observeResults() {
    getStatusLiveData().observe(this) { status ->
      when (status) {
        is PendingStatus.Error -> showRequestError(status)
        is PendingStatus.Confirm -> showConfirmDialog(status.title, status.message)
        is PendingStatus.ErrorMessage -> showErrorMessage(status.message)
        else -> { /* Do nothing */ }
      }
    }
  }

  /**
   * Observer removal is tied to the progress dialog shown here. Dismissing it detaches the
   * observer, and cancelling it also cancels the Job. The listeners belong to that dialog instance
   * only.
   */
  private fun observeJobResult(observer: Observer<PendingStatus>, searchJob: Job, progressMessage: String) {
    showProgressDialog(progressMessage)
    hideKeyboard()
    getStatusLiveData().observe(this, observer)
    progressDialog?.setOnDismissListener { getStatusLiveData().removeObserver(observer) }
    progressDialog?.setOnCancelListener {
      getStatusLiveData().removeObserver(observer)
      searchJob.cancel()
    }
  }

  private fun getCurrentFragment() = supportFragmentManager.lastChildFragment()

  companion object {
    // Destinations that show an up arrow; each of them also allows back.
    private val homeUpFragmentIds =
        listOf(
            R.id.OBExtraFieldsFragment,
            R.id.OBQuoteFragment,
            R.id.OBIneligibleProductsFragment,
            R.id.OBScenarioFragment,
            R.id.OBRateLockRequestFragment,
            R.id.OBRateDetailsFragment,
        )
    // Adds the pending, search and compliance screens, where back works without an up arrow; any
    // other destination ignores back.
    private val backEnabledFragmentIds = listOf(R.id.OBPendingFragment, R.id.OBSearchFragment, R.id.OBComplianceQuestionsFragment, *homeUpFragmentIds.toTypedArray())
  }
}
