/*
 * Shows the loan-task activity feed in a RecyclerView whose adapter holds the feed items, a list
 * of resolved tasks and a page count. onCreate and refreshTasks ask the activity-scoped view model
 * to load tasks, and the loanTasks observer fills the adapter through onTasksLoaded and
 * applyTasks. When the adapter's loadMore flag turns true, onLoadMoreRequested appends null
 * placeholders and requests the next page of resolved tasks. onFeedLoaded later strips those nulls
 * and appends the page. The view model's hasMore and resolvedAfter fields carry the paging state
 * between these calls.
 */
package com.ralmetia.activityFeed.controllers

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.fragment.app.Fragment
import androidx.fragment.app.activityViewModels
import androidx.recyclerview.widget.ItemTouchHelper
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout.OnRefreshListener
import activityfeed.ActivityFeedAdapter as DynamicActivityFeedAdapter
import activityfeed.ActivityFeedViewModel
import activityfeed2.ShadowDecoration
import app.contacts3.ContactId
import activityfeed2.SwipeCallback
import activityfeed2.addSpacingDecoration
import activityfeed2.removeShadowDecoration
import databinding.ActivityFeedTaskBinding
import app.util.applyColorScheme
import app.util.setGone
import app.util.setVisible
import com.ralmetia.GlobalApplication
import com.ralmetia.core.data.DocRefreshFlag
import com.ralmetia.loans.client.AppResources.R
import models.FeedItemList
import models.LoanTaskInfo
import models.PagedResolvedTasks as LoanTaskPage
import prefs.Preferences
import dialogs.ProgressDialog2
import javax.inject.Inject
import kotlin.math.min

/**
 * Must be hosted by ActivityFeedActivity, because onResume casts its context to that type to
 * refresh the toolbar.
 */
class FragmentActivityFeedTaskPage : Fragment() {
    private lateinit var binding: ActivityFeedTaskBinding

    lateinit var dynamicActivityFeedAdapter: DynamicActivityFeedAdapter

    /**
     * Scoped to the host activity, so hasMore, resolvedAfter, servicerId and the loaded lists are
     * shared with it and outlive this fragment's view.
     */
    val viewModel: ActivityFeedViewModel by activityViewModels()

    @Inject
    lateinit var prefs: Preferences

    init {
        // Injection runs at construction, so prefs is set before onCreate, onResume and the
        // loaders read it.
        GlobalApplication.component.inject(this)
    }

    /**
     * Shown elsewhere and dismissed in onTasksLoaded once the first task list arrives.
     */
    lateinit var progressDialog: ProgressDialog2

    // Paging of entire feed
    var totalCount = 0

