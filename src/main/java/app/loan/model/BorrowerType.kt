package app.loan.model

import f5.f_2

/**
 * Unlike PartyRole, this has no JOINT; only BORROWER and CO_BORROWER.
 */
enum class BorrowerType(private val rawValue: String) : f_2 {
  BORROWER("BORROWER"),
  CO_BORROWER("CO_BORROWER"),
  /**
   * Fallback for raw values that match no other constant.
   */
  UNKNOWN__("UNKNOWN__");

  override fun a(): String = rawValue

  companion object
}
