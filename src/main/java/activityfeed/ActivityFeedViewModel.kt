/*
 * Keeps the state behind an activity feed screen: loan tasks grouped into aggregated events, pages
 * of resolved and aggregated tasks, appraisal events, links, task settings, a home-screen task
 * list and the current profile. Each load method launches a coroutine through baseTryLaunch,
 * awaits a repository Rx call and puts the result into a private MutableLiveData that is exposed
 * as LiveData. Completing tasks changes the cached lists in place, moves finished tasks to the
 * front of loanTasks, records their guids in resolvedGuids and refreshes observers. The move
 * methods first save copies of the feed and home screen, so undoMutateLoanTask can put them back
 * and ask the repository to revert every guid gathered since the last resetFeed.
 */
package activityfeed

import android.app.Application
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import activityfeed2.ActivityFeedUtils
import app.contact.LinkRepository
import app.contact.ProfileRepository
import app.contacts3.ContactResult
import app.contacts3.Profile
import models.Appraisal
import app.util.LiveDataUtils
import app.util.tryAsyncWithDefaults
import com.ralmetia.GlobalApplication
import com.ralmetia.core.controllers.SNBaseViewModel
import models.ActivityFeedItem
import models.AggregatedLoanTask
import models.FeedItemList
import models.HomeScreenLoanTasks as HomeScreen
import models.LoanTaskInfo
import models.PagedResolvedTasks as ResolvedTaskPage
import models.SNSetting
import models.SettingsByGroup
import models.TaskPageResult
import messages2.MessageSync
import kotlinx.coroutines.Deferred
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.rx2.await
import kotlinx.coroutines.rx2.awaitSingleOrNull
import kotlinx.coroutines.withContext
import javax.inject.Inject

class ActivityFeedViewModel(app: Application) : SNBaseViewModel(app) {
    init {
        // Injection runs in init, before the later property initializers, so messageUtils is
        // already set when messageLive reads it further down.
        GlobalApplication.component.inject(this)
    }

    /**
     * Built from the base class's snServiceProvider; the private setter keeps callers from
     * swapping it.
     */
    var repository: ActivityFeedUtils = ActivityFeedUtils(snServiceProvider)
        private set
    val appraisalEvents: MutableLiveData<Appraisal> = MutableLiveData()
    /** Whether the shown appraisal changed since it was opened (set false when one is opened). */
    val appraisalUpdated: MutableLiveData<Boolean> = MutableLiveData()
    /**
     * The only value checked here is 1, in moveAllToComplete, where a completed group is removed
     * and the feed reloaded.
     */
    var viewMode = 0

    @Inject
    lateinit var linkUtils: LinkRepository
    @Inject
    lateinit var messageUtils: MessageSync

    private val homeScreenMutable = MutableLiveData<HomeScreen>()
    /**
     * Exposes the same mutable object, so the methods below change its items in place and then
     * refresh it rather than posting a new value.
     */
    val homeScreenLive: MutableLiveData<HomeScreen> = homeScreenMutable

    private val linksMutable = MutableLiveData<ContactResult>()
    val links: LiveData<ContactResult> = linksMutable

    private val loanTasksMutable = MutableLiveData<FeedItemList>()
    val loanTasks: LiveData<FeedItemList> = loanTasksMutable

    private val loanTaskSettingsMutable = MutableLiveData<SettingsByGroup>()
    val loanTaskSettings: LiveData<SettingsByGroup> get() = loanTaskSettingsMutable

    private val resolvedTasksMutable = MutableLiveData<ResolvedTaskPage>()
    val resolvedTasks: LiveData<ResolvedTaskPage> get() = resolvedTasksMutable


    private val aggregatedTasksMutable = MutableLiveData<TaskPageResult>()
    val aggregatedTasks: LiveData<TaskPageResult> get() = aggregatedTasksMutable

    /**
     * Read once during construction, which works only because the init block above has already
     * injected messageUtils.
     */
    val messageLive = messageUtils.messages

    @Inject
    lateinit var profileProvider: ProfileRepository

    val toolbarTitle = MutableLiveData<String>()
    val menuVisible = MutableLiveData<Boolean>()
    val overflowVisible = MutableLiveData<Boolean>()

    /**
     * Guids completed locally since the last resetFeed; undoMutateLoanTask sends the whole list to
     * the repository and does not clear it.
     */
    val resolvedGuids = ArrayList<String>()

    var servicerId: String = ""
    var guid: String = ""

    /**
     * First is an event id, second is used as the index of that event's aggregated item in
     * loanTasks items (see loadLoanTasks passing it as eventType).
     */
    var currentEvent = "" to -1

