/*
 * Shows a dialog that lets the user pick a document folder for a loan and passes the chosen Folder
 * to a callback supplied by the caller. The companion entry points first run a loan or destination
 * picker. They then create the fragment with the picked loan id in its arguments and the callback
 * in a field. onCreateDialog injects dependencies and builds the dialog in init, which picks a
 * folder source, subscribes to it and fills a RecyclerView with sorted folders plus a trailing
 * "Other" entry. Borrowers with the loan_context feature also get a borrower context header that
 * opens a context picker.
 */
package app.scan.ui

import android.app.AlertDialog
import android.app.Dialog
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import android.view.WindowInsets
import android.view.WindowManager
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.view.OnApplyWindowInsetsListener
import androidx.core.view.WindowInsetsCompat
import androidx.core.view.isVisible
import androidx.fragment.app.FragmentActivity
import androidx.fragment.app.FragmentManager
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.DividerItemDecoration
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import app.core.SessionStorage
import app.core.UserPermissions
import app.base2.BaseFragment
import borrower.BorrowerContext
import androidx.core.os.bundleOf
import app.di2.CustomResources
import app.contacts3.Contact
import app.contacts3.ContactId
import app.contacts3.ContactType
import app.contacts2.ContactsRepository
import repository.BorrowerContextRepository
import app.di.AppComponent
import app.loan.AbstractLoan
import app.loan.Folder
import app.loan.LoanId
import app.loan.LoanType
import app.documents.LoanRequestUtils
import app.util.FolderAdapter
import app.util.composeMain
import app.util.isTruthy
import app.util.maybeOf
import app.util.setGone
import app.util.setVisible
import app.util.showShortToast

import com.ralmetia.GlobalApplication
import com.ralmetia.auth.controllers.BorrowerContextPickerActivity
import com.ralmetia.loans.client.resources.R

import io.reactivex.Maybe

import javax.inject.Inject

import kotlinx.coroutines.flow.first
import kotlinx.coroutines.launch

/**
 * Implements OnApplyWindowInsetsListener so a view can be given IME insets as margins on API 30
 * and up, while init falls back to adjust-resize on older versions.
 */
class LoanDocFolderChooser : BaseFragment(), OnApplyWindowInsetsListener {

    @Inject lateinit var loanRequestUtils: LoanRequestUtils
    @Inject lateinit var userPermissions: UserPermissions
    @Inject lateinit var contactsRepository: ContactsRepository
    @Inject lateinit var sessionStorage: SessionStorage
    @Inject lateinit var cRes: CustomResources
    @Inject lateinit var app: GlobalApplication

    /**
     * Held only in memory and set by the companion factories right after construction; every use
     * is a safe call, so nothing is called when it is null.
     */
    private var folderCallback:  ((Folder) -> Unit)? = null
    /**
     * Starts as BorrowerContext.empty() and is reassigned by a coroutine in init; the header text
     * and the ids of the "Other" folder are read from whatever value it holds when that code runs.
     */
    private var borrowerContext = BorrowerContext.empty()
    /**
     * Only set below API 30 (R), where init switches the activity to adjust-resize; it stays null
     * otherwise, so onDestroy then restores nothing.
     */
    private var previousSoftInputMode: Int? = null

    override fun onDestroy() {
        super.onDestroy()
        // The host window's soft input mode changed in init goes back as it was.
        previousSoftInputMode?.let { mode -> activity?.window?.setSoftInputMode(mode) }
    }

