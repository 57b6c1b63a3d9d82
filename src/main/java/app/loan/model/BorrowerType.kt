package app.loan.model

import com.apollographql.apollo.api.EnumValue

/**
 * Unlike PartyRole, this has no JOINT; only BORROWER and CO_BORROWER.
 */
enum class BorrowerType(override val rawValue: String) : EnumValue {
  BORROWER("BORROWER"),
  CO_BORROWER("CO_BORROWER"),
  /**
   * Fallback for raw values that match no other constant.
   */
  UNKNOWN__("UNKNOWN__");


  companion object
}
