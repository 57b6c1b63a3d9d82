/*
 * Shows one loan's details screen, using the loan guid passed in the intent. onCreate asks the
 * view model to load the loan state and reacts to each emission. A restricted loan gets a
 * request-access layout. Any other loan loads its letters and its details in parallel. The two
 * flags lettersLoading and detailsLoading keep the skeleton up until both loads have reported.
 * Details then fill the header, the milestone progress rows, the contacts list and the task card.
 * Taps open letter, progress or task activities, or a contact bottom sheet.
 */
package com.ralmetia.loans.client.activities

import android.content.Intent
import android.content.res.ColorStateList
import android.os.Bundle
import android.view.LayoutInflater
import androidx.activity.viewModels
import androidx.constraintlayout.widget.Group
import androidx.core.content.ContextCompat
import androidx.core.content.res.ResourcesCompat
import androidx.recyclerview.widget.LinearLayoutManager
import app.base2.BaseActivity
import com.faltenreich.skeletonlayout.SkeletonLayout
import com.ralmetia.GlobalApplication
import com.ralmetia.loans.client.res.R
import app.contacts3.ContactId
import app.contacts3.ContactType
import app.contacts.ContactBottomSheet
import app.core.EnvironmentManager
import databinding.DocRowBinding
import databinding.LoanDetailsV2Binding
import app.di.AppComponent
import ids.ViewIds
import io.reactivex.android.schedulers.AndroidSchedulers
import java.util.Locale
import javax.inject.Inject
import app.loans.list.ContactAdapter
import list.ListItem
import app.loan.LoanId
import app.loan.LoanLetter
import app.loan.LoanRelatedContact
import app.loan.LoanType
import app.network.ApiClient
import app.util.DateFormat
import app.util.NexusStrings
import app.util.isTruthy
import util.orZero
import app.util.setGone
import app.util.setInvisible
import app.util.setVisible
import app.util.showLongToastText
import app.loans2.LoanDetailsV2ViewModel

class LoanDetailsV2 : BaseActivity() {
    /**
     * Obtained through viewModels(), so the loaded LiveData values outlive configuration changes
     * of this activity.
     */
    private val viewModel: LoanDetailsV2ViewModel by viewModels()

    /**
     * Used only to set up the dynamic letter web view during onCreate.
     */
    @Inject
    lateinit var app: GlobalApplication

    /**
     * Supplies the base URL that the letter routes in openLoanLetters and openLetterArtifact are
     * built on.
     */
    @Inject
    lateinit var envCache: EnvironmentManager

    /**
     * Gives access to the service that receives the loan access request.
     */
    @Inject
    lateinit var snServiceProvider: ApiClient

    private lateinit var binding: LoanDetailsV2Binding
    /**
     * Replaced with a fresh adapter on every updateHeader call.
     */
    private var partiesAdapter: ContactAdapter? = null
    /**
     * Replaced on every non-empty showDocuments call; its clickStream opens the tapped letter.
     */
    private var documentsAdapter: ListItem? = null
    private var skeletonLayout: SkeletonLayout? = null

    /**
     * The two flags work as a pair. Whichever load finishes second sees the other flag already
     * false and hides the skeleton. If details arrive first, detailsLoading becomes false, and the
     * later letters callback then hides it.
     */
    private var lettersLoading = true
    private var detailsLoading = true


