/*
 * Reads a milestone JSON object into a LoanMilestone. Both completion flags and the notes come
 * from the top level, and the rest come from the nested loan_milestone_definition object. A
 * missing boolean defaults to false, and a missing step defaults to 0.
 */
package app.loan

import app.util.getBooleanOrDefault
import app.util.getChildObject
import app.util.getIntOrDefault
import app.util.getStringOrEmpty
import org.json.JSONObject

internal object LoanMilestoneJsonParser : (JSONObject) -> LoanMilestone {
    override fun invoke(it: JSONObject): LoanMilestone {
        val levelDefinition = it.getChildObject("loan_milestone_definition")

        // description is taken from the top-level notes key, not from the definition's own
        // description, which matches the notes key that LoanMilestone.toMap writes.
        return LoanMilestone(
                isComplete = it.getBooleanOrDefault("completed", false),
                isCurrentMilestone = it.getBooleanOrDefault("isCurrentMilestone", false),
                step = levelDefinition.getIntOrDefault("step", 0),
                name = levelDefinition.getStringOrEmpty("name"),
                description = it.getStringOrEmpty("notes"),
                clientMessage = levelDefinition.getStringOrEmpty("client_msg"),
                partnerMessage = levelDefinition.getStringOrEmpty("partner_msg"),
                originatorMessage = levelDefinition.getStringOrEmpty("originator_msg"),
                statusMessageCompleted = levelDefinition.getStringOrEmpty("status_msg_completed"),
                statusMessageInProgress = levelDefinition.getStringOrEmpty("status_msg_in_progress"),
                statusMessageNotStarted = levelDefinition.getStringOrEmpty("status_msg_not_started")
        )
    }
}
