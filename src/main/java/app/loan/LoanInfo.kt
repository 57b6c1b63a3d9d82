/*
 * Builds a LoanInfo from three sources: an AppUserQuery.Loan (modelParser), a
 * LoanAppUserFragment.Loan (responseParser) and JSON (jsonParser). Property and milestones are
 * delegated to their own parsers, and toMap serialises the result back. The two API parsers share
 * defaults, while the JSON parser differs on the value of active.
 */
package app.loan

import app.loan2.LoanAppUserFragment
import unnamed.AppUserQuery
import app.util.getBoolean
import app.util.getDate
import app.util.getDouble
import app.util.getJsonObject
import app.util.getListOrNull
import app.util.getString
import java.util.Date

data class LoanInfo(
    val id: LoanId,
    val property: Property,
    val amount: Double,
    val loanMilestones: List<LoanMilestone>?,
    val updatedAt: Date?,
    val createdAt: Date?,
    val active: Boolean,
    val number: String) {

  companion object {
    /**
     * A null loan or null fields still produce a LoanInfo, with an empty id and number, amount 0.0
     * and active false. Null milestone entries are dropped, and a missing milestone list stays
     * null.
     */
    val modelParser: (AppUserQuery.Loan?) -> LoanInfo = { loan ->
      LoanInfo(
          LoanId(LoanType.LOAN, loan?.id ?: ""),
          Property.apiParser(loan?.property?.fragments?.loanPropertyFragment),
          loan?.amount ?: 0.0,
          loan?.loanMilestones?.filterNotNull()?.map { LoanMilestone.apiParser(it.fragments.loanMilestoneFragment) },
          loan?.updatedAt,
          loan?.createdAt,
          loan?.active ?: false,
          loan?.number ?: ""
      )
    }

    /**
     * Unlike the two API parsers, this one defaults active to true when the field is missing. The
     * loan number is read from "loan_number".
     */
    val jsonParser: Parser<LoanInfo> = { json ->
      LoanInfo(
          LinkedRefs.parseId(json, LoanType.LOAN, "id"),
          Property.jsonParser(json.getJsonObject("property")),
          json.getDouble("amount", 0.0),
          json.getListOrNull("loan_milestones", LoanMilestone.jsonParser),
          json.getDate("updated_at"),
          json.getDate("created_at"),
          json.getBoolean("active", true),
          json.getString("loan_number", "")
      )
    }

    /**
     * Uses the same fallbacks as modelParser, but reads the snake_case fields of the fragment
     * type, with guid serving as the id.
     */
    val responseParser: (LoanAppUserFragment.Loan?) -> LoanInfo = { loan ->
      LoanInfo(
          LoanId(LoanType.LOAN, loan?.guid ?: ""),
          Property.apiParser(loan?.loan_property?.fragments?.loanPropertyFragment),
          loan?.loan_amount ?: 0.0,
          loan?.loan_milestones?.filterNotNull()?.map { LoanMilestone.apiParser(it.fragments.loanMilestoneFragment) },
          loan?.updated_at,
          loan?.created_at,
          loan?.active ?: false,
          loan?.loan_number ?: ""

      )
    }
  }

  /**
   * Uses the key names jsonParser reads. Dates are put in as Date objects or null, not as
   * formatted strings.
   */
  fun toMap() = mapOf(
      "id" to id.guid,
      "property" to property.toMap(),
      "amount" to amount,
      "updated_at" to updatedAt,
      "created_at" to createdAt,
      "loan_milestones" to loanMilestones?.map { it.toMap() },
      "active" to active,
      "loan_number" to number
  )
}