    override fun inject(appComponent: AppComponent) {
        appComponent.inject(this)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // The binding must exist before any of the view access below.
        binding = LoanDetailsV2Binding.inflate(LayoutInflater.from(this))
        setContentView(binding.root)

        createNavigator()
            .also { navigator ->
                navigator.setTitle(getString(R.string.loan_details_details_header))
                    .setBackClickListener {
                        onBackPressed()
                    }.apply()
            }

        binding.toolbarLayout.toolbarDivider.setVisible()

        app.initDynamicLetterWebView()

        // The skeleton covers the content until data arrives. It is hidden again by the restricted
        // branch or by the flag logic.
        showSkeleton(true)

        // A missing extra leaves an empty guid. The load is still requested with it, but
        // requestAccess returns early on a blank guid.
        val loanGuid = intent.getStringExtra(LOAN_GUID_EXTRA_KEY)
            ?: ""

        // The same guid string fills both guid and id of the LoanId, and refresh is false.
        viewModel.loadLoanDetails(
            loanId = LoanId(
                type = LoanType.LOAN,
                guid = loanGuid,
                id = loanGuid
            ),
            refresh = false,
        )

        // Runs on every loan state emission and rebuilds the visible layout each time. A null
        // value is ignored.
        viewModel.loanStateLiveData
            .observe(this) { loan ->
                if (loan == null) return@observe

                // A loan whose canRequestAccess is true is shown as restricted: only the borrower
                // name, the creation date and a request-access button appear.
                if (loan.canRequestAccess) {
                    // hide skeleton
                    showSkeleton(false)

                    // show restricted access layout
                    binding.restrictedAccessLayout.setVisible()

                    // hide loan content
                    binding.loanContent.setGone()
                    binding.viewDocumentsButton.setGone()

                    // set name, subtitle, created on
                    val name = loan.borrower?.name ?: "No Name"
                    // Splitting on spaces passes the first and last words to the avatar. "Ann Lee
                    // Ray" gives Ann and Ray. A single word such as "Ann" is used as both, since
                    // split never returns an empty list.
                    val nameParts = name.split(" ")

                    binding.loanForAvatar.setName(nameParts.first(), "", nameParts.last())
                    binding.loanForName.text = name
                    // The date comes from parsing loan.title, and it is shown uppercased in the
                    // default locale.
                    binding.loanCreatedOn.text = applicationContext.getString(
                        R.string.created_on,
                        DateFormat.formatShort(NexusStrings.parseDate(loan.title)).uppercase(Locale.getDefault())
                    )

                    //set request access button
                    binding.requestAccessButton.innerText = getString(R.string.loan_access_request_access)

                    binding.requestAccessButton.setImageDrawable(
                        ResourcesCompat.getDrawable(
                            resources,
                            R.drawable.sn_icon_unlock,
                            null
                        )
                    )
                    // The tap sends the access request for the guid taken from the intent.
                    binding.requestAccessButton.setOnClickListener { requestAccess(loanGuid) }

                    // watermark
                    if (userPermissions.isEnabled("sn_watermark_enabled")) {
                        binding.restrictedWatermark.setVisible()
                    } else {
                        binding.restrictedWatermark.setGone()
                    }

                } else {
                    //hide the restricted access layout
                    binding.restrictedAccessLayout.setGone()

                    // show loan content
                    binding.loanContent.setVisible()
                    binding.viewDocumentsButton.setVisible()

                    // Both flags are reset because this emission starts new letter and detail
                    // loads, so the skeleton is shown again until both report.
                    detailsLoading = true
                    lettersLoading = true

                    showSkeleton(true)

                    // Letters load only when the permission is enabled and the loan reports having
                    // letters.
                    if (userPermissions.isEnabled("view_dynamic_letters_from_mobile_loan") && loan.hasLetters) {
                        binding.lettersSection.setVisible()
                        viewModel.loadLoanLetters(
                            loanId = LoanId(
                                type = LoanType.LOAN,
                                guid = loanGuid,
                                id = loanGuid
                            )
                        )

                        // A null letters value becomes an empty list, which makes showDocuments
                        // hide the section.
                        viewModel.loanLettersLiveData
                            .observe(this) { showDocuments(it.orEmpty()) }

                        binding.viewAllLettersButton.setOnClickListener { openLoanLetters(loanGuid) }
                    } else {
                        // With no letters to wait for, the details callback alone decides when the
                        // skeleton is hidden.
                        lettersLoading = false
                        binding.lettersSection.setGone()
                    }

                    // make property or secondary info group invisible if it doesn't have information to show
                    if (!loan.hasProperty) {
                        // Each group is hidden when the loan has no data for it, and shown
                        // otherwise.
                        findViewById<Group>(ViewIds.loanPropertyInfoGroup).setGone()
                    } else {
                        findViewById<Group>(ViewIds.loanPropertyInfoGroup).setVisible()
                    }

                    if (!loan.hasSecondaryInfo) {
                        findViewById<Group>(ViewIds.secondaryLoanInfoGroup).setGone()
                    } else {
                        findViewById<Group>(ViewIds.secondaryLoanInfoGroup).setVisible()
                    }

                    // watermark
                    if (userPermissions.isEnabled("sn_watermark_enabled")) {
                        binding.watermark.setVisible()
                    } else {
                        binding.watermark.setGone()
                    }
                }

                // Details are observed only for unrestricted loans. The callback ignores its
                // argument, because updateHeader and updateDocumentsSection read the LiveData
                // value directly.
                if (!loan.canRequestAccess) {
                    viewModel
                        .loanDetailsLiveData
                        .observe(this) { loanDetails ->
                            if (!lettersLoading) {
                                // The skeleton stays up if letters are still loading, and
                                // showDocuments hides it later.
                                showSkeleton(false)
                            }
                            detailsLoading = false

                            updateHeader()

                            updateDocumentsSection()
                        }
                }
            }
    }

