package app.loan.model

/**
 * Repayment category
 */
enum class RepaymentCategory(private val rawValue: String) : f5.f_2 {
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

  override fun a(): String = rawValue

  companion object {
    /**
     * Unlisted raw values and the literal string UNKNOWN__ both map to UNKNOWN__. Matching is
     * case-sensitive.
     */
    fun fromRawValue(rawValue: String): RepaymentCategory = values().find { it.rawValue == rawValue } ?: UNKNOWN__
  }
}
