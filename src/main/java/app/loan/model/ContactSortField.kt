package app.loan.model

import com.apollographql.apollo.api.EnumValue

enum class ContactSortField(override val rawValue: String) : EnumValue {
  FIRST_NAME("FIRST_NAME"),
  /**
   * Fallback for raw values that match no other constant.
   */
  UNKNOWN__("UNKNOWN__");

  companion object {
    fun safeValueOf(rawValue: String): ContactSortField =
        ContactSortField.values().find { it.rawValue == rawValue } ?: ContactSortField.UNKNOWN__
  }
}
