/*
 * Shows a bottom sheet that sums up one loan and the actions the current user may take on it.
 * newInstance puts the loan id in the arguments. Each resume calls loadLoan, which asks the view
 * model to reload, and the view model's loan LiveData, observed from onCreate, drives bindLoan.
 * bindLoan fills the header (borrower names, amount, rate, milestones, rate-lock state and
 * status). It also shows or hides each action row based on user permissions, feature flags and
 * loan fields, and wires each visible row to start another screen or open another sheet. Because
 * bindLoan can run many times, it clears the containers it fills before adding to them again.
 */
package app.loan.dialogs

import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.text.format.DateUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.appcompat.app.AlertDialog
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.viewModels
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.ListAdapter
import androidx.recyclerview.widget.RecyclerView

import com.ralmetia.GlobalApplication
import com.ralmetia.core.data.PrefKey
import com.ralmetia.credit.controllers.CreditOrderActivity
import com.ralmetia.credit.controllers.CreditReportsActivity
import com.ralmetia.creditV2.controllers.CreditOrderActivityV2
import com.ralmetia.loans.client.resources.R
import com.ralmetia.loans.client.activities.AppraisalsActivity
import com.ralmetia.loans.client.activities.DynamicLetterWebViewActivity
import com.ralmetia.loans.client.activities.LetterGenerationMainActivity
import com.ralmetia.loans.client.activities.NewMyLoanActivity
import com.ralmetia.loans.client.activities.RelatedContactsMainActivity
import com.ralmetia.loans.client.activities.QuaviVoActivity
import com.ralmetia.loans.client.activities.VOAViewerActivity
import com.ralmetia.pricing.controllers.OBActivity
import com.ralmetia.underwriting.views.AUSActivity
import com.ralmetia.underwriting.views.AUSFindingsActivity
import com.ralmetia.verification.controllers.VOIEActivity

import app.databinding.LoanBottomSheetBinding
import app.di.AppComponent
import app.di2.CustomResources
import app.contacts3.Profile
import app.contact.ProfileRepository
import app.core.EnvironmentManager
import app.core.SessionStorage
import app.core.UserPermissions
import prefs.Preferences
import app.network.ApiClient
import app.analytics.LogUtils
import app.loan.Loan
import app.loan.LoanId
import app.loan.VoaPair
import helpers.DrawableUtils
import app.documents.LetterRepository as LoanUtils
import ratelock.RateLock
import app.contacts.ContactBottomSheet
import json.toMap
import app.util.CoreUtils
import strings.StringUtils
import app.util.ViewInflater
import app.util.ViewUtils
import app.util.isTruthy
import app.util.setAdditionalBorrowersText
import app.util.setGone
import app.util.setNameOrDefault
import app.util.setVisible
import app.util.showLongToastText

import io.reactivex.android.schedulers.AndroidSchedulers

import org.json.JSONObject

import java.text.NumberFormat
import java.util.Calendar
import java.util.Date
import java.util.Locale
import javax.inject.Inject

class LoanBottomSheet : VoaBottomSheet() {
	/**
	 * Supplies the loan, the dynamic letters and the task counts that bindLoan observes; reload is
	 * triggered from loadLoan.
	 */
	private val viewModel: LoanBottomSheetViewModel by viewModels()
	
	@Inject
	lateinit var app: GlobalApplication
	@Inject
	lateinit var cRes: CustomResources
	@Inject
	lateinit var snServiceProvider: ApiClient
	@Inject
	lateinit var prefs: Preferences
	@Inject
	lateinit var envCache: EnvironmentManager
	@Inject
	lateinit var profileProvider: ProfileRepository
	@Inject
	lateinit var userPermissions: UserPermissions
	@Inject
	lateinit var sessionStorage: SessionStorage
	@Inject
	lateinit var loanUtils: LoanUtils
	@Inject
	lateinit var logUtils: LogUtils
	
	/**
	 * Assigned in onCreateView; bindLoan, addRateLockIcon and setRateLockExpiry all write through
	 * it, so none of them may run before the view exists.
	 */
	private lateinit var binding: LoanBottomSheetBinding
	/**
	 * Both formats are built in setupNumberFormats from onCreateView; formatAmount compares the
	 * currency one by identity to choose its branch.
	 */
	private lateinit var currencyFormat: NumberFormat
	private lateinit var percentFormat: NumberFormat
	/**
	 * Reformats the text already in amountTV in place: trims it, strips symbols through
	 * parseAmount, parses it as a double and writes it back as currency or percent. If the text
	 * cannot be parsed, it shows the given format's rendering of zero instead.
	 */
	private fun formatAmount(amountTV: TextView, format: NumberFormat) {
		var amountText = amountTV.text.toString()
		var start = 0
		var end = amountText.length - 1
		var found = false
		// Hand-written trim: start walks past leading characters at or below space, then end walks
		// back past trailing ones. When the text is all blank, start passes end and the loop stops
		// with an empty range.
		while (start <= end) {
			val ch = amountText[if (found) end else start]
			val matchesCondition = ch <= ' '
			if (!found) {
				if (matchesCondition) start++
				else found = true
			} else if (matchesCondition) end--
			else break
		}
		// Blank text or a lone "." is turned into "0" so it formats as zero rather than failing to
		// parse; for example, "   " becomes "0" and then "$0.00".
		if (amountText.subSequence(start, end + 1).toString() == "" || amountText == ".") {
			amountText = "0"
		}
		try {
			val amount = parseAmount(amountText).toDouble()
			// Only the exact currencyFormat instance takes this branch; any other format argument
			// is ignored and percentFormat is used. For example, "$250,000" becomes 250000.0 and
			// then "$250,000.00".
			if (format === currencyFormat) {
				amountTV.text = format.format(amount)
			} else {
				// Example: an interest text of "6.5" becomes 0.065, which the two-decimal percent
				// format shows as "6.50%".
				amountTV.text = percentFormat.format(amount / 100)//this number format multiplies by 100 for some reason
			}
		} catch (e: NumberFormatException) {
			amountTV.text = format?.format(0.0)
			e.printStackTrace()
		}
	}
	
