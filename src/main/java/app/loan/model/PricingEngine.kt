package app.loan.model

import com.apollographql.apollo.api.EnumValue

enum class PricingEngine(override val rawValue: String) : EnumValue {
  MORTECH("MORTECH"),
  OPTIMAL_BLUE("OPTIMAL_BLUE"),
  /**
   * Fallback for raw values that match no other constant.
   */
  UNKNOWN__("UNKNOWN__");


  companion object {
    /**
     * Returns UNKNOWN__ for any string other than the two engine names, never null.
     */
    fun safeValueOf(rawValue: String): PricingEngine =
        PricingEngine.values().find { it.rawValue == rawValue } ?: PricingEngine.UNKNOWN__
  }
}
