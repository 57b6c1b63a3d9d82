package app.loan.model

import f5.f_2

enum class OwnerType(private val rawValue: String) : f_2 {
  SERVICER_PROFILE("SERVICER_PROFILE"),
  /**
   * Fallback for raw values that match no other constant.
   */
  UNKNOWN__("UNKNOWN__");

  override fun a(): String = rawValue

  companion object {
    /**
     * With one real constant, any string but "SERVICER_PROFILE" returns UNKNOWN__.
     */
    fun safeValueOf(rawValue: String): OwnerType =
        OwnerType.values().find { it.rawValue == rawValue } ?: OwnerType.UNKNOWN__
  }
}
