package app.loan.model

import com.apollographql.apollo.api.EnumValue

enum class SortDirection(override val rawValue: String) : EnumValue {
  ASC("ASC"),
  DESC("DESC"),
  /**
   * Fallback for raw values that match no other constant.
   */
  UNKNOWN__("UNKNOWN__");

  companion object {
    fun safeValueOf(rawValue: String): SortDirection =
        SortDirection.values().find { it.rawValue == rawValue } ?: SortDirection.UNKNOWN__
  }
}