    /**
     * Sends the access request for a non-blank guid, with the result delivered on the main thread.
     * The subscription is registered through addDisposable.
     */
    private fun requestAccess(loanGuid: String) {
        if (loanGuid.isBlank()) {
            return
        }

        addDisposable(
            snServiceProvider.snService
                .requestLoanAccess(loanGuid)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({
                    onAccessRequested()
                }, { error ->
                    onAccessRequestFailed(error)
                })
        )
    }

    /**
     * A success shows only a long toast. The layout stays unchanged.
     */
    private fun onAccessRequested() {
        showLongToastText(getString(R.string.loan_bottom_sheet_successfully_requested_access))
    }

    /**
     * A failure is printed and logged, and no message is shown to the user.
     */
    private fun onAccessRequestFailed(error: Throwable) {
        error.printStackTrace()
        logUtils.logError(error)
    }

    /**
     * Applies the same flag rule as the details callback: it hides the skeleton only if details
     * have already arrived. It always marks letters as done, even for an empty list.
     */
    private fun showDocuments(documents: List<LoanLetter>) {
        if (!detailsLoading) {
            showSkeleton(false)
        }

        lettersLoading = false

        // An empty list hides the whole letters section, and no adapter is created.
        if (documents.isEmpty()) {
            binding.lettersSection.setGone()
            return
        }

        // Letters are ordered by sortIndex, and at most the first two are shown. With five
        // letters, only the two with the lowest sortIndex appear.
        documentsAdapter = ListItem(this).apply {
            setItems(
                documents
                    .sortedBy { letter -> letter.sortIndex }
                    .run {
                        if (size > 2) {
                            subList(0, 2)
                        } else {
                            this
                        }
                    }
            )
        }

        // The layout manager and adapter are set again on each call, so the new adapter takes over
        // the list.
        with(binding.lettersRecyclerView) {
            layoutManager = LinearLayoutManager(this@LoanDetailsV2)
            adapter = documentsAdapter
        }

        // Each call subscribes to the new adapter's clicks and registers the subscription with
        // addDisposable.
        documentsAdapter!!.clickStream.subscribe { letter -> openLetterArtifact(letter) }.also { addDisposable(it) }
    }

    /**
     * Opens the full letter list in the web view activity. The route is the environment URL
     * followed by /letters/loan/ and the guid.
     */
    private fun openLoanLetters(loanGuid: String) {
        Intent(
            applicationContext,
            DynamicLetterWebViewActivity::class.java
        ).apply {
            putExtra("route", "${envCache.getEnvUrl()}/letters/loan/$loanGuid")
        }.also {
            startActivity(it)
        }
    }

    /**
     * Opens a single letter's artifact. Both the letter guid and the artifact id are built into
     * the route.
     */
    private fun openLetterArtifact(letter: LoanLetter) {
        Intent(
            applicationContext,
            DynamicLetterWebViewActivity::class.java
        ).apply {
            putExtra("route", "${envCache.getEnvUrl()}/letters/${letter.guid}/artifact/${letter.artifactId}")
        }.also {
            startActivity(it)
        }
    }

