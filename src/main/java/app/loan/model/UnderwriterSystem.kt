package app.loan.model

import com.apollographql.apollo.api.EnumValue

/**
 * Only DESKTOP_UNDERWRITER is recognised, and every other raw value parses to UNKNOWN__ through
 * fromRawValue.
 */
enum class UnderwriterSystem(override val rawValue: String) : EnumValue {
  /**
   * Desktop Underwriter
   */
  DESKTOP_UNDERWRITER("DESKTOP_UNDERWRITER"),
  /**
   * Auto generated constant for unknown enum values
   */
  UNKNOWN__("UNKNOWN__");


  companion object {
    fun fromRawValue(rawValue: String): UnderwriterSystem = values().find { it.rawValue == rawValue } ?: UNKNOWN__
  }
}
