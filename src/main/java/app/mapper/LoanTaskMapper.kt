package app.mapper

import com.apollographql.apollo.api.Response
import models.ActionType
import models.ActivityFeedItem
import models.AggregatedLoanTask
import models.Appraisal
import models.AppraisalHistoryEvent
import models.FeedItemList
import models.HomeScreenLoanTasks
import models.LoanItem
import models.LoanTaskInfo
import models.PagedResolvedTasks
import models.SNSetting
import models.SettingsByGroup
import models.TaskAction
import models.TaskPageResult
import app.loan.model.VisibilitySetting
import unnamed.AggregatedLoanTasksQuery
import unnamed.LoanTaskSettingsQuery
import unnamed.LoanTasksQuery
import unnamed.MarkLoanTaskCompleteMutation
import unnamed.PagedResolvedTasksQuery
import unnamed.ServicerProfileQuery

/**
 * Maps the activity feed's GraphQL answers to the feed models. A missing answer maps to an empty
 * result, never to an error.
 */
object LoanTaskMapper {
    /** Events with this many pending tasks or more show as one aggregated card. */
    const val AGGREGATE_FROM = 4

    fun toHomeScreenLoanTasks(response: Response<ServicerProfileQuery.Data>): HomeScreenLoanTasks {
        val profile = response.data?.servicerProfile
        val items = ArrayList<ActivityFeedItem>()
        profile?.pendingTasks?.forEach { items.add(it.toLoanTaskInfo()) }
        return HomeScreenLoanTasks(profile?.pendingTaskCount ?: 0, profile?.pricingVendors ?: emptyList(), items)
    }

    /**
     * Pending tasks keep the order of their events: an event with at least AGGREGATE_FROM tasks
     * becomes one AggregatedLoanTask holding them, a smaller one its single tasks. Tasks of an event
     * the answer lists no group for follow as single tasks.
     */
    fun toLoanTasks(response: Response<LoanTasksQuery.Data>): FeedItemList {
        val profile = response.data?.servicerProfile
        val pending = profile?.pendingTasks.orEmpty().map { it.toLoanTaskInfo() }
        val items = ArrayList<ActivityFeedItem>()
        val grouped = HashSet<String>()
        profile?.taskGroups?.forEach { group ->
            grouped.add(group.eventId)
            val tasks = pending.filter { it.eventId == group.eventId }
            if (group.count >= AGGREGATE_FROM) {
                items.add(AggregatedLoanTask(group.eventId, group.eventTitle, group.eventType, group.count).apply {
                    loanTasks = ArrayList(tasks)
                })
            } else {
                items.addAll(tasks)
            }
        }
        pending.filterTo(items) { it.eventId !in grouped }
        val resolved = ArrayList(profile?.resolvedTasks.orEmpty().map { it.toLoanTaskInfo() })
        val count = profile?.pendingTaskCount ?: 0
        return FeedItemList(count, profile?.resolvedTaskCount ?: 0, count, items, resolved)
    }

    fun toLoanTaskInfos(response: Response<AggregatedLoanTasksQuery.Data>): ArrayList<LoanTaskInfo> =
        ArrayList(response.data?.loanTaskEvent?.tasks?.nodes.orEmpty().map { it.toLoanTaskInfo() })

    fun toPagedAggregatedTasks(response: Response<AggregatedLoanTasksQuery.Data>): TaskPageResult {
        val tasks = response.data?.loanTaskEvent?.tasks
        return TaskPageResult(toLoanTaskInfos(response), tasks?.pageInfo?.endCursor ?: "", tasks?.pageInfo?.hasNextPage ?: false)
    }

    fun toPagedResolvedTasks(response: Response<PagedResolvedTasksQuery.Data>): PagedResolvedTasks {
        val page = response.data?.resolvedLoanTasks
        return PagedResolvedTasks(
            ArrayList(page?.nodes.orEmpty().map { it.toLoanTaskInfo() }),
            page?.pageInfo?.endCursor ?: "",
            page?.pageInfo?.hasNextPage ?: false,
            page?.totalCount ?: 0
        )
    }

    /** The event groups of the tasks just changed, with their new counts. */
    fun toAggregatedLoanTasks(response: Response<MarkLoanTaskCompleteMutation.Data>): List<AggregatedLoanTask> =
        response.data?.markLoanTasksCompleted?.groups.orEmpty().map {
            AggregatedLoanTask(it.eventId, it.eventTitle, it.eventType, it.count)
        }

    /** Settings by their group title, groups in the order they first appear. */
    fun toSettingsByGroup(response: Response<LoanTaskSettingsQuery.Data>): SettingsByGroup {
        val groups = LinkedHashMap<String, List<SNSetting>>()
        response.data?.loanTaskSettings?.forEach {
            val setting = SNSetting(VisibilitySetting.fromRawValue(it.setting), it.title, it.groupTitle, it.value, it.options)
            groups[it.groupTitle] = groups[it.groupTitle].orEmpty() + setting
        }
        return SettingsByGroup(groups)
    }

    private fun LoanTasksQuery.Task.toLoanTaskInfo() = LoanTaskInfo(
        guid, taskType, eventId, eventTitle, eventType, loanId ?: "", createdAt ?: "", title, subtitle ?: "",
        actions.orEmpty().map { action(it.actionType, it.title, it.targetType, target(it), guid) },
        icon ?: "", iconColor ?: "", borrowerName ?: "", loanType ?: "", cursor ?: "", resolvedAt ?: ""
    )

    private fun action(type: String, title: String, targetType: String?, target: Any?, taskGuid: String) =
        TaskAction(ActionType.fromName(type), title, LoanItem(targetType ?: "", target), "", taskGuid, "")

    /**
     * What an action acts on, as ActivityFeedActivity.doAction reads it: the disclosure assignment,
     * app user or loan document the answer sends, an appraisal with the first page of its history
     * (the appraisal screen pages in the rest), else the target's id (a loan, a credit report, a VOA order).
     */
    private fun target(action: LoanTasksQuery.Action): Any? = action.target?.let { it.disclosureAssignment ?: it.appUser ?: it.loanDoc
        ?: it.appraisal?.let { a -> Appraisal(a.guid, a.events.nodes.map { e -> AppraisalHistoryEvent(e.id, e.title, e.date ?: "", e.url ?: "", e.hasPdf, e.read) },
            a.events.pageInfo.hasNextPage, a.events.pageInfo.endCursor ?: "") } }
        ?: if (action.targetType == "Appraisal") Appraisal(action.targetId ?: "", emptyList(), true, "") else action.targetId
}
