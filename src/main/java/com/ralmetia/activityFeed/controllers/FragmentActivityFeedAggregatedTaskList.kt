/*
 * Shows the tasks inside one aggregated loan task as a list that can be swiped and loads more
 * pages as it scrolls. The task is chosen by the navigation position. onCreate records the current
 * event in the view model and requests the aggregate. The loanTasks observer loads the first page
 * into the adapter and sets the aggregatedAfter cursor. When the adapter signals loadMore, the
 * fragment adds null placeholder rows and requests the next page. The aggregatedTasks observer
 * then swaps those placeholders for the real page and updates the cursor and hasMoreAggregated.
 * All paging state is kept in the view model shared across the activity, so a call to setupList
 * must come after onCreate.
 */
package com.ralmetia.activityFeed.controllers

import activityfeed.ActivityFeedAdapter2
import activityfeed.ActivityFeedViewModel
import activityfeed.AggregatedTaskListArgs
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.fragment.app.activityViewModels
import androidx.navigation.fragment.navArgs
import androidx.recyclerview.widget.ItemTouchHelper
import androidx.recyclerview.widget.LinearLayoutManager
import com.ralmetia.loans.client.AppResources.R
import app.databinding.FragmentActivityFeedAggregatedTaskListBinding
import dialogs.ProgressDialog2
import models.ActivityFeedItem
import models.AggregatedLoanTask
import activityfeed2.SwipeCallback
import app.util.addSpacingDecoration
import app.util.applyColorScheme

class FragmentActivityFeedAggregatedTaskList : Fragment() {

    val viewModel by activityViewModels<ActivityFeedViewModel>()
    val args: AggregatedTaskListArgs by navArgs()
    private lateinit var binding: FragmentActivityFeedAggregatedTaskListBinding
    var totalTaskCount: Int = 0
    /**
     * Index of this aggregate within loanTasks.items, taken from args.position in onCreate. Each
     * lookup into the list uses it.
     */
    var taskIndex: Int = 0
        private set
    /**
     * Set in onCreate, and later by the loanTasks observer, to choose whether that observer's next
     * emission is rendered or skipped.
     */
    var hasTasks: Boolean = false
    lateinit var eventId: String
    lateinit var progressDialog: ProgressDialog2
    lateinit var activityFeedLoanTasksAdapterNew: ActivityFeedAdapter2

