/*
 * Holds one disclosure package parsed from a JSON object, with its assignments split into the
 * user's and the others'; it counts them and turns the package back into a map under the same keys
 * PARSER reads.
 */
package app.loan

import app.util.JsonFieldReader
import org.json.JSONObject

data class DisclosurePackage(
    val guid: String,
    val loanGuid: String,
    val name: String,
    val dueAt: String,
    val startedAt: String,
    val userAssignments: List<Assignment>,
    val otherAssignments: List<Assignment>
) {
  companion object {
    val PARSER = { json: JSONObject ->
      DisclosurePackage(
          JsonFieldReader.string(json, "guid"),
          JsonFieldReader.string(json, "loan_guid"),
          JsonFieldReader.string(json, "name"),
          JsonFieldReader.string(json, "due_at"),
          JsonFieldReader.string(json, "started_at"),
          JsonFieldReader.optionalList(json, "user_assignments", Assignment.CREATOR.parser),
          JsonFieldReader.optionalList(json, "other_assignments", Assignment.CREATOR.parser))
    }
  }

  /**
   * Counts only assignments whose isActive() is true, while getUserAssignmentCount counts all of
   * them: 3 assignments with 1 active give 1 here and 3 there.
   */
  fun countActiveUserAssignments(): Int {
    return userAssignments.count { assignment -> assignment.isActive() }
  }

  fun countActiveOtherAssignments(): Int {
    return otherAssignments.count { assignment -> assignment.isActive() }
  }

  fun getUserAssignmentCount(): Int {
    return userAssignments.size
  }

  fun getOtherAssignmentCount(): Int {
    return otherAssignments.size
  }

  /**
   * Each assignment goes through its own toMap, so both lists nest as lists of maps.
   */
  fun toMap(): Map<String, Any?> {
    return mapOf(
        "guid" to guid,
        "loan_guid" to loanGuid,
        "name" to name,
        "due_at" to dueAt,
        "started_at" to startedAt,
        "user_assignments" to userAssignments.map { it.toMap() },
        "other_assignments" to otherAssignments.map { it.toMap() })
  }
}