    /**
     * Opens the task screen for the current loanSpec, with FOR_CURRENT_USER_PARAM set to false. It
     * is reachable only from the tasks card, when the config flag is truthy.
     */
    private fun openQuaviVo() {
        Intent(this, QuaviVoActivity::class.java).apply {
            val currentLoan = viewModel.loanStateLiveData.value
            putExtra(
                "abstract_loan_id",
                currentLoan?.loanSpec
            )
            putExtra("FOR_CURRENT_USER_PARAM", false)
            startActivity(this)
        }
    }

    /**
     * Fills the header, the progress rows and the contacts from the latest details. The name shown
     * here comes from primaryBorrower, unlike the split borrower name of the restricted branch.
     */
    private fun updateHeader() {
        val loanDetails = viewModel.loanDetailsLiveData.value

        val primaryBorrower = loanDetails?.primaryBorrower

        // A missing primary borrower gives empty first and last names to the avatar, and "No Name"
        // as the text.
        binding.loanForAvatar.setName(primaryBorrower?.firstName ?: "", "", primaryBorrower?.lastName ?: "")

        binding.loanForName.text = primaryBorrower?.getFullName() ?: "No Name"

        val loan = viewModel.loanStateLiveData.value

        binding.loanCreatedOn.text = applicationContext.getString(
            R.string.created_on,
            DateFormat.formatShort(NexusStrings.parseDate(loan?.title)).uppercase(Locale.getDefault())
        )

        // The button scrolls the page to the documents section.
        binding.viewDocumentsButton.setOnClickListener { scrollToDocuments() }

        val milestones = loanDetails?.milestones

        // Only an empty list hides the progress section. A null list takes the else branch, with
        // completed and total both 0.
        if (milestones?.isEmpty() == true) {
            binding.progressSection.setGone()
        } else {
            binding.progressSection.setVisible()

            // Completed counts up to the last complete milestone, even if earlier ones are not
            // complete. For [done, open, done, open] indexOfLast is 2, so completed is 3. With
            // none complete, -1 + 1 gives 0.
            val completed = milestones?.indexOfLast { it.isComplete }?.plus(1) ?: 0
            val total = milestones?.size ?: 0

            binding.progressRatio.text = applicationContext.getString(
                R.string.ratio_completed,
                completed.toString(),
                total.toString()
            )

            // Old rows are removed so that repeated detail emissions do not stack rows.
            binding.progressSteps.removeAllViews()

            // At most two rows are drawn. None complete draws the first milestone in progress. All
            // complete draws the second-to-last and the last. Otherwise the last completed row and
            // the next milestone are drawn.
            when (completed) {
                0 -> {
                    //                           0 / 10
                    // in progress  First doc
                    val doc1Binding = DocRowBinding.inflate(LayoutInflater.from(this))

                    doc1Binding.docName.text =
                        milestones?.firstOrNull()?.name
                    doc1Binding.docName.typeface =
                        ResourcesCompat.getFont(applicationContext, R.font.barlow_medium)
                    doc1Binding.completeIcon.setGone()
                    doc1Binding.statusIndicator.setVisible()
                    doc1Binding.docRatio.setVisible()
                    // The first step is labelled as step 1 of total while nothing is complete.
                    doc1Binding.docRatio.text = getString(R.string.ratio, "1", total.toString())
                    doc1Binding.docStatus.text = getString(R.string.in_progress)
                    doc1Binding.topLine.setGone()
                    doc1Binding.bottomLine.setVisible()

                    binding.progressSteps.addView(doc1Binding.root)
                }
                (milestones?.size ?: -1) -> {
                    //         6/6
                    // complete First doc
                    //           Last doc
                    val doc1Binding = DocRowBinding.inflate(LayoutInflater.from(this))

                    // This row shows the second-to-last milestone. With one milestone the index is
                    // -1 and getOrNull yields null, but the row is then not added.
                    doc1Binding.docName.text =
                        milestones?.getOrNull((milestones.size - 1) - 1)?.name
                    doc1Binding.docName.typeface =
                        ResourcesCompat.getFont(applicationContext, R.font.barlow_light)
                    doc1Binding.completeIcon.setVisible()
                    doc1Binding.statusIndicator.setGone()
                    doc1Binding.docStatus.text = getString(R.string.doc_complete)
                    doc1Binding.docRatio.setGone()

                    // With exactly two milestones this row is the first milestone, so no connector
                    // is drawn above it.
                    if (milestones?.size != 2) {
                        doc1Binding.topLine.setVisible()
                    }

                    doc1Binding.bottomLine.setVisible()

                    // A single finished milestone shows only the final row below.
                    if (milestones?.size != 1) binding.progressSteps.addView(doc1Binding.root)

                    val doc2Binding = DocRowBinding.inflate(LayoutInflater.from(this))

                    // The last milestone shows total/total, for example 6/6. Its indicator and
                    // ratio are tinted with the success color.
                    doc2Binding.docName.text =
                        milestones?.get((milestones.size - 1))?.name
                    doc2Binding.docName.typeface =
                        ResourcesCompat.getFont(applicationContext, R.font.barlow_medium)
                    doc2Binding.completeIcon.setGone()
                    doc2Binding.statusIndicator.setVisible()
                    doc2Binding.docRatio.setVisible()
                    doc2Binding.docRatio.text = getString(R.string.ratio, total.toString(), total.toString())
                    doc2Binding.docStatus.text = getString(R.string.doc_complete)
                    doc2Binding.topLine.setVisible()
                    doc2Binding.bottomLine.setGone()

                    doc2Binding.statusIndicator.backgroundTintList = ColorStateList.valueOf(ContextCompat.getColor(applicationContext, R.color.sn_color_success))

                    doc2Binding.docRatio.setTextColor(ContextCompat.getColor(applicationContext, R.color.sn_color_success))

                    binding.progressSteps.addView(doc2Binding.root)
                }
                else -> {
                    //           2/10
                    // complete First doc
                    //          Second doc
                    val doc1Binding = DocRowBinding.inflate(LayoutInflater.from(this))

                    // Here completed lies between 1 and size - 1, so both indices are in range.
                    // With completed 2 and total 10, row one shows milestone index 1 as complete.
                    // Row two shows index 2 as in progress, with a ratio of 3/10.
                    doc1Binding.docName.text =
                        milestones?.get(completed - 1)?.name
                    doc1Binding.docName.typeface =
                        ResourcesCompat.getFont(applicationContext, R.font.barlow_light)
                    doc1Binding.completeIcon.setVisible()
                    doc1Binding.statusIndicator.setGone()
                    doc1Binding.docStatus.text = getString(R.string.doc_complete)
                    doc1Binding.docRatio.setGone()

                    // The top connector is left hidden when the completed row is the very first
                    // milestone.
                    if (completed != 1) { //document not first
                        doc1Binding.topLine.setVisible()
                    }

                    doc1Binding.bottomLine.setVisible()

                    binding.progressSteps.addView(doc1Binding.root)

                    val doc2Binding = DocRowBinding.inflate(LayoutInflater.from(this))

                    doc2Binding.docName.text =
                        milestones?.get(completed)?.name
                    doc2Binding.docName.typeface =
                        ResourcesCompat.getFont(applicationContext, R.font.barlow_medium)
                    doc2Binding.completeIcon.setGone()
                    doc2Binding.statusIndicator.setVisible()
                    doc2Binding.docRatio.setVisible()
                    doc2Binding.docStatus.text = getString(R.string.in_progress)
                    doc2Binding.docRatio.text =
                        getString(
                            R.string.ratio,
                            (completed + 1).toString(),
                            total.toString()
                        )
                    doc2Binding.topLine.setVisible()
                    doc2Binding.bottomLine.setVisible()

                    binding.progressSteps.addView(doc2Binding.root)
                }
            }

            // The card click is set only when the progress section is shown.
            binding.progressCard.setOnClickListener { openLoanProgress() }
        }

        // A new adapter is built each time, and the related contacts are passed as they are, even
        // when null.
        partiesAdapter = ContactAdapter(context = this)

        binding.contactsRecyclerView.layoutManager = LinearLayoutManager(this)
        binding.contactsRecyclerView.adapter = partiesAdapter

        partiesAdapter!!.setContacts(loanDetails?.relatedContacts)
        // Tapping a contact opens its bottom sheet. The subscription is registered with
        // addDisposable.
        partiesAdapter!!.clickStream.subscribe { relatedContact -> onContactsUpdated(relatedContact) }
            .also { addDisposable(it) }
    }

