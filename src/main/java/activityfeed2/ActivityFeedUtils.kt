/*
 * Reads and updates loan-task activity-feed data through the Apollo GraphQL client held by the
 * given ApiClient, and turns the responses into the app's models. Most methods come in pairs: a
 * raw helper awaits the query or mutation, usually on Dispatchers.IO, and returns the Apollo
 * Response, and a wrapper on Dispatchers.Default maps that Response through LoanTaskMapper or a
 * model's responseMapper and returns a Deferred. Some wrappers go through tryAsync with a second
 * lambda that yields an empty value, and others have no such fallback. The class keeps no state
 * besides the client, so its calls can be made in any order.
 */
package activityfeed2

import models.AggregatedLoanTask
import models.FeedItemList
import models.HomeScreenLoanTasks
import models.LoanTaskInfo
import models.PagedResolvedTasks
import models.SNSetting
import models.SettingsByGroup
import models.TaskPageResult
import models.Appraisal
import app.loan.model.ActivityFeedSettingUpdateType as ActivityFeedSettingUpdate
import app.loan.model.OrganizationLevel
import app.mapper.LoanTaskMapper
import app.network.ApiClient
import app.network2.awaitApolloResponse
import app.util.tryAsync
import com.apollographql.apollo.api.Input
import com.apollographql.apollo.api.Response
import kotlinx.coroutines.Deferred
import kotlinx.coroutines.async
import kotlinx.coroutines.withContext
import kotlinx.coroutines.Dispatchers
import unnamed.AggregatedLoanTasksQuery
import unnamed.AppraisalPagedEventsQuery
import unnamed.LoanTaskSettingsQuery
import unnamed.LoanTasksQuery
import unnamed.MarkAggregatedTaskCompletedMutation
import unnamed.MarkAllTasksCompletedMutation
import unnamed.MarkLoanTaskCompleteMutation
import unnamed.MutateLoanTaskSettingsMutation
import unnamed.PagedResolvedTasksQuery
import unnamed.ServicerProfileQuery

/**
 * snServiceProvider is used only for its apolloClient, and every request in the class goes through
 * it.
 */
class ActivityFeedUtils(private val snServiceProvider: ApiClient) {
    suspend fun getHomeScreenLoanTasks(servicerGuid: String): Deferred<HomeScreenLoanTasks> {
        // withContext does not return until every coroutine started in its scope has finished, so
        // the Deferred handed back here is already complete when the caller gets it. The same
        // holds for each wrapper below.
        return withContext(Dispatchers.Default) {
            async {
                // The home-screen model is built from one servicer-profile query, awaited inside
                // the async block.
                LoanTaskMapper.toHomeScreenLoanTasks(getServicerProfile(servicerGuid))
            }
        }
    }

    suspend fun getServicerProfile(servicerGuid: String): Response<ServicerProfileQuery.Data> {
        // Unlike the other raw helpers, this one does not switch dispatcher, so it runs wherever
        // the caller runs; from getHomeScreenLoanTasks that is Dispatchers.Default.
        return snServiceProvider.apolloClient.query(ServicerProfileQuery(servicerGuid = servicerGuid)).awaitApolloResponse()
    }

    suspend fun getLoanTaskSettings(servicerGuid: String): Deferred<SettingsByGroup> {
        return withContext(Dispatchers.Default) {
            tryAsync(
                Dispatchers.Default,
                {
                    // responseMapper() returns a function that is applied directly to the awaited
                    // Response, so fetching and mapping happen in one step.
                    SettingsByGroup.responseMapper().invoke(
                        snServiceProvider.apolloClient.query(LoanTaskSettingsQuery(servicerGuid)).awaitApolloResponse()
                    )
                },
                {
                    // Empty settings when the request fails
                    SettingsByGroup(LinkedHashMap())
                }

            )
        }
    }

    suspend fun getLoanTasks(servicerGuid: String): Deferred<FeedItemList> {
        return withContext(Dispatchers.Default) {
            async {
                LoanTaskMapper.toLoanTasks(getLoanTasksQuery(servicerGuid))
            }
        }
    }

    suspend fun getLoanTasksQuery(servicerGuid: String): Response<LoanTasksQuery.Data> {
        return withContext(Dispatchers.IO) {
            // The after cursor is fixed here, while the aggregated, appraisal and resolved queries
            // take it from the caller.
            snServiceProvider.apolloClient.query(LoanTasksQuery(servicerGuid, after = "")).awaitApolloResponse()
        }
    }

    /**
     * The after parameter has a default, so callers may leave out the cursor. This method shares
     * getAggregatedLoanTasksQuery with getPagedAggregatedTasks and differs only in the mapper,
     * which gives a flat list of LoanTaskInfo.
     */
    suspend fun getAggregatedLoanTask(ownerGuid: String, eventId: String, after: String = ""): Deferred<ArrayList<LoanTaskInfo>> {
        return withContext(Dispatchers.Default) {
            async {
                LoanTaskMapper.toLoanTaskInfos(getAggregatedLoanTasksQuery(ownerGuid, eventId, after))
            }
        }
    }

    suspend fun getAggregatedLoanTasksQuery(ownerGuid: String, eventId: String, after: String): Response<AggregatedLoanTasksQuery.Data> {
        return withContext(Dispatchers.IO) {
            snServiceProvider.apolloClient.query(AggregatedLoanTasksQuery(ownerGuid, eventId, after)).awaitApolloResponse()
        }
    }

