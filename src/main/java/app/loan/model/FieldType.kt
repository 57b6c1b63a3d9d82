/*
 * Enumerates form field kinds as GraphQL enum values, and safeValueOf maps a raw string back to a
 * constant or to UNKNOWN__.
 */
package app.loan.model

import com.apollographql.apollo.api.EnumValue

enum class FieldType(override val rawValue: String) : EnumValue {
  /**
   * Raw values are lowercase, unlike the names, so send rawValue rather than name.
   */
  AGREEMENT("agreement"),
  BLANK("blank"),
  BOOLEAN("boolean"),
  CURRENCY("currency"),
  DATE("date"),
  DOWN_PAYMENT("down_payment"),
  ECONSENT_SINGLE_CHOICE("econsent_single_choice"),
  EMAIL("email"),
  INFO("info"),
  INTEGER("integer"),
  MULTI_CHOICE("multi_choice"),
  PHONE("phone"),
  PERCENTAGE("percentage"),
  SINGLE_CHOICE("single_choice"),
  SSN("ssn"),
  STATE("state"),
  STREET("street"),
  TEXT("text"),
  VERIFICATION_OF_ASSETS("verification_of_assets"),
  VERIFICATION_OF_INCOME_AND_EMPLOYMENT("verification_of_income_and_employment"),
  CO_BORROWER_VERIFICATION_OF_INCOME_AND_EMPLOYMENT("co_borrower_verification_of_income_and_employment"),
  ZIP("zip"),
  SECTION_REVIEW("section_review"),
  DYNAMIC_ADD("dynamic_add"),
  /**
   * Fallback for raw values that match no other constant.
   */
  UNKNOWN__("UNKNOWN__");


  companion object {
    /**
     * Matching is exact and case-sensitive over a linear scan: "text" gives TEXT, while "TEXT"
     * gives UNKNOWN__.
     */
    fun safeValueOf(rawValue: String): FieldType =
        FieldType.values().find { it.rawValue == rawValue } ?: FieldType.UNKNOWN__
  }
}
