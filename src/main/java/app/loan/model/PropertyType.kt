/*
 * Enumerates property types as GraphQL enum values, and safeValueOf maps a raw string back to a
 * constant, or to UNKNOWN__ when none matches.
 */
package app.loan.model

import com.apollographql.apollo.api.EnumValue

enum class PropertyType(override val rawValue: String) : EnumValue {
  ONE_UNIT("ONE_UNIT"),
  TWO_UNIT("TWO_UNIT"),
  THREE_UNIT("THREE_UNIT"),
  FOUR_UNIT("FOUR_UNIT"),
  CO_OP("CO_OP"),
  MANUFACTURED_HOME("MANUFACTURED_HOME"),
  WARRANTABLE_CONDO_UNDER_5_STORIES("WARRANTABLE_CONDO_UNDER_5_STORIES"),
  WARRANTABLE_CONDO_5_TO_8_STORIES("WARRANTABLE_CONDO_5_TO_8_STORIES"),
  WARRANTABLE_CONDO_OVER_8_STORIES("WARRANTABLE_CONDO_OVER_8_STORIES"),
  NON_WARRANTABLE_CONDO_UNDER_5_STORIES("NON_WARRANTABLE_CONDO_UNDER_5_STORIES"),
  NON_WARRANTABLE_CONDO_5_TO_8_STORIES("NON_WARRANTABLE_CONDO_5_TO_8_STORIES"),
  NON_WARRANTABLE_CONDO_OVER_8_STORIES("NON_WARRANTABLE_CONDO_OVER_8_STORIES"),
  /**
   * This raw value is matched exactly as written, so a server string that differs from it resolves
   * to UNKNOWN__.
   */
  CONDOTEL_CONDO_UNDER_STORIES("CONDOTEL_CONDO_UNDER_STORIES"),
  CONDOTEL_CONDO_5_TO_8_STORIES("CONDOTEL_CONDO_5_TO_8_STORIES"),
  CONDOTEL_CONDO_OVER_8_STORIES("CONDOTEL_CONDO_OVER_8_STORIES"),
  DETACHED_CONDO("DETACHED_CONDO"),
  /**
   * Fallback for raw values that match no other constant.
   */
  UNKNOWN__("UNKNOWN__");


  companion object {
    /**
     * values() returns a fresh array on each call, and the scan checks up to 17 constants before
     * falling back.
     */
    fun safeValueOf(rawValue: String): PropertyType =
        PropertyType.values().find { it.rawValue == rawValue } ?: PropertyType.UNKNOWN__
  }
}
