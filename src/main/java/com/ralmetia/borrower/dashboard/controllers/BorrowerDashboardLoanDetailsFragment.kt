/*
 * Shows a borrower's loan details as a swipe-to-refresh list of dashboard cards built from an
 * activity-scoped view model. onViewCreated and onResume start a refresh by asking the view model
 * to validate the borrower context. The borrowerContext observer then either announces a changed
 * context and calls reloadData, or, on null, stops the spinner and shows a blocking dialog that
 * leads to the context picker. The dashboardItems observer stops the spinner and rebuilds every
 * card through renderItems. The swipe container's isRefreshing flag doubles as a guard against
 * starting a second validation while one is running.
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
import app.databinding.BorrowerDashboardLoanDetailsFragmentBinding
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

class BorrowerDashboardLoanDetailsFragment : BaseViewFragment() {
    @Inject lateinit var dashboardRepository: AssignmentProvider
    @Inject lateinit var dashboardPreferences: ProfileRepository
    @Inject lateinit var contextStore: PicassoUtils
    /**
     * Assigned in onViewCreated before the observers that call renderItems are registered, so it
     * is initialized by the time any items render.
     */
    lateinit var borrowerDashboardViewHandler: BorrowerDashboardViewHandler
    /**
     * Scoped to the hosting activity, so dashboardItems, borrowerContext and contextChanged are
     * shared with any other fragment of that activity that asks for this view model.
     */
    val viewModel: BorrowerDashboardViewModel by activityViewModels()
    private lateinit var binding: BorrowerDashboardLoanDetailsFragmentBinding
    /**
     * One undo action per document-card observation made by the last render; renderItems runs and
     * clears them before building new cards.
     */
    private val cardObservations = mutableListOf<() -> Unit>()

    override fun inject(appComponent: AppComponent) = appComponent.inject(this)

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        binding = BorrowerDashboardLoanDetailsFragmentBinding.inflate(layoutInflater, container, false)
        return binding.root
    }

    /**
     * Results come back through the dashboardItems observer, not as a return value.
     */
    fun reloadData() {
        viewModel.loadDashboardLoanDetails()
    }

    override fun onResume() {
        super.onResume()

        // Because onViewCreated runs first and sets the flag, the first onResume after view
        // creation skips this call; later resumes validate again once the spinner has stopped.
        if (!binding.swipeContainer.isRefreshing) {
            binding.swipeContainer.isRefreshing = true
            // Called with no argument here, unlike onViewCreated, which passes the activity's
            // currentContext.
            viewModel.validateContext()
        }

        // Set screen title and hide the bottom bar
        (activity as BorrowerDashboardActivity).apply {
            setToolbarTitle(getString(R.string.loan_details))
            findViewById<View>(R.id.bottom_bar_include).setGone()
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        applyColorScheme(binding.swipeContainer)

        // A pull re-validates instead of loading directly; the load follows from the
        // borrowerContext observer.
        binding.swipeContainer.setOnRefreshListener {
            viewModel.validateContext()
        }

        // Fails with a ClassCastException if the fragment is hosted by any other activity.
        borrowerDashboardViewHandler = BorrowerDashboardViewHandler(requireActivity() as BorrowerDashboardActivity)

        // Re-render whenever the list of dashboard items changes
        viewModel.dashboardItems.observe(viewLifecycleOwner, { items ->
            binding.swipeContainer.isRefreshing = false
            renderItems(items)
        })

        // A non-null context means validation passed, and null means it failed.
        viewModel.borrowerContext.observe(viewLifecycleOwner, { context ->
            if (context != null) {
                // Announce a newly selected context once
                if (viewModel.contextChanged) {
                    // Cleared before the snackbar is built, so later emissions don't announce the
                    // same change again.
                    viewModel.contextChanged = false
                    // A LOAN context reads "Viewing loan for" plus the borrower name; any other
                    // type drops "loan for".
                    val text = if (context.type == BorrowerContextType.LOAN) {
                        "Viewing loan for ${context.borrowerName}"
                    } else {
                        "Viewing ${context.borrowerName}"
                    }
                    val snackbar = SnackbarHelper.make(view, text)
                    // The snackbar stays up for 5000 ms unless the X action dismisses it sooner.
                    snackbar
                        .setAction("X") { dismissSnackbar(snackbar, it) }
                        .setDuration(5000)
                        .show()
                }
                // Every non-null emission reloads, whether or not the context changed.
                reloadData()
            } else {
                // Stopping the spinner lets the guard in onResume start a later validation.
                binding.swipeContainer.isRefreshing = false
                // Back press and outside taps can't close it, so the user must press the button
                // that starts BorrowerContextPickerActivity.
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
     * Rebuilds from scratch on each emission: old observers are detached, all views are removed,
     * and one view is added per item.
     */
    private fun renderItems(items: MutableList<BorrowerDashboardItem>) {
        cardObservations.forEach { it() }
        cardObservations.clear()
        binding.borrowerDashboardList.removeAllViews()

        // An empty list leaves the container empty, with no spacer.
        if (!items.isEmpty()) {
            // This changes the caller's list. The view model's list gains a trailing 8.0-height
            // SpacerItem, so rendering the same list again finds it last and adds no second one.
            if (items.last() !is BorrowerDashboardItem.SpacerItem) {
                items.add(BorrowerDashboardItem.SpacerItem(height = 8.0))
            }
            for (item: BorrowerDashboardItem in items) {
                val view = borrowerDashboardViewHandler.createView(item)
                // bindItem then receives every child added so far, so for the third item it gets
                // three views.
                binding.borrowerDashboardList.addView(view)

                (requireActivity() as BorrowerDashboardActivity).bindItem(binding.borrowerDashboardList.children.toList(), item)

                // Passes the live data and the view handler knows the view is a DashboardDocCard
                // and what to do with the live data
                if (item is BorrowerDashboardItem.DocumentItem) {
                    // This throws ClassCastException unless createView returns a DashboardDocCard
                    // for every DocumentItem. The observation ends with the view lifecycle or the
                    // next render.
                    val liveData = item.liveData()
                    val observer = (view as DashboardDocCard).cardObserver
                    liveData.observe(viewLifecycleOwner, observer)
                    cardObservations.add { liveData.removeObserver(observer) }
                }
            }
        }
    }
}