    /**
     * Loads start before any view exists; because the observers are attached later in
     * onViewCreated, the result reaches onTasksLoaded when the LiveData delivers its latest value.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        progressDialog = ProgressDialog2.create(requireContext())

        // The servicer id is set first, so it is already in place when loadLoanTasks runs.
        viewModel.loProfileData.value?.contactId?.load()
        viewModel.loadLoanTasks()
    }

    // Toggles for feedback if no task items are available.
    var isEmptyStateVisible = false

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        binding = ActivityFeedTaskBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onResume() {
        super.onResume()
        viewModel.toolbarTitle.value = getString(R.string.task)
        viewModel.menuVisible.value = false
        viewModel.overflowVisible.value = true
        // Re-enables paging each time the page returns to the foreground, whatever the last page
        // reported.
        viewModel.hasMore = true
        (context as ActivityFeedActivity).updateToolbar()

        // Update item page count
        val loanTasks = viewModel.loanTasks.value
        if (loanTasks != null) {
            val pageCount = loanTasks.pageCount
            // With 3 pages and the pro tip not yet seen, the adapter gets 4.
            dynamicActivityFeedAdapter.pageCount = if (prefs.isSet(DocRefreshFlag.HAS_SEEN_AF_PRO_TIP)) pageCount else pageCount + 1 // +1 reserved for pro tip item
            if (pageCount > 0) {
                // Only the first row is redrawn, not the whole list.
                dynamicActivityFeedAdapter.notifyItemChanged(0)
            }
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Initialize your DynamicActivityFeedAdapter
        dynamicActivityFeedAdapter = DynamicActivityFeedAdapter(requireContext())

        val layoutManager = LinearLayoutManager(requireContext())
        layoutManager.orientation = LinearLayoutManager.VERTICAL
        // Items run top to bottom, so the newest appended page appears at the end of the list.
        layoutManager.reverseLayout = false

        binding.dynamicRecyclerView.setLayoutManager(layoutManager)
        binding.dynamicRecyclerView.setAdapter(dynamicActivityFeedAdapter)
        // The swipe callback works on the same adapter and swipe container that this fragment
        // fills and refreshes.
        val swipeCallback = SwipeCallback(requireContext(), binding.dynamicRecyclerView.getAdapter() as DynamicActivityFeedAdapter, binding.afTasksSwipeContainer)
        val itemTouchHelper = ItemTouchHelper(swipeCallback)
        itemTouchHelper.attachToRecyclerView(binding.dynamicRecyclerView)

        // Set again here, so the id reflects any profile data present when the view is built.
        viewModel.loProfileData.value?.contactId?.load()

        // Set up the refresh listener
        binding.afTasksSwipeContainer.setOnRefreshListener(OnRefreshListener { this.refreshTasks() })
        applyColorScheme(binding.afTasksSwipeContainer)

        viewModel.viewMode = 1
        // Bound to the view lifecycle, so these observers are dropped with the view and registered
        // again when it is recreated.
        viewModel.loanTasks.observe(viewLifecycleOwner) { activityFeed: FeedItemList ->
            onTasksLoaded(
                activityFeed
            )
        }
        dynamicActivityFeedAdapter.loadMore.observe(viewLifecycleOwner) { show: Boolean? ->
            onLoadMoreRequested(
                show!!
            )
        }
        viewModel.resolvedTasks.observe(viewLifecycleOwner) { feed: LoanTaskPage -> onFeedLoaded(feed) }
    }

    ///////////////////////////////////////////////////////////////////////////
    // Paging of flattened feed
    ///////////////////////////////////////////////////////////////////////////
    private fun onFeedLoaded(feed: LoanTaskPage) {
        // Update paging
        viewModel.resolvedAfter = feed.resolvedAfter

        // Update total records count
        totalCount = feed.totalCount

        // Release paging latch
        viewModel.hasMore = feed.hasMore
        // Setting loadMore back to false lets the adapter raise it again for the next page.
        dynamicActivityFeedAdapter.loadMore.value = false

        // Remove load more indicator
        dynamicActivityFeedAdapter.resolvedTasks.removeAll { loanTaskInfo: LoanTaskInfo? -> loanTaskInfo == null }

        // Append new page
        dynamicActivityFeedAdapter.resolvedTasks.addAll(feed.tasks)

        // Update redraw
        requireActivity().runOnUiThread { this.notifyAdapterUpdated() }
    }

    /**
     * Redraws every row, since both the null markers and the new page changed the list.
     */
    private fun notifyAdapterUpdated() {
        dynamicActivityFeedAdapter.notifyDataSetChanged()
    }

    /**
     * Clears the resolved-task page and re-enables paging before reloading; the spinner stops in
     * onTasksLoaded when the new list arrives.
     */
    private fun refreshTasks() {
        binding.afTasksSwipeContainer.setRefreshing(true)

        viewModel.resolvedTasks.value?.reset()

        viewModel.hasMore = true
        viewModel.loadLoanTasks()
    }

    /**
     * Keeps the first visible position, rebuilds the adapter from the new list and scrolls back to
     * that position, so a reload does not jump to the top.
     */
    private fun onTasksLoaded(loanTasks: FeedItemList) {
        // Save the current scroll state
        val scrollState = (binding.dynamicRecyclerView.layoutManager as LinearLayoutManager).findFirstVisibleItemPosition()

        ProgressDialog2.dismiss(progressDialog)
        // Stops the pull-to-refresh spinner started by refreshTasks.
        binding.afTasksSwipeContainer.setRefreshing(false)

        // Update cursor
        viewModel.resolvedAfter = loanTasks.loanTasks.firstOrNull()?.cursor ?: ""

        // Update total records count
        totalCount = loanTasks.totalCount

        // Toggle on if activity items is empty and empty state not already shown.
        if ((loanTasks.items.size == 0) && !isEmptyStateVisible) {
            // Inflate the view only when needed
            val emptyStateView = View.inflate(
                requireContext(),
                R.layout.activity_feed_empty_state,
                null
            ) as ImageView

            // Set layout parameters programmatically if needed
            emptyStateView.layoutParams = ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT
            )

            // Add the inflated view as a decoration
            binding.dynamicRecyclerView.addItemDecoration(
                ShadowDecoration.createBuilder(binding.dynamicRecyclerView)
                .setView(emptyStateView)
                .build()
            )

            // The flag keeps repeated empty loads from stacking a second empty-state decoration.
            isEmptyStateVisible = true
        } else if (loanTasks.items.size > 0 && isEmptyStateVisible) {
            // The decoration is removed only once a later load brings items while it is shown.
            binding.dynamicRecyclerView.removeShadowDecoration()
            isEmptyStateVisible = false
        }

// Local variable to hold the pro tip item
        if (loanTasks.items.size > 0 && !prefs.isSet(DocRefreshFlag.HAS_SEEN_AF_PRO_TIP) && loanTasks.items[0].type != "proTip") {
            // The pro tip is added only when the first item is not already a tip, so repeated
            // deliveries of the same list do not stack tips.
            val proTip =
                LoanTaskInfo("", "proTip", "", "", "", "", "", getString(R.string.pro_tip_title), getString(R.string.pro_tip_subtitle), emptyList(), "sn-icon-thumbs-up", "", "", "", "", "")
            // Inserts into the list held by the view model's current value at index 0, so the tip
            // leads the feed.
            viewModel.loanTasks.value?.items?.add(0, proTip)
        }

