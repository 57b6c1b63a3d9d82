/*
 * Hosts the verification flow for one borrower, swapping child pages inside one container as the
 * shared view model emits states. Child pages call the public methods here, which start a view
 * model request and then either stack a page or replace the current one. The state observer clears
 * the pull-to-refresh spinner and any progress dialog, and shows the page that matches each state.
 * Back and home pop the child stack, and finish the activity once one child page remains.
 */
package voie

import android.os.Bundle
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import androidx.activity.OnBackPressedCallback
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import androidx.fragment.app.activityViewModels
import androidx.fragment.app.commit
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import app.base2.BaseViewFragment
import androidx.core.os.bundleOf
import app.di.AppComponent
import app.loan.Document
import app.loan.model.OrderVOIEInput
import app.util.isAccentDark
import res.ViewIds
import com.ralmetia.loans.client.AppResources.R
import com.ralmetia.pdf.PdfViewerFragmentNew
import com.ralmetia.verification.controllers.VOIEActivity
import com.ralmetia.verification.models.VOIEBorrower
import com.ralmetia.verification.models.VOIEOrder
import com.ralmetia.verification.models.VOIEOrderFormData
import com.ralmetia.verification.models.VOIEStateData
import dialogs.ProgressDialog2
import app.ui.SnackbarHelper

class VoieHostFragment: BaseViewFragment() {

    /**
     * Scoped to the activity, so this fragment and its child pages share one instance.
     */
    private val viewModel: VoieViewModel by activityViewModels()
    /**
     * Assigned only when an order summary state arrives, just before the report page opens; the
     * refresh menu passes it on to the sheet.
     */
    private lateinit var orders: List<VOIEOrder>
    private var borrower: VOIEBorrower? = null
    /**
     * Index into the activity's borrower list; view model calls other than the reminder email are
     * keyed by it.
     */
    private var borrowerPosition: Int = 0
    private var progressDialog: ProgressDialog2? = null

    /**
     * Throws when the fragment is hosted by any other activity.
     */
    fun getVoieActivity(): VOIEActivity = requireActivity() as? VOIEActivity ?:
            throw IllegalStateException("Fragment created on wrong activity")

    override fun inject(appComponent: AppComponent) {
        appComponent.inject(this)
    }

    /***
     * Approves the order, then shows the order selection page again.
     */
    fun approveOrder(orderGuid: String) {
        viewModel.approveVoie(borrowerPosition, orderGuid)
        replaceChildFragment(OrderSelectionFragment())
    }

    /**
     * The dialog stays up until the observer receives the next state.
     */
    fun loadPdf(loanDocGuid: String) {
        showProgress(getString(R.string.voie_getting_pdf))
        viewModel.downloadVoiePdf(borrowerPosition, loanDocGuid)
    }

    fun openConfirmApprove(orderGuid: String) {
        replaceChildFragment(VoieConfirmApproveFragment(), bundleOf(
            "orderGuid" to orderGuid
        ))
    }

    fun openConfirmRefresh(updatedAt: String, orderGuid: String) {
        replaceChildFragment(
            VoieConfirmRefreshFragment(), bundleOf(
                "updatedAt" to updatedAt,
                "orderGuid" to orderGuid
            )
        )
    }

