/*
 * Enumerates occupancy types as GraphQL enum values whose raw strings equal their names.
 */
package app.loan.model

import com.apollographql.apollo.api.EnumValue

enum class OccupancyType(override val rawValue: String) : EnumValue {
  OWNER_OCCUPIED("OWNER_OCCUPIED"),
  NON_OWNER_OCCUPIED("NON_OWNER_OCCUPIED"),
  SECOND_HOME("SECOND_HOME"),
  /**
   * Fallback for raw values that match no other constant.
   */
  UNKNOWN__("UNKNOWN__");


  companion object {
    /**
     * An unmatched or differently cased string, such as "owner_occupied", yields UNKNOWN__.
     */
    fun safeValueOf(rawValue: String): OccupancyType =
        OccupancyType.values().find { it.rawValue == rawValue } ?: OccupancyType.UNKNOWN__
  }
}