	/**
	 * Opens the underwriting screen in Desktop Underwriter mode for the loan's guid, passing on
	 * whether a new DU run may be requested.
	 */
	private fun openAUS(loanGuid: String?, canRequestDu: Boolean) {
		val intent = Intent(
			context,
			AUSActivity::class.java
		)
		intent.putExtra("AUS_TYPE", "DESKTOP_UNDERWRITER")
		intent.putExtra("LOAN_GUID", loanGuid)
		intent.putExtra("CAN_REQUEST_DU", canRequestDu)
		startActivity(intent)
	}
	
	/**
	 * Same extras as openAUS, but opens the findings screen for an existing DU result.
	 */
	private fun openAUSFindings(loanGuid: String?, canRequestDu: Boolean) {
		val intent = Intent(
			context,
			AUSFindingsActivity::class.java
		)
		intent.putExtra("AUS_TYPE", "DESKTOP_UNDERWRITER")
		intent.putExtra("LOAN_GUID", loanGuid)
		intent.putExtra("CAN_REQUEST_DU", canRequestDu)
		startActivity(intent)
	}
	
	/**
	 * Appends a white, black-tinted lock icon to the end of the milestone row. Locked shows a
	 * lock, pending shows a clock arrow, and any other state shows an open lock. bindLoan calls it
	 * only after the milestone views are added, so the icon sits after the last milestone.
	 */
	private fun addRateLockIcon(loan: Loan, lockState: RateLock.LockState = RateLock.LockState.LOCKED) {
		val img = ImageView(activity)
		img.layoutParams = ConstraintLayout.LayoutParams(
			resources.getDimension(R.dimen.rate_lock_indicator_size).toInt(),
			resources.getDimension(R.dimen.rate_lock_indicator_size).toInt()
		)
		ViewUtils.setHorizontalMargin(
			img,
			resources.getDimension(R.dimen.element_spacing_small).toInt()
		)
		img.setBackgroundColor(Color.WHITE)
		img.setColorFilter(Color.BLACK)
		when (lockState) {
			RateLock.LockState.LOCKED -> img.setImageDrawable(DrawableUtils.themedDrawable(requireContext(), R.drawable.sn_icon_lock))
			RateLock.LockState.PENDING -> img.setImageDrawable(DrawableUtils.themedDrawable(requireContext(), R.drawable.sn_icon_time_arrow))
			else -> img.setImageDrawable(DrawableUtils.themedDrawable(requireContext(), R.drawable.sn_icon_unlock))
		}
		binding.milestoneContainer.addView(img)
	}
	
	/**
	 * Opens the pricing screen. If the loan is already locked, or its rateLock is locked or
	 * pending, the screen is told to show lock details. Otherwise it gets the loan id and borrower
	 * name so it can start a new lock. The business channel is null unless the branch picker
	 * supplied one.
	 */
	private fun openOBActivity(loan: Loan, businessChannel: Int? = null) {
		val intent = Intent(activity, OBActivity::class.java)
		if (loan.isRateLocked) {
			// The loan-level lock wins over rateLock: only the expiration date, formatted as a
			// long date, is passed, not the rateLock object.
			intent.putExtra("already locked, show lock details", true)
			intent.putExtra(
				"RATE_EXPIRATION_DATE", StringUtils.formatDateLong(loan.rateLockExpiration)
			)
		} else if (CoreUtils.isPresent(loan.rateLock)) {
			if (loan.rateLock?.state == RateLock.LockState.LOCKED) {
				intent.putExtra("already locked, show lock details", true)
				intent.putExtra("OB_RATE_INFO", loan.rateLock)
			} else if (loan.rateLock?.state == RateLock.LockState.PENDING) {
				intent.putExtra("already locked, show lock details", true)
				intent.putExtra("OB_RATE_INFO", loan.rateLock)
			} else {
				intent.putExtra("abstract_loan_id", loan.loanId)
				intent.putExtra("RATE_LOCK_BORROWER_NAME", loan.borrowerName)
			}
		} else {
			intent.putExtra("abstract_loan_id", loan.loanId)
			intent.putExtra("RATE_LOCK_BORROWER_NAME", loan.borrowerName)
		}
		intent.putExtra("BUSINESS_CHANNEL", businessChannel)
		intent.putExtra("force_new", true)
		startActivity(intent)
	}
	
	/**
	 * Non-partners always see loan documents; for partners it depends on a configurable resource
	 * string being truthy.
	 */
	private val isLoanDocsVisible: Boolean
		get() = if (userPermissions.isPartner) {
			cRes.getString("are_loan_docs_visible_for_partner").isTruthy()
		} else {
			true
		}
	
	private fun openVOIE(loanId: LoanId) {
		val intent = Intent(context, VOIEActivity::class.java)
		intent.putExtra("VOIE_LOAN_ID", loanId)
		startActivity(intent)
	}
	
	/**
	 * Fixes both formats to US conventions; the percent format always shows exactly two decimals,
	 * so 0.07 prints as "7.00%".
	 */
	private fun setupNumberFormats() {
		currencyFormat = NumberFormat.getCurrencyInstance(Locale.US)
		currencyFormat.maximumFractionDigits = 2
		percentFormat = NumberFormat.getPercentInstance(Locale.US)
		percentFormat.minimumFractionDigits = 2
		percentFormat.maximumFractionDigits = 2
	}
	
