/*
 * Shows one loan's details as a list with one line of text per row. The fragment arguments seed
 * the fragment-scoped view model with the loan, borrower, folder and folder name. onRefreshChanged
 * decides which load runs, and the view model's docsLiveData feeds the adapter. The host activity
 * steers the screen through the public methods (switch loan, insert rows, remove or rename the
 * folder), and a tapped row is passed back to it. The folder-removed signal closes the screen.
 */
package app.quavivo

import android.app.AlertDialog
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.TextView
import androidx.fragment.app.activityViewModels
import androidx.fragment.app.viewModels
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import app.bundle.bundleOf
import app.di.AppComponent
import app.loan.DocFolder
import app.loans2.NewLoanDetailsViewModel
import com.ralmetia.loans.client.R
import com.ralmetia.loans.client.activities.NewMyLoanActivity
import viewmodels.MyLoansViewModel

/**
 * One loan's details on the my-loan screen: the rows of the loan (its tasks, progress, documents),
 * of one of its document folders, or of its documents list, loaded through
 * [NewLoanDetailsViewModel]. A tapped row goes to the activity's action dispatcher. The folder
 * shown can be removed or renamed from the activity's menu.
 */
class NewLoanDetailsFragment : DocUploadFragment() {

    /**
     * Fragment-scoped, so the ids set in onViewCreated and the rows loaded belong to this fragment
     * alone. loansViewModel, by contrast, is shared with the activity.
     */
    private val detailsViewModel: NewLoanDetailsViewModel by viewModels()
    private val loansViewModel: MyLoansViewModel by activityViewModels()
    /**
     * Created with the fragment rather than the view, so it outlives view re-creation;
     * onViewCreated attaches it to each new RecyclerView.
     */
    private val adapter = RowsAdapter()
    /**
     * Starts from the arguments and is replaced by selectLoan. It is only read back through
     * selectedLoanGuid().
     */
    private var selectedLoanGuid: String? = null
    /**
     * Kept so onRefreshChanged can show the spinner and the row observer can hide it.
     */
    private var refreshLayout: SwipeRefreshLayout? = null

