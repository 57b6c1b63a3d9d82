package app.loan.model

import com.apollographql.apollo.api.EnumValue

/**
 * Purpose of the loan
 */
enum class LoanPurpose(override val rawValue: String) : EnumValue {
  PURCHASE("PURCHASE"),
  RATE_OR_TERM_REFINANCE("RATE_OR_TERM_REFINANCE"),
  CASH_OUT_REFINANCE("CASH_OUT_REFINANCE"),
  HOME_EQUITY("HOME_EQUITY"),
  HELOC("HELOC"),
  /**
   * Streamline without credit or appraisal
   */
  STREAMLINE_WITHOUT_CREDIT_OR_APPRAISAL("STREAMLINE_WITHOUT_CREDIT_OR_APPRAISAL"),
  /**
   * Each IRRRL value mirrors a STREAMLINE value with the same credit and appraisal combination.
   * Add or rename them in pairs to keep both sets matching.
   */
  IRRRL_WITHOUT_CREDIT_OR_APPRAISAL("IRRRL_WITHOUT_CREDIT_OR_APPRAISAL"),
  STREAMLINE_WITH_CREDIT_AND_APPRAISAL("STREAMLINE_WITH_CREDIT_AND_APPRAISAL"),
  IRRRL_WITH_CREDIT_AND_APPRAISAL("IRRRL_WITH_CREDIT_AND_APPRAISAL"),
  PURCHASE_HUD_REO("PURCHASE_HUD_REO"),
  /**
   * STREAMLINE with credit, without appraisal
   */
  STREAMLINE_WITH_CREDIT_WITHOUT_APPRAISAL("STREAMLINE_WITH_CREDIT_WITHOUT_APPRAISAL"),
  /**
   * STREAMLINE without credit, with appraisal
   */
  STREAMLINE_WITHOUT_CREDIT_WITH_APPRAISAL("STREAMLINE_WITHOUT_CREDIT_WITH_APPRAISAL"),
  /**
   * IRRRL with credit, without appraisal
   */
  IRRRL_WITH_CREDIT_WITHOUT_APPRAISAL("IRRRL_WITH_CREDIT_WITHOUT_APPRAISAL"),
  /**
   * IRRRL without credit, with appraisal
   */
  IRRRL_WITHOUT_CREDIT_WITH_APPRAISAL("IRRRL_WITHOUT_CREDIT_WITH_APPRAISAL"),
  /**
   * Auto generated constant for unknown enum values
   */
  UNKNOWN__("UNKNOWN__");


  companion object {
    /**
     * Constant names and raw strings are identical here, but lookup uses rawValue. Renaming a
     * constant without changing its string keeps parsing unchanged.
     */
    fun fromRawValue(rawValue: String): LoanPurpose = values().find { it.rawValue == rawValue } ?: UNKNOWN__
  }
}