	/**
	 * Sends a "Loan Opened" analytics event for the current user, tagged with the profile's
	 * company id and name.
	 */
	private fun trackLoanOpened(profile: Profile) {
		val properties = mapOf(
			"company_id" to profile.companyId,
			"company_name" to profile.companyName
		)
		logUtils.trackEvent(
			"Loan Opened",
			userPermissions.session().userId,
			properties
		)
	}
	
	/**
	 * Shows a dialog listing the business channels, with the map values as labels. Tapping a row
	 * dismisses the dialog first and then passes the row's key, as an Int, to invokeCallback.
	 * Cancel only dismisses the dialog, so the callback is not called.
	 */
	private fun showBranchPicker(channels: Map<String, String>, invokeCallback: (Int) -> Unit) {
		val view = LayoutInflater.from(requireActivity().applicationContext)
			.inflate(R.layout.ob_business_channels_list, null, false) as RecyclerView
		val dialog = AlertDialog.Builder(requireContext()).setTitle("Select a Branch")
			.setNegativeButton(R.string.basic_cancel) { dialog, _ -> dialog.dismiss() }
			.setView(view)
			.show()
		// The adapter and layout manager are attached after show(); the list fills in once
		// submitList delivers the entries.
		view.layoutManager = LinearLayoutManager(requireContext())
		view.adapter = BranchAdapter(requireContext()) { channel ->
			dialog.dismiss()
			invokeCallback(channel)
		}.also { it.submitList(channels.entries.toList()) }
	}
	
	/**
	 * Shows the lock's remaining whole days. For example, 36 hours left gives 1 day, but 20 hours
	 * gives 0, which shows the expired text.
	 */
	private fun setRateLockExpiry(expiryDate: Date, lockState: RateLock.LockState = RateLock.LockState.LOCKED) {
		// Integer division truncates toward zero, so any date already past, or less than one day
		// away, gives zero or less.
		val daysLeft = ((expiryDate.time - Calendar.getInstance().time.time) / DateUtils.DAY_IN_MILLIS).toInt()
		setVisible(binding.rateLockStatus)
		if (daysLeft > 0) {
			when (lockState) {
				RateLock.LockState.LOCKED -> {
					binding.rateLockStatus.text = resources.getQuantityString(
						R.plurals.loan_bottom_sheet_lock_days_remaining,
						daysLeft, daysLeft
					)
				}
				RateLock.LockState.PENDING -> {
					binding.rateLockStatus.text = resources.getQuantityString(
						R.plurals.loan_bottom_sheet_pending_lock_days_remaining,
						daysLeft, daysLeft
					)
				}
				else -> binding.rateLockStatus.text = resources.getString(R.string.loan_bottom_sheet_no_rate_lock)
			}
		} else {
			binding.rateLockStatus.text = resources.getString(R.string.loan_bottom_sheet_rate_lock_expired)
		}
	}
	
	override fun injectComponent(appComponent: AppComponent) {
		appComponent.inject(this)
	}
	