    /**
     * Paging cursors and flags; resetFeed puts all four back to their starting values.
     */
    var resolvedAfter = ""
    var hasMore = true
    var aggregatedAfter = ""
    var hasMoreAggregated = true

    /**
     * The first page sets the Appraisal; later pages append their events to the object already
     * held, so the value keeps the same identity.
     */
    fun loadAppraisalPagedEvents(guid: String, after: String) {
        baseTryLaunch(Dispatchers.Main){
            val result = repository.getAppraisalPagedEvents(guid, after).await()
            val current = appraisalEvents.value
            if (current == null) {
                LiveDataUtils.setValue(appraisalEvents, result)
            } else {
                appraisalEvents.value?.addItems(result.events)
                // Changing the held object alone does not notify LiveData observers, so the
                // refresh is needed for them to see the appended events.
                LiveDataUtils.refresh(appraisalEvents)
            }
        }
    }

    fun loadLinks() {
        baseTryLaunch(Dispatchers.Main) {
            // awaitSingleOrNull yields null when the source completes empty, so links can be set
            // to null.
            val result = linkUtils.getLinksResponse(false).awaitSingleOrNull()
            linksMutable.value = result
        }
    }

    fun loadLoanTaskSettings() {
        baseTryLaunch(Dispatchers.Main) {
            val result = repository.getLoanTaskSettings(servicerId).await()
            loanTaskSettingsMutable.value = result
        }
    }

    private lateinit var reloadJob : Job
    // snapshots restored by undoMutateLoanTask
    private var homeScreenCache: HomeScreen? = null
    private var pendingSnapshot: FeedItemList? = null

    fun loadLoanTasks(fetchAggregatedTasks: Boolean = false) {
        // Kept so removeResolvedTasks can skip its work while a reload is still running.
        reloadJob = baseTryLaunch(Dispatchers.Main) {
            val loanTasks = repository.getLoanTasks(servicerId).await()
            // a short list is mirrored on the home screen
            if (loanTasks.count < 4) {
                // With count 3 the home-screen list is emptied (removeAll of itself) and refilled
                // with the feed's items; with count 4 or more, or no home-screen value, it is left
                // unchanged.
                homeScreenLive.value?.items?.apply {
                    removeAll(this)
                    addAll(loanTasks.items)
                }
            }

            loanTasksMutable.value = loanTasks
            // Runs after the feed is published, because getAggregatedLoanTask indexes into the new
            // items list.
            if (fetchAggregatedTasks) {
                getAggregatedLoanTask(currentEvent.first, currentEvent.second)
            }
        }
    }

    /**
     * eventType is an index into items; the tasks are replaced only when the result is non-empty
     * and the item at that index is an AggregatedLoanTask.
     */
    fun getAggregatedLoanTask(eventId: String, eventType: Int) {
        baseTryLaunch(Dispatchers.Default) {
            val actionItem = repository.getAggregatedLoanTask(servicerId, eventId).await()
            if (actionItem.isNotEmpty()) {
                val aggregatedLoanTask = loanTasksMutable.value?.items?.get(eventType)
                if (aggregatedLoanTask is AggregatedLoanTask) {
                    (loanTasksMutable.value?.items?.get(eventType) as AggregatedLoanTask).setLoanTasks(actionItem)
                    LiveDataUtils.refresh(loanTasksMutable)
                }
            }
        }
    }

    fun loadPagedAggregatedTasks(eventId: String, eventType: Int) {
        baseTryLaunch(Dispatchers.Main) {
            if (!hasMoreAggregated) return@baseTryLaunch

            val result = repository.getPagedAggregatedTasks(servicerId, eventId, aggregatedAfter).await()
            // The page is published first, then its tasks are appended to the group at index
            // eventType, which must be an AggregatedLoanTask or the cast throws.
            aggregatedTasksMutable.value = result
            val aggregatedLoanTask = loanTasksMutable.value?.items?.get(eventType)
            (aggregatedLoanTask as AggregatedLoanTask).loanTasks.addAll(result.tasks)
        }
    }

    fun loadPagedResolvedTasks() {
        baseTryLaunch(Dispatchers.Main) {
            if (!hasMore) return@baseTryLaunch

            val result = repository.getPagedResolvedTasks(servicerId, resolvedAfter).await()
            // Resolved tasks go into the separate loanTasks list of the current feed, not into
            // items; if no feed is loaded yet, only the page is published.
            loanTasksMutable.value?.loanTasks?.addAll(result.tasks)
            resolvedTasksMutable.value = result
        }
    }

