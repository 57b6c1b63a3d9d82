/*
 * Shows a dialog where the user types or picks a document name, then matches that name to a loan
 * folder and a document recommendation. The companion first asks for loans through
 * MultiLoanChooser, then creates the fragment with a Bundle of arguments and a callback.
 * onCreateDialog injects the dependencies, and buildDialog reads the arguments, wires the
 * expandable list, starts one folder load and one recommendation load into the adapter, and
 * filters the list as text changes. Tapping a child in non-editable mode and pressing OK both end
 * in submitDocName, which dismisses the dialog and then calls onSelected. The host activity's
 * window is changed while the dialog is built and restored in onDestroy.
 */
package app.scan.ui

import android.annotation.SuppressLint
import android.app.AlertDialog
import android.app.Dialog
import android.content.DialogInterface
import android.os.Build
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.View
import android.view.ViewGroup
import android.view.WindowInsets
import android.view.WindowManager
import android.widget.EditText
import android.widget.ExpandableListView
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.Toast

import androidx.core.view.OnApplyWindowInsetsListener
import androidx.core.view.WindowInsetsCompat
import androidx.fragment.app.FragmentActivity
import androidx.fragment.app.FragmentManager

import app.base2.BaseFragment
import app.contact.ProfileRepository
import app.contacts2.CacheInserter
import app.contacts2.ConnectivityFilter
import app.contacts2.ContactsRepository
import app.contacts3.Contact
import app.core.SessionStorage
import app.core.UserPermissions
import app.di.AppComponent
import app.di2.CustomResources
import app.documents.LetterRepository
import app.documents.LoanRequestUtils
import app.loan.Folder
import app.loan.LoanId
import app.loan.LoanType
import app.loan.docs.FolderSelection
import documents.DocRecommendationProvider
import app.util.setGone
import app.util.setInvisible

import com.ralmetia.GlobalApplication
import com.ralmetia.loans.client.app.R

import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.functions.Predicate
import io.reactivex.schedulers.Schedulers

import javax.inject.Inject

/**
 * As an OnApplyWindowInsetsListener, onApplyWindowInsets below turns keyboard insets into margins
 * on the view it is given.
 */
class DocNameChooserDialog : BaseFragment(), OnApplyWindowInsetsListener {

    @Inject lateinit var profileRepository: ProfileRepository
    @Inject lateinit var loanUtils: LetterRepository
    @Inject lateinit var loanRequestUtils: LoanRequestUtils
    @Inject lateinit var userPermissions: UserPermissions
    /**
     * Passed to the adapter when the adapter is first created.
     */
    @Inject lateinit var cRes: CustomResources
    @Inject lateinit var docRecommendationProvider: DocRecommendationProvider
    @Inject lateinit var contactsRepository: ContactsRepository
    @Inject lateinit var sessionStorage: SessionStorage

    private lateinit var search: EditText
    /**
     * Set by show and showForFolder before the dialog is shown, and called only from submitDocName
     * after dismiss, with the typed name, the matched folder or null, and the matched
     * recommendation or null.
     */
    private var onSelected: ((docType: String, folder: Folder?, documentRecommendation: FolderSelection?) -> Unit)? =
            null

    /**
     * Lazy because requireActivity throws until the fragment is attached; it is first used inside
     * buildDialog.
     */
    private val adapter by lazy {
        DocsExpandableAdapter(requireActivity(), cRes)
    }

    /**
     * Holds both load subscriptions; clear disposes them but leaves the composite usable, so later
     * additions still work.
     */
    private val disposables = CompositeDisposable()

    override fun inject(component: AppComponent) {
        component.inject(this)
    }

    override fun onDestroyView() {
        // Disposing here stops late results from reaching the adapter or the spinner after the
        // view is gone.
        disposables.clear()
        super.onDestroyView()
    }

    /**
     * Set only below API 30; while it is null, onDestroy restores nothing on those versions.
     */
    private var previousSoftInputMode: Int? = null