	/**
	 * Fills the sheet from a loaded loan, or shows a toast and closes it when the load produced
	 * null. Every row is either shown with fresh click listeners or hidden, so a later call with
	 * newer loan data overwrites the earlier state.
	 */
	fun bindLoan(loan: Loan?) {
		
		if (loan == null) {
			activity?.let { ctx ->
				showLongToastText(ctx, ctx.getString(R.string.problem_loading_loan))
			}
			dismiss()
			return
		}
		
		// The letters spinner is only needed when the partner dynamic-letters branch below will
		// load letters; otherwise it is hidden up front.
		if (!userPermissions.isPartner || !userPermissions.isEnabled("view_dynamic_letters_from_mobile_loan")) {
			setGone(binding.lettersProgress)
		}
		
		
		setVisible(binding.contentContainer)
		binding.closeButton.setOnClickListener { dismiss() }
		var borrowerName = ""
		var coBorrowerName = ""
		
		if (loan.borrower != null) {
			borrowerName = loan.borrowerName
		}
		
		if (loan.coBorrower != null) {
			coBorrowerName = loan.coBorrowerName
		}
		
		/* Remove duplicate last names, but keep the last name if they were not the same */
		val names1 = Regex(" ").split(borrowerName, 0).dropLastWhile { it.isEmpty() }.toTypedArray()
		val names2 = Regex(" ").split(coBorrowerName, 0).dropLastWhile { it.isEmpty() }.toTypedArray()
		// Both names need at least two parts. The borrower is cut back to the text before the
		// first space, so "John Smith" with "Jane Smith" becomes "John & Jane Smith".
		if (names1.size > 1 && names2.size > 1) {
			val lastName1 = names1[names1.size - 1]
			val lastName2 = names2[names2.size - 1]
			if (lastName1.equals(lastName2, ignoreCase = true)) {
				val i = borrowerName.indexOf(" ")
				borrowerName = borrowerName.substring(0, i)
			}
		}
		
		// Each name is truncated to 24 characters before joining. The " & " is added only when
		// there are both a borrower name and a co-borrower name. trim() removes any surrounding
		// spaces.
		val borrowers: String =
			if (borrowerName.isEmpty() && coBorrowerName.isEmpty())
				resources.getString(R.string.loan_bottom_sheet_no_name)
			else
				(StringUtils.truncate(borrowerName, 24) + if (StringUtils.hasText(coBorrowerName)) (if (StringUtils.hasText(borrowerName)) " & " else "") + StringUtils.truncate(
					coBorrowerName,
					24
				) else "").trim()
		val borrowerString = getString(R.string.loan_for, borrowers)


		binding.borrowerNames.setNameOrDefault(borrowerString)
		
		// Visibility is decided before the milestone views are rebuilt further down; a null or
		// empty list hides the row.
		if (loan.milestones?.isNotEmpty() == true) {
			setVisible(binding.milestoneContainer)
		} else {
			setGone(binding.milestoneContainer)
		}
		
		val loanAmount = loan.loanAmount
		// The raw text is shown first and formatAmount then reformats it in place, because
		// formatAmount reads its input from the view.
		if (StringUtils.hasText(loanAmount)) {
			setVisible(binding.loanAmount)
			setVisible(binding.loanAmountLabel)
			binding.loanAmount.text = loanAmount
			
			formatAmount(binding.loanAmount, currencyFormat)
		} else {
			setGone(binding.loanAmount)
			setGone(binding.loanAmountLabel)
		}
		val interestRate = loan.interestRate
		setVisible(binding.interestRate)
		setVisible(binding.interestRateLabel)
		
		// The rate row is always visible; a blank rate shows "N/A" and any other value is shown as
		// it is, without formatting.
		if (interestRate.isBlank()) {
			binding.interestRate.text = "N/A"
		} else {
			binding.interestRate.text = interestRate
		}
		
		// The argument defaults to true when the key is missing, but missing arguments altogether
		// give false and hide the summary row.
		val showSummary = arguments?.getBoolean("SHOW_SUMMARY", true) == true
		if (showSummary) {
			setVisible(binding.loanSummaryAction)
			binding.loanSummaryAction.setOnClickListener {
				val intent = Intent(activity, NewMyLoanActivity::class.java)
				val appUserGuid = loan.appUser?.contactId?.id
				intent.putExtra("AppUserGuid", appUserGuid)
				intent.putExtra("loanGuid", loan.loanId.id)
				startActivity(intent)
			}
		} else {
			setGone(binding.loanSummaryAction)
		}
		
		// For partners with dynamic letters, the action rows stay hidden behind a spinner until
		// the letters arrive. Then a single "view letters" button is added that opens the loan's
		// letters page under the current environment URL.
		if (userPermissions.isPartner && userPermissions.isEnabled("view_dynamic_letters_from_mobile_loan")) {
			setGone(binding.actionsContainer)
			setVisible(binding.lettersProgress)
			viewModel.getDynamicLetters(loan.loanId)
			// Observers are removed first because bindLoan runs again on each reload, and a new
			// observer is added each time.
			viewModel.letters.removeObservers(this)
			viewModel.letters.observe(this) { letters ->
				setVisible(binding.actionsContainer)
				setGone(binding.lettersProgress)
				if (letters.isNullOrEmpty()) {
					setGone(binding.dynamicLettersContainer)
				} else {
					// Clearing first keeps repeated deliveries from stacking more than one letters
					// button.
					binding.dynamicLettersContainer.removeAllViews()
					setVisible(binding.dynamicLettersContainer)
					val button = View.inflate(context, R.layout.view_dynamic_letter, null)
					button.findViewById<TextView>(R.id.view_dynamic_letter_tv).text =
						getString(R.string.loan_dynamic_letter_view_letters)
					button.setOnClickListener {
						val intent = Intent(context, DynamicLetterWebViewActivity::class.java)
						val url = "${envCache.getEnvUrl()}/letters/loan/${loan.loanId.id}"
						intent.putExtra("route", url)
						startActivity(intent)
					}
					binding.dynamicLettersContainer.addView(button)
				}
			}
		} else {
			setVisible(binding.actionsContainer)
			setGone(binding.lettersProgress)
		}
		
		binding.quaviVoTitle.text = cRes.getString("requested_docs_term")
		
		// && binds tighter than ||, so the row needs visible docs and either pending document
		// requests or an unfinished scan for a user who has the scanner.
		if (isLoanDocsVisible && (!loan.documentRequests.isEmpty() || !loan.isScannerDone && userPermissions.isEnabled(
				"user_has_scanner"
			))
		) {
			setVisible(binding.quaviVoAction)
			binding.quaviVoAction.setOnClickListener {
				val intent = Intent(activity, NewMyLoanActivity::class.java)
				intent.putExtra("loanGuid", loan.loanId.id)
				val appUserGuid: String? = loan.appUser?.contactId?.id
				intent.putExtra("AppUserGuid", appUserGuid)
				intent.putExtra("quaviVo", true)
				intent.putExtra("showBottomNav", false)
				startActivity(intent)
			}
			// Until the view model sends a count, or whenever it sends null, the badge shows an
			// ellipsis.
			viewModel.otherCountText.observe(this) { otherCountText ->
				setVisible(binding.quaviVoCount)
				binding.quaviVoCount.text = otherCountText ?: getString(R.string.ellipsis)
			}
		} else {
			setGone(binding.quaviVoAction)
		}
		// With the newer order-credit flag on, the credit reports row is always hidden; only
		// without it does loan.canOrderCredit decide.
		if (userPermissions.isEnabled("order_credit_enabled_for_loan")) {
			setGone(binding.creditReportsAction)
		} else {
			if (loan.canOrderCredit) {
				setVisible(binding.creditReportsAction)
				binding.creditReportsAction.setOnClickListener {
					val intent = Intent(activity, CreditReportsActivity::class.java)
					intent.putExtra("ALLOW_ORDER", loan.allowCreditOrder)
					intent.putExtra("abstract_loan_id", loan.loanId)
					startActivity(intent)
					logUtils.trackAction("LOAN_view_credit_reports")
				}
			} else {
				setGone(binding.creditReportsAction)
			}
		}
		
		// The flag chooses the newer credit order screen for every loan. Without the flag, the
		// older screen is offered only when the loan allows credit orders.
		if (userPermissions.isEnabled("order_credit_enabled_for_loan")) {
			setVisible(binding.orderCreditAction)
			binding.orderCreditAction.setOnClickListener {
				val intent = Intent(activity, CreditOrderActivityV2::class.java)
				intent.putExtra("CREDIT_LOAN_ID", loan.loanId)
				startActivity(intent)
			}
		} else if (loan.allowCreditOrder) {
			setVisible(binding.orderCreditAction)
			binding.orderCreditAction.setOnClickListener {
				logUtils.trackAction("CREDIT_order_from_loan")
				val intent = Intent(activity, CreditOrderActivity::class.java)
				intent.putExtra("abstract_loan_id", loan.loanId)
				startActivity(intent)
				logUtils.trackAction("LOAN_order_credit_report")
			}
		} else {
			setGone(binding.orderCreditAction)
		}
		
		// All of the following rows, from servicer tasks through DU, are set only for servicers;
		// for other users they keep whatever visibility the layout or an earlier bind gave them.
		if (userPermissions.isServicer) {
			if (loan.isServicerTasks) {
				binding.servicerTasksAction.visibility = if (isLoanDocsVisible) View.VISIBLE else View.GONE
				binding.servicerTasksAction.setOnClickListener {
					val intent = Intent(
						activity,
						QuaviVoActivity::class.java
					)
					intent.putExtra("abstract_loan_id", loan.loanId)
					intent.putExtra("FOR_CURRENT_USER_PARAM", true)
					startActivity(intent)
				}
				
				setGone(binding.servicerTasksCount)
				// The task badge is hidden for a null or zero count and shows the number from 1
				// upward.
				viewModel.primaryCount.observe(this) { primaryCount ->
					if (primaryCount != null && primaryCount >= 1) {
						setVisible(binding.servicerTasksCount)
						binding.servicerTasksCount.text = primaryCount.toString()
					} else {
						setGone(binding.servicerTasksCount)
					}
				}
				
				setGone(binding.servicerTasksUserCount)
				viewModel.appUserCountText.observe(this) { appUserCountText ->
					setVisible(binding.servicerTasksUserCount)
					binding.servicerTasksUserCount.text = appUserCountText ?: getString(R.string.ellipsis)
				}
			}
			
			// VOIE needs its feature flag; the row opens VOIE for this loan id.
			if (userPermissions.isEnabled("voie_enabled") && userPermissions.isServicer) {
				setVisible(binding.voieAction)
				binding.voieAction.setOnClickListener { openVOIE(loan.loanId) }
			} else {
				setGone(binding.voieAction)
			}
			
			if (userPermissions.isEnabled("hasVoa") && loan.hasVoa) {
				setVisible(binding.voaAction)
				binding.voaAction.setOnClickListener {
					viewVoa(VoaPair(loanId = loan.loanId))
				}
			} else {
				setGone(binding.voaAction)
			}
			
			// The read-only viewer opens only for an eligible loan with nothing pending and
			// nothing awaiting review; the review and pending rows below cover those other cases.
			if (loan.isVoaEligible && loan.pendingVoaCount == 0 && loan.voaRequiredCount == 0) {
				setVisible(binding.viewVoaAction)
				binding.viewVoaAction.setOnClickListener {
					val intent = Intent(
						activity,
						VOAViewerActivity::class.java
					)
					intent.putExtra("ALLOW_VOA_REVIEW", false)
					intent.putExtra(
						"VOA_REFRESH_PAIR", VoaPair(loanId = loan.loanId)
					)
					startActivity(intent)
				}
			} else {
				setGone(binding.viewVoaAction)
			}
			
			// Review is offered while some reports need review and none are still pending; for
			// example, 2 required and 0 pending shows the row with "2". The viewer is started for
			// a result.
			if (loan.voaRequiredCount > 0 && loan.pendingVoaCount == 0) {
				binding.voaRequiredCount.text = loan.voaRequiredCount.toString()
				setVisible(binding.voaReviewAction)
				binding.voaReviewAction.setOnClickListener {
					val intent = Intent(
						activity,
						VOAViewerActivity::class.java
					)
					intent.putExtra("ALLOW_VOA_REVIEW", true)
					intent.putExtra(
						"VOA_REFRESH_PAIR", VoaPair(loanId = loan.loanId)
					)
					startActivityForResult(intent, 222)
				}
			} else {
				setGone(binding.voaReviewAction)
			}
			
			// Any pending report replaces the viewer and review rows with the form for this loan.
			if (loan.pendingVoaCount > 0) {
				setVisible(binding.pendingVoaAction)
				binding.pendingVoaAction.setOnClickListener { openVoaForm(VoaPair(loanId = loan.loanId)) }
			} else {
				setGone(binding.pendingVoaAction)
			}
			
			// When DU is enabled, the DU row is shown and the findings rows are not touched.
			// Findings need their own flag plus existing findings, and canRequestDu then decides
			// between the findings button and the "unavailable" label.
			if (userPermissions.isEnabled("du_enabled")) {
				setVisible(binding.duAction)
				binding.duAction.setOnClickListener {
					openAUS(loan.loanId.id, loan.canRequestDu)
				}
			} else if (userPermissions.isEnabled("view_du_findings_enabled") && loan.hasDuFindings) {
				if (loan.canRequestDu) {
					setVisible(binding.duFindingsAction)
					setGone(binding.duFindingsUnavailable)
					binding.duFindingsAction.setOnClickListener {
						logUtils.trackAction("AUS_attempt_view_du_findings_report")
						openAUSFindings(loan.loanId.id, loan.canRequestDu)
					}
				} else {
					setGone(binding.duFindingsAction)
					setVisible(binding.duFindingsUnavailable)
				}
			} else {
				setGone(binding.duFindingsAction)
				setGone(binding.duFindingsUnavailable)
			}
		}
		// The appraisal badge appears only for a positive count; the row itself depends on
		// hasAppraisals alone.
		if (loan.hasAppraisals) {
			setVisible(binding.appraisalsAction)
			binding.appraisalsAction.setOnClickListener {
				val intent = Intent(
					activity,
					AppraisalsActivity::class.java
				)
				intent.putExtra("abstract_loan_id", loan.loanId)
				startActivity(intent)
				logUtils.trackAction("LOAN_appraisals")
			}
			val appraisalCount = loan.appraisalCount
			if (appraisalCount > 0) {
				setVisible(binding.appraisalsCount)
				binding.appraisalsCount.text = appraisalCount.toString()
			} else {
				setGone(binding.appraisalsCount)
			}
		} else {
			setGone(binding.appraisalsAction)
		}
		// The button label inserts the configured term for "prequal"; the same pattern follows for
		// pre-approval letters.
		if (userPermissions.isEnabled("user_has_prequal") && loan.canSendPrequal) {
			setVisible(binding.prequalAction)
			binding.prequalAction.text = getString(R.string.loan_bottom_sheet_send_letter,
				loanUtils.getTermForType("prequal")
			)
			binding.prequalAction.setOnClickListener {
				val intent = Intent(
					activity,
					LetterGenerationMainActivity::class.java
				)
				intent.putExtra("letter_type", "prequal")
				intent.putExtra("abstract_loan_id", loan.loanId)
				startActivity(intent)
				logUtils.trackAction("LOAN_generate_prequal_letter")
			}
		} else {
			setGone(binding.prequalAction)
		}
		
		if (userPermissions.isEnabled("user_has_pre_approval") && loan.canSendPreApproval) {
			setVisible(binding.preApprovalAction)
			binding.preApprovalAction.text = getString(R.string.loan_bottom_sheet_send_letter,
				loanUtils.getTermForType("pre_approval")
			)
			binding.preApprovalAction.setOnClickListener {
				val intent = Intent(
					activity,
					LetterGenerationMainActivity::class.java
				)
				intent.putExtra("letter_type", "pre_approval")
				intent.putExtra("abstract_loan_id", loan.loanId)
				startActivity(intent)
				logUtils.trackAction("LOAN_generate_preapproval_letter")
			}
		} else {
			setGone(binding.preApprovalAction)
		}
		
		// Pricing is offered only once a vendor preference is stored; the label shows the vendor's
		// words capitalised, so "OPTIMAL BLUE" gives "Optimal Blue".
		val pricingVendor: String? = prefs.get(PrefKey.PRICING_VENDOR)
		if (pricingVendor != null) {
			setVisible(binding.pricingAction)
			binding.pricingAction.text = getString(R.string.pricing_by, StringUtils.capitalizeWords(pricingVendor.lowercase(Locale.getDefault())))
			binding.pricingAction.setOnClickListener {
				// With rate locking on, the business channels saved in session storage as a JSON
				// object are read. The branch picker appears only for two or more channels; with
				// none or one, the lock screen opens without a channel.
				if (userPermissions.isEnabled("rate_locking_enabled")) {
					val channelJson = sessionStorage.getString("ob_business_channels")
					var channels: Map<String, String>? = null
					if (channelJson != null) channels = JSONObject(channelJson).toMap()?.mapValues { it.value.toString() }
					if (channels != null && channels.size > 1) {
						showBranchPicker(channels) { openOBActivity(loan, it) }
					} else {
						openOBActivity(loan)
					}
				} else {
					// Without rate locking, pricing always opens fresh for the loan, ignoring any
					// existing lock.
					val intent = Intent(activity, OBActivity::class.java)
					intent.putExtra("force_new", true)
					intent.putExtra("abstract_loan_id", loan.loanId)
					startActivity(intent)
				}
				logUtils.trackAction("LOAN_ob_pricing")
			}
		} else {
			setGone(binding.pricingAction)
		}
		
		val appUser = loan.appUser
		// The app user is preferred as the contact; the borrower is used only when there is no app
		// user, and the row is hidden when both are absent.
		if (appUser == null && loan.borrower == null) {
			setGone(binding.contactAction)
		} else {
			setVisible(binding.contactAction)
			if (appUser != null) {
				binding.contactAction.text = getString(
					R.string.loan_bottom_sheet_contact_person,
					loan.appUser?.displayName
				)
				binding.contactAction.setOnClickListener {
					loan.appUser?.let { user ->
						ContactBottomSheet.newInstance(user.contactId)
							.show(requireActivity().supportFragmentManager, "ContactBottomSheet")
						dismiss()
					}
				}
			} else {
				val borrower = loan.borrower
				if (borrower != null) {
					// A null or empty borrower name falls back to a default label, so the row
					// never reads as an empty "Contact" line.
					var name: CharSequence = borrower.name ?: ""
					if (name.isEmpty()) {
						name = getString(R.string.loan_bottom_sheet_default_borrower_name)
					}
					binding.contactAction.text = getString(R.string.loan_bottom_sheet_contact_person, name)
					binding.contactAction.setOnClickListener {
						// Opens the contact sheet for the loan's primary borrower (false here,
						// true for the co-borrower below) and closes this sheet.
						ContactBottomSheet.Companion.newInstance(loan.loanId, false, 0)
							.show(requireActivity().supportFragmentManager, "ContactBottomSheet")
						dismiss()
					}
				}
				
			}
		}
		
		val dialog = dialog
		// The related contacts row is looked up through the dialog rather than the binding, so it
		// may be null if the dialog has not been created yet.
		val relatedContactsOption = dialog?.findViewById<TextView>(R.id.related_contacts_action)
		if (userPermissions.isServicer && userPermissions.isEnabled("edit_loan_related_contacts_on_mobile")) {
			setVisible(relatedContactsOption)
			relatedContactsOption?.setOnClickListener {
				val intent = Intent(requireContext(), RelatedContactsMainActivity::class.java)
				intent.putExtra("LOAN_GUID", loan.loanId.id)
				startActivity(intent)
			}
		} else {
			setGone(relatedContactsOption)
		}
		// Borrower counting gives one point for each non-blank linked id and one for each non-null
		// email, so one borrower can add 2. For example, three borrowers with two linked ids and
		// one email give 3.
		if (loan.allBorrowers.size > 1) {
			setVisible(binding.additionalBorrowerAction)
			var count = 0
			for (borrower in loan.allBorrowers) {
				if (!borrower.linkedId.isNullOrBlank()) {
					count++
				}
				if (borrower.email != null) {
					count++
				}
			}
			binding.additionalBorrowerAction.setAdditionalBorrowersText(count)
			binding.additionalBorrowerAction.setOnClickListener {
				BorrowerListBottomSheet.newInstance(loan.loanId)
					.show(requireActivity().supportFragmentManager, "AdditionalBorrowersBottomSheet")
				dismiss()
			}
		} else if (loan.coBorrower != null) {
			setVisible(binding.coBorrowerContactAction)
			val coBorrower=loan.coBorrower
			var name:CharSequence=coBorrower?.name ?: ""
			if (name.isEmpty()) {
				name = getString(R.string.loan_bottom_sheet_default_coborrower_name)
			}
			binding.coBorrowerContactAction.text = getString(R.string.loan_bottom_sheet_contact_person, name)
			binding.coBorrowerContactAction.setOnClickListener {
				ContactBottomSheet.Companion.newInstance(loan.loanId, true, 0)
					.show(requireActivity().supportFragmentManager, "ContactBottomSheet")
				dismiss()
			}
		} else {
			setGone(binding.coBorrowerContactAction)
		}
		
		// Clearing also removes the rate-lock icon from an earlier bind, which the rate-lock block
		// below adds again after the milestones.
		binding.milestoneContainer.removeAllViews()
		loan.milestones?.forEachIndexed { index, milestone ->
			val milestoneContainer =
				ViewInflater.inflate(binding.milestoneContainer, R.layout.milestone_container)
			val milestoneLetter =
				milestoneContainer.findViewById<TextView>(R.id.milestone_letter)
			val leftLine =
				milestoneContainer.findViewById<View>(R.id.milestone_left_line)
			val rightLine =
				milestoneContainer.findViewById<View>(R.id.milestone_right_line)
			// The first milestone loses its left connector and the last loses its right, so a
			// single milestone shows neither line.
			if (index == 0) setGone(leftLine)
			
			if (index == loan.milestones?.lastIndex) setGone(rightLine)
			// Each circle shows only the first character of the milestone name; an empty name
			// leaves it blank.
			milestoneLetter.text = milestone.name.take(1)
			milestoneLetter.background =
				DrawableUtils.themedDrawable(requireActivity(),
					if (milestone.isComplete) R.drawable.sn_milestone_complete else R.drawable.sn_milestone_incomplete
				)
			activity?.let {
				milestoneLetter.setTextColor(
					ContextCompat.getColor(
						it,
						if (milestone.isComplete) R.color.sn_color_white else R.color.sn_color_primary
					)
				)
			}
			binding.milestoneContainer.addView(milestoneContainer)
		}
		
		val loanHistoryId = loan.loanHistoryId
		// The history row needs permission, a non-null id and a valid id; the tap shows the
		// history pager and closes this sheet.
		if (loan.canOpenLoanHistory && loanHistoryId != null && loanHistoryId.isValid()) {
			setVisible(binding.loanHistoryAction)
			binding.loanHistoryAction.setOnClickListener {
				LoansHistoryPager.newInstance(activity?.supportFragmentManager, loanHistoryId)
				dismiss()
			}
		} else {
			setGone(binding.loanHistoryAction)
		}
		// The loan-level lock flag is checked before rateLock. If its expiration cannot be parsed,
		// the icon is still added but the status text is left unchanged.
		if (loan.hasRateLock) {
			if (loan.isRateLocked) {
				val rateLockExpiration = StringUtils.parseDate(loan.rateLockExpiration)
				if (rateLockExpiration != null) {
					setRateLockExpiry(rateLockExpiration)
				}
				addRateLockIcon(loan)
			} else if (loan.rateLock != null) {
				// Locked and pending show their icon and days left when an expiration date exists;
				// any other state shows only the unlocked icon, without status text.
				when (loan.rateLock?.state) {
					RateLock.LockState.LOCKED -> {
						addRateLockIcon(loan)
						loan.rateLock?.expirationDate?.let {setRateLockExpiry(it)}
					}
					RateLock.LockState.PENDING -> {
						addRateLockIcon(loan, RateLock.LockState.PENDING)
						loan.rateLock?.expirationDate?.let {setRateLockExpiry(it, RateLock.LockState.PENDING)}
					}
					else ->{
						addRateLockIcon(loan, RateLock.LockState.UNLOCKED)
					}
				}
			} else {
				binding.rateLockStatus.text = resources.getString(R.string.loan_bottom_sheet_no_rate_lock)
				setVisible(binding.rateLockStatus)
				addRateLockIcon(loan, RateLock.LockState.UNLOCKED)
			}
		} else {
			binding.rateLockStatus.text = resources.getString(R.string.loan_bottom_sheet_no_rate_lock)
			setVisible(binding.rateLockStatus)
			addRateLockIcon(loan, RateLock.LockState.UNLOCKED)
		}
		
		// A completed latest milestone uses the "completed" wording; a missing or blank name hides
		// both the status and last-updated lines.
		val latestMilestone = loan.latestMilestone
		val currentMilestone = latestMilestone?.name ?: ""
		val resourceId =
			if (latestMilestone != null && latestMilestone.isComplete) R.string.loan_status_format_completed else R.string.loan_status_format
		
		
		if (currentMilestone.isBlank()) {
			setGone(binding.loanStatus)
			setGone(binding.lastUpdated)
		} else {
			setVisible(binding.loanStatus)
			binding.loanStatus.text = context?.getString(resourceId, currentMilestone)
			
			setVisible(binding.lastUpdated)
			binding.lastUpdated.text = context?.getString(
				R.string.loan_file_update_format,
				loan.lastUpdated
			)
		}
		
		// Request-access texts come from configurable resources and are set even when the row
		// stays hidden.
		binding.requestAccessMessage.text = cRes.getString("loan_info_access_message")
		binding.requestAccessButton.text = cRes.getString("loan_info_access_button")
		
		if (loan.canRequestAccess) {
			setVisible(binding.requestAccessMessage)
			setVisible(binding.requestAccessButton)
			binding.requestAccessButton.setOnClickListener {
				// The request is observed on the main thread so the success toast can touch the
				// UI; its subscription is tracked with addDisposable, and errors are only logged.
				snServiceProvider.snService.requestLoanAccess(loan.loanId.id)
					.observeOn(AndroidSchedulers.mainThread())
					.subscribe({
						activity?.let { ctx ->
							showLongToastText(
								ctx,
								ctx.getString(R.string.loan_bottom_sheet_successfully_requested_access)
							)
						}
					}, { e ->
						e.printStackTrace()
						logUtils.logError(e)
					})
					.also { addDisposable(it) }
			}
		} else {
			setGone(binding.requestAccessMessage)
			setGone(binding.requestAccessButton)
		}
		
	}
	