    /**
     * Fills the partner task card from partnerTaskCount. A null or zero total hides the card
     * entirely.
     */
    private fun updateDocumentsSection() {
        val loanDetails = viewModel.loanDetailsLiveData.value

        val partnerTaskCount = loanDetails?.partnerTaskCount
        val totalTasks = partnerTaskCount?.total
        val completedTasks = partnerTaskCount?.complete

        if (totalTasks.orZero == 0) {
            binding.tasksCard.setGone()
        } else {
            //outstanding tasks
            val outstandingTasks = (totalTasks?.minus(completedTasks.orZero))
            // Zero outstanding tasks draws label, count and icon in the dimmed primary_25 color.
            // Otherwise the label is primary and the count and icon use the caution color.
            if (outstandingTasks == 0) {
                binding.outstandingTasksLabel.setTextColor(
                    ContextCompat.getColor(
                        applicationContext,
                        R.color.sn_color_primary_25
                    )
                )
                binding.outstandingTasksCount.setTextColor(
                    ContextCompat.getColor(
                        applicationContext,
                        R.color.sn_color_primary_25
                    )
                )
                binding.outstandingTasksIcon.setColorFilter(
                    ContextCompat.getColor(
                        applicationContext,
                        R.color.sn_color_primary_25
                    )
                )
                binding.outstandingTasksIcon.backgroundTintList = ColorStateList.valueOf(
                    ContextCompat.getColor(
                        applicationContext,
                        R.color.sn_color_primary_25
                    )
                )
            } else {
                binding.outstandingTasksLabel.setTextColor(
                    ContextCompat.getColor(
                        applicationContext,
                        R.color.sn_color_primary
                    )
                )
                binding.outstandingTasksCount.setTextColor(
                    ContextCompat.getColor(
                        applicationContext,
                        R.color.sn_color_caution
                    )
                )
                binding.outstandingTasksIcon.setColorFilter(
                    ContextCompat.getColor(
                        applicationContext,
                        R.color.sn_color_caution
                    )
                )
                binding.outstandingTasksIcon.backgroundTintList = ColorStateList.valueOf(
                    ContextCompat.getColor(
                        applicationContext,
                        R.color.sn_color_caution
                    )
                )
            }

            binding.outstandingTasksCount.text = applicationContext.getString(
                R.string.documents_count,
                outstandingTasks.toString()
            )

            //completed tasks
            if (completedTasks == 0) {
                binding.completedTasksLabel.setTextColor(
                    ContextCompat.getColor(
                        applicationContext,
                        R.color.sn_color_primary_25

                    )
                )
                binding.completedTasksCount.setTextColor(
                    ContextCompat.getColor(
                        applicationContext,
                        R.color.sn_color_primary_25
                    )
                )
                binding.completedTasksIcon.setColorFilter(
                    ContextCompat.getColor(
                        applicationContext,
                        R.color.sn_color_primary_25
                    )
                )
                binding.completedTasksIcon.backgroundTintList = ColorStateList.valueOf(
                    ContextCompat.getColor(
                        applicationContext,
                        R.color.sn_color_primary_25
                    )
                )
            } else {
                binding.completedTasksLabel.setTextColor(
                    ContextCompat.getColor(
                        applicationContext,
                        R.color.sn_color_primary
                    )
                )
                binding.completedTasksCount.setTextColor(
                    ContextCompat.getColor(
                        applicationContext,
                        R.color.sn_color_success
                    )
                )
                binding.completedTasksIcon.setColorFilter(
                    ContextCompat.getColor(
                        applicationContext,
                        R.color.sn_color_success
                    )
                )
                binding.completedTasksIcon.backgroundTintList = ColorStateList.valueOf(
                    ContextCompat.getColor(
                        applicationContext,
                        R.color.sn_color_success
                    )
                )
            }

            binding.completedTasksCount.text = applicationContext.getString(
                R.string.documents_count,
                completedTasks.toString()
            )

            // The card ratio reads as completed over total, for example 2/5.
            binding.tasksRatio.text = applicationContext.getString(
                R.string.ratio_completed,
                completedTasks.toString(),
                totalTasks.toString()
            )

            // The card opens the task screen only when this config value is truthy. Otherwise the
            // arrow is hidden, and a no-op listener replaces any listener set by an earlier call.
            if (cRes.getBoolean("are_loan_docs_visible_for_partner").isTruthy()) {
                binding.tasksArrow.setVisible()
                binding.tasksCard.setOnClickListener {
                    openQuaviVo()
                }
            } else {
                binding.tasksCard.setOnClickListener {
                    doNothing()
                }
                binding.tasksArrow.setGone()
            }
        }
    }