    override fun onCreateOptionsMenu(menu: Menu, inflater: MenuInflater) {
        super.onCreateOptionsMenu(menu, inflater)

        // findFragmentById returns the page most recently added to the container, so the menu is
        // inflated only while the report or the PDF viewer is on top.
        val fragment = childFragmentManager.findFragmentById(R.id.voie_main_fragment_container)
        if(fragment?.let {
            it is VoieReportFragment || it is PdfViewerFragmentNew } == true)
            inflater.inflate(R.menu.voie_menu, menu).also {
                if(getVoieActivity().isAccentDark()){
                    menu.findItem(R.id.voie_menu).icon.setTint(ContextCompat.getColor(getVoieActivity(), R.color.white))
                }
            }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.voie_page_fragment, container, false)
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        when (item.itemId) {
            android.R.id.home -> when {
                else -> popOrHandleBack()
            }
            // The borrower's name and phone are both null when the position had no borrower.
            R.id.voie_menu -> VoieRefreshReportSheet.show(childFragmentManager, orders, borrower?.fullName, borrower?.phone)
        }
        return super.onOptionsItemSelected(item)
    }

    /**
     * With OrderSelectionFragment and a stacked confirm page, the size is 2 and the top page is
     * popped; with one page left, the activity finishes.
     */
    private fun popOrHandleBack(){
        val fragments = childFragmentManager.fragments
        when {
            fragments.size <= 1 -> getVoieActivity().finish()
            else -> childFragmentManager.popBackStack()
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Defaults to 0 when the arguments or the key are missing; getOrNull leaves borrower null
        // for an index past the list.
        borrowerPosition = arguments?.getInt("VOIE_BORROWER_POSITION") ?: 0
        borrower = getVoieActivity().getBorrowers().getOrNull(borrowerPosition)

        setHasOptionsMenu(true)

        // Bound to the view lifecycle, so the callback is removed when the view is destroyed.
        getVoieActivity().onBackPressedDispatcher.addCallback(viewLifecycleOwner, object: OnBackPressedCallback(true) {
            override fun handleOnBackPressed() = popOrHandleBack()
        })

        // On restore, the fragment manager brings back the child pages itself, so the first page
        // is added only on a fresh start.
        if (savedInstanceState == null) childFragmentManager.beginTransaction().apply {
            add(R.id.voie_main_fragment_container, OrderSelectionFragment())
        }.commit()

        initState()

        viewModel.reloadOrderFormOrBorrowersForOwner(borrowerPosition)

        // Pulling down repeats the same reload; the observer turns the spinner off when the next
        // state arrives.
        requireView().findViewById<SwipeRefreshLayout>(ViewIds.swipeRefresh).setOnRefreshListener {
            viewModel.reloadOrderFormOrBorrowersForOwner(borrowerPosition)
        }
    }

    fun startOrdering(orderData: OrderVOIEInput) {
        showProgress(getString(R.string.voie_ordering_voie))
        viewModel.placeOrderForOwner(borrowerPosition, orderData)
    }

    /**
     * The replace removes the other pages in the container, so fragments.size is 1 and back from
     * this page finishes the activity.
     */
    fun showRefreshingFragment(orderGuid: String) {
        viewModel.refreshVoie(borrowerPosition, orderGuid)
        replaceChildFragment(RefreshingFragment(), addToBackStack = false)
    }

    fun sendReminderEmail(orderGuid: String) {
        viewModel.sendReminderEmail(orderGuid)
        replaceChildFragment(VoieEmailSentFragment(), bundleOf(
            "borrowerName" to borrower?.fullName
        ))
    }

    private fun initState() {
        // Each state clears the spinner, and after the matching page is shown it closes any dialog
        // started by loadPdf or startOrdering.
        viewModel.observeState(borrowerPosition, viewLifecycleOwner) { state ->
            requireView().findViewById<SwipeRefreshLayout>(ViewIds.swipeRefresh).isRefreshing = false

            when(state) {
                is VOIEStateData.VOIEOrderFormStateData -> openOrderForm(state.formData)
                is VOIEStateData.VOIEOrderSummary -> {
                    orders = state.orders
                    openOrderSummary(state.orders)
                }
                is VOIEStateData.VOIEOrdered -> openOrderedFragment(
                    false, state.orderGuid, state.borrowerName, state.orderDate
                )
                is VOIEStateData.VOIEOrderSuccess -> openOrderedFragment(
                    true, borrowerName = state.borrowerName
                )
                is VOIEStateData.VOIEApproved -> {
                    view?.let{
                        SnackbarHelper.show(
                            it, getString(R.string.voie_report_has_been_approved), null, 5000
                        ).show()
                    }
                    // Reloads this borrower's data after the message; the next state that arrives
                    // here rebuilds the page.
                    viewModel.reloadOrderFormOrBorrowersForOwner(borrowerPosition)
                }
                is VOIEStateData.VOIEOrderPDF -> openPdfViewer(state.document)
            }
            dismissProgress()
        }
    }

    private fun openPdfViewer(document: Document){
        replaceChildFragment(PdfViewerFragmentNew(), bundleOf(
            "loan_doc" to document
        ))
    }

    /**
     * With addToBackStack, the page is added over the current one and recorded under its class
     * name, so back pops it. Otherwise replace removes every page in the container and records
     * nothing.
     */
    private fun replaceChildFragment(fragment: Fragment, bundle: Bundle = bundleOf(), addToBackStack: Boolean  = true) {
        fragment.arguments = bundle

        childFragmentManager.commit {
            // The pop enter and pop exit slots reuse the enter and exit animations.
            setCustomAnimations(
                R.anim.slide_in_right,
                R.anim.slide_out_left,
                R.anim.slide_in_right,
                R.anim.slide_out_left
            )
            if (addToBackStack) {
                add(R.id.voie_main_fragment_container, fragment)
                addToBackStack(fragment::class.java.name)
            } else {
                replace(R.id.voie_main_fragment_container, fragment)
            }
        }
    }

    private fun openOrderSummary(orders: List<VOIEOrder>){
        // Copied into an ArrayList, which is Serializable, so bundleOf can store it.
        val ordersPassable = arrayListOf<VOIEOrder>()
        ordersPassable.addAll(orders)
        replaceChildFragment(VoieReportFragment(), bundleOf(
            "orders" to ordersPassable
        ), false)
    }

    private fun openOrderForm(formData: VOIEOrderFormData) {
        replaceChildFragment(OrderFormFragment(), bundleOf(
            "formData" to formData
        ), false)
    }

    private fun openOrderedFragment(
        openedFromForm: Boolean,
        orderGuid: String? = null, borrowerName: String?, orderedAt: String? = null
    ) {
        // The success path passes fromForm true with no guid or date; the already-ordered path
        // passes false with all three.
        replaceChildFragment(OrderedFragment(), bundleOf(
            "fromForm" to openedFromForm,
            "orderGuid" to orderGuid,
            "borrowerName" to borrowerName,
            "orderDate" to orderedAt
        ), false)
    }

    fun showProgress(text: String?) {
        // Closing the previous dialog first keeps a single dialog on screen when two requests
        // start in a row.
        dismissProgress()

        // Null or empty text uses the create overload that takes no message.
        progressDialog = if (text.isNullOrEmpty()) ProgressDialog2.create(getVoieActivity())
            else ProgressDialog2.create(getVoieActivity(), text)
    }

    fun dismissProgress() {
        // progressDialog keeps its reference after this call.
        ProgressDialog2.dismiss(progressDialog)
    }
}