	/**
	 * Removes every "$", "," and "%" and returns the rest unchanged, for example "$1,200.50"
	 * becomes "1200.50". An empty result becomes "0", and other non-numeric text is left for the
	 * caller's parse to reject.
	 */
	fun parseAmount(string: String): String {
		var res: String
		try {
			res =
				Regex("\\$").replace(string, "")//remove $
			res =
				Regex(",").replace(res, "")//remove commas
			res =
				Regex("%").replace(res, "")//remove %
			if (res == "") {
				res = "0"
			}
		} catch (ignored: Exception) {
			res = "0"
		}
		return res
	}

	/**
	 * Without a loan id in the arguments the sheet closes; otherwise the view model reloads,
	 * passing on the passive flag.
	 */
	override fun loadLoan(passive: Boolean) {
		val loanId=arguments?.getParcelable<LoanId>("abstract_loan_id")
		if (loanId == null) {
			dismiss()
		}else{
			viewModel.reload(loanId, passive)
		}

	}
	
	override fun onCreate(savedInstanceState: Bundle?) {
		super.onCreate(savedInstanceState)
		// Loans delivered to this observer drive bindLoan; LiveData holds them until the fragment
		// is started, by which time onCreateView has set up the binding and number formats.
		viewModel.loan.observe(this, ::bindLoan)

		// The analytics event is sent once per sheet creation, not on each reload; a profile load
		// failure is only logged.
		addDisposable( profileProvider.loadCurrentProfile(false).subscribe({ profile: Profile ->
			trackLoanOpened(
				profile
			)
		}, { e -> logUtils.logError(e) }))
	}