    /**
     * Every contact tap goes straight to the contact sheet.
     */
    private fun onContactsUpdated(contact: LoanRelatedContact) {
        showContactSheet(contact)
    }

    /**
     * Serves as the click action when the tasks card should not navigate.
     */
    private fun doNothing() = Unit

    /**
     * Picks the contact type by matching the contact's subtitle text. "Loan Officer" maps to
     * SERVICER, and both agent labels map to PARTNER. A null or unknown subtitle falls back to
     * APP_USER, and a null modelGuid becomes an empty string.
     */
    private fun showContactSheet(contact: LoanRelatedContact) {
        val contactTypes = mapOf(
            "Borrower" to ContactType.APP_USER,
            "Buyer's Agent" to ContactType.PARTNER,
            "Seller's Agent" to ContactType.PARTNER,
            "Loan Officer" to ContactType.SERVICER
        )

        val contactId = contactTypes[contact.subtitle] ?: ContactType.APP_USER

        ContactBottomSheet.newInstance(
            ContactId(
                contactId, contact.modelGuid ?: "",
                contact.modelId
            )
        ).show(supportFragmentManager, "ContactBottomSheet")

    }

    /**
     * Scrolls smoothly to the documents section's y position, with no horizontal scroll.
     */
    private fun scrollToDocuments() {
        binding.scrollView.smoothScrollTo(0, binding.documentsSection.y.toInt())
    }

