package app.loan.model

import com.apollographql.apollo.api.EnumValue

enum class ServiceStatus(override val rawValue: String) : EnumValue {
  REGULAR("REGULAR"),
  RESERVE("RESERVE"),
  EXEMPT("EXEMPT"),
  /**
   * Fallback for raw values that match no other constant.
   */
  UNKNOWN__("UNKNOWN__");


  companion object {
    /**
     * Unrecognized strings, including differently cased ones, map to UNKNOWN__ rather than
     * throwing.
     */
    fun safeValueOf(rawValue: String): ServiceStatus =
        ServiceStatus.values().find { it.rawValue == rawValue } ?: ServiceStatus.UNKNOWN__
  }
}