    /** Starts the feed over: paging from the first page, no tasks waiting for an undo. */
    fun resetFeed() {
        resolvedGuids.clear()
        resolvedAfter = ""
        hasMore = true
        aggregatedAfter = ""
        hasMoreAggregated = true
    }

    /**
     * The servicerId argument shadows the property and is the one used.
     */
    fun loadHomeScreenData(servicerId: String) {
        baseTryLaunch(Dispatchers.Main) {
            val result = repository.getHomeScreenLoanTasks(servicerId).await()
            homeScreenMutable.value = result
        }
    }

    /**
     * Every read of loProfileData creates a new LiveData and starts a new load, so an observer
     * must keep the instance it got.
     */
    private fun loadLoProfile(): MutableLiveData<Profile> {
        val profile = MutableLiveData<Profile>()
        baseTryLaunch(Dispatchers.Main) {
            profile.value = profileProvider.loadCurrentProfile(false).awaitSingleOrNull()
        }
        return profile
    }

    val loProfileData: LiveData<Profile> get() = loadLoProfile()

    fun hasCurrentEventTask(): Boolean {
        // True when any feed item has the same eventId as currentEvent.first.
        return loanTasks.value?.items?.firstOrNull { task ->
            task.eventId == currentEvent.first
        } != null
    }

    fun removeResolvedTasks() {
        // reloadJob is lateinit, so loadLoanTasks must have run before this is called.
        if (reloadJob.isActive && !reloadJob.isCompleted) return
        baseTryLaunch(Dispatchers.Default) {
            // Loops over a toList copy because the body inserts into and removes from items;
            // changing the live list while iterating it would throw
            // ConcurrentModificationException.
            loanTasksMutable.value?.items?.toList()?.forEach { loanTask ->
                if (loanTask is AggregatedLoanTask) {
                    // An explicit iterator allows removal during the loop. For a group with A
                    // (done), B, C (done), A and then C go to index 0 of loanTasks, leaving C
                    // ahead of A, and the group keeps only B.
                    val iterator = loanTask.loanTasks.iterator()
                    while (iterator.hasNext()) {
                        val task = iterator.next()
                        if (task.isCompleted) {
                            loanTasksMutable.value?.loanTasks?.add(0, task)
                            iterator.remove()
                        }
                    }
                    // small groups are replaced by their single tasks
                    if (loanTask.count < 4) {
                        // Each remaining task is inserted at the same index, so tasks B then D end
                        // up as D, B just before the group, which is then removed.
                        val index = loanTasksMutable.value?.items?.indexOf(loanTask) ?: 0
                        for (task in loanTask.loanTasks) {
                            loanTasksMutable.value?.items?.add(index, task)
                        }
                        loanTasksMutable.value?.items?.remove(loanTask)
                    }
                }
            }
            loanTasksMutable.value?.let {
                // Mirrors the whole feed onto the home screen under the same below-4 rule as
                // loadLoanTasks.
                if (it.count < 4) {
                    homeScreenLive.value?.items?.apply {
                        removeAll(this)
                        addAll(loanTasksMutable.value?.items ?: ArrayList())
                    }
                }
            }

            LiveDataUtils.refresh(loanTasksMutable)
        }
    }

    fun dismissTopTask() {
        // The items list must be non-empty, since removeAt(0) throws on an empty list.
        loanTasksMutable.value?.items?.removeAt(0)
        LiveDataUtils.refresh(loanTasksMutable)
    }

    fun clearMessages() {
        messageUtils.clearPendingIds()
    }

    /**
     * A result with non-null data reloads both home screen and feed; includeComplete is passed on
     * as fetchAggregatedTasks.
     */
    fun mutateLoanTaskSettings(setting: SNSetting, includeComplete: Boolean = false) {
        baseTryLaunch(Dispatchers.Main) {
            val result = repository.mutateLoanTaskSettings(guid, setting).await()
            if (result.data != null) {
                loadHomeScreenData(servicerId)
                loadLoanTasks(includeComplete)
            }
        }
    }

    /**
     * Local state changes only when position > -1. The item index is eventType when it is 0 or
     * more, else position: (2, -1) picks items[2]; (2, 0) picks the group items[0], and 2 then
     * indexes a task inside it.
     */
    fun mutateLoanTask(guids: ArrayList<String>, position: Int = -1, eventType: Int = -1) {
        baseTryLaunch(Dispatchers.Default) {
            val result = repository.markLoanTaskComplete(guids).await()
            if (position > -1) {
                val item = loanTasksMutable.value?.items?.get(if (eventType < 0) position else eventType)
                handleMutateTask(item, result, position, eventType)
            }
        }
    }