    override fun onDestroy() {
        super.onDestroy()
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            // On API 30+ this always sets true, whatever the window had before buildDialog changed
            // it.
            activity?.window?.setDecorFitsSystemWindows(true)
        } else {
            previousSoftInputMode?.let { mode -> activity?.window?.setSoftInputMode(mode) }
        }
    }

    override fun onApplyWindowInsets(view: View, insetsCompat: WindowInsetsCompat): WindowInsetsCompat {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            // The margins come from the IME insets of the root window, not from insetsCompat; for
            // example, a keyboard 800 px tall gives a bottom margin of 800.
            val insets = view?.rootWindowInsets?.getInsets(WindowInsets.Type.ime())
            if (insets != null && view != null) {
                val mlp = view.layoutParams as ViewGroup.MarginLayoutParams
                mlp.setMargins(insets.left, insets.top, insets.right, insets.bottom)
                view.layoutParams = mlp
                // The returned insets hold only the IME type. Below API 30, or when no insets are
                // found, the incoming insets pass through unchanged.
                return WindowInsetsCompat.toWindowInsetsCompat(
                        WindowInsets.Builder().setInsets(WindowInsets.Type.ime(), insets).build())
            }
        }
        return insetsCompat
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        // Must run before buildDialog, which reads sessionStorage, cRes and the repositories; a
        // lateinit field read before injection throws.
        inject(GlobalApplication.component)

        return buildDialog(requireActivity())
    }

    @SuppressLint("InflateParams")
    private fun buildDialog(activity: FragmentActivity): Dialog {
        // This changes the host activity's window, not the dialog's, and onDestroy restores it. On
        // API 30+ the layout goes edge to edge; older versions resize for the keyboard instead.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            activity.window?.setDecorFitsSystemWindows(false)
        } else {
            previousSoftInputMode = activity.window?.attributes?.softInputMode
            activity.window?.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE)
        }

        val view = activity.layoutInflater.inflate(R.layout.doc_name_chooser, null) as LinearLayout
        search = view.findViewById(R.id.doc_name_text)
        // A missing DOC_NAME gives an empty field, and setSelection then puts the cursor at
        // position 0.
        val docName = arguments?.getString(DOC_NAME) ?: ""
        if (arguments?.getBoolean(FOLDER) == true) {
            search.hint = getString(R.string.enter_folder_name)
        }
        // In non-editable mode the text field is hidden, so the only way to choose is to tap a
        // list item.
        val nonEditable = arguments?.getBoolean(NON_EDITABLE) ?: false
        if (nonEditable) {
            search.setGone()
        }
        search.setText(docName)
        search.setSelection(docName.length)

        val dropro = view.findViewById<ExpandableListView>(R.id.doc_name_dropdown)
        dropro.setGroupIndicator(null)
        dropro.setAdapter(adapter)
        // Non-editable mode submits the tapped name at once. Editable mode only copies it into the
        // field, and the TextWatcher then filters the list on it. Items that are neither
        // FolderSelection nor String are ignored, and the click always counts as handled.
        dropro.setOnChildClickListener({ _, _, groupPosition, childPosition, _ ->
            val item = adapter.getChild(groupPosition, childPosition)
            if (nonEditable) {
                if (item is FolderSelection) {
                    submitDocName(item.name)
                } else if (item is String) {
                    submitDocName(item.toString())
                }
            } else {
                if (item is FolderSelection) {
                    search.setText(item.name)
                } else if (item is String) {
                    search.setText(item.toString())
                }
            }
            true
        })

        val me = sessionStorage.currentContactId()

        val selectedLoanId: LoanId? = arguments?.getParcelable(SELECTED_LOAN)
        val selectedLoanAppId: LoanId? = arguments?.getParcelable(SELECTED_LOAN_APP)

        // The loan application id wins over the loan id. Without either, a blank contact id gives
        // an empty stream that completes without calling setFolders. Otherwise the folders come
        // from the contact's documents.
        disposables.add((when {
            selectedLoanAppId != null -> loanRequestUtils.loadLoan(selectedLoanAppId, false)
                    .map({ it.folders.orEmpty() }).toObservable()
            selectedLoanId != null -> loanRequestUtils.loadLoan(selectedLoanId, false)
                    .map({ it.folders.orEmpty() }).toObservable()
            // A user without an id gets no folders
            me.id.isNullOrBlank()->
                Observable.empty<List<Folder>>()
            else ->
                Observable.concat(
                    // Fetch from cache
                    Observable.just(me)
                        .filter(ConnectivityFilter(false, contactsRepository))
                        .flatMapMaybe({
                            contactsRepository.cache.fetch(it)
                        }),
                    // Fetch from network + insert into cache
                    contactsRepository.fetchRemoteContacts(me)
                        .flatMapMaybe(CacheInserter(contactsRepository))
                )
                        .filter(ChangeEventFilter<Contact>())
                        .ofType(Contact.AppUser::class.java)
                        .distinctUntilChanged()
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .flatMapSingle {
                            loanRequestUtils.loadDocuments(it)
                        }
        }).subscribe({
            adapter.setFolders(it)
        }, {
            logUtils.logError(it)
            it.printStackTrace()
        }))

        val loadingSpinner = view.findViewById<ProgressBar>(R.id.progress_bar)
        loadingSpinner.visibility = View.VISIBLE
        // Each emitted list gets an "Other" entry appended at its end, so two recommendations
        // become three entries. The spinner is hidden on success, on error and on completion,
        // which also covers a stream that ends with no items.
        disposables.add(docRecommendationProvider.loadRecommendations(force = true)
                .map {
                    val list = it.toMutableList()
                    list.add(FolderSelection(name = getString(R.string.other)))
                    list.toList()
                }
                .subscribe({
                    adapter.setRecommendations(it)
                    loadingSpinner.setInvisible()
                },
                        {
                    it.printStackTrace()
                    logUtils.logError(it)
                    loadingSpinner.setInvisible()
                },
                        {
                    loadingSpinner.setInvisible()
                }))

        search.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable?) {
                // An empty field resets the filter instead of filtering on an empty string.
                if (s != null && s.length > 0) {
                    adapter.filter.filter(s)
                } else {
                    adapter.resetFilter()
                }
            }

            override fun beforeTextChanged(charSequence: CharSequence, start: Int, count: Int, after: Int) {
            }

            override fun onTextChanged(charSequence: CharSequence, start: Int, before: Int, count: Int) {}
        })

        val builder = AlertDialog.Builder(activity)
            .setTitle(
                    if (arguments?.getBoolean(FOLDER) == true) {
                        R.string.send_doc_choose_doc_folder
                    } else if (nonEditable) {
                        R.string.send_doc_choose_doc_type
                    } else {
                        R.string.send_doc_choose_doc_name
                    }
            )
            .setView(view)
            .setNegativeButton(R.string.basic_cancel) { _, _ ->
                dismiss()
            }

        // If non editable -> then a doc selection can be made via doclist chooser
        if (!nonEditable) {
            // The empty listener only makes the button appear; its real click handler is attached
            // when the dialog is shown.
            builder.setPositiveButton(R.string.basic_ok) { _, _ -> }
        }

        val dialog = builder.create()
        // Asks for the keyboard to open as soon as the dialog appears.
        dialog.window?.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE)
        if (!nonEditable) {
            dialog.setOnShowListener { dialogInterface ->
                // Setting the OK button this way prevents the dialog from closing when save is pressed
                // in case the user has not set doc name
                val b = (dialogInterface as AlertDialog).getButton(DialogInterface.BUTTON_POSITIVE)
                b.setOnClickListener(View.OnClickListener {
                    submitDocName(search.text.toString())
                })
            }
        }
        return dialog
    }

    fun submitDocName(docName: String) {
        // An empty name shows a toast and keeps the dialog open, so the user can still type a
        // name.
        if (docName.isEmpty()) {
            Toast.makeText(activity, getString(R.string.must_choose_doc_name), Toast.LENGTH_SHORT).show()
        } else {
            // Both matches ignore case. For example, "payslip" finds a folder named "Payslip",
            // while "Tax" with no folder of that name falls back to the first folder whose
            // category contains "other". When neither search finds anything, folder stays null.
            val folder = adapter.getSelectedFolders().find {
                docName.equals(it.name, true)
            } ?: adapter.getSelectedFolders().find { it.category.contains("other", true) }
            // Typing "other" matches the "Other" entry added to the recommendations, so doc is not
            // null in that case.
            val doc = adapter.getSelectedRecommendations().find {
                docName.equals(it.name, true)
            }
            // The dialog is dismissed before the handler runs, so the handler can open another
            // dialog without this one in the way.
            dismiss()
            onSelected?.invoke(docName, folder, doc)
        }
    }

    companion object {

        private const val DOC_NAME = "DOC_NAME"
        private const val FOLDER = "FOLDER"
        private const val NON_EDITABLE = "NON_EDITABLE"
        private const val SELECTED_LOAN = "SELECTED_LOAN"
        private const val SELECTED_LOAN_APP = "SELECTED_LOAN_APP"

        /**
         * FOLDER and NON_EDITABLE are never set here, so getBoolean reads false and the dialog
         * stays editable with the document-name title.
         */
        fun show(manager: FragmentManager,
                 currentName: String,
                 handler: (docType: String, folder: Folder?, documentRecommendation: FolderSelection?) -> Unit) {
            loadLoans(manager) { loans: Map<LoanType, LoanId> ->

                DocNameChooserDialog().apply {
                    onSelected = handler
                    arguments = Bundle().apply {
                        putString(DOC_NAME, currentName)
                        // The loan application id is stored only when that key exists.
                        // SELECTED_LOAN is stored without a check, as null when it is absent, and
                        // getParcelable then returns null.
                        if (loans.containsKey(LoanType.LOAN_APP)) {
                            putParcelable(SELECTED_LOAN_APP, loans[LoanType.LOAN_APP])
                        }
                        putParcelable(SELECTED_LOAN, loans[LoanType.LOAN])
                    }
                }
                        .show(manager, "DocNameChooser")
            }

        }

        fun showForFolder(
            manager: FragmentManager,
            currentName: String,
            forFolder: Boolean,
            handler: (docType: String, folder: Folder?, documentRecommendation: FolderSelection?) -> Unit) {
            loadLoans(manager) { loans: Map<LoanType, LoanId> ->

                DocNameChooserDialog().apply {
                    onSelected = handler
                    arguments = Bundle().apply {
                        putString(DOC_NAME, currentName)
                        putBoolean(FOLDER, forFolder)
                        if (loans.containsKey(LoanType.LOAN_APP)) {
                            putParcelable(SELECTED_LOAN_APP, loans[LoanType.LOAN_APP])
                        }
                        putParcelable(SELECTED_LOAN, loans[LoanType.LOAN])
                    }
                }
                        .show(manager, "DocNameChooser")
            }
        }

        private fun loadLoans(manager: FragmentManager, onLoaded: (Map<LoanType, LoanId>) -> Unit) {
            // Pairs with a null id are dropped; for example, LOAN_APP→null and LOAN→id become a
            // map holding only LOAN→id. If a type appears more than once, toMap keeps the last
            // one.
            MultiLoanChooser.show(manager) { loans -> onLoaded(loans.mapNotNull { (type, id) -> id?.let { type to it } }.toMap()) }
        }

        /**
         * Never shows this dialog and always passes an empty name. With permission, the folder
         * chooser supplies the folder; without it, the handler runs at once with nulls.
         */
        fun showIfPermitted(manager: FragmentManager,
                            userPermissions: UserPermissions,
                            handler: (docType: String, folder: Folder?, documentRecommendation: FolderSelection?) -> Unit) {

            if (userPermissions.canSelectFolders()) {
                LoanDocFolderChooser.showFolderChooser(manager) {
                    handler.invoke("", it, null)
                }
            } else {
                handler.invoke("", null, null)
            }
        }
    }

    /**
     * T is not used by the test, which checks only whether the argument is an AppUser.
     */
    class ChangeEventFilter<T> : Predicate<Contact> {
        override fun test(it: Contact): Boolean {
            return it is Contact.AppUser
        }
    }
}
