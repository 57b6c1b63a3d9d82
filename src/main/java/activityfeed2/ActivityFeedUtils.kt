package activityfeed2

import models.AggregatedLoanTask
import models.FeedItemList
import models.HomeScreenLoanTasks
import models.LoanTaskInfo
import models.PagedResolvedTasks
import models.SNSetting
import models.SettingsByGroup
import models.TaskPageResult
import app.loan.Appraisal
import app.loan.model.ActivityFeedSettingUpdate
import app.loan.model.OrganizationLevel
import app.mapper.LoanTaskMapper
import app.network.ApiClient
import app.network2.awaitApolloResponse
import app.util.tryAsync
import f5.j_2
import f5.p_2
import kotlinx.coroutines.Deferred
import kotlinx.coroutines.async
import kotlinx.coroutines.withContext
import qj.a1_2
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
 * Wraps the GraphQL calls for the activity feed. Most methods start an async block inside
 * withContext, and withContext waits for that child, so the returned Deferred has already
 * completed when the call returns.
 */
class ActivityFeedUtils(private val snServiceProvider: ApiClient) {
    /**
     * A failed request or mapping inside async cancels the withContext scope, so the exception is
     * thrown from this call, not later at await.
     */
    suspend fun getHomeScreenLoanTasks(servicerGuid: String): Deferred<HomeScreenLoanTasks> {
        return withContext(a1_2.a()) {
            async {
                LoanTaskMapper.toHomeScreenLoanTasks(getServicerProfile(servicerGuid))
            }
        }
    }

    suspend fun getServicerProfile(servicerGuid: String): p_2<ServicerProfileQuery.Data> {
        return snServiceProvider.apolloClient.d(ServicerProfileQuery(servicerGuid = servicerGuid)).awaitApolloResponse()
    }