    /**
     * Updates an aggregated item from the first returned task, so tasks must be non-empty and its
     * first element an AggregatedLoanTask; status true means the caller already marked the nested
     * task completed. A plain LoanTaskInfo is moved from items to the front of loanTasks.
     */
    private fun handleMutateTask(item: ActivityFeedItem?, tasks: List<ActivityFeedItem>, position: Int, eventType: Int, status: Boolean = false) {
        if (item != null) {
            // The feed count drops by one per handled completion, independent of which branch
            // follows.
            loanTasksMutable.value?.let { loanTasksMutable.value?.count = it.count - 1 }
            loadHomeScreenData(servicerId)
            if (item is AggregatedLoanTask) {
                item.setEventTitle(tasks.first().eventTitle)
                item.setEventType(tasks.first().eventType)
                item.setTaskCount(tasks.first().taskCount)
                item.setCount((tasks.first() as AggregatedLoanTask).count)
                if (!status) {
                    (loanTasksMutable.value?.items?.get(eventType) as AggregatedLoanTask).loanTasks[position].isCompleted = true
                }
            } else if (item is LoanTaskInfo) {
                loanTasksMutable.value?.items?.remove(item)
                loanTasksMutable.value?.loanTasks?.add(0, item)
                LiveDataUtils.refresh(loanTasksMutable)
            }
        }
    }

    /**
     * withContext only wraps creating the repository's Deferred; the caller must await it for the
     * guids.
     */
    suspend fun markAggregatedTasksComplete(eventId: String): Deferred<ArrayList<String>> {
        return withContext(Dispatchers.IO) {
            repository.markAggregatedTasksComplete(eventId)
        }
    }

    suspend fun markAllTasksComplete(): Deferred<ArrayList<String>> {
        return withContext(Dispatchers.IO) {
            repository.markAllTasksComplete()
        }
    }

    /**
     * position -1 completes every item; any other value completes the item at that index. The feed
     * is copied into pendingSnapshot first so undoMutateLoanTask can restore it.
     */
    suspend fun moveAllToComplete(position: Int) {
        withContext(Dispatchers.Default) {
            pendingSnapshot = loanTasksMutable.value?.copy()
            if (position == -1) {
                loanTasksMutable.value?.items?.toList()?.forEach { item ->
                    if (item is AggregatedLoanTask) {
                        // Each task is removed from its group, marked completed, recorded and put
                        // at the front of loanTasks; mutateLoanTask is launched with the whole
                        // resolvedGuids list, and its default position of -1 means it only makes
                        // the server call.
                        item.loanTasks.toList().forEach { task ->
                            loanTasksMutable.value?.loanTasks?.add(0,
                                task.also { item.loanTasks.remove(it) }.apply {
                                    isCompleted = true
                                    resolvedGuids.add(this.guid)
                                    baseTryLaunch { mutateLoanTask(resolvedGuids) }
                                })
                        }
                        loanTasksMutable.value?.items?.remove(item)
                    } else {
                        // Items that are not aggregated are cast to LoanTaskInfo, so items must
                        // hold only these two types.
                        loanTasksMutable.value?.loanTasks?.add(0,
                            (item.also { loanTasksMutable.value?.items?.remove(it) } as LoanTaskInfo).apply {
                                isCompleted = true
                                resolvedGuids.addAll(arrayListOf(this.guid))
                                baseTryLaunch { mutateLoanTask(resolvedGuids) }
                            })
                    }
                }
                LiveDataUtils.refresh(loanTasksMutable)
                return@withContext
            }
            val item =  loanTasksMutable.value?.items?.get(position)
            if (item !is AggregatedLoanTask) {
                // A single plain task is removed, marked and sent straight to the repository, so
                // handleMutateTask does not run for it.
                loanTasksMutable.value?.loanTasks?.add(0,
                    (loanTasksMutable.value?.items?.removeAt(position) as LoanTaskInfo).apply {
                        isCompleted = true
                        resolvedGuids.add(this.guid)
                        baseTryLaunch(Dispatchers.IO) {
                            repository.markLoanTaskComplete(arrayListOf(this@apply.guid)).await()
                        }
                    })
                LiveDataUtils.refresh(loanTasksMutable)
                return@withContext
            }
            val aggregatedLoanTask = loanTasksMutable.value?.items?.get(position) as AggregatedLoanTask
            // The server completes the whole event and returns the guids it resolved; the group
            // stays in the list with its tasks marked unless viewMode is 1.
            resolvedGuids.addAll(markAggregatedTasksComplete(aggregatedLoanTask.eventId).await())
            for (task in aggregatedLoanTask.loanTasks) {
                task.isCompleted = true
            }
            if (viewMode == 1) {
                loanTasksMutable.value?.items?.removeAt(position)
                loadLoanTasks()
            }
            LiveDataUtils.refresh(loanTasksMutable)
        }
    }

