/*
 * Holds one loan milestone with its definition fields flattened, and writes it back in the nested
 * shape that LoanMilestoneJsonParser reads. Instances come from LoanMilestoneJsonParser for JSON
 * objects or from LoanMilestoneApiParser for LoanMilestoneFragment objects. Because the keys
 * match, the toMap output read as a JSON object yields an equal milestone through jsonParser.
 */
package app.loan

import app.loan2.LoanMilestoneFragment
import org.json.JSONObject

/**
 * The JvmName on each Boolean getter fixes the Java getter names to isComplete and
 * isCurrentMilestone.
 */
data class LoanMilestone(@get:JvmName("isComplete") val isComplete: Boolean = false,

                         /**
                          * Step (ie order) of the milestone to display
                          */
                         val step: Int = 0,

                         /**
                          * Name of the milestone definition template.
                          */
                         val name: String = "",

                         /**
                          * note on this milestone
                          */
                         val description: String = "",

                         val clientMessage: String = "",
                         val partnerMessage: String = "",
                         val originatorMessage: String = "",
                         val statusMessageCompleted: String = "",
                         val statusMessageInProgress: String = "",
                         val statusMessageNotStarted: String = "",
                         @get:JvmName("isCurrentMilestone")
                         val isCurrentMilestone: Boolean = false

) {

    /**
     * Nests the definition fields under loan_milestone_definition and writes description twice,
     * once as notes and once inside the definition; LoanMilestoneJsonParser takes description from
     * notes, so the inner copy is not read back.
     */
    fun toMap(): Map<String, Any?> {
        return mapOf(
                "completed" to isComplete,
                "isCurrentMilestone" to isCurrentMilestone,
                "notes" to description,
                "loan_milestone_definition" to mapOf(
                        "step" to step,
                        "name" to name,
                        "description" to description,
                        "client_msg" to clientMessage,
                        "partner_msg" to partnerMessage,
                        "originator_msg" to originatorMessage,
                        "status_msg_completed" to statusMessageCompleted,
                        "status_msg_in_progress" to statusMessageInProgress,
                        "status_msg_not_started" to statusMessageNotStarted
                )
        )
    }

    /**
     * Both parsers are exposed as function types, so they can be passed wherever a function is
     * expected.
     */
    companion object {
        val jsonParser: (JSONObject) -> LoanMilestone = LoanMilestoneJsonParser

        val apiParser: (LoanMilestoneFragment) -> LoanMilestone = LoanMilestoneApiParser
    }
}
