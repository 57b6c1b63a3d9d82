package app.loan.model

import f5.f_2

/**
 * Raw values mirror constant names; a() returns them unchanged.
 */
enum class PartyRole(private val rawValue: String) : f_2 {
  BORROWER("BORROWER"),
  CO_BORROWER("CO_BORROWER"),
  JOINT("JOINT"),
  /**
   * Fallback for raw values that match no other constant.
   */
  UNKNOWN__("UNKNOWN__");

  override fun a(): String = rawValue

  companion object
}
