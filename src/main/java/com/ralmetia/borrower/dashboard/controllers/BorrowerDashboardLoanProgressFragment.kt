/*
 * Shows the loan's progress as a swipe-to-refresh list of dashboard cards fed by a view model
 * shared with the hosting BorrowerDashboardActivity. Each refresh starts by validating the
 * borrower context. A valid context optionally shows a one-time snackbar and then loads progress
 * items, while a null context stops the spinner and forces the user into the context picker
 * through a dialog. Each item emission clears the list and observers and builds the cards again.
 * The spinner's isRefreshing flag is also used to avoid overlapping validations.
 */
package com.ralmetia.borrower.dashboard.controllers

import android.app.AlertDialog
import android.content.DialogInterface
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.view.children
import androidx.fragment.app.activityViewModels
import app.base2.BaseViewFragment
import app.contact.ProfileRepository
import app.databinding.LoanProgressBinding
import app.di.AppComponent
import dashboard.BorrowerDashboardItem
import app.documents.AssignmentProvider
import app.documents.PicassoUtils
import borrower.BorrowerContext.BorrowerContextType
import app.mapper2.BorrowerDashboardViewHandler
import app.mapper2.BorrowerDashboardViewModel
import app.ui.SnackbarHelper
import app.util.applyColorScheme
import app.util.setGone
import com.google.android.material.snackbar.Snackbar
import com.ralmetia.auth.controllers.BorrowerContextPickerActivity
import com.ralmetia.borrower.dashboard.views.DashboardDocCard
import com.ralmetia.loans.client.AppResources.R
import javax.inject.Inject
import kotlinx.coroutines.flow.asFlow

class BorrowerDashboardLoanProgressFragment : BaseViewFragment() {
    @Inject lateinit var dashboardRepository: AssignmentProvider
    @Inject lateinit var dashboardPreferences: ProfileRepository
    @Inject lateinit var contextStore: PicassoUtils
    /**
     * Set in onViewCreated ahead of the item observer, so renderItems always finds it initialized.
     */
    lateinit var borrowerDashboardViewHandler: BorrowerDashboardViewHandler
    /**
     * Shared with the activity, so fragments of that activity using this view model see the same
     * items, context and contextChanged flag.
     */
    val viewModel: BorrowerDashboardViewModel by activityViewModels()
    private lateinit var binding: LoanProgressBinding
    /**
     * Holds one removal action per document-card observer that is still registered; the next
     * render runs them before creating new cards.
     */
    private val cardDetachers = mutableListOf<() -> Unit>()

