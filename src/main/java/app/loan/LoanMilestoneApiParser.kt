/*
 * Converts a LoanMilestoneFragment into a LoanMilestone, copying the definition fields and
 * deriving completion from the completion time.
 */
package app.loan

import app.loan2.LoanMilestoneFragment

/**
 * Maps a LoanMilestoneFragment to a flat LoanMilestone; the status messages are left empty.
 */
internal object LoanMilestoneApiParser : (LoanMilestoneFragment) -> LoanMilestone {
    override fun invoke(
        levelAchievement: LoanMilestoneFragment
    ): LoanMilestone {
        // Completion is true exactly when completed_at is non-null. When the fragment has no
        // definition, each definition-backed field falls back on its own; for example, a null
        // definition yields step 0 and empty name, description and message strings.
        return LoanMilestone(
                isComplete = levelAchievement.completed_at != null,
                // <-- present only when milestone is completed
                isCurrentMilestone = levelAchievement.isCurrentMilestone,
                step = levelAchievement.definition?.step ?: 0,
                name = levelAchievement.definition?.name ?: "",
                description = levelAchievement.definition?.description ?: "",
                clientMessage = levelAchievement.definition?.client_message ?: "",
                partnerMessage = levelAchievement.definition?.partner_message ?: "",
                originatorMessage = levelAchievement.definition?.originator_message ?: "",
                statusMessageCompleted = "",
                statusMessageInProgress = "",
                statusMessageNotStarted = ""
        )
    }
}
