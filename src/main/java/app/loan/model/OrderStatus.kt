/*
 * Enumerates order statuses as GraphQL enum values, with safeValueOf turning a raw string back
 * into a constant.
 */
package app.loan.model

import com.apollographql.apollo.api.EnumValue

enum class OrderStatus(override val rawValue: String) : EnumValue {
  NOT_ORDERED("NOT_ORDERED"),
  AUTHORIZATION_PENDING("AUTHORIZATION_PENDING"),
  SOFT_ORDERED("SOFT_ORDERED"),
  HARD_ORDERED("HARD_ORDERED"),
  SOFT_RECEIVED("SOFT_RECEIVED"),
  HARD_RECEIVED("HARD_RECEIVED"),
  UNKNOWN_ERROR_RECEIVED("UNKNOWN_ERROR_RECEIVED"),
  SYSTEM_ERROR_RECEIVED("SYSTEM_ERROR_RECEIVED"),
  /**
   * Fallback for raw values that match no other constant.
   */
  UNKNOWN__("UNKNOWN__");


  companion object {
    /**
     * Scans values() for an exact rawValue match, and anything unmatched returns UNKNOWN__ instead
     * of throwing as valueOf would.
     */
    fun safeValueOf(rawValue: String): OrderStatus =
        OrderStatus.values().find { it.rawValue == rawValue } ?: OrderStatus.UNKNOWN__
  }
}