        // Spacing depends on whether the empty-state decoration is present.
        binding.dynamicRecyclerView.addSpacingDecoration(isEmptyStateVisible)
        applyTasks(loanTasks)
        // Restore the scroll state
        binding.dynamicRecyclerView.scrollToPosition(scrollState)
    }

    /**
     * Uses the size of the view model's loanTasks list as the loaded count. With totalCount 40 and
     * 30 loaded, 10 markers are added; with 100 and 30, the cap of 15 applies.
     */
    private fun onLoadMoreRequested(trigger: Boolean) {
        val loanTasks = viewModel.loanTasks.value?.loanTasks ?: return

        val currentPageCount = loanTasks.size
        // Calculate how many items will be added
        val remainingItems = totalCount - currentPageCount
        // Caps each request at 15 placeholder rows and never exceeds the records still missing.
        val itemsToAdd = min(15.0, remainingItems.toDouble()).toInt()

        // The null markers show loading rows until onFeedLoaded removes them and appends the real
        // page.
        if (trigger && itemsToAdd > 0) {
            // Request the next page of resolved tasks
            viewModel.loadPagedResolvedTasks()
            // Append null markers
            dynamicActivityFeedAdapter.resolvedTasks.addAll(arrayOfNulls<LoanTaskInfo>(itemsToAdd).asList())

            // Update RecyclerView
            requireActivity().runOnUiThread { this.notifyAdapterAppended() }
        } else if (trigger) {
            // When nothing remains, the flag is cleared so the adapter can stop showing the
            // load-more state.
            dynamicActivityFeedAdapter.loadMore.value = false
        }
    }

    private fun notifyAdapterAppended() {
        // Like notifyAdapterUpdated, this redraws the whole list.
        dynamicActivityFeedAdapter.notifyDataSetChanged()
    }

    /**
     * A list with no total and no items hides the RecyclerView and shows the empty-state view
     * instead.
     */
    fun applyTasks(loanTasks: FeedItemList) {
        val totalCount = loanTasks.totalCount

        if (totalCount == 0 && loanTasks.items.size == 0) {
            binding.dynamicRecyclerView.setGone()
            binding.emptyState.setVisible()
        } else {
            binding.dynamicRecyclerView.setVisible()

            // Copies the resolved tasks, so later appends in onFeedLoaded and onLoadMoreRequested
            // change the adapter's list, not the feed object's.
            dynamicActivityFeedAdapter.resolvedTasks = ArrayList(loanTasks.loanTasks)
            dynamicActivityFeedAdapter.activityItems = loanTasks.items

            val pageCount = loanTasks.pageCount
            // Same page-count rule as onResume, with one extra page held for the pro tip until it
            // has been seen.
            dynamicActivityFeedAdapter.pageCount = if (prefs.isSet(DocRefreshFlag.HAS_SEEN_AF_PRO_TIP)) pageCount else pageCount + 1 // +1 reserved for pro tip item

            dynamicActivityFeedAdapter.notifyDataSetChanged()
        }
    }

    /**
     * Points the feed at the loan officer this id names (as the activity does once the profile
     * loads), so the task loads that follow fetch that officer's tasks.
     */
    private fun ContactId.load() {
        viewModel.servicerId = guid
    }
}