    override fun inject(appComponent: AppComponent) {
        appComponent.inject(this)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        inflater.inflate(R.layout.new_loan_details_fragment, container, false)

    override fun onViewCreated(view: View, bundle: Bundle?) {
        super.onViewCreated(view, bundle)
        // Missing arguments read as an empty Bundle, so every id below becomes null and every flag
        // takes its default.
        val args = arguments ?: Bundle()
        selectedLoanGuid = args.getString(ARG_SELECTED_LOAN_GUID)
        detailsViewModel.loanId = args.getString(ARG_LOAN_GUID)
        detailsViewModel.borrowerId = args.getString(ARG_APP_USER_GUID)
        detailsViewModel.docFolderId = args.getString(ARG_SELECTED_FOLDER)
        // Set only when given, so a name the view model already holds is kept when the argument is
        // absent.
        args.getString(ARG_FOLDER_NAME)?.let { detailsViewModel.folderName.value = it }

        val list = view.findViewById<RecyclerView>(R.id.loanDetailsList)
        list.layoutManager = LinearLayoutManager(requireContext())
        list.adapter = adapter
        val empty = view.findViewById<TextView>(R.id.loanDetailsEmpty)
        refreshLayout = view.findViewById<SwipeRefreshLayout>(R.id.loanDetailsRefresh).apply {
            // A swipe runs the same reload as the first load.
            setOnRefreshListener { onRefreshChanged(true) }
        }

        // Any new row list ends the spinner, whichever of the three loads produced it.
        detailsViewModel.docsLiveData.observe(viewLifecycleOwner) { rows ->
            refreshLayout?.isRefreshing = false
            // The create-loan-app row is appended only when the shared loans view model allows it
            // at this moment and the screen is not nested. The check runs once per emission, so a
            // later change to canCreateLoanApp shows only with the next row list.
            val shown = if (loansViewModel.canCreateLoanApp().value == true && !args.getBoolean(ARG_NESTED)) {
                rows + DocFolder.NewLoanAppAction(
                    text = getString(R.string.new_loan_app),
                    type = DocFolder.NewLoanAppAction.NewLoanAppType.CREATE_NEW_LOAN_APP
                )
            } else {
                rows
            }
            adapter.submit(shown)
            // Visibility follows the shown list, so the empty text never appears once the action
            // row has been appended.
            empty.visibility = if (shown.isEmpty()) View.VISIBLE else View.GONE
        }
        // removeLoan's result arrives here; once the view model reports the folder gone, the
        // screen steps back.
        detailsViewModel.folderRemoved.observe(viewLifecycleOwner) { removed ->
            if (removed == true) activity?.onBackPressed()
        }
        // This reaches into the host activity's layout. The bar shows unless the argument turns it
        // off.
        activity?.findViewById<View>(R.id.bottom_bar_include)?.visibility =
            if (args.getBoolean(ARG_SHOW_BOTTOM_NAV, true)) View.VISIBLE else View.GONE
        // The borrower context is fetched only on request, before the first load.
        if (args.getBoolean(ARG_GET_PROFILE)) detailsViewModel.getBorrowerContext()
        // The first load starts at once with the spinner on.
        onRefreshChanged(true)
    }

    /** Loads the rows again: the folder's documents, the loan's documents or the loan's details. */
    override fun onRefreshChanged(refresh: Boolean) {
        val args = arguments ?: Bundle()
        // The flag only drives the spinner; the load below runs either way.
        refreshLayout?.isRefreshing = refresh
        when {
            // The checks run in order. A non-blank folder id wins unless showRootFolder is set,
            // then the quaviVo flag applies, and otherwise the loan details load. For example,
            // folder "f1" with showRootFolder true and quaviVo false loads the loan details.
            !detailsViewModel.docFolderId.isNullOrBlank() && !args.getBoolean(ARG_SHOW_ROOT_FOLDER) ->
                detailsViewModel.getDocsInFolder()
            args.getBoolean(ARG_QUAVI_VO) -> detailsViewModel.getQuaviVo()
            else -> detailsViewModel.getLoanDetails()
        }
    }

    /** Puts [list] right after the row [id] (a folder opened in place). */
    fun refreshLoans(id: String, list: List<DocFolder>) {
        // The rows come back through docsLiveData, so the adapter updates through the observer,
        // not here.
        detailsViewModel.insertDocsAfter(id, list)
    }

    fun removeLoan() {
        // The result comes back through folderRemoved, observed in onViewCreated.
        detailsViewModel.removeDocFolder()
    }

    /** Asks for the folder's new name, then renames it. */
    fun renameLoan() {
        // Prefilled with the current folder name, or left empty when there is none.
        val input = EditText(requireContext()).apply { setText(getFolderName() ?: "") }
        AlertDialog.Builder(requireContext())
            .setTitle(R.string.new_loan_details_rename_title)
            .setView(input)
            .setPositiveButton(R.string.rename) { _, _ ->
                val name = input.text.toString().trim()
                // The name is trimmed and a blank one is dropped, so the dialog closes without
                // renaming.
                if (name.isNotEmpty()) detailsViewModel.renameDocFolder(name)
            }
            .setNegativeButton(android.R.string.cancel, null)
            .show()
    }

    /** Shows the loan [id] in place of the one shown. */
    fun selectLoan(id: String) {
        selectedLoanGuid = id
        detailsViewModel.loanId = id
        // The folder is cleared so the reload takes the loan branch instead of opening the
        // previous loan's folder.
        detailsViewModel.docFolderId = null
        onRefreshChanged(true)
    }

    fun selectedLoanGuid(): String? = selectedLoanGuid

    fun getFolderName(): String? = detailsViewModel.folderName.value

    /** The rows as one line of text each; a tap hands the row to the activity's dispatcher. */
    private inner class RowsAdapter : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
        /**
         * Replaced whole on each submit; no diffing is done.
         */
        private var rows: List<DocFolder> = emptyList()

        fun submit(list: List<DocFolder>) {
            rows = list
            // A whole-list notify, so each update rebinds every visible row.
            notifyDataSetChanged()
        }

        override fun getItemCount(): Int = rows.size

        /**
         * Every row is a simple_list_item_1 view, which is what lets onBindViewHolder cast
         * itemView to TextView.
         */
        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder =
            object : RecyclerView.ViewHolder(
                LayoutInflater.from(parent.context).inflate(android.R.layout.simple_list_item_1, parent, false)
            ) {}

        override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
            val row = rows[position]
            (holder.itemView as TextView).text = rowText(row)
            // The listener is set at each bind so it carries this position's row. Outside
            // NewMyLoanActivity the tap does nothing.
            holder.itemView.setOnClickListener { (activity as? NewMyLoanActivity)?.setNewLoanDetail(row) }
        }
    }

    companion object {
        /**
         * Argument keys shared by createWithDefaults and the readers in onViewCreated and
         * onRefreshChanged.
         */
        private const val ARG_APP_USER_GUID = "appUserGuid"
        private const val ARG_LOAN_GUID = "loanGuid"
        private const val ARG_SELECTED_LOAN_GUID = "selectedLoanGuid"
        private const val ARG_QUAVI_VO = "quaviVo"
        private const val ARG_FOLDER_NAME = "folderName"
        private const val ARG_SHOW_BOTTOM_NAV = "showBottomNav"
        private const val ARG_SHOW_ROOT_FOLDER = "showRootFolder"
        private const val ARG_SELECTED_FOLDER = "selectedFolder"
        private const val ARG_NESTED = "isNestedScreen"
        private const val ARG_GET_PROFILE = "isGetProfile"

        fun createWithDefaults(
            appUserGuid: String,
            loanGuid: String?,
            selectedLoanGuid: String? = null,
            quaviVo: Boolean = false,
            folderName: String? = null,
            showBottomNav: Boolean = true,
            showRootFolder: Boolean = false,
            selectedFolder: String? = null,
            isNestedScreen: Boolean = false,
            isGetProfile: Boolean = false
        ): NewLoanDetailsFragment = NewLoanDetailsFragment().apply {
            // The defaults here match those the readers fall back to. For example, showBottomNav
            // is true both here and in getBoolean(ARG_SHOW_BOTTOM_NAV, true).
            arguments = bundleOf(
                ARG_APP_USER_GUID to appUserGuid,
                ARG_LOAN_GUID to loanGuid,
                ARG_SELECTED_LOAN_GUID to selectedLoanGuid,
                ARG_QUAVI_VO to quaviVo,
                ARG_FOLDER_NAME to folderName,
                ARG_SHOW_BOTTOM_NAV to showBottomNav,
                ARG_SHOW_ROOT_FOLDER to showRootFolder,
                ARG_SELECTED_FOLDER to selectedFolder,
                ARG_NESTED to isNestedScreen,
                ARG_GET_PROFILE to isGetProfile
            )
        }

        /** The text a row shows: its title, or for a label line "label: value". */
        fun rowText(row: DocFolder): String = when (row) {
            is DocFolder.LoanActionDetail -> row.title ?: row.status ?: ""
            is DocFolder.KeyValueItem -> listOfNotNull(row.key, row.value).joinToString(": ")
            is DocFolder.BorrowerTaskAction -> row.title ?: ""
            is DocFolder.RequestAccessAction -> row.title ?: row.text ?: ""
            is DocFolder.LoanProgressAction -> row.title ?: row.text
            is DocFolder.DocumentSendAction -> row.title ?: row.documentName ?: ""
            is DocFolder.NewLoanAppAction -> row.text ?: ""
            is DocFolder.AlertAction -> row.title ?: row.message ?: ""
            is DocFolder.RequestInfoAction -> row.title ?: row.text ?: ""
            is DocFolder.GroupToggleAction -> row.title ?: ""
            is DocFolder.LoanAppLinkAction -> row.title ?: row.description ?: ""
            is DocFolder.DividerAction -> ""
            is DocFolder.DocLinkRequestAction -> row.requestGuid
            is DocFolder.NoticeAction -> row.title ?: ""
        }
    }
}