    override fun inject(appComponent: AppComponent) = appComponent.inject(this)

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        binding = LoanProgressBinding.inflate(layoutInflater, container, false)
        return binding.root
    }

    /**
     * Only triggers the load; items arrive through the dashboardItems observer.
     */
    fun reloadData() {
        viewModel.loadDashboardLoanProgress()
    }

    override fun onResume() {
        super.onResume()

        // onViewCreated sets the flag just before, so on first display this call is skipped and
        // only one validation runs.
        if (!binding.swipeContainer.isRefreshing) {
            binding.swipeContainer.isRefreshing = true
            // Unlike onViewCreated, this call passes no context argument.
            viewModel.validateContext()
        }

        // Set progress screen title and hide the bottom bar
        (activity as BorrowerDashboardActivity).apply {
            setToolbarTitle(getString(R.string.progress))
            findViewById<View>(R.id.bottom_bar_include).setGone()
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        applyColorScheme(binding.swipeContainer)

        binding.swipeContainer.setOnRefreshListener {
            // A pull doesn't load items directly; loading waits for the context check to emit.
            viewModel.validateContext()
        }

        // The cast ties this fragment to BorrowerDashboardActivity as its host.
        borrowerDashboardViewHandler = BorrowerDashboardViewHandler(requireActivity() as BorrowerDashboardActivity)

        // Re-render whenever the list of dashboard items changes
        viewModel.dashboardItems.observe(viewLifecycleOwner, { items ->
            binding.swipeContainer.isRefreshing = false
            renderItems(items)
        })

        // A null context signals failed validation, and any other value passed.
        viewModel.borrowerContext.observe(viewLifecycleOwner, { context ->
            if (context != null) {
                // Announce a newly selected context once
                if (viewModel.contextChanged) {
                    // Reset first so the announcement appears once per context change, not on
                    // every emission.
                    viewModel.contextChanged = false
                    // A LOAN context reads "Viewing loan for" plus the name; other types read
                    // "Viewing" plus the name.
                    val text = if (context.type == BorrowerContextType.LOAN) {
                        "Viewing loan for ${context.borrowerName}"
                    } else {
                        "Viewing ${context.borrowerName}"
                    }
                    val snackbar = SnackbarHelper.make(view, text)
                    // The snackbar lasts 5000 ms, or less if X is tapped.
                    snackbar
                        .setAction("X") { dismissSnackbar(snackbar, it) }
                        .setDuration(5000)
                        .show()
                }
                // This runs for each valid emission, even when the context is unchanged.
                reloadData()
            } else {
                // Without this, the onResume guard would treat validation as still running.
                binding.swipeContainer.isRefreshing = false
                // The dialog can't be cancelled, so its button, which opens the context picker, is
                // the only way forward.
                AlertDialog.Builder(requireContext())
                    .setTitle(getString(R.string.context_validation_failed_title))
                    .setMessage(getString(R.string.context_validation_failed_subject))
                    .setPositiveButton(getString(R.string.context_validation_failed_action)) { dialog, id ->
                        openContextPicker(dialog, id)
                    }
                    .setCancelable(false)
                    .show()
            }
        })

        // Validate the activity's context unless a refresh is already running
        if (!binding.swipeContainer.isRefreshing) {
            binding.swipeContainer.isRefreshing = true
            viewModel.validateContext((requireActivity() as BorrowerDashboardActivity).currentContext)
        }
    }

    private fun dismissSnackbar(snackbar: Snackbar, it: View) {
        snackbar.dismiss()
    }

    private fun openContextPicker(dialog: DialogInterface, id: Int) {
        startActivity(Intent(requireActivity(), BorrowerContextPickerActivity::class.java))
    }

    /**
     * Each call discards the previous render entirely before building views in item order.
     */
    private fun renderItems(items: MutableList<BorrowerDashboardItem>) {
        cardDetachers.forEach { it() }
        cardDetachers.clear()
        binding.borrowerDashboardList.removeAllViews()

        // An empty list just leaves the container cleared.
        if (!items.isEmpty()) {
            // The spacer is appended to the list passed in, so a second render of the same list
            // sees it last and adds no duplicate.
            if (items.last() !is BorrowerDashboardItem.SpacerItem) {
                items.add(BorrowerDashboardItem.SpacerItem(height = 8.0))
            }
            for (item: BorrowerDashboardItem in items) {
                val view = borrowerDashboardViewHandler.createView(item)
                // bindItem is then given all children added so far, including this one.
                binding.borrowerDashboardList.addView(view)

                (requireActivity() as BorrowerDashboardActivity).bindItem(binding.borrowerDashboardList.children.toList(), item)

                // Passes the live data and the view handler knows the view is a DashboardDocCard
                // and what to do with the live data
                if (item is BorrowerDashboardItem.DocumentItem) {
                    // Throws a ClassCastException unless createView returns a DashboardDocCard for
                    // each DocumentItem.
                    val cardObserver = (view as DashboardDocCard).cardObserver
                    val cardLiveData = item.liveData()
                    cardLiveData.observe(viewLifecycleOwner, cardObserver)
                    // The next render stops this observer even though viewLifecycleOwner is still
                    // active, so replaced cards stop getting updates.
                    cardDetachers.add { cardLiveData.removeObserver(cardObserver) }
                }
            }
        }
    }
}