    private fun setupList() {
        activityFeedLoanTasksAdapterNew = ActivityFeedAdapter2(requireContext())
        activityFeedLoanTasksAdapterNew.setSelectedIndex(taskIndex)
        val layoutManager = LinearLayoutManager(requireContext())
        layoutManager.orientation = LinearLayoutManager.VERTICAL
        binding.aggregatedRecyclerView.layoutManager = layoutManager
        binding.aggregatedRecyclerView.adapter = activityFeedLoanTasksAdapterNew
        binding.aggregatedRecyclerView.addSpacingDecoration()

        // The swipe handler wraps the same adapter instance that is attached above, so swipes act
        // on the cards that are displayed.
        val callback = SwipeCallback(
            requireContext(),
            binding.aggregatedRecyclerView.adapter as ActivityFeedAdapter2
        )
        val touchHelper = ItemTouchHelper(callback)
        touchHelper.attachToRecyclerView(binding.aggregatedRecyclerView)

        applyColorScheme(binding.swipeRefreshLayout)
        binding.swipeRefreshLayout.setOnRefreshListener {
            binding.swipeRefreshLayout.isRefreshing = true
            // A refresh starts over: it releases the current page, empties the cached task list
            // for this aggregate and marks more pages as available before fetching again.
            viewModel.aggregatedTasks.value?.release()
            val tasks = viewModel.loanTasks.value
            (tasks?.items?.get(taskIndex) as? AggregatedLoanTask)?.loanTasks?.clear()
            viewModel.hasMoreAggregated = true
            viewModel.getAggregatedLoanTask(args.eventID, taskIndex)
        }

        viewModel.viewMode = 2

        viewModel.loanTasks.observe(viewLifecycleOwner) {
            // Skipped once when no tasks were cached at creation
            if (hasTasks) {
                binding.swipeRefreshLayout.isRefreshing = false
                if (it.items.size > 0) {
                    val aggregatedTask = it.items[taskIndex] as AggregatedLoanTask
                    val lastTask = aggregatedTask.loanTasks.lastOrNull()
                    // Uses the guid of the last loaded task as the paging cursor, or an empty
                    // string when none are loaded.
                    viewModel.aggregatedAfter = lastTask?.guid ?: ""
                    totalTaskCount = aggregatedTask.count
                    populateTasks(aggregatedTask.loanTasks)
                }
                progressDialog.dismiss()
            }
            hasTasks = true
        }

        activityFeedLoanTasksAdapterNew.loadMore.observe(viewLifecycleOwner) {
            val aggregatedTasks = viewModel.loanTasks.value
            val aggregatedTask =
                aggregatedTasks?.items?.get(taskIndex) as? AggregatedLoanTask ?: return@observe
            val taskCount = aggregatedTask.loanTasks.size
            // Example: with a total of 40 and 30 loaded, min(15, 10) gives 10 placeholder rows.
            // With all 40 loaded it gives 0, so the else branch resets loadMore.
            val tasksRemaining = 15.coerceAtMost(totalTaskCount - taskCount)
            if (it && tasksRemaining > 0) {
                viewModel.loadPagedAggregatedTasks(args.eventID, taskIndex)
                // Null entries act as placeholder rows until the next page arrives
                activityFeedLoanTasksAdapterNew.cards.addAll(List(tasksRemaining) { null })
                requireActivity().runOnUiThread {
                    activityFeedLoanTasksAdapterNew.notifyDataSetChanged()
                }
            } else if (it) {
                // Clears the request when nothing is left to fetch, so no placeholders are added.
                activityFeedLoanTasksAdapterNew.loadMore.value = false
            }
        }

        viewModel.aggregatedTasks.observe(viewLifecycleOwner) {
            // Takes the cursor and the more-pages flag from the page that just arrived, so the
            // next loadMore continues after it.
            viewModel.aggregatedAfter = it.after
            viewModel.hasMoreAggregated = it.hasMore
            activityFeedLoanTasksAdapterNew.loadMore.value = false
            // Placeholders are removed before the real tasks are appended, so the placeholder
            // count never adds to the list length.
            activityFeedLoanTasksAdapterNew.cards.removeAll { card -> card == null }

            activityFeedLoanTasksAdapterNew.cards.addAll(it.tasks)
            requireActivity().runOnUiThread {
                activityFeedLoanTasksAdapterNew.notifyDataSetChanged()
            }
        }
    }

    private fun populateTasks(tasks: List<ActivityFeedItem>) {
        // Replaces the card list with a mutable copy, because the paging observers add to and
        // remove from it directly.
        activityFeedLoanTasksAdapterNew.cards = tasks.toMutableList()
        activityFeedLoanTasksAdapterNew.notifyDataSetChanged()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        progressDialog = ProgressDialog2.create(requireContext())
        taskIndex = args.position
        eventId = args.eventID
        viewModel.currentEvent = eventId to taskIndex
        viewModel.getAggregatedLoanTask(eventId, taskIndex)
        val tasks = viewModel.loanTasks.value
        // True only when the cached aggregate at this index already has tasks. In that case the
        // observer renders the value it receives as soon as it attaches.
        hasTasks = (tasks?.items?.get(taskIndex) as? AggregatedLoanTask)?.loanTasks?.isNotEmpty() == true
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        binding = FragmentActivityFeedAggregatedTaskListBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onResume() {
        super.onResume()
        viewModel.toolbarTitle.value = getString(R.string.task)
        viewModel.menuVisible.value = false
        viewModel.overflowVisible.value = true
        // Resets paging on each resume, so loadMore can fetch again after returning to this
        // screen.
        viewModel.hasMoreAggregated = true
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // With no current event task, the task page is popped off the stack, including itself, and
        // opened fresh instead of showing an empty list.
        if (viewModel.hasCurrentEventTask()) {
            setupList()
        } else {
            hasTasks = false
            val nav = (activity as ActivityFeedActivity).navController
            nav.popBackStack(R.id.fragmentActivityFeedTaskPage, true)
            nav.navigate(R.id.fragmentActivityFeedTaskPage)
        }
    }
}