    /**
     * Both positions 0 or more complete one task inside a group; only position set hands off to
     * moveAllToComplete; position -1 works on the home-screen list, by taskPosition when taskGuid
     * is null, else by guid.
     */
    suspend fun moveLoanTasksToComplete(position: Int = -1, taskPosition: Int = -1, taskGuid: String? = null) {
        withContext(Dispatchers.Default) {
            pendingSnapshot = loanTasksMutable.value?.copy()
            if (taskPosition <= -1 || position <= -1) {
                if (position > -1) {
                    moveAllToComplete(position)
                    return@withContext
                }
                // home screen tasks
                if (homeScreenLive.value?.items?.size == 0) {
                    resolvedGuids.addAll(markAllTasksComplete().await())
                    homeScreenCache = homeScreenLive.value?.copy()
                    homeScreenLive.value?.count = 0
                    LiveDataUtils.refresh(homeScreenLive)
                    return@withContext
                }
                homeScreenCache = homeScreenLive.value?.copy()
                if (taskGuid == null) {
                    // taskPosition must be a valid home-screen index here, since removeAt on -1
                    // throws.
                    val task = homeScreenLive.value?.items?.removeAt(taskPosition) as LoanTaskInfo
                    resolvedGuids.add(task.guid)
                    mutateLoanTask(arrayListOf(task.guid))
                    LiveDataUtils.refresh(homeScreenLive)
                    return@withContext
                }
                // When no task has that guid, nothing is sent and only a refresh happens.
                val task = (homeScreenLive.value?.items as ArrayList<LoanTaskInfo>).firstOrNull { it.guid == taskGuid }
                task?.let {
                    resolvedGuids.add(it.guid)
                    mutateLoanTask(arrayListOf(it.guid))
                    homeScreenLive.value?.items?.remove(it)
                }
                LiveDataUtils.refresh(homeScreenLive)
                return@withContext
            }
            val tasks = loanTasksMutable.value?.loanTasks ?: run {
                LiveDataUtils.refresh(loanTasksMutable)
                return@withContext
            }
            // The task leaves its group at position, is marked locally and on the server, then
            // handleMutateTask gets status true so it does not mark it again; it finally goes to
            // the front of loanTasks.
            val loanTask = (loanTasksMutable.value?.items?.get(position) as AggregatedLoanTask).loanTasks.removeAt(taskPosition)
            resolvedGuids.add(loanTask.guid)
            loanTask.isCompleted = true
            val item = loanTasksMutable.value?.items?.get(position)
            val result = repository.markLoanTaskComplete(arrayListOf(loanTask.guid)).await()
            handleMutateTask(item, result, taskPosition, position, true)
            tasks.add(0, loanTask)
            LiveDataUtils.refresh(loanTasksMutable)
        }
    }

    /**
     * Resolves to true once restoring and the server revert finish; the second lambda supplies
     * false as the alternative result. revoke true skips reloading the feed.
     */
    suspend fun undoMutateLoanTask(setting: Boolean, revoke: Boolean): Deferred<Boolean> {
        return withContext(Dispatchers.Main) {
            tryAsyncWithDefaults(this, Dispatchers.Main, {
                if (pendingSnapshot != null) {
                    loanTasksMutable.value = pendingSnapshot
                    LiveDataUtils.refresh(loanTasksMutable)
                    // Cleared so a second undo does not apply the same snapshot again.
                    pendingSnapshot = null
                }

                // restore the home screen snapshot
                if (homeScreenCache != null) {
                    homeScreenLive.value = homeScreenCache
                    LiveDataUtils.refresh(homeScreenLive)
                    // Cleared for the same reason as pendingSnapshot.
                    homeScreenCache = null
                }

                // background sync
                withContext(Dispatchers.IO) {
                    // setting is passed through to the repository with every guid recorded since
                    // the last resetFeed.
                    repository.undoLoanTaskComplete(resolvedGuids, setting).await()
                    if (!revoke) {
                        // loadLoanTasks launches its own coroutine on Main, so calling it from the
                        // IO context is allowed.
                        loadLoanTasks()
                    }
                }
                true
            }, { false })
        }
    }
}
