package app.loan.model

import com.apollographql.apollo.api.EnumValue

/**
 * Repayment category
 */
enum class RepaymentCategory(override val rawValue: String) : EnumValue {
  /**
   * Other
   */
  OTHER("OTHER"),
  /**
   * Student loan repayment
   */
  STUDENT_LOAN_REPAYMENT("STUDENT_LOAN_REPAYMENT"),
  /**
   * Auto generated constant for unknown enum values
   */
  UNKNOWN__("UNKNOWN__");


  companion object {
    /**
     * Unlisted raw values and the literal string UNKNOWN__ both map to UNKNOWN__. Matching is
     * case-sensitive.
     */
    fun fromRawValue(rawValue: String): RepaymentCategory = values().find { it.rawValue == rawValue } ?: UNKNOWN__
  }
}