    suspend fun getAppraisalPagedEvents(ownerGuid: String, after: String): Deferred<Appraisal> {
        return withContext(Dispatchers.Default) {
            async {
                // Queries the client directly, with no IO helper, so the request and the mapping
                // both run on Dispatchers.Default.
                Appraisal.responseMapper().invoke(snServiceProvider.apolloClient.query(AppraisalPagedEventsQuery(ownerGuid, after)).awaitApolloResponse())
            }
        }
    }

    suspend fun getPagedAggregatedTasks(ownerGuid: String, eventId: String, after: String): Deferred<TaskPageResult> {
        return withContext(Dispatchers.Default) {
            async {
                // Same request as getAggregatedLoanTask, but mapped into a TaskPageResult instead
                // of a list.
                LoanTaskMapper.toPagedAggregatedTasks(getAggregatedLoanTasksQuery(ownerGuid, eventId, after))
            }
        }
    }

    suspend fun getPagedResolvedTasks(ownerGuid: String, after: String): Deferred<PagedResolvedTasks> {
        return withContext(Dispatchers.Default) {
            async {
                LoanTaskMapper.toPagedResolvedTasks(snServiceProvider.apolloClient.query(PagedResolvedTasksQuery(ownerGuid, after)).awaitApolloResponse())
            }
        }
    }

    /**
     * isTaskCompleted defaults to true, so a plain call marks the tasks done. undoLoanTaskComplete
     * reuses the same mutation helper with a flag chosen by the caller.
     */
    suspend fun markLoanTaskComplete(taskIds: ArrayList<String>, isTaskCompleted: Boolean = true): Deferred<List<AggregatedLoanTask>> {
        return withContext(Dispatchers.Default) {
            tryAsync(
                Dispatchers.Default,
                {
                    LoanTaskMapper.toAggregatedLoanTasks(markLoanTaskCompleteMutation(taskIds, isTaskCompleted))
                },
                {
                    emptyList()
                }
            )
        }
    }

    suspend fun markLoanTaskCompleteMutation(taskIds: ArrayList<String>, isTaskCompleted: Boolean): Response<MarkLoanTaskCompleteMutation.Data> {
        return withContext(Dispatchers.IO) {
            snServiceProvider.apolloClient.mutate(MarkLoanTaskCompleteMutation(taskIds, isTaskCompleted)).awaitApolloResponse()
        }
    }

    /**
     * Sends the tasks back with isTaskCompleted as given (false reopens them); the answer is not
     * needed, so only whether the mutation went through is returned.
     */
    suspend fun undoLoanTaskComplete(taskIds: ArrayList<String>, isTaskCompleted: Boolean): Deferred<Boolean> {
        return withContext(Dispatchers.IO) {
            async {
                markLoanTaskCompleteMutation(taskIds, isTaskCompleted).data != null
            }
        }
    }

    /**
     * This method is not wrapped in tryAsync, so unlike markAggregatedTasksComplete, a thrown
     * failure is not replaced with an empty list.
     */
    suspend fun markAllTasksComplete(): Deferred<ArrayList<String>> {
        return withContext(Dispatchers.IO) {
            async {
                extractCompletedTaskIds(snServiceProvider.apolloClient.mutate(MarkAllTasksCompletedMutation()).awaitApolloResponse())
            }
        }
    }

    suspend fun markAggregatedTasksComplete(eventId: String): Deferred<ArrayList<String>> {
        return withContext(Dispatchers.IO) {
            // Here both the outer context and tryAsync use Dispatchers.IO, while the settings and
            // mark-complete wrappers use Dispatchers.Default.
            tryAsync(Dispatchers.IO,
                {
                    extractCompletedEventIds(
                        snServiceProvider.apolloClient.mutate(
                            MarkAggregatedTaskCompletedMutation(
                                eventId
                            )
                        ).awaitApolloResponse()
                    )
                },
                {
                    arrayListOf()
                }
            )
        }
    }

    /**
     * A null at any level (data, completedTasks or items) yields an empty list. Otherwise the ids
     * are copied in order, duplicates included: items with ids a and b give [a, b].
     */
    fun extractCompletedTaskIds(response: Response<MarkAllTasksCompletedMutation.Data>): ArrayList<String> {
        return ArrayList<String>().apply {
            response.data?.completedTasks?.items?.forEach {
                add(it.id)
            }
        }
    }

    /**
     * This walks completedEvents in the same way extractCompletedTaskIds walks completedTasks, so
     * a missing link also gives an empty list.
     */
    fun extractCompletedEventIds(response: Response<MarkAggregatedTaskCompletedMutation.Data>): ArrayList<String> {
        return ArrayList<String>().apply {
            response.data?.completedEvents?.items?.forEach {
                add(it.id)
            }
        }
    }

    /**
     * The raw Response is returned without mapping, so the caller has to inspect data and errors
     * itself. The organization level is always SERVICER_PROFILE, and settingId is wrapped with
     * Input.fromNullable so that a nullable id can be passed.
     */
    suspend fun mutateLoanTaskSettings(servicerGuid: String, snSetting: SNSetting): Deferred<Response<MutateLoanTaskSettingsMutation.Data>> {
        return withContext(Dispatchers.IO) {
            async {
                snServiceProvider.apolloClient.mutate(
                    MutateLoanTaskSettingsMutation(
                        ActivityFeedSettingUpdate(
                            Input.fromNullable(snSetting.settingId),
                            servicerGuid,
                            Input.fromNullable(OrganizationLevel.SERVICER_PROFILE),
                            snSetting.value
                        )
                    )
                ).awaitApolloResponse()
            }
        }
    }
}