    companion object {
        /**
         * Delegates to MultiLoanChooser, whose result maps loan types to ids that may each be
         * null.
         */
        private fun fetchLoanIds(fragmentManager: FragmentManager, onComplete: (Map<LoanType, LoanId?>) -> Unit) {
           return MultiLoanChooser.show(fragmentManager, onComplete)
        }

        /**
         * Once the multi-loan chooser reports, the dialog is created with the LOAN id if present,
         * else the LOAN_APP id, else null. Example: a map {LOAN: null, LOAN_APP: id7} stores id7
         * under "abstract_loan_id".
         */
        fun showFolderChooser(manager: FragmentManager, callback: (Folder) -> Unit) {
            fetchLoanIds(manager) { loanIdMap ->
                LoanDocFolderChooser().apply {
                    folderCallback = callback
                    arguments = bundleOf(
                        "abstract_loan_id" to (loanIdMap[LoanType.LOAN] ?: loanIdMap[LoanType.LOAN_APP])
                    )
                    show(manager, "LoanDocFolderChooser")
                }
            }
        }

        /**
         * Labels the loans, lets DestinationPicker show them under select_a_destination, then
         * opens this dialog for the picked loan's loanSpec; a null pick stores a null id, which
         * init handles as having no loan.
         */
        fun showDestinationChooser(manager: FragmentManager, listMaybe: Maybe<List<AbstractLoan>>, showCounterNumbers: Boolean, callback: (Folder) -> Unit) {
            showDestinationPicker(manager, R.string.select_a_destination, listMaybe.map { loans -> loans.pairFolders(showCounterNumbers) }) { loan ->
                LoanDocFolderChooser().apply {
                    folderCallback = callback

                    arguments = bundleOf("abstract_loan_id" to loan?.loanSpec)
                    show(manager, "LoanDocFolderChooser")
                }
            }
        }

        /**
         * Thin wrapper that always passes null as DestinationPicker's third argument.
         */
        private fun showDestinationPicker(fragmentManager: FragmentManager, stringResId: Int, loans: Maybe<List<Pair<String, AbstractLoan>>>, onPick: (AbstractLoan?) -> Unit) {
            DestinationPicker.show(fragmentManager, stringResId, null, loans, onPick)
        }

        /**
         * Each label is either formatCount of the 1-based position or the loan's id. For example,
         * the first of three loans with counters on gets formatCount(1).
         */
        private fun List<AbstractLoan>.pairFolders(showCounterNumbers: Boolean): List<Pair<String, AbstractLoan>> {
            return this.mapIndexed { i, loan ->
                if (showCounterNumbers) loan.formatCount(i + 1) to loan else loan.id to loan
            }
        }

    }

