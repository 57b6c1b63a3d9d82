package app.loan.model

import f5.f_2

enum class PricingEngine(private val rawValue: String) : f_2 {
  MORTECH("MORTECH"),
  OPTIMAL_BLUE("OPTIMAL_BLUE"),
  /**
   * Fallback for raw values that match no other constant.
   */
  UNKNOWN__("UNKNOWN__");

  override fun a(): String = rawValue

  companion object {
    /**
     * Returns UNKNOWN__ for any string other than the two engine names, never null.
     */
    fun safeValueOf(rawValue: String): PricingEngine =
        PricingEngine.values().find { it.rawValue == rawValue } ?: PricingEngine.UNKNOWN__
  }
}