    suspend fun getLoanTaskSettings(servicerGuid: String): Deferred<SettingsByGroup> {
        return withContext(a1_2.a()) {
            // On failure callers get an empty SettingsByGroup, so a failed request looks the same
            // as having no settings.
            tryAsync(
                a1_2.a(),
                {
                    SettingsByGroup.responseMapper().invoke(
                        snServiceProvider.apolloClient.d(LoanTaskSettingsQuery(servicerGuid)).awaitApolloResponse()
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
        return withContext(a1_2.a()) {
            async {
                LoanTaskMapper.toLoanTasks(getLoanTasksQuery(servicerGuid))
            }
        }
    }

    suspend fun getLoanTasksQuery(servicerGuid: String): p_2<LoanTasksQuery.Data> {
        return withContext(a1_2.b()) {
            snServiceProvider.apolloClient.d(LoanTasksQuery(servicerGuid, after = "")).awaitApolloResponse()
        }
    }

    /**
     * after is passed unchanged to the query as the page cursor.
     */
    suspend fun getAggregatedLoanTask(ownerGuid: String, servicerGuid: String, after: String = ""): Deferred<ArrayList<LoanTaskInfo>> {
        return withContext(a1_2.a()) {
            async {
                LoanTaskMapper.toLoanTaskInfos(getAggregatedLoanTasksQuery(ownerGuid, servicerGuid, after))
            }
        }
    }

    suspend fun getAggregatedLoanTasksQuery(ownerGuid: String, servicerGuid: String, after: String): p_2<AggregatedLoanTasksQuery.Data> {
        return withContext(a1_2.b()) {
            snServiceProvider.apolloClient.d(AggregatedLoanTasksQuery(ownerGuid, servicerGuid, after)).awaitApolloResponse()
        }
    }

    suspend fun getAppraisalPagedEvents(ownerGuid: String, after: String): Deferred<Appraisal> {
        return withContext(a1_2.a()) {
            async {
                Appraisal.responseMapper().invoke(snServiceProvider.apolloClient.d(AppraisalPagedEventsQuery(ownerGuid, after)).awaitApolloResponse())
            }
        }
    }

    suspend fun getPagedAggregatedTasks(ownerGuid: String, ownerType: String, after: String): Deferred<TaskPageResult> {
        return withContext(a1_2.a()) {
            async {
                LoanTaskMapper.toPagedAggregatedTasks(getAggregatedLoanTasksQuery(ownerGuid, ownerType, after))
            }
        }
    }

    suspend fun getPagedResolvedTasks(ownerGuid: String, after: String): Deferred<PagedResolvedTasks> {
        return withContext(a1_2.a()) {
            async {
                LoanTaskMapper.toPagedResolvedTasks(snServiceProvider.apolloClient.d(PagedResolvedTasksQuery(ownerGuid, after)).awaitApolloResponse())
            }
        }
    }

    /**
     * isTaskCompleted is passed straight through, so false sends the same mutation with the flag
     * cleared.
     */
    suspend fun markLoanTaskComplete(taskIds: ArrayList<String>, isTaskCompleted: Boolean = true): Deferred<List<AggregatedLoanTask>> {
        return withContext(a1_2.a()) {
            // A failed mutation or mapping yields an empty list, so callers see no updated tasks
            // rather than an error.
            tryAsync(
                a1_2.a(),
                {
                    LoanTaskMapper.toAggregatedLoanTasks(markLoanTaskCompleteMutation(taskIds, isTaskCompleted))
                },
                {
                    emptyList()
                }
            )
        }
    }

    suspend fun markLoanTaskCompleteMutation(taskIds: ArrayList<String>, isTaskCompleted: Boolean): p_2<MarkLoanTaskCompleteMutation.Data> {
        return withContext(a1_2.b()) {
            snServiceProvider.apolloClient.b(MarkLoanTaskCompleteMutation(taskIds, isTaskCompleted)).awaitApolloResponse()
        }
    }

    /**
     * Unlike markAggregatedTasksComplete, there is no fallback here, so failures propagate to the
     * caller.
     */
    suspend fun markAllTasksComplete(): Deferred<ArrayList<String>> {
        return withContext(a1_2.b()) {
            async {
                extractCompletedTaskIds(snServiceProvider.apolloClient.b(MarkAllTasksCompletedMutation()).awaitApolloResponse())
            }
        }
    }

    suspend fun markAggregatedTasksComplete(eventId: String): Deferred<ArrayList<String>> {
        return withContext(a1_2.b()) {
            // A failure yields an empty list, the same result as a successful call that completed
            // nothing.
            tryAsync(a1_2.b(),
                {
                    extractCompletedEventIds(
                        snServiceProvider.apolloClient.b(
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
     * Null data, completedTasks or items all give an empty list. Ids keep response order and
     * duplicates are kept.
     */
    fun extractCompletedTaskIds(response: p_2<MarkAllTasksCompletedMutation.Data>): ArrayList<String> {
        return ArrayList<String>().apply {
            response.b()?.completedTasks?.items?.forEach {
                add(it.id)
            }
        }
    }

    /**
     * Null data, completedEvents or items all give an empty list. Ids keep response order and
     * duplicates are kept.
     */
    fun extractCompletedEventIds(response: p_2<MarkAggregatedTaskCompletedMutation.Data>): ArrayList<String> {
        return ArrayList<String>().apply {
            response.b()?.completedEvents?.items?.forEach {
                add(it.id)
            }
        }
    }

    /**
     * The organization level is always SERVICER_PROFILE, with servicerGuid sent alongside it. The
     * raw response is returned unmapped, so callers must check it for errors themselves.
     */
    suspend fun mutateLoanTaskSettings(servicerGuid: String, snSetting: SNSetting): Deferred<p_2<MutateLoanTaskSettingsMutation.Data>> {
        return withContext(a1_2.b()) {
            async {
                snServiceProvider.apolloClient.b(
                    MutateLoanTaskSettingsMutation(
                        ActivityFeedSettingUpdate(
                            j_2.b(snSetting.settingId),
                            servicerGuid,
                            j_2.b(OrganizationLevel.SERVICER_PROFILE),
                            snSetting.value
                        )
                    )
                ).awaitApolloResponse()
            }
        }
    }
}
