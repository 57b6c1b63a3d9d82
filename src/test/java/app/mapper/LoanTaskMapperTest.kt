/*
 * Feeds hand-built GraphQL answers through the LoanTasksQuery and LoanTaskSettingsQuery parsers
 * and then LoanTaskMapper. It checks how pending tasks are grouped by event, how resolved tasks
 * and counts carry over, and how settings are grouped by title. The task helper derives each id
 * from its guid and event, so every assertion can be traced back to the task it came from.
 */
package app.mapper

import app.loan.model.VisibilitySetting
import models.ActionType
import models.AggregatedLoanTask
import models.LoanTaskInfo
import okio.Buffer
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import unnamed.LoanTaskSettingsQuery
import unnamed.LoanTasksQuery

/** Feed answers read through the operations' parsers and mapped to the feed models. */
class LoanTaskMapperTest {

    /**
     * A null resolvedAt is written as JSON null and any other value as a quoted string. The cursor
     * is "c-" plus the guid and the action target is "d-" plus the guid.
     */
    private fun task(guid: String, event: String, resolvedAt: String? = null) =
        """{"__typename":"LoanTask","guid":"$guid","taskType":"doc_uploaded","eventId":"$event","eventTitle":"Docs $event",
          "eventType":"doc_uploaded","title":"T $guid","subtitle":null,"icon":null,"iconColor":null,"createdAt":null,
          "resolvedAt":${resolvedAt?.let { "\"$it\"" }},"loanId":"L1","loanType":"Loan","borrowerName":null,"cursor":"c-$guid",
          "actions":[{"__typename":"LoanTaskAction","actionType":"view_document","title":"View","targetType":"LoanDoc","targetId":"d-$guid"}]}"""

    @Test
    fun pendingTasksGroupByEventFromFourAndResolvedTasksFollow() {
        // Four tasks share the event "big". "small" has one task and a task group, and "loose" has
        // one task and no group.
        val pending = (1..4).map { task("a$it", "big") } + listOf(task("b1", "small"), task("c1", "loose"))
        val json = """{"data":{"servicerProfile":{"__typename":"ServicerProfile","guid":"s","pendingTaskCount":6,"resolvedTaskCount":1,
            "taskGroups":[{"__typename":"TaskGroup","eventId":"big","eventTitle":"Docs big","eventType":"doc_uploaded","count":4},
                          {"__typename":"TaskGroup","eventId":"small","eventTitle":"Docs small","eventType":"doc_uploaded","count":1}],
            "pendingTasks":[${pending.joinToString(",")}],"resolvedTasks":[${task("r1", "big", "2024-01-01")}]}}}"""
        // The four "big" tasks merge into one AggregatedLoanTask. The single "small" task stays a
        // plain LoanTaskInfo despite its group, as does "loose", so six pending tasks become three
        // items.
        val list = LoanTaskMapper.toLoanTasks(LoanTasksQuery("s", "").parse(Buffer().writeUtf8(json)))

        assertEquals(3, list.items.size)
        val group = list.items[0] as AggregatedLoanTask
        assertEquals(listOf("a1", "a2", "a3", "a4"), group.loanTasks.map { it.guid })
        // The group's count matches its TaskGroup count of 4.
        assertEquals(4, group.count)
        assertEquals(listOf("b1", "c1"), list.items.drop(1).map { (it as LoanTaskInfo).guid })
        // count carries pendingTaskCount 6, while totalCount carries resolvedTaskCount 1.
        assertEquals(6, list.count)
        assertEquals(1, list.totalCount)
        val resolved = list.loanTasks.single()
        // A non-null resolvedAt marks the task as completed.
        assertTrue(resolved.isCompleted)
        assertEquals("c-r1", resolved.cursor)
        val action = resolved.actions.single()
        assertEquals(ActionType.VIEW_DOCUMENT, action.type)
        assertEquals("d-r1", action.target.data)
        // An action name with no matching entry falls back to UNKNOWN.
        assertEquals(ActionType.UNKNOWN, ActionType.fromName("no_such_action"))

        // A null servicerProfile gives empty items, no tasks and a zero count instead of failing.
        val empty = LoanTaskMapper.toLoanTasks(LoanTasksQuery("s", "").parse(Buffer().writeUtf8("""{"data":{"servicerProfile":null}}""")))
        assertEquals(0, empty.items.size + empty.loanTasks.size + empty.count)
    }

    @Test
    fun settingsKeepTheOrderOfTheirGroups() {
        // Each setting carries the same value and options; only the id and group title vary.
        fun setting(id: String, group: String) =
            """{"__typename":"LoanTaskSetting","setting":"$id","groupTitle":"$group","title":"$id","value":"show","options":["show","hide"]}"""
        val json = """{"data":{"loanTaskSettings":[${setting("doc_uploaded_visibility", "Docs")},
            ${setting("appraisal_ready_visibility", "Orders")},${setting("voa_report_to_review_visibility", "Docs")}]}}"""
        val groups = LoanTaskMapper.toSettingsByGroup(LoanTaskSettingsQuery("s").parse(Buffer().writeUtf8(json)))

        // Groups are keyed by groupTitle in the order each title is first seen. The third setting
        // joins "Docs" even though "Orders" comes between them.
        assertEquals(listOf("Docs", "Orders"), groups.keys.toList())
        // Setting strings map to VisibilitySetting entries by name, and the order inside a group
        // follows the answer's order.
        assertEquals(listOf(VisibilitySetting.DOC_UPLOADED_VISIBILITY, VisibilitySetting.VOA_REPORT_TO_REVIEW_VISIBILITY),
            groups["Docs"]!!.map { it.settingId })
        assertEquals(listOf("show", "hide"), groups["Orders"]!!.single().options)
    }
}
