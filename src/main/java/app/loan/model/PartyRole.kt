package app.loan.model

import com.apollographql.apollo.api.EnumValue

/**
 * Raw values mirror constant names; rawValue returns them unchanged.
 */
enum class PartyRole(override val rawValue: String) : EnumValue {
  BORROWER("BORROWER"),
  CO_BORROWER("CO_BORROWER"),
  JOINT("JOINT"),
  /**
   * Fallback for raw values that match no other constant.
   */
  UNKNOWN__("UNKNOWN__");


  companion object
}