    /**
     * Opens the progress screen for the current loanSpec, passed under the same extra key that
     * openQuaviVo uses.
     */
    private fun openLoanProgress() {
        Intent(this, LoanProgressActivity::class.java).apply {
            val currentLoan = viewModel.loanStateLiveData.value
            putExtra(
                "abstract_loan_id",
                currentLoan?.loanSpec
            )
            startActivity(this)
        }
    }


    /**
     * While showing, the scroll view is made invisible rather than gone, so its layout is kept.
     * Hiding reverses both visibility changes.
     */
    private fun showSkeleton(show: Boolean) {
        if (show) {
            binding.skeleton.setVisible()
            binding.scrollView.setInvisible()

            // The reference is kept so the hide branch calls showOriginal() on the same instance. After
            // hiding it is cleared, so hiding twice does nothing further.
            skeletonLayout = binding.skeleton

            // The shimmer speed and corner radius are applied again on each show, before the
            // skeleton starts.
            skeletonLayout?.shimmerDurationInMillis = 1200
            skeletonLayout?.maskCornerRadius = 75f

            skeletonLayout?.showSkeleton()
        } else {
            binding.skeleton.setGone()
            binding.scrollView.setVisible()

            skeletonLayout?.showOriginal()

            skeletonLayout = null
        }
    }

    /**
     * The extra key stays private. Callers read it through getLoanGuidExtraKey so that they put
     * the guid under the key that onCreate reads.
     */
    companion object {
        private const val LOAN_GUID_EXTRA_KEY = "LOAN_DETAILS_LOAN_GUID"

        /**
         * The key under which callers put the loan guid into the intent.
         */
        fun getLoanGuidExtraKey(): String {
            return LOAN_GUID_EXTRA_KEY
        }
    }
}
