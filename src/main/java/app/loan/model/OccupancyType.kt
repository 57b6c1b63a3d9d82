package app.loan.model

import f5.f_2

enum class OccupancyType(private val rawValue: String) : f_2 {
  OWNER_OCCUPIED("OWNER_OCCUPIED"),
  NON_OWNER_OCCUPIED("NON_OWNER_OCCUPIED"),
  SECOND_HOME("SECOND_HOME"),
  /**
   * Fallback for raw values that match no other constant.
   */
  UNKNOWN__("UNKNOWN__");

  override fun a(): String = rawValue

  companion object {
    /**
     * Exact, case-sensitive match on rawValue; any unmatched string yields UNKNOWN__ instead of
     * throwing.
     */
    fun safeValueOf(rawValue: String): OccupancyType =
        OccupancyType.values().find { it.rawValue == rawValue } ?: OccupancyType.UNKNOWN__
  }
}
