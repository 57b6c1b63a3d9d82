/*
 * Shows one scrollable list of either loans or loan applications, picked by the HistorySource
 * stored in the fragment arguments. For loans, a paging adapter is fed from the shared paginated
 * view model, and its load states drive the loading indicator and error reporting. For
 * applications, a plain adapter is filled from the shared loans view model's LiveData.
 * Swipe-to-refresh, an activity-wide refresh filter and filter changes all go through
 * refreshLoans. Counts are pushed up to the hosting list activity, and errors are passed to an
 * optional listener.
 */
package app.loans.wiring

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.activityViewModels
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.base2.BaseActivity
import app.base2.BaseViewFragment
import app.contact.ProfileRepository
import app.core.UserPermissions
import app.databinding.LoanListBinding
import app.di.AppComponent
import app.documents.FiltersCache
import app.documents.LetterRepository
import app.documents.LoanFiltersRepository
import app.documents.LoanRequestUtils
import app.loan.HistorySource
import app.loan.Loan
import app.loan.LoanApp
import app.loan.dialogs.LoanAppBottomSheet
import app.loan.dialogs.LoanBottomSheet
import app.loans.LoanAppsRepository
import app.loans.LoansMetaStore
import app.loans.list.LoanAppAdapter
import app.loans.list.LoanListAdapter
import app.loans2.LoansViewModel
import app.loans2.PaginatedLoansViewModel
import prefs.Preferences
import app.util.getSignInRequiredMessage
import app.util.isSignedIn
import app.util.setGone
import app.util.showShortToastText
import com.ralmetia.loans.client.activities.LoanDetailsV2
import com.ralmetia.loans.client.activities.LoanListActivity
import javax.inject.Inject
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.launch
import androidx.paging.LoadState

class LoanListFragment : BaseViewFragment() {
    @Inject lateinit var loanSearchRepo: LoanAppsRepository
    @Inject lateinit var loanFiltersRepo: LoanFiltersRepository
    @Inject lateinit var loanStatusRepo: FiltersCache
    @Inject lateinit var loanTracker: ProfileRepository
    @Inject lateinit var navigator: Preferences
    @Inject lateinit var loanPagingHelper: LoansMetaStore
    @Inject lateinit var permissions: UserPermissions
    @Inject lateinit var loanRequestUtils: LoanRequestUtils
    @Inject lateinit var loanAppsRepo: LetterRepository

    private lateinit var binding: LoanListBinding
    private var errorListener: ((Throwable) -> Unit)? = null
    private var refreshListener: ((Boolean) -> Unit)? = null
    private lateinit var source: HistorySource

    private val loanAppsViewModel: LoansViewModel by activityViewModels()
    private val loanListViewModel: PaginatedLoansViewModel by activityViewModels()

    companion object {
        // Saves source.name under LOANS_SOURCE, which onCreateView reads back with enumValueOf.
        // The system can recreate the fragment with no constructor arguments, so the source has to
        // live in the arguments bundle.
        fun create(source: HistorySource): LoanListFragment {
            val fragment = LoanListFragment()
            val bundle = Bundle()
            bundle.putString("LOANS_SOURCE", source.name)
            fragment.arguments = bundle
            return fragment
        }
    }