    /**
     * Called once from onCreateDialog after injection, because it reads the injected fields. It
     * inflates one of two layouts, starts the folder load and returns an AlertDialog whose shape
     * depends on the borrower and loan_context check.
     */
    private fun init(activity: FragmentActivity): Dialog {
        // Below API 30 the host activity is resized for the keyboard; the old mode is saved first
        // so onDestroy can restore it.
        if(android.os.Build.VERSION.SDK_INT < android.os.Build.VERSION_CODES.R) {
            previousSoftInputMode = activity.window?.attributes?.softInputMode
            activity.window?.setSoftInputMode(
                WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE
            )
        }

        val loanDocsRequest: Maybe<List<Folder>>

        // The same check decides the dialog shape at the end, so the two must stay in step: the
        // header lookups there need the views from this context layout.
        val folderOptionsLayout = if(userPermissions.isBorrower() && userPermissions.hasFeature("loan_context")) {
            val inflater = activity.layoutInflater
            inflater.inflate(R.layout.loan_doc_folder_chooser_with_context, null) as LinearLayout
        } else {
            activity.layoutInflater.inflate(R.layout.chooser, null) as LinearLayout
        }

        val loadingIndicator = folderOptionsLayout.findViewById<ProgressBar>(
            R.id.list_loading_indicator
        )
        val recyclerView = folderOptionsLayout.findViewById<RecyclerView>(R.id.list_recycler_view)
        recyclerView.setLayoutManager(LinearLayoutManager(activity))
        recyclerView.addItemDecoration(DividerItemDecoration(recyclerView.context, DividerItemDecoration.VERTICAL))
        // The key matches the one written by both companion factories; a missing argument gives
        // null.
        val loanId = arguments?.getParcelable<LoanId?>("abstract_loan_id")

        val contactId = ContactId(ContactType.APP_USER, sessionStorage.currentUser().id)
        // Sources are tried in order. An explicit loan id loads that loan's folders, with null
        // folders becoming an empty list. Otherwise a borrower gets documents for their own
        // app-user contact after that contact is fetched. Anyone else gets an empty list.
        loanDocsRequest = when {
            loanId != null -> {
                loanRequestUtils.loadLoan(loanId, false).map { details -> details.folders.orEmpty() }
            }
            userPermissions.isBorrower() -> {
                contactsRepository
                    .getContact(contactId, true)
                    .flatMap { loanRequestUtils.loadDocuments(Contact.AppUser(contactId)).toMaybe() }
            }
            else -> { maybeOf(emptyList()) }
        }

        val subscription = loanDocsRequest.composeMain()
            .subscribe(
                { folders ->
                    val docMappings = ArrayList<Folder>()
                    // Folders are sorted by name, and any whose category contains "other" are
                    // dropped, since a single "Other" entry is appended further down.
                    docMappings.addAll(
                        folders.sortedWith { a, b -> compareValues(a.name, b.name) }
                            .filter { folder -> !folder.category.contains("other") }
                    )

                    loadingIndicator.setGone()

                    docMappings.sortedWith { a, b -> compareValues(a.name, b.name) }

                    // Partners see no list unless the are_loan_docs_visible_for_partner setting is
                    // truthy; an empty result leads to the same path.
                    if((userPermissions.isPartner() && !cRes.getSetting("are_loan_docs_visible_for_partner").isTruthy()) || docMappings.isEmpty()) {
                        // Nothing to choose from: hand back a folder bound only to the loan or loan application
                        folderCallback?.invoke(
                            when (loanId?.type) {
                                // Example: a loanId of type LOAN_APP gives Folder(loanAppId =
                                // loanId) with loanId left null.
                                LoanType.LOAN -> Folder(loanId = loanId)
                                LoanType.LOAN_APP -> Folder(loanAppId = loanId)
                                else -> Folder()
                            }
                        )
                        dismiss()
                    }

                    // The "Other" folder is tied to the borrower context. A LOAN context yields a
                    // loan id and a LOAN_APP context a loan app id; any other type leaves both
                    // null.
                    val currentLoan = when {
                        borrowerContext.type == BorrowerContext.BorrowerContextType.LOAN -> LoanId(LoanType.LOAN, borrowerContext.id)
                        else -> null
                    }
                    val currentApp = when {
                        borrowerContext.type == BorrowerContext.BorrowerContextType.LOAN_APP -> LoanId(LoanType.LOAN_APP, borrowerContext.id)
                        else -> null
                    }
                    docMappings.add(
                        Folder(
                            loanAppId = currentApp,
                            loanId = currentLoan,
                            name = "Other"
                        )
                    )

                    recyclerView.setVisible()
                    // Each row shows the folder name; a tap dismisses the dialog and then passes
                    // that folder to the callback.
                    recyclerView.setAdapter(
                        FolderAdapter(requireContext(), docMappings.map { it.name to it }) {
                            dismiss()
                            folderCallback?.invoke(it)
                        }
                    )
                },
                { e -> onLoadError(activity, e) }
            )
        // Handed to BaseFragment.addDisposable, which takes the subscription from here on.
        addDisposable(subscription)

        return if(userPermissions.isBorrower() && userPermissions.hasFeature("loan_context")) {
            // Load the current borrower context and show it above the folders, with a way to switch it
            lifecycleScope.launch {
                borrowerContext = BorrowerContextRepository.create(app).contextFlow().first()
            }
            val borrowerContextLayout = folderOptionsLayout.findViewById<ConstraintLayout>(R.id.borrower_context)
            val borrowerContextTitle = folderOptionsLayout.findViewById<TextView>(R.id.borrower_context_title)
            val borrowerContextSubtitle = folderOptionsLayout.findViewById<TextView>(R.id.borrower_context_subtitle)
            val borrowerContextButton = folderOptionsLayout.findViewById<TextView>(R.id.borrower_context_button)
            // An empty title or subtitle hides its own view; when both are hidden, the whole
            // header is hidden too.
            if (borrowerContext.title.isNotEmpty()) {
                borrowerContextTitle.text = borrowerContext.title
            } else {
                borrowerContextTitle.setGone()
            }

            if (borrowerContext.subtitle.isNotEmpty()) {
                borrowerContextSubtitle.text = borrowerContext.subtitle
            } else {
                borrowerContextSubtitle.setGone()
            }

            if (!borrowerContextTitle.isVisible && !borrowerContextSubtitle.isVisible) {
                borrowerContextLayout.setGone()
            }
            // A locked context only hides the switch button; the header itself keeps its click
            // listener.
            borrowerContextButton.setVisibility(if (borrowerContext.isLocked) View.GONE else View.VISIBLE)

            // Tapping the header leaves this dialog and opens the borrower context picker instead
            // of choosing a folder.
            borrowerContextLayout.setOnClickListener {
                onWrongLoanClicked(activity, folderOptionsLayout)
            }

            val builder = AlertDialog.Builder(activity)
                .setView(folderOptionsLayout)
                .setNegativeButton(R.string.basic_cancel
                ) { dialogInterface, which ->
                    dismiss()
                }

            // SOFT_INPUT_STATE_VISIBLE is set on the dialog's own window, separately from the
            // activity-level mode changed at the start of init.
            builder.create().apply {
                window?.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE)
            }

        } else {
            // Without the context feature, the dialog carries a plain title instead of the header.
            val builder = AlertDialog.Builder(activity)
                .setTitle(R.string.what_type_of_doc)
                .setView(folderOptionsLayout)
                .setNegativeButton(R.string.basic_cancel
                ) { dialogInterface, which ->
                    dismiss()
                }

            builder.create().apply {
                window?.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE)
            }
        }
    }

    /**
     * Dismisses, logs the event and starts BorrowerContextPickerActivity with show_back_arrow set;
     * the folder callback is not invoked on this path.
     */
    private fun onWrongLoanClicked(activity: FragmentActivity, folderOptionsLayout: LinearLayout) {
        dismiss()
        logUtils.logEvent("CONTEXT_PICKER_scanner_wrong_loan")
        activity.startActivity(Intent(folderOptionsLayout.context, BorrowerContextPickerActivity::class.java).putExtra(
            "show_back_arrow", true))
    }

    override fun onApplyWindowInsets(v: View, insets: WindowInsetsCompat): WindowInsetsCompat {
        // On API 30 and up, the IME insets come from the view's root insets and are applied as
        // margins. The returned insets then hold only the IME type. Older versions, or a view
        // without root insets, get the incoming insets back unchanged.
        if(android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.R) {
            val imeInsets = v?.rootWindowInsets?.getInsets(WindowInsets.Type.ime())
            imeInsets?.let {
                (v?.layoutParams as ViewGroup.MarginLayoutParams).apply {
                    // Example: keyboard insets with bottom 800 and the rest 0 give a bottom margin
                    // of 800, so the view sits above the keyboard.
                    setMargins(it.left, it.top, it.right, it.bottom)
                    v?.layoutParams = this
                }
                return WindowInsetsCompat.toWindowInsetsCompat(
                    WindowInsets.Builder()
                        .setInsets(WindowInsets.Type.ime(), it)
                        .build()
                )
            }
        }

        return insets
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        // Injection has to happen before init, since init uses the injected fields straight away.
        inject(GlobalApplication.component)
        val activity = requireActivity()
        return init(activity)
    }

    override fun inject(component: AppComponent) {
        component.inject(this)
    }

    /**
     * A failed load shows a short toast and logs the exception; this handler does not dismiss the
     * dialog.
     */
    private fun onLoadError(activity: FragmentActivity, e: Throwable) {
        activity.showShortToast(R.string.select_a_folder)
        logUtils.logException(e)
    }
}
