package app.loan.model

import f5.f_2

enum class ServiceStatus(private val rawValue: String) : f_2 {
  REGULAR("REGULAR"),
  RESERVE("RESERVE"),
  EXEMPT("EXEMPT"),
  /**
   * Fallback for raw values that match no other constant.
   */
  UNKNOWN__("UNKNOWN__");

  override fun a(): String = rawValue

  companion object {
    /**
     * Unrecognized strings, including differently cased ones, map to UNKNOWN__ rather than
     * throwing.
     */
    fun safeValueOf(rawValue: String): ServiceStatus =
        ServiceStatus.values().find { it.rawValue == rawValue } ?: ServiceStatus.UNKNOWN__
  }
}