	override fun onCreateView(
		inflater: LayoutInflater,
		container: ViewGroup?,
		savedInstanceState: Bundle?
	): View {
		super.onCreateView(inflater, container, savedInstanceState)
		app.initDynamicLetterWebView()
		// The number formats must exist before the binding can be filled, because formatAmount
		// uses them.
		setupNumberFormats()
		binding = LoanBottomSheetBinding.inflate(inflater, container, false)
		
		
		return binding.root
	}
	
	override fun onResume() {
		super.onResume()
		// Reloads on every resume, so returning from any screen opened here rebinds the sheet with
		// current data.
		loadLoan(false)
	}
	
	companion object {
		/**
		 * Items and contents both count as the same only when key and value are equal, so a
		 * changed label counts as a different item.
		 */
		val DIFF_CALLBACK = object : DiffUtil.ItemCallback<Map.Entry<String, String>>() {
			override fun areItemsTheSame(
				oldItem: Map.Entry<String, String>,
				newItem: Map.Entry<String, String>
			): Boolean {
				return oldItem.key == newItem.key && oldItem.value == newItem.value
			}
			
			override fun areContentsTheSame(
				oldItem: Map.Entry<String, String>,
				newItem: Map.Entry<String, String>
			): Boolean {
				return oldItem.key == newItem.key && oldItem.value == newItem.value
			}
		}
		
		/**
		 * Stores the loan id and summary flag in the arguments, which loadLoan and bindLoan read
		 * back later. The sheet is shown only when a fragment manager is given, but it is returned
		 * either way.
		 */
		fun newInstance(
			fragmentManager: FragmentManager?,
			loanID: LoanId,
			showSummary: Boolean = true
		): LoanBottomSheet {
			val dialog = LoanBottomSheet()
			val args = Bundle()
			args.putParcelable("abstract_loan_id", loanID)
			args.putBoolean("SHOW_SUMMARY", showSummary)
			dialog.arguments = args
			fragmentManager?.let {
				dialog.show(it, "LoanBottomSheet")
			}
			return dialog
		}
	}
	
	/**
	 * Lists business channels; a click passes the channel's numeric key to the callback.
	 */
	class BranchAdapter(private val context: Context, val callback: (Int) -> Unit) :
		ListAdapter<Map.Entry<String, String>, RecyclerView.ViewHolder>(DIFF_CALLBACK) {
		override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
			holder.itemView.findViewById<TextView>(android.R.id.text1).text = getItem(position).value
			// The position is read when the row is tapped, not when it is bound, so the tap uses
			// the entry at that row at the time of the tap.
			holder.itemView.setOnClickListener { callback.invoke(getItem(position).key.toInt()) }
		}
		
		override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
			// Uses the platform one-line list row, whose text1 view onBindViewHolder fills with
			// the channel label.
			val layout = View.inflate(context, android.R.layout.simple_list_item_1, null)
			return BranchViewHolder(layout)
		}
		
		class BranchViewHolder(view: View) : RecyclerView.ViewHolder(view)
	}
}
