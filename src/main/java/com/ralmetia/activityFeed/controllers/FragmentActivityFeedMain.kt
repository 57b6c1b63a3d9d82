/*
 * Builds the home activity feed: a swipe-to-refresh RecyclerView of cards backed by an
 * ActivityFeedViewModel shared with the host activity. onCreate starts the loads, and
 * onViewCreated builds the adapter, creates the card data objects and observes four LiveData
 * streams. Each observer changes one of those same card objects in place and re-adds it to the
 * adapter. Pull-to-refresh goes through loadFeed, and the spinner is stopped only when a
 * home-screen task result arrives. The card fields are shared mutable state between the observers
 * and onResume, so onViewCreated must set them before either touches them.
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
import activityfeed.ActivityFeedAdapter2
import activityfeed.ActivityFeedViewModel
import activityfeed2.ShadowDecoration
import activityfeed2.SwipeCallback
import app.contacts3.ContactResult
import app.contacts3.Profile
import databinding.FragmentActivityFeedMainBinding
import app.device.RecordMeta
import app.documents.PicassoUtils
import app.util.applyColorScheme
import app.util.addSpacingDecoration
import com.ralmetia.GlobalApplication
import com.ralmetia.core.data.CounterKey
import com.ralmetia.core.data.DocRefreshFlag
import com.ralmetia.core.data.PrefKey
import com.ralmetia.loans.client.AppResources.R
import models.ActivityFeedItem
import models.ActivityMessageItem
import models.AggregatedTaskGroup
import models.AggregatedTasksItem
import models.ActionType
import models.HomeScreenLoanTasks as AggregatedTasksResult
import models.LinkContact
import models.QuickActionsItem
import models.TaskAction
import javax.inject.Inject
import app.analytics.LogUtils
import prefs.Preferences

class FragmentActivityFeedMain : Fragment() {

    // Home activity aggregated task cards.
    lateinit var aggregatedTasksCardData: AggregatedTaskGroup

    // Aggregated task cards that display messages.
    lateinit var messageCardData: ActivityMessageItem

    // Quick Action task cards.
    lateinit var quickActionsCardData: AggregatedTasksItem

    // Onboarding card data.
    lateinit var onboardingCardData: QuickActionsItem

    /**
     * Created in onViewCreated, so any earlier call that uses it, including clearAdapter, throws
     * UninitializedPropertyAccessException.
     */
    lateinit var adapter: ActivityFeedAdapter2
    private lateinit var binding: FragmentActivityFeedMainBinding

    @Inject
    lateinit var picassoUtils: PicassoUtils

    @Inject
    lateinit var cardLayoutHelper: LogUtils

    @Inject
    lateinit var prefs: Preferences

    /**
     * Scoped to the activity, so its data and toolbar fields are shared with the host and outlive
     * this fragment's view.
     */
    val viewModel by activityViewModels<ActivityFeedViewModel>()

    init {
        // Injection runs at construction, so the injected fields are set before any lifecycle
        // callback reads them.
        GlobalApplication.component.inject(this)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        val profile = viewModel.loProfileData.value
        // Falls back to an empty string when no profile has loaded yet or the profile has no
        // current loan.
        val loanGuid = profile?.currentLoan?.guid ?: ""

        // The same reset, load and clear sequence as loadFeed, plus loadLinks, but without handing
        // the swipe container to the host.
        viewModel.resetFeed()
        viewModel.loadHomeScreenData(loanGuid)

        viewModel.loadLinks()

        viewModel.clearMessages()
    }

    override fun onCreateView(
            inflater: LayoutInflater,
            container: ViewGroup?,
            savedInstanceState: Bundle?): View? {
        binding = FragmentActivityFeedMainBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onResume() {
        super.onResume()

        // Count home screen views.
        val count = prefs.getInt(CounterKey.HOME_SCREEN_VIEW_COUNT)
        // Read-then-write, so the counter rises by one on every resume, including returns from
        // other screens.
        prefs.putInt(CounterKey.HOME_SCREEN_VIEW_COUNT, count + 1)

        // These live in the activity-scoped view model, so each resume restores this screen's
        // toolbar state.
        viewModel.toolbarTitle.value = ""
        viewModel.menuVisible.value = true
        viewModel.overflowVisible.value = false

        // Redraw the aggregated tasks card from the last loaded result.
        val card = viewModel.homeScreenLive.value
        if (card != null) {
            val taskCount = card.taskCount
            if (taskCount >= 4) {
                // Only the aggregated case is redrawn here; vendors stays null, so the card keeps
                // its earlier vendor list.
                updateTaskCards(taskCount)
            }
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        viewModel.viewMode = 0

        val profile = viewModel.loProfileData.value
        val loanGuid = profile?.currentLoan?.guid ?: ""

        binding.afMainSwipeContainer.setOnRefreshListener {
            // The guid is captured once, so later refreshes reuse it even if the profile changes
            // afterwards.
            refreshFeed(loanGuid)
        }
        applyColorScheme(binding.afMainSwipeContainer)

        val activity = requireContext()
        adapter = ActivityFeedAdapter2(activity)
        binding.cardList.apply {
            layoutManager = LinearLayoutManager(activity)
        }

        // Attach swipe handling to the card list
        val swipeCallback = SwipeCallback(activity, adapter)
        // The callback gets the same adapter, so swipes act on the cards shown here.
        ItemTouchHelper(swipeCallback).attachToRecyclerView(binding.cardList)

        // Set up the card data
        aggregatedTasksCardData = AggregatedTaskGroup(null)
        val vendor = prefs.getString(PrefKey.PRICING_VENDOR)
        // The observers below change these instances in place, so they must exist before the
        // observers are registered.
        quickActionsCardData = AggregatedTasksItem(vendor)
        onboardingCardData = QuickActionsItem()
        messageCardData = ActivityMessageItem()

        if (prefs.getBoolean(DocRefreshFlag.DISMISSED_ONBOARDING_CARD)) {
            // Once the onboarding card is dismissed it is left out, giving the order aggregated
            // tasks, quick actions, messages.
            adapter.addCards(aggregatedTasksCardData, quickActionsCardData, messageCardData)
        } else {
            adapter.addCards(
                    aggregatedTasksCardData,
                    quickActionsCardData,
                    onboardingCardData,
                    messageCardData)
        }

        // Attach data to adapter and recycler view
        binding.cardList.adapter = adapter
        binding.cardList.addSpacingDecoration()

        // LiveData hands its latest value to a new observer, so after view recreation these
        // callbacks run at once with cached data.
        viewModel.loProfileData.observe(viewLifecycleOwner) { profile: Profile? ->
            onFeedLoaded(profile!!)
        }

        viewModel.links.observe(viewLifecycleOwner) { contacts: ContactResult? ->
            onLinksLoaded(contacts!!)
        }

        viewModel.homeScreenLive.observe(viewLifecycleOwner) { model: AggregatedTasksResult? ->
            onTaskCardsLoaded(model!!)
        }

        viewModel.messageLive.observe(viewLifecycleOwner) { model: RecordMeta? ->
            onMessageLoaded(model!!)
        }
    }

    private fun refreshFeed(loanguid: String) {
        // Shows the spinner by hand, because loadFeed does not start it.
        binding.afMainSwipeContainer.isRefreshing = true
        loadFeed(loanguid)
        //
        // The refresh spinner is stopped in onTaskCardsLoaded
        // once the data is loaded.
        //
    }

    // Update the cards and the company banner from the loaded profile.
    private fun onFeedLoaded(profile: Profile) {

        // Changes the shared card objects in place, then re-adds them so the adapter shows the new
        // data.
        onboardingCardData.onboarding = profile.onboarding
        quickActionsCardData.settings = profile.quickActionSettings

        if (!prefs.getBoolean(DocRefreshFlag.DISMISSED_ONBOARDING_CARD)) {
            adapter.addCards(onboardingCardData, quickActionsCardData)
        } else {
            adapter.addCards(quickActionsCardData)
        }

        // Show the company banner as a header decoration of the card list.
        val banner = View.inflate(requireContext(), R.layout.activity_feed_company_banner, null)
        // The cast throws ClassCastException unless the banner layout's root is an ImageView.
        val decorView = banner as ImageView
        // Picasso loads the banner asynchronously into the view that the decoration draws.
        picassoUtils.load(profile.bannerUrl).into(decorView)
        binding.cardList.addItemDecoration(
            ShadowDecoration.createBuilder(binding.cardList)
                    .setView(decorView)
                    .build())
    }

    // Update the quick actions card with the user's links.
    private fun onLinksLoaded(contacts: ContactResult) {
        val actions = ArrayList<TaskAction>()

        for (contact in contacts.links) {
            // One LINK_CLICK action per link, in list order; an empty links list replaces any
            // earlier actions with none.
            actions.add(TaskAction(ActionType.LINK_CLICK, contact.title, LinkContact("", contact), "", "", ""))
        }

        quickActionsCardData.linkActions = actions
        adapter.addCards(quickActionsCardData)
    }

    // When the home aggregated task cards have been generated we stop the
    // refresh animation.
    private fun onTaskCardsLoaded(model: AggregatedTasksResult?) {
        // A null result changes nothing and leaves the refresh spinner running.
        model?.let {
            updateTaskCards(it.taskCount, it.vendors, it.items)

            binding.afMainSwipeContainer.isRefreshing = false
        }
    }

    /**
     * onResume passes only the count, so vendors and aggregateItems keep their null defaults
     * there.
     */
    private fun updateTaskCards(taskCount: Int, vendors: List<String>? = null, aggregateItems: ArrayList<ActivityFeedItem?>? = null) {

        //
        // Four or more tasks are shown on the aggregated tasks card, fewer tasks
        // are shown as single cards and none shows the empty aggregated tasks card.
        //
        if (taskCount >= 4) {

            aggregatedTasksCardData.isEmpty = false
            // Adds one slot for the pro tip until it has been seen; for example, 5 tasks with the
            // tip unseen gives a count of 6.
            aggregatedTasksCardData.taskCount = taskCount + if (!prefs.getBoolean(DocRefreshFlag.HAS_SEEN_AF_PRO_TIP)) 1 else 0
            if (vendors != null) {
                // A null list keeps the vendors set by an earlier call.
                aggregatedTasksCardData.vendors = vendors
            }

            adapter.run {
                removeTaskCards()
                addCards(aggregatedTasksCardData)
            }
        } else if (taskCount > 0) {
            // Refresh the adapter with aggregated tasks.
            adapter.removeTaskGroups()
            // Nulls are dropped; for example, a taskCount of 2 with items [a, null, b] adds cards
            // a and b. With null items, the task group is still removed but no task cards are
            // replaced.
            val cards = aggregateItems?.filterNotNull()?.toTypedArray()
            cards?.let {
                adapter.run {
                    removeTaskCards()
                    addCards(*it)
                }
            }
        } else if (taskCount == 0) {
            aggregatedTasksCardData.isEmpty = true
            // Unlike the aggregated branch, no pro-tip slot is added here, so the count stays 0.
            aggregatedTasksCardData.taskCount = taskCount
            adapter.run {
                removeTaskCards()
                addCards(aggregatedTasksCardData)
            }
        }
    }

    private fun onMessageLoaded(model: RecordMeta?) {
        model?.let {
            messageCardData.title = getString(R.string.feed_messages_title)
            // Unread and total counts are formatted into the string resources.
            messageCardData.body = getString(R.string.feed_messages_unread, model.unreadCount)
            messageCardData.subtitle = getString(R.string.feed_messages_total, model.totalCount)

            adapter.addCards(messageCardData)
        }
    }

    fun clearAdapter() {
        // Needs onViewCreated to have run first, because it uses the adapter.
        adapter.removeQuickActionsCards()
    }

    fun loadFeed(guid: String) {
        // Does not call loadLinks, so a refresh leaves the quick-action links as they are.
        viewModel.resetFeed()
        viewModel.loadHomeScreenData(guid)
        viewModel.clearMessages()

        // Throws if the fragment is detached or its host is not an ActivityFeedActivity.
        val host = activity as ActivityFeedActivity
        host.setSwipeContainer(binding.afMainSwipeContainer)
    }
}