    override fun inject(appComponent: AppComponent) {
        appComponent.inject(this)
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        (context as BaseActivity).addFilter("REFRESH_LOAN_LIST_FRAGMENT") {
            binding.swipeRefresh.isRefreshing = true
            refreshLoans()
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val sourceName = arguments?.getString("LOANS_SOURCE") ?: ""
        // Any name with no matching HistorySource constant makes enumValueOf throw
        // IllegalArgumentException. A fragment built through create always has a valid name.
        source = enumValueOf<HistorySource>(sourceName)
        binding = LoanListBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Evaluated once per view, for the adapter's layout choice. openLoanDetails runs the same
        // partner and feature check again at click time.
        val showNewLoanExperience = permissions.isPartner()
                && permissions.isFeatureEnabled("enable_new_partner_loan_experience")

        when (source) {
            HistorySource.LOANS -> {
                val loanListAdapter = LoanListAdapter(context, showNewLoanExperience, loanRequestUtils)
                setupRecyclerView(binding.loanList, loanListAdapter)

                addDisposable(
                    loanListAdapter.clicks
                        .subscribe { loan -> openLoanDetails(loan) }
                )

                // Submit each new page stream to the adapter
                viewLifecycleOwner.lifecycleScope.launch {
                    // collectLatest cancels a submitData that is still in progress when a newer
                    // PagingData arrives. Each emission also turns off the refresh spinner.
                    loanListViewModel.pagingFlow.collectLatest { pagingData ->
                        if (binding.swipeRefresh.isRefreshing) binding.swipeRefresh.isRefreshing = false
                        loanListAdapter.submitData(pagingData)
                    }
                }

                // Show/hide loading indicator and handle errors
                viewLifecycleOwner.lifecycleScope.launch {
                    // Only refresh and append loading show the indicator, so a prepend that is
                    // loading leaves it hidden.
                    loanListAdapter.loadStateFlow.collectLatest { loadStates ->
                        val isLoading = loadStates.refresh is LoadState.Loading
                                || loadStates.append is LoadState.Loading
                        binding.loadingIndicator.visibility = if (isLoading) View.VISIBLE else View.GONE

                        // Every one of the three states that is LoadState.Error reports its error, so one
                        // pass can report up to three errors.
                        listOf(
                            loadStates.refresh,
                            loadStates.append,
                            loadStates.prepend
                        ).forEach { state ->
                            if (state is LoadState.Error) onLoadError(state.error)
                        }
                    }
                }

                // Reports the server-side filtered total to the activity, not the number of rows
                // loaded so far.
                loanListViewModel.totalCount.observe(viewLifecycleOwner) { count ->
                    onLoansCountChanged(count)
                }

                // Each new search string restarts paging from the first page and asks for a new
                // total.
                loanListViewModel.search.observe(viewLifecycleOwner) { filterString ->
                    onFilterChanged(filterString)
                }

                // Each emission of valid filters starts a full refreshLoans, whatever the map
                // holds.
                loanFiltersRepo.validFilters.observe(viewLifecycleOwner) { validFilters ->
                    onFiltersLoaded(validFilters)
                }
            }

            HistorySource.LOAN_APPS -> {
                val loanAppAdapter = LoanAppAdapter(requireContext())
                setupRecyclerView(binding.loanList, loanAppAdapter)

                addDisposable(
                    loanAppAdapter.clickStream
                        .subscribe { app -> openLoanAppDetails(app) }
                )

                loanAppsViewModel.loanAppsLiveData.observe(viewLifecycleOwner) { apps ->
                    onLoanAppsLoaded(loanAppAdapter, apps)
                }

                // Hidden at first. From here the LOAN_APPS loading state alone controls the
                // indicator.
                binding.loadingIndicator.setGone()
                loanAppsViewModel.getLoadingState(HistorySource.LOAN_APPS)
                    .observe(viewLifecycleOwner) { onLoadingChanged(it) }

                loanAppsViewModel.getErrors(HistorySource.LOAN_APPS)
                    .observe(viewLifecycleOwner) { onLoadError(it) }
            }

            else -> Unit
        }

        // Registered for every source. In the LOAN_APPS case, refreshLoans reaches the apps view
        // model through setSourceActive.
        binding.swipeRefresh.setOnRefreshListener { refreshLoans() }
        logUtils.logEvent("LOAN_list_view")
    }

    private fun setupRecyclerView(view: RecyclerView, adapter: RecyclerView.Adapter<*>) {
        view.layoutManager = LinearLayoutManager(view.context).apply {
            orientation = LinearLayoutManager.VERTICAL
        }
        view.adapter = adapter
    }

    /**
     * Returns quietly once the fragment is detached. The spinner turned on here is turned off by
     * the next paging emission, by onLoanAppsLoaded or by onLoadError.
     */
    private fun refreshLoans() {
        val ctx = context ?: return
        if (isSignedIn(ctx)) {
            binding.swipeRefresh.isRefreshing = true
            addDisposable(loanFiltersRepo.fetchFilters().subscribe())
            (binding.loanList.adapter as? LoanListAdapter)?.refresh()
            loanListViewModel.fetchFilteredTotal()
            loanAppsViewModel.setSourceActive(source, true)
        } else {
            binding.swipeRefresh.isRefreshing = false
            // When signed out, the spinner is stopped right away, because no load will arrive to
            // stop it.
            ctx.showShortToastText(ctx.getSignInRequiredMessage())
        }
    }

    /**
     * Casts the host to LoanListActivity, so this fragment only works inside that activity. The
     * count is keyed by source, so each list gets its own total.
     */
    private fun onLoansCountChanged(count: Int) {
        (activity as LoanListActivity).updateLoanCount(source, count)
    }

    private fun onFiltersLoaded(validFilters: Map<*, *>?) {
        refreshLoans()
    }

    private fun onFilterChanged(filterString: String?) {
        (binding.loanList.adapter as? LoanListAdapter)?.refresh()
        loanListViewModel.fetchFilteredTotal()
    }

    private fun onLoanAppsLoaded(adapter: LoanAppAdapter, loanApps: List<LoanApp>) {
        if (binding.swipeRefresh.isRefreshing) binding.swipeRefresh.isRefreshing = false
        // For applications, the count is simply the size of the list received, for example three
        // apps give a count of 3.
        adapter.setLoanApps(loanApps)
        (activity as LoanListActivity).updateLoanCount(source, loanApps.size)
    }

    private fun onLoadingChanged(loading: Boolean) {
        binding.loadingIndicator.visibility = if (loading) View.VISIBLE else View.GONE
    }

    /**
     * Stops the spinner even when error is null. Only a non-null error reaches the listener, and
     * only if one has been set.
     */
    private fun onLoadError(error: Throwable?) {
        binding.swipeRefresh.isRefreshing = false
        error?.let { errorListener?.invoke(it) }
    }

    private fun openLoanDetails(loan: Loan) {
        // Partners with the flag get the full-screen details activity, which is given the loan
        // GUID. Everyone else gets a bottom sheet keyed by loanId.
        if (permissions.isPartner() && permissions.isFeatureEnabled("enable_new_partner_loan_experience")) {
            val intent = Intent(context, LoanDetailsV2::class.java)
                .putExtra(LoanDetailsV2.getLoanGuidExtraKey(), loan.loanId.guid)
            startActivity(intent)
        } else {
            LoanBottomSheet.newInstance(parentFragmentManager, loan.loanId)
        }
    }

    private fun openLoanAppDetails(loanApp: LoanApp) {
        LoanAppBottomSheet.newInstance(
            parentFragmentManager,
            loanApp.loanId
        )
    }

    /**
     * Holds one listener only, so a later call replaces the earlier one.
     */
    fun setErrorListener(listener: (Throwable) -> Unit) {
        errorListener = listener
    }

    fun setRefreshListener(listener: (Boolean) -> Unit) {
        refreshListener = listener
    }
}
